/*
 * Runs the dialog, server and EJB tests inside the example workbench after importing projects,
 * then prints each failure and a tally and returns the exit code. A daemon watchdog thread halts
 * the JVM with code 2 once 20 minutes pass; being a daemon, it does not keep the JVM alive after a
 * normal exit.
 */
package tests;

import example.ExampleWorkbench;
import example.Setup;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the tests in the workbench's UI thread and prints "N passed, N failed"; exits 1 on a failure.
 */
public class TestApplication implements IApplication {
  public Object start(IApplicationContext context) {
    // A one-element array lets the anonymous Runnable hand the result back to this method.
    final Result[] result = new Result[1];
    Thread watchdog = new Thread(() -> {
      try {
        // 20 × 60 × 1000 = 1,200,000 ms, which is 20 minutes.
        Thread.sleep(20 * 60 * 1000);
        System.out.println("Tests hung: halting");
        // halt skips shutdown hooks, so a stuck thread cannot block the exit.
        Runtime.getRuntime().halt(2);
      } catch (InterruptedException e) {
        // the tests ended
      }
    });
    watchdog.setDaemon(true);
    watchdog.start();
    ExampleWorkbench.run(new Runnable() {
      public void run() {
        try {
          Setup.importProjects();
          result[0] = JUnitCore.runClasses(DialogTest.class, ServerTest.class, EJBTest.class);
        } catch (Exception e) {
          // Runnable.run cannot throw checked exceptions, so they are wrapped.
          throw new IllegalStateException(e);
        } finally {
          // Servers are stopped even if the import or a test throws.
          Setup.stopServers();
        }
      }
    });
    for (Failure failure : result[0].getFailures())
      System.out.println("FAILED " + failure.getTestHeader() + "\n" + failure.getTrace());
    int failed = result[0].getFailureCount();
    System.out.println((result[0].getRunCount() - failed) + " passed, " + failed + " failed");
    // For example, 10 run with 2 failed prints "8 passed, 2 failed" and returns 1.
    return failed == 0 ? EXIT_OK : Integer.valueOf(1);
  }

  public void stop() {
  }
}
