/*
 * Binds the connected list to the server EJB model, so each load reads the deployed EJBs over JMX.
 */
package com.bea.workshop.wls.ui.resources.components;

import com.bea.workshop.wls.ui.resources.model.ServerEJBServerResourceModel;

import org.eclipse.swt.widgets.Composite;

/**
 * Lists the EJBs deployed on the server.
 */
public class ServerEJBResourceListComposite extends ConnectedResourceListComposite {
    public ServerEJBResourceListComposite(Composite parent, int style, ServerEJBServerResourceModel model) {
        super(parent, style, model);
    }
}
