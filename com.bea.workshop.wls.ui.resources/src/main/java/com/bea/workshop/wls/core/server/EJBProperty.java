package com.bea.workshop.wls.core.server;

/**
 * One EJB of a deployment as its descriptors give it.
 */
public class EJBProperty {
    public String ejbName;
    public String remoteHomeName;
    public String remoteClassName;
    public String localClassName;
    public String jndiNameRemote;
    public String jarFile;
    public boolean sessionBean;
    public boolean entityBean;
}
