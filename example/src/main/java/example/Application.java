/*
 * Runs as an Eclipse application: the last argument not starting with "-" names the wizard mode,
 * then a workbench starts and, on its UI thread, imports the example projects, defines two servers
 * and opens the browse dialog for that mode on the web project. The choice is printed through
 * describe, and every server left running is stopped in a finally block, even when the dialog
 * fails.
 */
package example;

import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;
import com.bea.workshop.wls.ui.resources.common.IEJBServerResource;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizard.Mode;
import com.bea.workshop.wls.ui.resources.wizards.browse.BrowseServerResourcesWizardDialog;

import java.io.File;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Opens the browse dialog for the mode named on the command line (DB when none), as another
 * plug-in would, on the example projects and two servers on the example domains, and prints what
 * was chosen.
 */
public class Application implements IApplication {
  public Object start(IApplicationContext context) throws Exception {
    String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
    String name = "DB";
    // A later plain argument overrides an earlier one, so the arguments -consoleLog X Y select Y.
    for (String arg : args) {
      if (!arg.startsWith("-"))
        name = arg;
    }
    // valueOf throws IllegalArgumentException for a name that is no Mode constant, before any
    // workbench starts.
    final Mode mode = Mode.valueOf(name);
    ExampleWorkbench.run(new Runnable() {
      public void run() {
        try {
          IJavaProject project = Setup.importProjects();
          // Each server gets its own port on localhost, 7101 and 7201, so both can run at once.
          Setup.defineServer("Orders Server", "localhost", 7101, new File(Setup.EXAMPLE_HOME, "domains/orders/domain.xml"));
          Setup.defineServer("Billing Server", "localhost", 7201, new File(Setup.EXAMPLE_HOME, "domains/billing/domain.xml"));
          // describe also handles a null result, printing "null".
          System.out.println("Chosen: " + describe(new BrowseServerResourcesWizardDialog(mode, project).doWizard()));
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          Setup.stopServers();
        }
      }
    });
    return EXIT_OK;
  }

  /**
   * A resource that is not an EJB shows only its name; an EJB shows every lookup field, with null
   * printed for any field it lacks.
   */
  public static String describe(IBasicServerResource resource) {
    if (!(resource instanceof IEJBServerResource))
      return resource == null ? "null" : resource.getName();
    IEJBServerResource ejb = (IEJBServerResource) resource;
    return ejb.getName() + " [" + ejb.getLookupType() + (ejb.isRemote() ? ", remote" : ", local")
            + (ejb.isSessionBean() ? ", session" : "") + (ejb.isEntityBean() ? ", entity" : "")
            + ", localHome=" + ejb.getLocalHome() + ", remoteHome=" + ejb.getRemoteHome()
            + ", local=" + ejb.getLocalClassName() + ", remote=" + ejb.getRemoteClassName()
            + ", jndiLocal=" + ejb.getJndiNameLocal() + ", jndiRemote=" + ejb.getJndiNameRemote()
            + ", jar=" + ejb.getJarFile() + "]";
  }

  public void stop() {
    // the workbench closes itself once the dialog is done
  }
}
