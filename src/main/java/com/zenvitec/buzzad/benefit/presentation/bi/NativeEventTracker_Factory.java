/*
 * Dagger factory that supplies NativeEventTracker instances, each built from an app id string read
 * from the injected provider.
 */
package com.zenvitec.buzzad.benefit.presentation.bi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NativeEventTracker_Factory implements Factory<NativeEventTracker> {
  private final Provider<String> appIdProvider;

  public NativeEventTracker_Factory(Provider<String> appIdProvider) {
    this.appIdProvider = appIdProvider;
  }

  // Reads the provider on every call and constructs a new tracker each time; nothing is cached
  // here.
  @Override
  public NativeEventTracker get() {
    return newInstance(appIdProvider.get());
  }

  public static NativeEventTracker_Factory create(Provider<String> appIdProvider) {
    return new NativeEventTracker_Factory(appIdProvider);
  }

  // Static entry point that builds a tracker from an app id already in hand, without going through
  // the provider.
  public static NativeEventTracker newInstance(String appId) {
    return new NativeEventTracker(appId);
  }
}
