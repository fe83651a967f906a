/*
 * Walks the domain configuration over a JMX connection. It goes from the domain service to its
 * configuration, then through each JDBC system resource to that resource's data source parameters.
 * Every JNDI name found, in order, becomes one basic resource. A data source with several JNDI
 * names gives several resources, and none at all gives an empty array. IO and JMX failures go to
 * the caller.
 */
package com.bea.workshop.wls.ui.resources.model;

import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
* Class responsible for making JMX calls to look up JNDI names of data source resources
*/


public class DataSourceServerResourceModel extends JMXServerResourceModel<IBasicServerResource>
{
    public BasicServerResource[] getResources( MBeanServerConnection connection )
            throws IOException, JMException, ResourceModelException
    {
        // Each getAttribute call returns the ObjectName of the next MBean, and the casts depend on
        // the attribute types the server reports.
        ObjectName domain = (ObjectName)connection.getAttribute(MBeanRoots.DOMAIN_SERVICE, "DomainConfiguration");
        List<String> jndiNames = new ArrayList<String>();
        // For example, system resources with JNDI names {a} and {b, c} give resources a, b and c.
        for (ObjectName systemResource : (ObjectName[])connection.getAttribute(domain, "JDBCSystemResources")) {
            ObjectName jdbcResource = (ObjectName)connection.getAttribute(systemResource, "JDBCResource");
            ObjectName dataSourceParams = (ObjectName)connection.getAttribute(jdbcResource, "JDBCDataSourceParams");
            String[] names = (String[])connection.getAttribute(dataSourceParams, "JNDINames");
            for ( String name : names )
            {
                jndiNames.add(name);
            }
        }
        // The names are copied into a fixed-size array only after all of them are collected, so
        // its length matches the total count.
        BasicServerResource[] resources = new BasicServerResource[jndiNames.size()];
        for ( int i = 0; i < jndiNames.size(); i++ )
        {
            resources[i] = new BasicServerResource(jndiNames.get(i));
        }
        return resources;
    }
}
