/*
 * Called by the debug framework for a launch of this configuration type: it finds the server the
 * configuration belongs to and hands the launch and monitor to that server's behaviour, which
 * starts the process and waits for it to answer.
 */
package com.bea.workshop.wls.core.server.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;

/**
 * Starts the server that a launch configuration names, through the server's behaviour.
 */
public class WeblogicLaunchConfigurationDelegate implements ILaunchConfigurationDelegate {
    /**
     * Blocks until the server answers or the start fails, because the behaviour's launch polls
     * before returning.
     */
    public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
        IServer server = ServerUtil.getServer(configuration);
        ((WeblogicServerBehaviour) server.loadAdapter(WeblogicServerBehaviour.class, monitor)).launch(launch, monitor);
    }
}
