package com.r2.diablo.framework.windvane;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.framework.windvane";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.4.51";
  public static final int VERSION_CODE = 1000;
}
