/*
 * Returns the LoadAdIdUseCase from BuzzAdBenefitBaseModule, which needs no inputs. The factory
 * therefore holds no providers, and get simply calls the static, null-checked delegate.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class BuzzAdBenefitBaseModule_ProvideLoadAdIdUseCaseFactory implements Factory<LoadAdIdUseCase> {
  @Override
  public LoadAdIdUseCase get() {
    return provideLoadAdIdUseCase();
  }

  public static BuzzAdBenefitBaseModule_ProvideLoadAdIdUseCaseFactory create() {
    // Every create returns the same factory owned by the holder, which is built the first time
    // InstanceHolder is touched.
    return InstanceHolder.INSTANCE;
  }

  public static LoadAdIdUseCase provideLoadAdIdUseCase() {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideLoadAdIdUseCase());
  }

  private static final class InstanceHolder {
    private static final BuzzAdBenefitBaseModule_ProvideLoadAdIdUseCaseFactory INSTANCE = new BuzzAdBenefitBaseModule_ProvideLoadAdIdUseCaseFactory();
  }
}
