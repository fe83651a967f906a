package com.bea.workshop.wls.ui.resources.common;

/**
 * A resource of a server that can be picked by its name.
 */
public interface IBasicServerResource {
    String getName();
}
