package com.bea.workshop.wls.core.server;

/**
 * A server of the WebLogic kind, with what a connection to its domain needs; its host is the
 * IServer's.
 */
public interface IWeblogicServer {
    /** The JNDI name the domain runtime MBean server is bound under. */
    String DOMAIN_RUNTIME = "weblogic.management.mbeanservers.domainruntime";

    int getPort();

    String getUser();

    String getPassword();

    /** The domain file the server serves. */
    String getDomain();
}
