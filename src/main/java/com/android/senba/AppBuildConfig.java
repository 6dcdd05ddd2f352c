/*
 * Fixed values for the release build; SenBaApplication passes DEBUG to crash reporting and
 * analytics, so both stay out of debug mode.
 */
package com.android.senba;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.android.senba";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "2.4.4";
  public static final boolean LOG_ENABLED = false;
}
