package tests;

import static org.junit.Assert.assertNull;

import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard.Mode;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizardDialog;
import com.bea.workshop.wls.ui.resources.wizards.browse.pages.SelectResourcePage;

import example.Application;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Drives the dialogs a test opens: an action runs from the UI loop once the dialog shows, as a
 * user's clicks would.
 */
class Dialogs {
  interface Action {
    void run(Shell shell) throws Exception;
  }

  /** The caller's Java project, the example's web project. */
  static final IJavaProject PROJECT = JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject("orders-web"));

  private static Throwable _failure;

  /**
   * Runs the action once a shell with this title shows; a failing action closes the shell and is
   * thrown again by rethrow().
   */
  static void when(final String title, final Action action) {
    final Display display = Display.getCurrent();
    display.timerExec(100, new Runnable() {
      public void run() {
        for (Shell shell : display.getShells()) {
          if (shell.isVisible() && title.equals(shell.getText())) {
            try {
              action.run(shell);
            } catch (Throwable t) {
              _failure = t;
              shell.close();
            }
            return;
          }
        }
        display.timerExec(100, this);
      }
    });
  }

  static void rethrow() throws Throwable {
    Throwable failure = _failure;
    _failure = null;
    if (failure != null)
      throw failure;
  }

  @SuppressWarnings("unchecked")
  static <T extends Control> List<T> find(Control control, Class<T> type) {
    List<T> found = new ArrayList<T>();
    if (type.isInstance(control))
      found.add((T) control);
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren())
        found.addAll(find(child, type));
    }
    return found;
  }

  static void press(Shell shell, String label) {
    for (Button button : find(shell, Button.class)) {
      if (label.equals(button.getText())) {
        notify(button, SWT.Selection);
        return;
      }
    }
    throw new AssertionError("No button " + label);
  }

  static void notify(Widget widget, int type) {
    widget.notifyListeners(type, new Event());
  }

  /** What the resource page showed: the items, their resources and the page's error message. */
  static class Listing {
    List<String> items = new ArrayList<String>();
    List<String> resources = new ArrayList<String>();
    String error;
  }

  /**
   * Opens the dialog for a mode whose first page is the resource page, reads what it lists by
   * selecting each item, and cancels.
   */
  static Listing list(Mode mode, IJavaProject project) throws Throwable {
    final Listing listing = new Listing();
    final BrowseServerResourcesWizardDialog dialog = new BrowseServerResourcesWizardDialog(mode, project);
    when(mode == Mode.ApplicationEJB ? BrowseServerResourcesWizard.TITLE_NO_SERVER : BrowseServerResourcesWizard.TITLE_SERVER, shell -> {
      SelectResourcePage page = (SelectResourcePage) dialog.getCurrentPage();
      org.eclipse.swt.widgets.List list = find(shell, org.eclipse.swt.widgets.List.class).get(0);
      listing.error = page.getErrorMessage();
      for (int i = 0; i < list.getItemCount(); i++) {
        list.select(i);
        notify(list, SWT.Selection);
        listing.items.add(list.getItem(i));
        listing.resources.add(Application.describe(page.getSelectedResource()));
      }
      press(shell, IDialogConstants.CANCEL_LABEL);
    });
    assertNull(dialog.doWizard());
    rethrow();
    return listing;
  }
}
