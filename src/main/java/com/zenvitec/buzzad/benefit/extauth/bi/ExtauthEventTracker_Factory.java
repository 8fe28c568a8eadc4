/*
 * Supplies ExtauthEventTracker objects for Dagger without dependencies; get builds a fresh tracker
 * through newInstance on every call.
 */
package com.zenvitec.buzzad.benefit.extauth.bi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ExtauthEventTracker_Factory implements Factory<ExtauthEventTracker> {
  @Override
  public ExtauthEventTracker get() {
    return newInstance();
  }

  public static ExtauthEventTracker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExtauthEventTracker newInstance() {
    return new ExtauthEventTracker();
  }

  /**
   * The JVM builds this shared factory once, on the first call to create.
   */
  private static final class InstanceHolder {
    private static final ExtauthEventTracker_Factory INSTANCE = new ExtauthEventTracker_Factory();
  }
}
