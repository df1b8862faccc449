/*
 * Subclass of Properties that adds no members beyond a serial version id; each instance starts
 * empty and has no defaults.
 */
package com.huawei.bsp.as.util;

import java.util.Properties;

/**
 * Properties as loaded by PropertiesUtil.loadPropertiesEx.
 */
public class ExtendedProperties extends Properties {
    private static final long serialVersionUID = 1L;

    public ExtendedProperties() {
        super();
    }
}
