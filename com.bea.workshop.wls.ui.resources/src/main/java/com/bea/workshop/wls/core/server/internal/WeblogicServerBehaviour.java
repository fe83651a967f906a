package com.bea.workshop.wls.core.server.internal;

import com.bea.workshop.wls.core.server.IWeblogicServer;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

/**
 * Starts and stops the server process: weblogic.Server of the runtime's weblogic.jar, serving the
 * server's domain on its host and port for its user and password.
 */
public class WeblogicServerBehaviour extends ServerBehaviourDelegate {
    private IProcess fProcess;

    /**
     * Starts the process in the launch and returns once the server answers; the server is then
     * started. A process that ends first, or a cancel, leaves the server stopped.
     */
    void launch(ILaunch launch, IProgressMonitor monitor) throws CoreException {
        IServer server = getServer();
        WeblogicServer wls = (WeblogicServer) server.loadAdapter(WeblogicServer.class, monitor);
        String[] command = {
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", server.getRuntime().getLocation().append("weblogic.jar").toOSString(),
            "weblogic.Server", wls.getDomain(), server.getHost(), String.valueOf(wls.getPort()),
            wls.getUser(), wls.getPassword()};
        setServerState(IServer.STATE_STARTING);
        fProcess = DebugPlugin.newProcess(launch, DebugPlugin.exec(command, null), server.getName());
        while (!answers(server.getHost(), wls.getPort())) {
            if (fProcess.isTerminated() || monitor.isCanceled()) {
                stop(true);
                throw new CoreException(new Status(IStatus.ERROR, getClass().getName(), server.getName() + " did not start"));
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                monitor.setCanceled(true);
            }
        }
        setServerState(IServer.STATE_STARTED);
    }

    /** True once the domain runtime is bound in the server's registry. */
    private static boolean answers(String host, int port) {
        try {
            return Arrays.asList(LocateRegistry.getRegistry(host, port).list()).contains(IWeblogicServer.DOMAIN_RUNTIME);
        } catch (RemoteException e) {
            return false;
        }
    }

    public void stop(boolean force) {
        try {
            if (fProcess != null)
                fProcess.terminate();
        } catch (DebugException e) {
            throw new IllegalStateException(e);
        }
        setServerState(IServer.STATE_STOPPED);
    }
}
