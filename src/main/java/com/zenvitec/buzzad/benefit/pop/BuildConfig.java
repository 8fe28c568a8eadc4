package com.zenvitec.buzzad.benefit.pop;

/**
 * The pop module's build config, as the Android build generates it (this build has none); its
 * presence tells that the pop is integrated.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.buzzad.benefit.pop";
  public static final String BUILD_TYPE = "release";
}
