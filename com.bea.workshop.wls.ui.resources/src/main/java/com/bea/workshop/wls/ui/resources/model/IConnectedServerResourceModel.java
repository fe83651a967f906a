/*
 * Adds a connection lifecycle to the resource model: connect with a URL and credentials,
 * disconnect, and set the WebLogic server.
 */
package com.bea.workshop.wls.ui.resources.model;

import com.bea.workshop.wls.core.server.internal.WeblogicServer;

public interface IConnectedServerResourceModel<T> extends IServerResourceModel<T>
{
    void connect( String url, String username, String password ) throws ResourceModelException;
    void disconnect();
    void setWeblogicServer( WeblogicServer server );
}
