/*
 * Fills the injectable fields of an already constructed BuzzAdPush with values from four
 * providers. injectMembers asks each provider once per call, in the fixed order app id, privacy
 * policy manager, launch lifecycle observer, push config. It hands each result to a static setter
 * that writes the matching field directly. The static setters can also be called on their own to
 * set a single field. Provider results are not checked, so whatever a provider returns, including
 * null, is stored in the field.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BuzzAdPush_MembersInjector implements MembersInjector<BuzzAdPush> {
  /**
   * Supplies the string qualified with AppId; get is called again on every injection, so the
   * provider decides whether instances share one value.
   */
  private final Provider<String> appIdProvider;

  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  private final Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider;

  private final Provider<PushConfig> pushConfigProvider;

  public BuzzAdPush_MembersInjector(Provider<String> appIdProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider,
      Provider<PushConfig> pushConfigProvider) {
    this.appIdProvider = appIdProvider;
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.launchActivityLifecycleObserverProvider = launchActivityLifecycleObserverProvider;
    this.pushConfigProvider = pushConfigProvider;
  }

  /**
   * Builds a new injector on each call; the providers are only stored here, so nothing is fetched
   * until injectMembers runs.
   */
  public static MembersInjector<BuzzAdPush> create(Provider<String> appIdProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider,
      Provider<PushConfig> pushConfigProvider) {
    return new BuzzAdPush_MembersInjector(appIdProvider, privacyPolicyManagerProvider, launchActivityLifecycleObserverProvider, pushConfigProvider);
  }

  @Override
  public void injectMembers(BuzzAdPush instance) {
    injectAppId(instance, appIdProvider.get());
    injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
    injectLaunchActivityLifecycleObserver(instance, launchActivityLifecycleObserverProvider.get());
    injectPushConfig(instance, pushConfigProvider.get());
  }

  /**
   * The annotation string names the field this setter writes; the direct assignment needs that
   * field to be visible within this package.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush.appId")
  @AppId
  public static void injectAppId(BuzzAdPush instance, String appId) {
    instance.appId = appId;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush.privacyPolicyManager")
  public static void injectPrivacyPolicyManager(BuzzAdPush instance,
      PrivacyPolicyManager privacyPolicyManager) {
    instance.privacyPolicyManager = privacyPolicyManager;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush.launchActivityLifecycleObserver")
  public static void injectLaunchActivityLifecycleObserver(BuzzAdPush instance,
      LaunchActivityLifecycleObserver launchActivityLifecycleObserver) {
    instance.launchActivityLifecycleObserver = launchActivityLifecycleObserver;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush.pushConfig")
  public static void injectPushConfig(BuzzAdPush instance, PushConfig pushConfig) {
    instance.pushConfig = pushConfig;
  }
}
