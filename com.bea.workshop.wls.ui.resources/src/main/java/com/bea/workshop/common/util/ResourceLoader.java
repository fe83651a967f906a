package com.bea.workshop.common.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the strings of a class from the properties file beside it that carries the class's name,
 * such as SelectServerPage.properties for SelectServerPage.
 */
public class ResourceLoader {
    private final ResourceBundle fBundle;

    public ResourceLoader(Class<?> owner) {
        fBundle = ResourceBundle.getBundle(owner.getName(), Locale.getDefault(), owner.getClassLoader());
    }

    public String resource(String key) {
        return fBundle.getString(key);
    }

    /**
     * The string with {0} replaced by arg.
     */
    public String resource(String key, Object arg) {
        return MessageFormat.format(fBundle.getString(key), arg);
    }
}
