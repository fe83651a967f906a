/*
 * Drives BrowseServerResourcesWizardDialog through a live SWT loop and checks what doWizard
 * returns. Each test registers an action with Dialogs.when before calling doWizard, because that
 * action is polled from the UI loop every 100 ms and runs only once a shell with the given title
 * is visible. The actions record what they see into final lists, and the assertions read those
 * lists only after doWizard returns. Dialogs.rethrow comes right after each doWizard, so a failure
 * inside an action fails the test instead of only closing the shell.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard.Mode;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizardDialog;
import com.bea.workshop.wls.ui.resources.wizards.browse.pages.SelectResourcePage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.Test;

/**
 * The dialog as doWizard() runs it: what it returns, and the resource page's selection.
 */
public class DialogTest {
  @Test
  public void withoutServersOnlyApplicationEJBOpens() throws Throwable {
    // The test relies on an empty server list; DB mode needs a server, so it stops at the "Error"
    // message box.
    assertEquals(0, ServerCore.getServers().length);
    final List<String> texts = new ArrayList<String>();
    Dialogs.when("Error", new Dialogs.Action() {
      public void run(Shell shell) {
        for (Label label : Dialogs.find(shell, Label.class))
          texts.add(label.getText());
        // Pressing OK dismisses the message box, which lets doWizard return its null.
        Dialogs.press(shell, IDialogConstants.OK_LABEL);
      }
    });
    assertNull(new BrowseServerResourcesWizardDialog(Mode.DB, Dialogs.PROJECT).doWizard());
    Dialogs.rethrow();
    assertTrue(texts.toString(), texts.contains("No supported servers found. Define a WebLogic Server first."));

    final List<Object> pages = new ArrayList<Object>();
    final BrowseServerResourcesWizardDialog dialog = new BrowseServerResourcesWizardDialog(Mode.ApplicationEJB, Dialogs.PROJECT);
    // ApplicationEJB mode still opens without a server, under TITLE_NO_SERVER.
    Dialogs.when(BrowseServerResourcesWizard.TITLE_NO_SERVER, new Dialogs.Action() {
      public void run(Shell shell) {
        // The page is read inside the action, while the dialog is still open.
        pages.add(dialog.getCurrentPage());
        Dialogs.press(shell, IDialogConstants.CANCEL_LABEL);
      }
    });
    assertNull(dialog.doWizard());
    Dialogs.rethrow();
    assertTrue(pages.get(0) instanceof SelectResourcePage);
  }

  @Test
  public void finishReturnsTheSelectionAndCancelNull() throws Throwable {
    final List<Object> seen = new ArrayList<Object>();
    final BrowseServerResourcesWizardDialog dialog = new BrowseServerResourcesWizardDialog(Mode.ApplicationEJB, Dialogs.PROJECT);
    Dialogs.when(BrowseServerResourcesWizard.TITLE_NO_SERVER, new Dialogs.Action() {
      public void run(Shell shell) {
        SelectResourcePage page = (SelectResourcePage) dialog.getCurrentPage();
        org.eclipse.swt.widgets.List list = Dialogs.find(shell, org.eclipse.swt.widgets.List.class).get(0);
        // SWT's List.select sends no event, so each selection is followed by an explicit Selection
        // notification for the page to react.
        list.select(0);
        Dialogs.notify(list, SWT.Selection);
        seen.add(page.isPageComplete());
        // Clearing the selection must make the page incomplete again, so the completeness check
        // follows the current selection.
        list.deselectAll();
        Dialogs.notify(list, SWT.Selection);
        seen.add(page.isPageComplete());
        list.select(0);
        Dialogs.notify(list, SWT.Selection);
        seen.add(page.getSelectedResource());
        Dialogs.press(shell, IDialogConstants.FINISH_LABEL);
      }
    });
    IBasicServerResource chosen = dialog.doWizard();
    Dialogs.rethrow();
    assertEquals(true, seen.get(0));
    assertEquals(false, seen.get(1));
    // assertSame shows that Finish returns the very object the page held, not a copy.
    assertSame(seen.get(2), chosen);
    // Item 0 of the example listing is the "Customer" bean.
    assertEquals("Customer", chosen.getName());

    Dialogs.when(BrowseServerResourcesWizard.TITLE_NO_SERVER, new Dialogs.Action() {
      public void run(Shell shell) {
        org.eclipse.swt.widgets.List list = Dialogs.find(shell, org.eclipse.swt.widgets.List.class).get(0);
        list.select(0);
        Dialogs.notify(list, SWT.Selection);
        // Cancel yields null even with a resource selected.
        Dialogs.press(shell, IDialogConstants.CANCEL_LABEL);
      }
    });
    assertNull(new BrowseServerResourcesWizardDialog(Mode.ApplicationEJB, Dialogs.PROJECT).doWizard());
    Dialogs.rethrow();
  }

  @Test
  public void doubleClickClosesWithTheResource() throws Throwable {
    final List<Object> seen = new ArrayList<Object>();
    final BrowseServerResourcesWizardDialog dialog = new BrowseServerResourcesWizardDialog(Mode.ApplicationEJB, Dialogs.PROJECT);
    Dialogs.when(BrowseServerResourcesWizard.TITLE_NO_SERVER, new Dialogs.Action() {
      public void run(Shell shell) {
        org.eclipse.swt.widgets.List list = Dialogs.find(shell, org.eclipse.swt.widgets.List.class).get(0);
        // Item 1 is chosen so the result can be told apart from the first item, "Customer".
        list.select(1);
        Dialogs.notify(list, SWT.Selection);
        seen.add(((SelectResourcePage) dialog.getCurrentPage()).getSelectedResource());
        // A double click without Finish must close the dialog on its own, or doWizard would not
        // return.
        Dialogs.notify(list, SWT.MouseDoubleClick);
      }
    });
    IBasicServerResource chosen = dialog.doWizard();
    Dialogs.rethrow();
    assertSame(seen.get(0), chosen);
    assertFalse(chosen.getName().equals("Customer"));
  }
}
