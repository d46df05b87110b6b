package com.evleto.component.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evleto.component.push";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME="5.8.2";
  public final static String HOTFIX_VERSION = "";
}
