/*
 * Supplies PostNotificationPreferenceStore objects to Dagger. get() takes one SharedPreferences
 * from the held provider and hands it to newInstance, which calls the store's constructor. No
 * store is cached here, so each get() builds a new one around whatever the provider returns.
 */
package com.zenvitec.buzzad.benefit.permission.notification;

import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PostNotificationPreferenceStore_Factory implements Factory<PostNotificationPreferenceStore> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public PostNotificationPreferenceStore_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public PostNotificationPreferenceStore get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static PostNotificationPreferenceStore_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PostNotificationPreferenceStore_Factory(sharedPreferencesProvider);
  }

  public static PostNotificationPreferenceStore newInstance(
      SharedPreferences sharedPreferences) {
    return new PostNotificationPreferenceStore(sharedPreferences);
  }
}
