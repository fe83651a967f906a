/*
 * Resolves the bundle that loaded this class once, at class initialisation, and uses it both as
 * the plug-in id of the INFO statuses it creates and as the owner of the single shared LevelLog
 * that all callers get.
 */
package com.bea.workshop.wls.core.server;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Status and logging of the server core, to the log of the bundle that holds it.
 */
public class CorePlugin {
    /**
     * Looked up from the class itself, so both the log and the status ids belong to whichever
     * bundle holds CorePlugin.
     */
    private static final Bundle BUNDLE = FrameworkUtil.getBundle(CorePlugin.class);
    private static final LevelLog LEVEL_LOG = new LevelLog(Platform.getLog(BUNDLE));

    public static LevelLog getLevelLog() {
        return LEVEL_LOG;
    }

    public static IStatus createInfoStatus(String message) {
        return new Status(IStatus.INFO, BUNDLE.getSymbolicName(), message);
    }

    public static class LevelLog {
        private final ILog fLog;

        LevelLog(ILog log) {
            fLog = log;
        }

        /**
         * No level filtering happens here: every status passed in is written to the log, whatever
         * its severity.
         */
        public void logDebug(IStatus status) {
            fLog.log(status);
        }
    }
}
