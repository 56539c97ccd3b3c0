/*
 * Holds build-wide constants: the version string and a development logging switch.
 */
package com.eltenix.core;

public final class Config {
    public static final String VERSION = "1.13.3";

    public static final boolean DEVELOP_LOG_ACTIVE = false;
    
    private Config() {}
}
