package com.bea.workshop.common.wtp.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.wst.server.core.IRuntime;

public class RuntimeBridgeUtil {
    /**
     * Adapts a WTP runtime to the types its delegate implements, loading the delegate if needed.
     */
    public static IAdaptable bridge(final IRuntime runtime) {
        return new IAdaptable() {
            public <T> T getAdapter(Class<T> adapter) {
                return adapter.cast(runtime.loadAdapter(adapter, null));
            }
        };
    }
}
