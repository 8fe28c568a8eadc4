/*
 * Yields SharedPreferences that BuzzAdBenefitBaseModule creates from an Android Context and a
 * String, which the static method names appId. get resolves the context first, then the string. It
 * passes both to the null-checked delegate on the module's INSTANCE.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<String> stringProvider;

  public BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory(Provider<Context> contextProvider,
      Provider<String> stringProvider) {
    this.contextProvider = contextProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public SharedPreferences get() {
    // Both providers are read on each call, and nothing is stored between calls.
    return provideSharedPreferences(contextProvider.get(), stringProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory create(
      Provider<Context> contextProvider, Provider<String> stringProvider) {
    return new BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory(contextProvider, stringProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context, String appId) {
    // Throws if the module returns null preferences.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideSharedPreferences(context, appId));
  }
}
