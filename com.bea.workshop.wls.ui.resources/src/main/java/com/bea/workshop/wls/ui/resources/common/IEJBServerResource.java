package com.bea.workshop.wls.ui.resources.common;

/**
 * An EJB and how to look it up: through JNDI or an ejb-link, by its local or remote home.
 */
public interface IEJBServerResource extends IBasicServerResource {
    public enum LookupType {JNDI_TYPE, EJB_LINK_TYPE};

    LookupType getLookupType();

    boolean isRemote();

    String getLocalHome();

    String getRemoteHome();

    String getLocalClassName();

    String getRemoteClassName();

    String getJndiNameLocal();

    String getJndiNameRemote();

    String getJarFile();

    boolean isSessionBean();

    boolean isEntityBean();
}
