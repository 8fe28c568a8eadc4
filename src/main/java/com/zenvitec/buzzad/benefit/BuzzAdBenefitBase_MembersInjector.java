/*
 * Fills the four injectable fields of a BuzzAdBenefitBase from Dagger providers. injectMembers
 * calls get() on each provider once per injection, in the order config, core, remote config,
 * notification-permission helper. It hands each value to a static setter that writes the field
 * directly. The static setters can also be called one at a time, and create only forwards to the
 * constructor.
 */
package com.zenvitec.buzzad.benefit;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BuzzAdBenefitBase_MembersInjector implements MembersInjector<BuzzAdBenefitBase> {
  /**
   * Each provider is kept rather than its value, so every injectMembers call asks for a value
   * again; whether that value is new depends on the provider's scope.
   */
  private final Provider<BuzzAdBenefitBaseConfig> configProvider;

  private final Provider<BuzzAdBenefitCore> coreProvider;

  private final Provider<BuzzAdBenefitRemoteConfig> buzzAdBenefitRemoteConfigProvider;

  private final Provider<PostNotificationPermissionHelper> postNotificationPermissionHelperProvider;

  /**
   * The providers are stored without checks, and none is called until injectMembers.
   */
  public BuzzAdBenefitBase_MembersInjector(Provider<BuzzAdBenefitBaseConfig> configProvider,
      Provider<BuzzAdBenefitCore> coreProvider,
      Provider<BuzzAdBenefitRemoteConfig> buzzAdBenefitRemoteConfigProvider,
      Provider<PostNotificationPermissionHelper> postNotificationPermissionHelperProvider) {
    this.configProvider = configProvider;
    this.coreProvider = coreProvider;
    this.buzzAdBenefitRemoteConfigProvider = buzzAdBenefitRemoteConfigProvider;
    this.postNotificationPermissionHelperProvider = postNotificationPermissionHelperProvider;
  }

  public static MembersInjector<BuzzAdBenefitBase> create(
      Provider<BuzzAdBenefitBaseConfig> configProvider, Provider<BuzzAdBenefitCore> coreProvider,
      Provider<BuzzAdBenefitRemoteConfig> buzzAdBenefitRemoteConfigProvider,
      Provider<PostNotificationPermissionHelper> postNotificationPermissionHelperProvider) {
    return new BuzzAdBenefitBase_MembersInjector(configProvider, coreProvider, buzzAdBenefitRemoteConfigProvider, postNotificationPermissionHelperProvider);
  }

  @Override
  public void injectMembers(BuzzAdBenefitBase instance) {
    // Each get() runs just before its setter, so a provider that throws leaves the later fields
    // unset on the instance.
    injectConfig(instance, configProvider.get());
    injectCore(instance, coreProvider.get());
    injectBuzzAdBenefitRemoteConfig(instance, buzzAdBenefitRemoteConfigProvider.get());
    injectPostNotificationPermissionHelper(instance, postNotificationPermissionHelperProvider.get());
  }

  /**
   * The annotation records the field's full name for Dagger. The setter assigns the field
   * directly, so the field must be visible from this package and cannot be private.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.config")
  public static void injectConfig(BuzzAdBenefitBase instance, BuzzAdBenefitBaseConfig config) {
    instance.config = config;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.core")
  public static void injectCore(BuzzAdBenefitBase instance, BuzzAdBenefitCore core) {
    instance.core = core;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.buzzAdBenefitRemoteConfig")
  public static void injectBuzzAdBenefitRemoteConfig(BuzzAdBenefitBase instance,
      BuzzAdBenefitRemoteConfig buzzAdBenefitRemoteConfig) {
    instance.buzzAdBenefitRemoteConfig = buzzAdBenefitRemoteConfig;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.postNotificationPermissionHelper")
  public static void injectPostNotificationPermissionHelper(BuzzAdBenefitBase instance,
      PostNotificationPermissionHelper postNotificationPermissionHelper) {
    // Nothing checks for null here; whatever the provider returned is stored.
    instance.postNotificationPermissionHelper = postNotificationPermissionHelper;
  }
}
