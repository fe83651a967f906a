/*
 * Same as the queue-and-topic model but without topics: only queue and foreign destination
 * JNDI-name paths.
 */
package com.bea.workshop.wls.ui.resources.model;

public class JMSQueueServerResourceModel extends JMSResourceServerResourceModel
{
    public String[] getJMSResourceAttributes()
    {
        return new String[] {
            "Queues/JNDIName",
            "ForeignServers/ForeignDestinations/LocalJNDIName",
        };
    }

}
