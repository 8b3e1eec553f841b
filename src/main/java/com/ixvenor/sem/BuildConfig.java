package com.ixvenor.sem;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ixvenor.sem.prod";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.1.0";
  // Fields from build type: release
  public static final String SERVER_URL = "http://api-host.example:8080";
  public static final String KF_URL = "https://service-desk.example:9443";
  public static final String H5_URL = "http://api-host.example/app";
  public static final String PICTURE_URL = "http://api-host.example:8080/rest/api/sftp/show?path=";
}
