package com.bea.workshop.wls.core.server;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Reads the EJBs of an application deployed on a server.
 */
public interface IEJBHelper {
    /**
     * The EJBs of the deployment source, an EJB jar, an exploded EJB module or an EAR, in the order
     * of its modules and descriptors.
     */
    List<EJBProperty> getEJBList(File source, Library[] libraries) throws IOException;

    /**
     * A library deployed on the server.
     */
    public static class Library {
        public final String name;
        public final String sourcePath;

        public Library(ObjectName library, MBeanServerConnection connection) throws IOException, JMException {
            name = (String) connection.getAttribute(library, "Name");
            sourcePath = (String) connection.getAttribute(library, "AbsoluteSourcePath");
        }
    }
}
