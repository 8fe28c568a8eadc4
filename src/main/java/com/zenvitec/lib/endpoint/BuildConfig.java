package com.zenvitec.lib.endpoint;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.lib.endpoint";
  public static final String BUILD_TYPE = "release";
  public static final String OFFERWALL_URL = "https://ad.sample.example/offerwall";
  public static final String BUZZ_API_URL = "https://api.sample.example";
  public static final String AUTH_URL = "https://auth.sample.example";
  public static final String POINT_URL = "https://pointsvc.sample.example";
  public static final String LOTTERY_URL = "https://lotterysvc.sample.example";
  public static final String INQUIRY_URL = "http://ad.sample.example/offerwall/inquiry";
  public static final String BASE_URL = "https://screen.sample.example";
  public static final int VERSION_CODE = 21100;
  public static final String VERSION_NAME = "2.11.0";
}
