package com.bea.workshop.wls.core.server.internal;

import com.bea.workshop.wls.core.server.EJBHelper;
import com.bea.workshop.wls.core.server.IEJBHelper;
import com.bea.workshop.wls.core.server.IWlsDeployRuntime;

import org.eclipse.wst.server.core.model.RuntimeDelegate;

/**
 * The WTP runtime delegate of a WebLogic installation; its location holds the server's weblogic.jar.
 */
public class WeblogicRuntime extends RuntimeDelegate implements IWlsDeployRuntime {
    public IEJBHelper getEJBHelper() {
        return new EJBHelper();
    }
}
