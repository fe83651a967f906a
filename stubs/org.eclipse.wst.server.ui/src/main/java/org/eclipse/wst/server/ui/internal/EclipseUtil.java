/*
 * Stand-in for org.eclipse.wst.server.ui.internal.EclipseUtil of WTP's server UI, which no registry
 * serves in a form that loads beside the modern platform. Only what this project calls.
 */
package org.eclipse.wst.server.ui.internal;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class EclipseUtil {
  /**
   * Shows the message in a modal error dialog over the active workbench window.
   */
  public static void openError(String message) {
    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            "Error", message);
  }
}
