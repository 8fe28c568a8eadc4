/*
 * Provides the BuzzAdSessionRepository binding by asking BuzzAdBenefitBaseModule to derive it from
 * a BuzzAdBenefitCore. The factory holds only the core provider. Each get resolves the core,
 * passes it to the module's shared INSTANCE and rejects a null result.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory implements Factory<BuzzAdSessionRepository> {
  private final Provider<BuzzAdBenefitCore> buzzAdBenefitCoreProvider;

  public BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory(
      Provider<BuzzAdBenefitCore> buzzAdBenefitCoreProvider) {
    this.buzzAdBenefitCoreProvider = buzzAdBenefitCoreProvider;
  }

  @Override
  public BuzzAdSessionRepository get() {
    // The core is fetched on every call, and this factory caches neither the core nor the
    // repository.
    return provideBuzzAdSessionRepository(buzzAdBenefitCoreProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory create(
      Provider<BuzzAdBenefitCore> buzzAdBenefitCoreProvider) {
    return new BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory(buzzAdBenefitCoreProvider);
  }

  public static BuzzAdSessionRepository provideBuzzAdSessionRepository(
      BuzzAdBenefitCore buzzAdBenefitCore) {
    // A null from the module raises an exception here instead of reaching consumers.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideBuzzAdSessionRepository(buzzAdBenefitCore));
  }
}
