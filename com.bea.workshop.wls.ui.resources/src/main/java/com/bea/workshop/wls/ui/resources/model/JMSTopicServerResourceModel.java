/*
 * Lists topic JNDI names and foreign destinations' local JNDI names.
 */
package com.bea.workshop.wls.ui.resources.model;

public class JMSTopicServerResourceModel extends JMSResourceServerResourceModel {
    public String[] getJMSResourceAttributes() { return new String[] {TOPIC_RESOURCE, FORIEGN_DESTINATIONS}; }
}
