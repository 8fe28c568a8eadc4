/*
 * Supplies a GetExternalProfileUseCase that the BuzzAdBenefitModule singleton obtains from the
 * BuzzAdBenefitBaseComponent given by the injected provider, fetched anew on each get call.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory implements Factory<GetExternalProfileUseCase> {
  private final Provider<BuzzAdBenefitBaseComponent> componentProvider;

  public BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public GetExternalProfileUseCase get() {
    // Whether the component is shared or rebuilt per call depends on how componentProvider is
    // scoped; this factory adds no caching of its own.
    return providesGetExternalProfileUseCase(componentProvider.get());
  }

  public static BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory create(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    return new BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory(componentProvider);
  }

  public static GetExternalProfileUseCase providesGetExternalProfileUseCase(
      BuzzAdBenefitBaseComponent component) {
    // checkNotNullFromProvides rejects a null use case with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.providesGetExternalProfileUseCase(component));
  }
}
