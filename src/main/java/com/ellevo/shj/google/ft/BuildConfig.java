package com.ellevo.shj.google.ft;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ellevo.shj.google.ft";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fanti_google";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.3.8";
}
