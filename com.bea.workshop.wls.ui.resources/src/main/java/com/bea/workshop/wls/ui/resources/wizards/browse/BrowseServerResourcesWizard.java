/*
 * Builds a wizard for picking one server resource of the kind given by Mode, and the server to
 * browse it on. The constructor looks at the server list to decide whether to add a server page or
 * to choose a single started server silently. The resource page is always added last. Callers read
 * getSelectedServer and getSelectedResource after the dialog closes, since performFinish stores
 * nothing itself.
 */
package com.bea.workshop.wls.ui.resources.wizards.browse;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.wls.core.server.internal.WeblogicServer;
import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;
import com.bea.workshop.wls.ui.resources.wizards.browse.pages.SelectResourcePage;
import com.bea.workshop.wls.ui.resources.wizards.browse.pages.SelectServerPage;

import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.wst.server.core.IServer;

public class BrowseServerResourcesWizard extends Wizard {
  public enum Mode {DB, ServerEJB, ApplicationEJB, JMSQueue, JMSTopic,
          JMSQueueAndTopic, JMSConnectionFactory};

  private static ResourceLoader _resourceLoader =
          new ResourceLoader(BrowseServerResourcesWizard.class);
  public static final String TITLE_SERVER =
          _resourceLoader.resource("title-server");
  public static final String TITLE_NO_SERVER =
          _resourceLoader.resource("title-no-server");

  private SelectServerPage _serverPage;
  private SelectResourcePage _resourcePage;
  private WeblogicServer _preSelectedServer;
  private Mode _mode;
  private IJavaProject _project;

  /**
   * project must be non-null, though the assert is checked only when assertions are enabled.
   * supportedServers must be non-null because size() is called on it.
   */
  public BrowseServerResourcesWizard(Mode mode,
                                     List<WeblogicServer> supportedServers,
                                     IJavaProject project) {
    _mode = mode;
    assert (project != null);
    _project = project;

    setNeedsProgressMonitor(true);
    
    if (_mode == Mode.ApplicationEJB) {
      setWindowTitle(TITLE_NO_SERVER);
    } else {
      setWindowTitle(TITLE_SERVER);
    }

    // ApplicationEJB never gets a server page, and an empty list adds none either. For example,
    // one server in STATE_STARTED skips the page, while one stopped server, or two servers of any
    // state, shows it.
    if (supportedServers.size() > 0 && mode != Mode.ApplicationEJB) {
      // if there is only one server and it is started then simply pick that
      // implicitly w/o bring the server selection page
      if (supportedServers.size() == 1 &&
              supportedServers.get(0).getServer().getServerState() ==
              IServer.STATE_STARTED) {
        _preSelectedServer = supportedServers.get(0);
      } else {
        _serverPage = new SelectServerPage(supportedServers);
        addPage(_serverPage);
      }
    }

    _resourcePage = new SelectResourcePage(mode);
    addPage(_resourcePage);
  }

  public IJavaProject getJavaProject() {
    return _project;
  }

  public boolean performFinish() {
    return true;
  }

  /**
   * Returns null for ApplicationEJB. Otherwise the silently chosen server takes precedence, and if
   * there is none, whatever the server page holds is returned.
   */
  public WeblogicServer getSelectedServer() {
    if (_mode == Mode.ApplicationEJB) {
      return null;
    } else {
      return (_preSelectedServer == null) ?
              _serverPage.getServer() :
              _preSelectedServer;
    }
  }

  public IBasicServerResource getSelectedResource() {
    return _resourcePage.getSelectedResource();
  }
}
