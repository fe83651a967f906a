/*
 * Returns every resource of one kind as an array, or throws ResourceModelException.
 */
package com.bea.workshop.wls.ui.resources.model;

public interface IServerResourceModel<T>
{
    T[] getResources() throws ResourceModelException;
}
