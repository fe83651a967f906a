/*
 * Mutable record for one EJB lookup entry. It holds the bean name, home and interface class names,
 * local and remote JNDI names, jar file, remote flag, lookup kind, and session and entity flags.
 * There are three constructors. The name-only one leaves the other values to setters, which
 * createResource in ApplicationEJBServerResourceModel uses. The other two take remote details or
 * an EJBProperty. Those two fix the lookup type as JNDI and do not set the local home or local
 * JNDI name.
 */
package com.bea.workshop.wls.ui.resources.model;

import com.bea.workshop.wls.core.server.EJBProperty;
import com.bea.workshop.wls.ui.resources.common.IEJBServerResource;

public class EJBServerResource implements IEJBServerResource
{
    private String fEjbName;
    private String fLocalHomeName;
    private String fRemoteHomeName;
    private String fJarFile;
    private String fJndiNameLocal;
    private String fJndiNameRemote;
    /**
     * Defaults to true, so every resource counts as remote until setRemote(false) is called.
     */
    private boolean fRemote = true;
    /**
     * Null after the name-only constructor until setType is called.
     */
    private LookupType fLookupType;
    private boolean fSessionBean;
    private boolean fEntityBean;
    private String fRemoteClassName;
    private String fLocalClassName;

    public EJBServerResource(String ejbName)
    {
        fEjbName = ejbName;
    }

    public EJBServerResource( String ejbName, String remoteHome, String remoteClassName,
                              String localClassName, String jndiNameRemote, String jarFile,
                              boolean sessionBean, boolean entityBean )
    {
        fEjbName = ejbName;
        fRemoteHomeName = remoteHome;
        fRemoteClassName = remoteClassName;
        fLocalClassName = localClassName;
        fJndiNameRemote = jndiNameRemote;
        fJarFile = jarFile;
        fLookupType = LookupType.JNDI_TYPE;
        fSessionBean = sessionBean;
        fEntityBean = entityBean;
    }

    public EJBServerResource( EJBProperty property )
    {
        // Reads the property's public fields directly, and the property must not be null.
        fEjbName = property.ejbName;
        fRemoteHomeName = property.remoteHomeName;
        fRemoteClassName = property.remoteClassName;
        fLocalClassName = property.localClassName;
        fJndiNameRemote = property.jndiNameRemote;
        fJarFile = property.jarFile;
        fLookupType = LookupType.JNDI_TYPE;
        fSessionBean = property.sessionBean;
        fEntityBean = property.entityBean;
    }

    public String getLocalClassName()
    {
        return fLocalClassName;
    }

    public void setLocalClassName( String localClassName )
    {
        fLocalClassName = localClassName;
    }

    public String getName()
    {
        return fEjbName;
    }

    public String getRemoteClassName()
    {
        return fRemoteClassName;
    }

    public void setRemoteClassName( String remoteClassName )
    {
        fRemoteClassName = remoteClassName;
    }


    public void setLocalHome( String localHome )
    {
        fLocalHomeName = localHome;
    }

    public String getLocalHome()
    {
        return fLocalHomeName;
    }

    public void setRemoteHome( String remoteHome )
    {
        fRemoteHomeName = remoteHome;
    }

    public String getRemoteHome()
    {
        return fRemoteHomeName;
    }

    public void setJndiNameLocal( String jndiNameLocal )
    {
        fJndiNameLocal = jndiNameLocal;
    }

    public String getJndiNameLocal()
    {
        return fJndiNameLocal;
    }

    public void setJndiNameRemote( String jndiNameRemote )
    {
        fJndiNameRemote = jndiNameRemote;
    }

    public String getJndiNameRemote()
    {
        return fJndiNameRemote;
    }

    public String getJarFile()
    {
        return fJarFile;
    }

    public void setJarFile( String jarFile )
    {
        fJarFile = jarFile;
    }

    public void setRemote( boolean remote )
    {
        fRemote = remote;
    }

    public boolean isRemote()
    {
        return fRemote;
    }

    public LookupType getLookupType()
    {
        return fLookupType;
    }

    /**
     * Sets the value that getLookupType returns.
     */
    public void setType( LookupType type )
    {
        fLookupType = type;
    }

    public void setSessionBean( boolean sessionBean )
    {
        fSessionBean = sessionBean;
    }

    public void setEntityBean( boolean entityBean )
    {
        fEntityBean = entityBean;
    }

    public boolean isSessionBean()
    {
        return fSessionBean;
    }

    public boolean isEntityBean()
    {
        return fEntityBean;
    }

    /**
     * Shows the remote JNDI name when it is set, otherwise the bean name. For example, a
     * local-only entry shows its ejbName even if a local JNDI name is set.
     */
    public String toString()
    {
        return fJndiNameRemote != null ? fJndiNameRemote : fEjbName;
    }
}
