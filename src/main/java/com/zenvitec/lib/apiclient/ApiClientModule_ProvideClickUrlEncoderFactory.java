/*
 * Supplies ClickUrlEncoder instances by passing a Gson from gsonProvider to the module's
 * provideClickUrlEncoder method, either through a factory made by create or through the static
 * provideClickUrlEncoder.
 */
package com.zenvitec.lib.apiclient;

import com.google.gson.Gson;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiClientModule_ProvideClickUrlEncoderFactory implements Factory<ClickUrlEncoder> {
  private final ApiClientModule module;

  private final Provider<Gson> gsonProvider;

  public ApiClientModule_ProvideClickUrlEncoderFactory(ApiClientModule module,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ClickUrlEncoder get() {
    // Fetches a Gson from the provider on every call, so whether the same Gson is reused depends
    // on that provider, not on this factory.
    return provideClickUrlEncoder(module, gsonProvider.get());
  }

  public static ApiClientModule_ProvideClickUrlEncoderFactory create(ApiClientModule module,
      Provider<Gson> gsonProvider) {
    return new ApiClientModule_ProvideClickUrlEncoderFactory(module, gsonProvider);
  }

  public static ClickUrlEncoder provideClickUrlEncoder(ApiClientModule instance, Gson gson) {
    // A null from the module throws a NullPointerException here rather than reaching dependents.
    return Preconditions.checkNotNullFromProvides(instance.provideClickUrlEncoder(gson));
  }
}
