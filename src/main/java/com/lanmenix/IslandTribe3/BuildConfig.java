package com.lanmenix.IslandTribe3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.lanmenix.IslandTribe3";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "freemium";
    public static final int VERSION_CODE = 28;
    public static final String VERSION_NAME = "1.5.1";
}
