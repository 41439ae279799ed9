package com.zalrera.travelpacking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrera.travelpacking";
  public static final String BUILD_TYPE = "release";
  // Field from product flavor: Free
  public static final String FLAVOR = "Free";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
}
