/*
 * Keeps the running activator in a static field between start and stop, so getDefault returns null
 * before start and after stop.
 */
package com.bea.workshop.wls.ui.resources;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator.
 */
public class WLSResourcesPlugin extends AbstractUIPlugin {
    private static WLSResourcesPlugin fDefault;

    public void start(BundleContext context) throws Exception {
        super.start(context);
        fDefault = this;
    }

    public void stop(BundleContext context) throws Exception {
        fDefault = null;
        super.stop(context);
    }

    public static WLSResourcesPlugin getDefault() {
        return fDefault;
    }
}
