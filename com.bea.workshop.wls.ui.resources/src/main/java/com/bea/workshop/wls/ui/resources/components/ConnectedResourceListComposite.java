/*
 * Overrides the read step of the base list so each load points the model at the server, opens a
 * JMX connection to its domain runtime with the server's user and password, reads the resources
 * and always disconnects; this runs in the forked thread the base class's loadData uses.
 */
package com.bea.workshop.wls.ui.resources.components;

import com.bea.workshop.wls.core.server.IWeblogicServer;
import com.bea.workshop.wls.core.server.internal.WeblogicServer;
import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;
import com.bea.workshop.wls.ui.resources.model.IConnectedServerResourceModel;
import com.bea.workshop.wls.ui.resources.model.ResourceModelException;

import org.eclipse.swt.widgets.Composite;

/**
 * Lists the resources of a model that reads them over JMX from the server's domain runtime,
 * connecting with the server's user and password for each listing.
 */
public class ConnectedResourceListComposite extends ResourceListComposite {
    /**
     * Kept with the narrower connected type, since the base class holds the model only as a plain
     * resource model.
     */
    private final IConnectedServerResourceModel<? extends IBasicServerResource> fModel;

    public ConnectedResourceListComposite(Composite parent, int style, IConnectedServerResourceModel<? extends IBasicServerResource> model) {
        super(parent, style, model);
        fModel = model;
    }

    protected IBasicServerResource[] readResources(WeblogicServer server) throws ResourceModelException {
        fModel.setWeblogicServer(server);
        fModel.connect("service:jmx:rmi://" + server.getServer().getHost() + ":" + server.getPort()
                + "/jndi/" + IWeblogicServer.DOMAIN_RUNTIME, server.getUser(), server.getPassword());
        try {
            return fModel.getResources();
        } finally {
            fModel.disconnect();
        }
    }
}
