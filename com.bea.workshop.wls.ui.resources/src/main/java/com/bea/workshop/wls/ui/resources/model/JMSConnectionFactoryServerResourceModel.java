/*
 * Lists the attribute paths that hold JNDI names of local and foreign JMS connection factories. It
 * also supplies two fixed factory names through getExtraResourceNames.
 */
package com.bea.workshop.wls.ui.resources.model;

public class JMSConnectionFactoryServerResourceModel extends JMSResourceServerResourceModel
{
    /**
     * A single shared array, so a caller that changes it changes it for every instance.
     */
    private static final String[] PERMANENT_FACTORIES = {
        "weblogic.jms.ConnectionFactory",
        "weblogic.jms.XAConnectionFactory",
    };


    public String[] getJMSResourceAttributes()
    {
        return new String[] {
            "ConnectionFactories/JNDIName",
            "ForeignServers/ForeignConnectionFactories/LocalJNDIName",
        };
    }

    protected String[] getExtraResourceNames()
    {
        return PERMANENT_FACTORIES;
    }
}
