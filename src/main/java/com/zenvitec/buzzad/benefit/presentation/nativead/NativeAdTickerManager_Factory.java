/*
 * Supplies NativeAdTickerManager objects for dependency injection: create returns one shared
 * factory, but each get call builds a new manager that takes no dependencies.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class NativeAdTickerManager_Factory implements Factory<NativeAdTickerManager> {
  @Override
  public NativeAdTickerManager get() {
    return newInstance();
  }

  public static NativeAdTickerManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NativeAdTickerManager newInstance() {
    return new NativeAdTickerManager();
  }

  /**
   * This nested holder class defers creating the shared factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final NativeAdTickerManager_Factory INSTANCE = new NativeAdTickerManager_Factory();
  }
}
