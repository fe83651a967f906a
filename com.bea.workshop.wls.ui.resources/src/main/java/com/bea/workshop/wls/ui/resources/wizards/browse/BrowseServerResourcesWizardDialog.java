/*
 * Opens the resource-browsing wizard on the active workbench window's shell and returns the chosen
 * resource. The constructor gathers the servers that adapt to WebLogic, hands them to a new
 * wizard, and keeps both in static fields that doWizard reads later. A dialog must therefore be
 * constructed before doWizard is called, and the statics hold the values of the most recently
 * built dialog.
 */
package com.bea.workshop.wls.ui.resources.wizards.browse;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.wls.core.server.IWeblogicServer;
import com.bea.workshop.wls.core.server.internal.WeblogicServer;
import com.bea.workshop.wls.ui.resources.WLSResourcesPlugin;
import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard.Mode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.ui.internal.EclipseUtil;

public class BrowseServerResourcesWizardDialog extends WizardDialog {
  private static ResourceLoader _resourceLoader =
          new ResourceLoader(BrowseServerResourcesWizardDialog.class);

  private static List<WeblogicServer> _supportedServers;
  private static BrowseServerResourcesWizard _wizard;

  private Mode _mode;

  public BrowseServerResourcesWizardDialog(Mode mode, IJavaProject project) {
    // Instance fields can't be written before super returns, so the server list and wizard are
    // stored in static fields while the arguments are evaluated.
    super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), _wizard =
            new BrowseServerResourcesWizard(mode,
                    _supportedServers = getSupportedServers(),
                    project));
    _mode = mode;
    assert (project != null);
  }

  public IBasicServerResource doWizard() {
    // With no servers, every mode except ApplicationEJB shows an error and returns null without
    // opening. ApplicationEJB opens anyway.
    if (_supportedServers.size() == 0 && _mode != Mode.ApplicationEJB) {
      EclipseUtil.openError(_resourceLoader.resource("no-supported-servers-found"));
      LoggingService.logDebug(WLSResourcesPlugin.getDefault(), "No supported servers found");
      return null;
    } else {
      create();
      // Any return code but OK, such as cancel, yields null.
      if (open() == OK) {
        return _wizard.getSelectedResource();
      }
      return null;
    }
  }

  /**
   * Keeps only servers whose loadAdapter yields an IWeblogicServer. A null server array gives an
   * empty list, not null.
   */
  private static List<WeblogicServer> getSupportedServers() {
    // make sure to pick up only ones supported by WLS
    IServer[] servers = ServerCore.getServers();
    List<WeblogicServer> supportedServers = new ArrayList<WeblogicServer>();

    if (servers != null) {
      NullProgressMonitor monitor = new NullProgressMonitor();
      for (int i = 0; i < servers.length; i++) {
        IWeblogicServer iwls =
                (IWeblogicServer) servers[i].loadAdapter(IWeblogicServer.class,
                        monitor);
        if (iwls != null) {
          // The cast assumes every IWeblogicServer adapter is a WeblogicServer.
          supportedServers.add((WeblogicServer) iwls);
        }
      }
    }
    return supportedServers;
  }
}
