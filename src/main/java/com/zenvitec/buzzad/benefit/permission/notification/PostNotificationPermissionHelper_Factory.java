/*
 * Builds PostNotificationPermissionHelper instances to meet Dagger's Factory contract. On each
 * get(), it pulls a Context, a PostNotificationPreferenceStore and a BuzzPermission from the three
 * held providers and passes them to the helper's constructor through newInstance. create() wraps
 * the same three providers, and newInstance() lets a caller that already holds the dependencies
 * build a helper without providers.
 */
package com.zenvitec.buzzad.benefit.permission.notification;

import android.content.Context;

import com.zenvitec.permission.BuzzPermission;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PostNotificationPermissionHelper_Factory implements Factory<PostNotificationPermissionHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<PostNotificationPreferenceStore> preferenceStoreProvider;

  private final Provider<BuzzPermission> buzzPermissionProvider;

  public PostNotificationPermissionHelper_Factory(Provider<Context> contextProvider,
      Provider<PostNotificationPreferenceStore> preferenceStoreProvider,
      Provider<BuzzPermission> buzzPermissionProvider) {
    this.contextProvider = contextProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.buzzPermissionProvider = buzzPermissionProvider;
  }

  @Override
  public PostNotificationPermissionHelper get() {
    // Each call asks all three providers again and caches nothing. Whether helpers share a
    // context, store or permission object therefore depends only on how those providers are
    // scoped.
    return newInstance(contextProvider.get(), preferenceStoreProvider.get(), buzzPermissionProvider.get());
  }

  public static PostNotificationPermissionHelper_Factory create(
      Provider<Context> contextProvider, Provider<PostNotificationPreferenceStore> preferenceStoreProvider,
      Provider<BuzzPermission> buzzPermissionProvider) {
    return new PostNotificationPermissionHelper_Factory(contextProvider, preferenceStoreProvider, buzzPermissionProvider);
  }

  public static PostNotificationPermissionHelper newInstance(Context context,
      PostNotificationPreferenceStore preferenceStore, BuzzPermission buzzPermission) {
    return new PostNotificationPermissionHelper(context, preferenceStore, buzzPermission);
  }
}
