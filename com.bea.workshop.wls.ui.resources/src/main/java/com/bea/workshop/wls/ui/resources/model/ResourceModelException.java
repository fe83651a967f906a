package com.bea.workshop.wls.ui.resources.model;

/**
 * Exception thrown when a resource model cannot be connected, created or retrieved.
 */
public class ResourceModelException extends Exception {
	/**
	 * A fixed value keeps serialized instances compatible across rebuilds.
	 */
	private static final long serialVersionUID = 1L;

	public ResourceModelException(String message, Throwable e) {
        super(message, e);
    }

    public ResourceModelException(String message) {
        super(message);
    }
}
