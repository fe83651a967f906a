/*
 * Builds an IStatus at the level each public method names, using the plug-in's bundle symbolic
 * name as the plug-in id, and passes it to the plug-in's own log through the one private method.
 */
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes to a plug-in's log: debug messages as information, warnings, and failures with their
 * exception.
 */
public class LoggingService {
    public static void logDebug(Plugin plugin, String message) {
        log(plugin, new Status(IStatus.INFO, plugin.getBundle().getSymbolicName(), message));
    }

    public static void logWarning(Plugin plugin, String message) {
        log(plugin, new Status(IStatus.WARNING, plugin.getBundle().getSymbolicName(), message));
    }

    public static void logFatal(Plugin plugin, Throwable t) {
        // String.valueOf turns a null exception message into the text "null", so the status always
        // has a message; the throwable is attached so the log keeps its stack trace.
        log(plugin, new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), String.valueOf(t.getMessage()), t));
    }

    private static void log(Plugin plugin, IStatus status) {
        plugin.getLog().log(status);
    }
}
