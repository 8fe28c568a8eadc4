/*
 * Dagger factory for CustomPreviewMessageUseCase, which needs a unit id string and a repository.
 * get() resolves both providers, the unit id first and then the repository, and passes them in
 * that order to newInstance, which calls the constructor. Nothing is cached, so each get() yields
 * a new use case, while sharing of the repository depends on its provider.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CustomPreviewMessageUseCase_Factory implements Factory<CustomPreviewMessageUseCase> {
  // A plain String provider, so the unit id is read fresh on each get() and may differ between
  // built use cases.
  private final Provider<String> unitIdProvider;

  private final Provider<CustomPreviewMessageRepository> repositoryProvider;

  public CustomPreviewMessageUseCase_Factory(Provider<String> unitIdProvider,
      Provider<CustomPreviewMessageRepository> repositoryProvider) {
    this.unitIdProvider = unitIdProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CustomPreviewMessageUseCase get() {
    return newInstance(unitIdProvider.get(), repositoryProvider.get());
  }

  public static CustomPreviewMessageUseCase_Factory create(Provider<String> unitIdProvider,
      Provider<CustomPreviewMessageRepository> repositoryProvider) {
    return new CustomPreviewMessageUseCase_Factory(unitIdProvider, repositoryProvider);
  }

  // Argument order matches the constructor: unit id, then repository.
  public static CustomPreviewMessageUseCase newInstance(String unitId,
      CustomPreviewMessageRepository repository) {
    return new CustomPreviewMessageUseCase(unitId, repository);
  }
}
