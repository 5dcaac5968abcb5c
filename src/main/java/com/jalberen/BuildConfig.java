package com.jalberen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalberen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0";
  public static final boolean IS_DEBUG = false;
  public static final String appCode = "1001";
  public static final String HTTP_HOME = "https://api.app-backend.example/";
  public static final String ALIYUN_ENVIRONMENT_VAR = "online";
}
