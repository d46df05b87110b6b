package com.evleto.business.common;

/**
 * 业务模块的公共常量
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.evleto.business.common";
    public static final String BUILD_TYPE = "release";
    public static final String HOTFIX_VERSION = "";
    public static final String VERSION_NAME = "5.8.2";
}
