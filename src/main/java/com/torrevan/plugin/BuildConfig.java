package com.torrevan.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.torrevan.plugin";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.torrevan.plugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cmge_release";
  public static final int VERSION_CODE = 1282;
  public static final String VERSION_NAME = "1.28.3";
}
