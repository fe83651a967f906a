/*
 * Builds the list of EJBs in a WebLogic domain's non-internal application deployments. It reads
 * the domain's deployments and libraries over JMX, wraps each library for the EJB helper, then
 * gets that helper from the WLS deploy runtime adapted from the server's runtime. For each
 * deployment whose absolute source path exists on the local file system, the helper's EJB list
 * becomes EJBServerResource entries. If the server or deploy runtime is absent, an empty array is
 * returned.
 */
package com.bea.workshop.wls.ui.resources.model;

import com.bea.workshop.common.wtp.core.RuntimeBridgeUtil;
import com.bea.workshop.wls.core.server.CorePlugin;
import com.bea.workshop.wls.core.server.EJBProperty;
import com.bea.workshop.wls.core.server.IEJBHelper;
import com.bea.workshop.wls.core.server.IWlsDeployRuntime;
import com.bea.workshop.wls.ui.resources.common.IEJBServerResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;

public class ServerEJBServerResourceModel extends JMXServerResourceModel<IEJBServerResource> {
    public IEJBServerResource[] getResources(MBeanServerConnection connection) throws IOException, JMException, ResourceModelException {
        List<EJBServerResource> ejbs = new ArrayList<EJBServerResource>();

        ObjectName domain = (ObjectName) connection.getAttribute(MBeanRoots.DOMAIN_SERVICE, "DomainConfiguration");
        ObjectName[] deployments = (ObjectName[]) connection.getAttribute(domain, "AppDeployments");
        ObjectName[] libNames = (ObjectName[]) connection.getAttribute(domain, "Libraries");
        // Libraries are wrapped before the server checks, so these JMX reads happen even when the
        // result ends up empty.
        IEJBHelper.Library[] libraries = new IEJBHelper.Library[libNames.length];
        for (int i = 0; i < libNames.length; i++)
            libraries[i] = new IEJBHelper.Library(libNames[i], connection);
                
        /*
         * Get the EJB helper from the WLS deploy runtime, found through the WTP
         * runtime adapter.
         */
        IServer server = fServer.getServer();
        // Returns an empty array here rather than null.
        if (server == null)
            return ejbs.toArray(new EJBServerResource[ejbs.size()]);
        
        IRuntime runtime = server.getRuntime();
        IWlsDeployRuntime wlsDeployRuntime = RuntimeBridgeUtil.bridge(runtime).getAdapter(IWlsDeployRuntime.class);
        if (wlsDeployRuntime == null) {
            CorePlugin.getLevelLog().logDebug(CorePlugin.createInfoStatus("Cannot load DeploymentManager for " + runtime.toString()));
            return ejbs.toArray(new EJBServerResource[ejbs.size()]);
        }
        IEJBHelper helper = wlsDeployRuntime.getEJBHelper();
        
        for (ObjectName deployment : deployments) {
            // Unboxing assumes the attribute is a non-null Boolean.
            boolean isInternal = (Boolean) connection.getAttribute(deployment, "InternalApp");
            if (!isInternal) {
                String sourcePath = (String) connection.getAttribute(deployment, "AbsoluteSourcePath");
                File sourceFile = new File(sourcePath);
                // Only deployments whose sources are reachable from this machine's file system are
                // scanned.
                if (sourceFile.exists()) {
                    // A null helper yields no EJBs, but the loop still reads every deployment's
                    // attributes.
                    if (helper != null) {
                        List<EJBProperty> list = helper.getEJBList(sourceFile, libraries);
                        for (int i = 0; i < list.size(); i++)
                            ejbs.add(new EJBServerResource(list.get(i)));
                    }
                }
            }
        }
        
        return ejbs.toArray(new EJBServerResource[ejbs.size()]);
    }
}
