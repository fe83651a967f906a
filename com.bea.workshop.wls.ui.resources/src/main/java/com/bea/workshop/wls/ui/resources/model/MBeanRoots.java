/*
 * Holds fixed ObjectNames of WebLogic MBean server services, built once when the class loads and
 * shared by the JMX resource models.
 */
package com.bea.workshop.wls.ui.resources.model;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Collection of MBean roots utilized throughout JMX queries.
 */
public class MBeanRoots {
    public final static ObjectName DOMAIN_SERVICE;
    public final static ObjectName RUNTIME_SERVICE;
    
    /** MBean Service for Resolving friendly type names to the actual name */
    public final static ObjectName MBEAN_TYPE_SERVICE;
    
    static {
        try {
            DOMAIN_SERVICE = new ObjectName("com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean");
            RUNTIME_SERVICE = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean"); 
            MBEAN_TYPE_SERVICE = new ObjectName("com.bea:Name=MBeanTypeService,Type=weblogic.management.mbeanservers.MBeanTypeService");
        } catch (MalformedObjectNameException mone) {
            // These names are constants, so a malformed one fails class initialization instead of
            // forcing callers to handle a checked exception.
            throw new AssertionError(mone.getMessage());
        }
    }
}
