/*
 * Collects JMS destination names from a WebLogic domain over JMX by walking slash-separated
 * attribute paths that start at the domain configuration MBean. getResources asks the domain
 * runtime service for that configuration and runs two browsers, one over system JMS resources that
 * keeps null leaf values and one over interop modules that drops them, then appends the subclass's
 * extra names. A browser reads one path segment at a time and follows each returned ObjectName;
 * when a path ends on a bean, it walks each sub-path from getJMSResourceAttributes. String or null
 * leaf values become BasicServerResource entries.
 */
package com.bea.workshop.wls.ui.resources.model;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.wls.ui.resources.WLSResourcesPlugin;
import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public abstract class JMSResourceServerResourceModel extends JMXServerResourceModel<IBasicServerResource>{
    /**
     * Each node reached at the end of this path is a JMS resource bean, under which the sub-paths
     * are walked.
     */
    private static final String DOMAIN_RESOURCES = "JMSSystemResources/JMSResource";
    private static final String INTEROP_RESOURCES = "JMSInteropModules/JMSResource";
    
    protected static final String QUEUE_RESOURCE = "Queues/JNDIName";
    protected static final String TOPIC_RESOURCE = "Topics/JNDIName";
    /**
     * Three segments deep, so each foreign server's destinations are expanded before their local
     * JNDI names are read.
     */
    protected static final String FORIEGN_DESTINATIONS = "ForeignServers/ForeignDestinations/LocalJNDIName";
    
    
    /** 
     * JMS resource model.  This will list all defined JMS resources as well as all imported
     * (interop) resources from other remote servers.
     */
    public IBasicServerResource[] getResources(MBeanServerConnection connection) throws JMException, IOException {
        ObjectName domain = (ObjectName) connection.getAttribute(MBeanRoots.DOMAIN_SERVICE, "DomainConfiguration");
        
        List<IBasicServerResource> resources = new ArrayList<IBasicServerResource>();
        
        /* JMS resources configured for domain. */
        JMSResourceBrowser finder = new JMSResourceBrowser(connection, true);
        // For a sub-path such as "Queues/JNDIName", this reads JMSSystemResources on the domain,
        // then JMSResource on each result, then Queues on that bean, then JNDIName on each queue.
        resources.addAll(finder.findResources(domain, DOMAIN_RESOURCES, getJMSResourceAttributes()));
            
        /* JMS resources imported from other servers. */
        finder = new JMSResourceBrowser(connection, false);
        // A fresh browser is needed because each browser keeps adding to its own list; passing
        // false here drops null JNDI names.
        resources.addAll(finder.findResources(domain, INTEROP_RESOURCES, getJMSResourceAttributes()));
        
        /* Extra resources. */
        for (String resource : getExtraResourceNames())
            resources.add(new BasicServerResource(resource));
        
        // The order is domain resources, then interop resources, then extra names.
        return resources.toArray(new IBasicServerResource[resources.size()]);
    }
    
    /**
     * Accumulates found resources in its own list across calls.
     */
    private static class JMSResourceBrowser {
        private final List<IBasicServerResource> resources = new ArrayList<IBasicServerResource>();
        /**
         * When true, a null leaf value still yields a resource with a null name.
         */
        private final boolean _includeNull;
        private final MBeanServerConnection _connection;
        public JMSResourceBrowser(MBeanServerConnection connection, boolean includeNull) {
            _connection = connection;
            _includeNull = includeNull;
        }
    
        private void navigateResources(ObjectName parent, String attributePath, String ... subPaths) throws IOException {
            assert attributePath != null;
            // Callers may pass an explicit null varargs array, which would break the loop in
            // navigateNode.
            if (subPaths == null)
                subPaths = EMPTY_ARRAY;
            
            String currentAttribute = attributePath;
            String childPath = null;
            // A leading slash gives index 0, and no slash gives -1, so in both cases the whole
            // path is read as one attribute name.
            int index = attributePath.indexOf('/');
            if (index > 0) {
                currentAttribute = attributePath.substring(0, index);
                childPath = attributePath.substring(index + 1);
            }
    
            try {
                // A JMException is only logged, so a missing attribute skips just this branch,
                // while an IOException ends the whole walk.
                Object childNode = _connection.getAttribute(parent, currentAttribute);
                if (childNode instanceof ObjectName) {
                    navigateNode((ObjectName) childNode, childPath, subPaths);
                } else if (childNode instanceof ObjectName[]) {
                    for (ObjectName child : (ObjectName[]) childNode)
                        navigateNode(child, childPath, subPaths);
                } else if (childNode == null || childNode instanceof String) {
                    String name = (String) childNode;
                    // A null childNode casts to a null String without error.
                    if (_includeNull || name != null)
                        resources.add(new BasicServerResource(name));
                } else
                    LoggingService.logWarning(
                            WLSResourcesPlugin.getDefault(), 
                            "Unknown attribute type: " + childNode);
            } catch (JMException e) {
                LoggingService.logWarning(
                        WLSResourcesPlugin.getDefault(), 
                        "Attribute (" + currentAttribute + ") not found for: " + parent);
            }
        }
        
        /**
         * When the path is used up, each sub-path starts fresh from this bean with no further
         * sub-paths; otherwise the rest of the path is followed and the sub-paths are carried
         * along.
         */
        private void navigateNode(ObjectName name, String childPath, String ... subPaths) throws IOException {
            if (childPath == null) {
                for (String sub : subPaths)
                    navigateResources(name, sub);
            } else
                navigateResources(name, childPath, subPaths);
        }
        
        public List<IBasicServerResource> findResources(ObjectName parent, String path, String ... subPaths) throws IOException {
            navigateResources(parent, path, subPaths);
            // Returns a read-only view of the shared list.
            return Collections.unmodifiableList(resources);
        }
    }
    
    private static final String[] EMPTY_ARRAY = new String[0];
    
    /**
     * Supplies the sub-paths read under each JMS resource bean.
     */
    public abstract String[] getJMSResourceAttributes();
    
    protected String[] getExtraResourceNames() {
        return EMPTY_ARRAY;
    }
}
