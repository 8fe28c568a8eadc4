/*
 * Resolves GetUserContextUsecase through BuzzAdBenefitBaseModule, handing it a UserContextModule
 * taken from the stored provider. get does the provider lookup. The static method makes the module
 * call on INSTANCE and does the null check, so it can be called directly when a UserContextModule
 * is already available.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory implements Factory<GetUserContextUsecase> {
  private final Provider<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory(
      Provider<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public GetUserContextUsecase get() {
    return provideGetUserContextUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory create(
      Provider<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory(userContextModuleProvider);
  }

  public static GetUserContextUsecase provideGetUserContextUseCase(
      UserContextModule userContextModule) {
    // Fails with an exception if the module returns null instead of a use case.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideGetUserContextUseCase(userContextModule));
  }
}
