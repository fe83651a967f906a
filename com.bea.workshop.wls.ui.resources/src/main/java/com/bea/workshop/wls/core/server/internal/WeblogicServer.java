/*
 * Reads the connection settings from server attributes with defaults: the port falls back to 7001,
 * and user, password and domain to null when unset. Every module operation refuses:
 * canModifyModules returns an error status, modifyModules throws a CoreException built from that
 * same status, and both module queries return empty arrays.
 */
package com.bea.workshop.wls.core.server.internal;

import com.bea.workshop.wls.core.server.IWeblogicServer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.model.ServerDelegate;

/**
 * The WTP server delegate of a WebLogic server. What a connection needs is kept in the server's
 * attributes. The server takes no modules.
 */
public class WeblogicServer extends ServerDelegate implements IWeblogicServer {
    /**
     * Attribute keys; the example Setup writes values under these same constants on a working
     * copy, so readers and writers must agree on them.
     */
    public static final String PORT = "port";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String DOMAIN = "domain";

    public int getPort() {
        // The int overload of getAttribute, so the port is read back as a number; 7001 when none
        // is stored.
        return getAttribute(PORT, 7001);
    }

    public String getUser() {
        // The cast selects the String overload of getAttribute; a bare null would match several
        // overloads and not compile.
        return getAttribute(USER, (String) null);
    }

    public String getPassword() {
        return getAttribute(PASSWORD, (String) null);
    }

    public String getDomain() {
        return getAttribute(DOMAIN, (String) null);
    }

    public IStatus canModifyModules(IModule[] add, IModule[] remove) {
        return new Status(IStatus.ERROR, getClass().getName(), "The server takes no modules");
    }

    public IModule[] getChildModules(IModule[] module) {
        return new IModule[0];
    }

    public IModule[] getRootModules(IModule module) {
        return new IModule[0];
    }

    public void modifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor) throws CoreException {
        // Reuses the refusal status, so a caller that skips canModifyModules still gets the same
        // error message.
        throw new CoreException(canModifyModules(add, remove));
    }
}
