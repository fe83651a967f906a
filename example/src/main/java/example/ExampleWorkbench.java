/*
 * run creates the display, runs the workbench with the job until it closes, then disposes the
 * display. Once startup is done, postStartup queues the job on the UI thread and closes the
 * workbench after it ends, even if it throws; shutdown then saves the workspace. The class also
 * serves as the perspective factory, built through the no-argument constructor with no job.
 */
package example;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * A workbench that runs one job on its UI thread once it is up, then closes; also its perspective.
 */
public class ExampleWorkbench extends WorkbenchAdvisor implements IPerspectiveFactory {
  private final Runnable _job;

  public ExampleWorkbench() {
    this(null);
  }

  private ExampleWorkbench(Runnable job) {
    _job = job;
  }

  public static int run(Runnable job) {
    Display display = PlatformUI.createDisplay();
    try {
      return PlatformUI.createAndRunWorkbench(display, new ExampleWorkbench(job));
    } finally {
      display.dispose();
    }
  }

  public String getInitialWindowPerspectiveId() {
    return "example.perspective";
  }

  public void postStartup() {
    // asyncExec runs the job once the event loop is running, so a dialog it opens has a live
    // workbench behind it.
    Display.getCurrent().asyncExec(new Runnable() {
      public void run() {
        try {
          _job.run();
        } finally {
          PlatformUI.getWorkbench().close();
        }
      }
    });
  }

  public void postShutdown() {
    try {
      // A full save, so the imported projects and their state persist for the next run.
      ResourcesPlugin.getWorkspace().save(true, null);
    } catch (CoreException e) {
      e.printStackTrace();
    }
  }

  public void createInitialLayout(IPageLayout layout) {
    // The perspective shows no editor area.
    layout.setEditorAreaVisible(false);
  }
}
