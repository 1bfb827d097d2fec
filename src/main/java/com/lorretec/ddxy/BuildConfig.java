package com.lorretec.ddxy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.heiqi.gcsw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "heiqi";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.1.2";
}
