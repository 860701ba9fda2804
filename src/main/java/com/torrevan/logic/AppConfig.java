/*
 * Holds compile-time build constants for a release, non-debug build of the "cmge_release" flavor,
 * with version code 1282 and name "1.28.3".
 */
package com.torrevan.logic;

public final class AppConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.torrevan.logic";
  @Deprecated
  public static final String legacyPackageName = "com.torrevan.logic";
  public static final String buildType = "release";
  public static final String flavor = "cmge_release";
  public static final int versionCode = 1282;
  public static final String versionName = "1.28.3";
}
