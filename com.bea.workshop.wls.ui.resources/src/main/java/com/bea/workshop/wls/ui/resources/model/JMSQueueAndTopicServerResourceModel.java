/*
 * Lists the attribute paths that hold JNDI names of topics, queues and foreign destinations.
 */
package com.bea.workshop.wls.ui.resources.model;

public class JMSQueueAndTopicServerResourceModel extends JMSResourceServerResourceModel
{
    public String[] getJMSResourceAttributes()
    {
        return new String[] {
            "Topics/JNDIName",
            "Queues/JNDIName",
            "ForeignServers/ForeignDestinations/LocalJNDIName",
        };
    }
}
