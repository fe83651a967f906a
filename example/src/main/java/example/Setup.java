/*
 * Prepares what a host has in place before opening the dialog: importProjects sets classpath
 * variables, copies each folder under the example home's projects folder into the workspace once,
 * opens it, and returns the orders-web Java project. defineServer reuses or creates one runtime
 * with id wls on the wls.home directory and saves a new server with host, port, credentials and
 * domain file. stopServers stops each server not already stopped. Both system properties must be
 * set, since the static fields read them when the class initialises.
 */
package example;

import com.bea.workshop.wls.core.server.internal.WeblogicServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.ServerWorkingCopy;

/**
 * What a host does before it opens the dialog: the example projects in the workspace, a runtime on
 * the stand-in server (-Dwls.home) and servers on the example domains (-Dexample.home).
 */
public class Setup {
  /**
   * new File(null) throws NullPointerException, so a missing -Dwls.home or -Dexample.home makes
   * class initialisation fail on first use.
   */
  public static final File WLS_HOME = new File(System.getProperty("wls.home"));
  public static final File EXAMPLE_HOME = new File(System.getProperty("example.home"));
  public static final String USER = "weblogic";
  public static final String PASSWORD = "welcome1";

  /**
   * Copies the example projects into the workspace and opens them; returns the web project, the
   * caller's Java project.
   */
  public static IJavaProject importProjects() throws CoreException, IOException {
    // Set before the projects are created, so classpath entries built on these variables resolve;
    // JDK_LIB points at lib/jrt-fs.jar of the running Java.
    JavaCore.setClasspathVariable("WLS_HOME", new org.eclipse.core.runtime.Path(WLS_HOME.getPath()), null);
    JavaCore.setClasspathVariable("JDK_LIB", new org.eclipse.core.runtime.Path(System.getProperty("java.home")).append("lib/jrt-fs.jar"), null);
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    for (File folder : new File(EXAMPLE_HOME, "projects").listFiles()) {
      IProject project = workspace.getRoot().getProject(folder.getName());
      // An existing project is left as it is, so a second run reuses the first copy and keeps its
      // changes.
      if (!project.exists()) {
        // The copy goes under the workspace root location, the default place for a project of that
        // name.
        Path copy = workspace.getRoot().getLocation().append(folder.getName()).toFile().toPath();
        copy(folder.toPath(), copy);
        IProjectDescription description =
                workspace.loadProjectDescription(new org.eclipse.core.runtime.Path(copy.resolve(".project").toString()));
        // Clearing the location makes the project use its default location, the copy, instead of
        // the folder the description was loaded from.
        description.setLocation(null);
        project.create(description, null);
        project.open(null);
      }
    }
    return JavaCore.create(workspace.getRoot().getProject("orders-web"));
  }

  /**
   * Files.walk yields a folder before its contents, so each directory is created before its files
   * are copied in; the root itself relativizes to an empty path, which resolves to the target
   * folder, and any existing target makes Files.copy fail.
   */
  private static void copy(Path from, Path to) throws IOException {
    try (Stream<Path> paths = Files.walk(from)) {
      for (Iterator<Path> i = paths.iterator(); i.hasNext();) {
        Path path = i.next();
        Files.copy(path, to.resolve(from.relativize(path).toString()));
      }
    }
  }

  /**
   * A stopped server on localhost for the domain file, with the example's user and password.
   */
  public static IServer defineServer(String name, String host, int port, File domain) throws CoreException {
    // The runtime id wls is shared, so the second server reuses the runtime created for the first.
    IRuntime runtime = ServerCore.findRuntime("wls");
    if (runtime == null) {
      IRuntimeWorkingCopy runtimeCopy = ServerCore.findRuntimeType("com.bea.workshop.wls.core.runtime").createRuntime("wls", null);
      runtimeCopy.setName("WebLogic Server 10.0");
      runtimeCopy.setLocation(new org.eclipse.core.runtime.Path(WLS_HOME.getPath()));
      runtime = runtimeCopy.save(true, null);
    }
    // The name doubles as the server id.
    IServerWorkingCopy server = ServerCore.findServerType("com.bea.workshop.wls.core.server").createServer(name, null, runtime, null);
    server.setName(name);
    server.setHost(host);
    ((ServerWorkingCopy) server).setAttribute(WeblogicServer.PORT, port);
    ((ServerWorkingCopy) server).setAttribute(WeblogicServer.USER, USER);
    ((ServerWorkingCopy) server).setAttribute(WeblogicServer.PASSWORD, PASSWORD);
    ((ServerWorkingCopy) server).setAttribute(WeblogicServer.DOMAIN, domain.getPath());
    return server.save(true, null);
  }

  /** Stops every server that is not stopped. */
  public static void stopServers() {
    // synchronousStop blocks until each server stops; for these servers the behaviour terminates
    // the process and sets the state to stopped.
    for (IServer server : ServerCore.getServers()) {
      if (server.getServerState() != IServer.STATE_STOPPED)
        server.synchronousStop(true);
    }
  }
}
