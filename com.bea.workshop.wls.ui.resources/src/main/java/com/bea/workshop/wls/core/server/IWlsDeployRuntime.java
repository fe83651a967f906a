package com.bea.workshop.wls.core.server;

/**
 * What a server runtime offers for deployment tooling.
 */
public interface IWlsDeployRuntime {
    IEJBHelper getEJBHelper();
}
