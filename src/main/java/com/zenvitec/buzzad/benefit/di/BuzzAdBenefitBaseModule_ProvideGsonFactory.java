/*
 * Supplies the Gson instance from BuzzAdBenefitBaseModule.provideGson, which takes no arguments.
 * The factory therefore has no state, and create returns one shared instance of it.
 */
package com.zenvitec.buzzad.benefit.di;

import com.google.gson.Gson;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class BuzzAdBenefitBaseModule_ProvideGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  public static BuzzAdBenefitBaseModule_ProvideGsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideGson());
  }

  private static final class InstanceHolder {
    /**
     * Built the first time the holder class is touched, which is the first create call.
     */
    private static final BuzzAdBenefitBaseModule_ProvideGsonFactory INSTANCE = new BuzzAdBenefitBaseModule_ProvideGsonFactory();
  }
}
