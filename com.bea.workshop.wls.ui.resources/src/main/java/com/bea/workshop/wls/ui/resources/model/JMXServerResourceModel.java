package com.bea.workshop.wls.ui.resources.model;

import com.bea.workshop.common.wtp.core.RuntimeBridgeUtil;
import com.bea.workshop.wls.core.server.CorePlugin;
import com.bea.workshop.wls.core.server.IWlsDeployRuntime;
import com.bea.workshop.wls.core.server.internal.WeblogicServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;

/**
 * Base class for resource models that connect to a WLS app server over JMX
 * to model the resources associated with the Server.
 */
public abstract class JMXServerResourceModel<T>  implements IConnectedServerResourceModel<T> {
    /**
     * Both are null until connect succeeds and again after disconnect. In that case getResources
     * returns null.
     */
    private MBeanServerConnection fConnection;
    private JMXConnector fConnector;
    
    /** WLS app server corresponding to resource model. */
    protected WeblogicServer fServer;
    
    public void setWeblogicServer(WeblogicServer server) {
        fServer = server;
    }
    
    public WeblogicServer getWeblogicServer() {
        return fServer;
    }
    /**
     * 
     * @param url String of form: "service:jmx:rmi://wls.example:7001/jndi/weblogic.management.mbeanservers.domainruntime"
     * @param username
     * @param password
     * @throws ResourceModelException 
     */
    public void connect(String url, String username, String password) throws ResourceModelException {
        try {
            /*
             * Use the class loader of the WLS deploy runtime, found through the WTP
             * runtime adapter, to load the WebLogic JMX protocol provider.
             */
            IServer server = fServer.getServer();
            // With no server or no deploy runtime, this returns without connecting and without
            // throwing.
            if (server == null)
                return;
            IRuntime runtime = server.getRuntime();
            IWlsDeployRuntime wlsDeployRuntime = RuntimeBridgeUtil.bridge(runtime).getAdapter(IWlsDeployRuntime.class);
            if (wlsDeployRuntime == null) {
                CorePlugin.getLevelLog().logDebug(CorePlugin.createInfoStatus("Cannot load Weblogic runtime for " + runtime.toString()));
                return;
            } 
            // The WebLogic JMX provider classes are loaded through this loader, not the plugin's
            // own.
            ClassLoader wlsClsLoader = wlsDeployRuntime.getClass().getClassLoader();
            JMXServiceURL serviceURL = new JMXServiceURL(url);
            Map<String, Object> env = new HashMap<String, Object>();
            // The JNDI security keys carry the user name and password to the server.
            env.put("java.naming.security.principal", username);
            env.put("java.naming.security.credentials", password);
            // JMX looks for <package>.<protocol>.ClientProvider. For "rmi", that is
            // weblogic.management.remote.rmi.ClientProvider.
            env.put("jmx.remote.protocol.provider.pkgs","weblogic.management.remote");
            env.put("jmx.remote.protocol.provider.class.loader", wlsClsLoader);
        
            this.fConnector = JMXConnectorFactory.connect(serviceURL, env);
            this.fConnection = fConnector.getMBeanServerConnection();
        } catch (IOException ioe) {
            // The URL goes into the message so a failed connection can be traced to its target.
            throw new ResourceModelException("Failed to establish connection:\n" + url, ioe);
        }
    }

    public void disconnect() {
        // A close failure is printed and swallowed, so disconnect never throws.
        try {
            if (fConnector != null)
                fConnector.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        fConnector = null;
        fConnection = null;
    }

    /**
     * Returns null when not connected. Any other failure, including runtime exceptions, comes back
     * as ResourceModelException.
     */
    public T[] getResources() throws ResourceModelException {
        try {
            if (fConnection == null)
                return null;
            return getResources(fConnection);
        } catch (java.io.IOException ioe) {
            throw new ResourceModelException("Failed to create resources", ioe);
        } catch (javax.management.JMException jme) {
            throw new ResourceModelException("Failed to create resources", jme);
        } catch (Exception e) {
            throw new ResourceModelException("Failed to create resources", e);
        }
    }
    
    protected abstract T[] getResources(MBeanServerConnection connection) throws IOException, JMException, ResourceModelException;
}
