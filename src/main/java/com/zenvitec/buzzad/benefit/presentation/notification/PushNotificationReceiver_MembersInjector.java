/*
 * A Dagger-generated members injector that sets a PushNotificationReceiver's
 * launchActivityLifecycleObserver field. The constructor and the static create only store the
 * provider, and the observer is resolved only when injectMembers runs. injectMembers forwards to
 * the static setter, which can also be called on its own with an observer already in hand.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PushNotificationReceiver_MembersInjector implements MembersInjector<PushNotificationReceiver> {
    // Only the provider is held; no observer is obtained at construction.
    private final Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider;

    public PushNotificationReceiver_MembersInjector(
        Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider) {
        this.launchActivityLifecycleObserverProvider = launchActivityLifecycleObserverProvider;
    }

    public static MembersInjector<PushNotificationReceiver> create(
        Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider) {
        return new PushNotificationReceiver_MembersInjector(launchActivityLifecycleObserverProvider);
    }

    @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver.launchActivityLifecycleObserver")
    public static void injectLaunchActivityLifecycleObserver(PushNotificationReceiver instance,
        LaunchActivityLifecycleObserver launchActivityLifecycleObserver) {
        // This is a direct field assignment, so the receiver's field must be visible from this
        // package.
        instance.launchActivityLifecycleObserver = launchActivityLifecycleObserver;
    }

    @Override
    public void injectMembers(PushNotificationReceiver instance) {
        // The provider is called on every injection. Whether each receiver gets its own observer
        // depends on how the provider is scoped.
        injectLaunchActivityLifecycleObserver(instance, launchActivityLifecycleObserverProvider.get());
    }
}
