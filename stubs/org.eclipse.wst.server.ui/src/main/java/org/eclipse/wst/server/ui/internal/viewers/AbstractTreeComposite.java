/*
 * Stand-in for org.eclipse.wst.server.ui.internal.viewers.AbstractTreeComposite of WTP's server UI:
 * a title, a description, a combo of view options and a tree below them. Choosing an option calls
 * viewOptionSelected with its index.
 */
package org.eclipse.wst.server.ui.internal.viewers;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractTreeComposite extends Composite {
  protected TreeViewer treeViewer;

  public AbstractTreeComposite(Composite parent, int style) {
    super(parent, style);
    setLayout(new GridLayout(2, false));

    Label title = new Label(this, SWT.NONE);
    title.setText(getTitleLabel());
    final Combo combo = new Combo(this, SWT.READ_ONLY);
    combo.setItems(getComboOptions());
    // the subclasses start grouped by the second option
    combo.select(1);
    combo.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        viewOptionSelected((byte) combo.getSelectionIndex());
      }
    });

    String description = getDescriptionLabel();
    if (description != null) {
      Label label = new Label(this, SWT.WRAP);
      label.setText(description);
      label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }

    treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
  }

  /**
   * The first element of a structured selection, or null.
   */
  protected Object getSelection(ISelection selection) {
    if (selection instanceof IStructuredSelection)
      return ((IStructuredSelection) selection).getFirstElement();
    return null;
  }

  protected abstract String getTitleLabel();

  protected abstract String getDescriptionLabel();

  protected abstract String[] getComboOptions();

  protected abstract void viewOptionSelected(byte option);
}
