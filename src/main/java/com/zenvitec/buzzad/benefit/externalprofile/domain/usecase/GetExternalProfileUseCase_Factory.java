/*
 * Produces GetExternalProfileUseCase objects for injection: get() queries the stored repository
 * provider and passes the result to the use case constructor. create() is the static way to wire
 * the factory, while newInstance() builds a use case directly from a repository already in hand.
 */
package com.zenvitec.buzzad.benefit.externalprofile.domain.usecase;

import com.zenvitec.buzzad.benefit.externalprofile.domain.repository.ExternalProfileRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings("all")
public final class GetExternalProfileUseCase_Factory implements Factory<GetExternalProfileUseCase> {
  private final Provider<ExternalProfileRepository> repositoryProvider;

  public GetExternalProfileUseCase_Factory(Provider<ExternalProfileRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetExternalProfileUseCase get() {
    // Nothing is cached here, so two calls give two use cases, though they share one repository if
    // the provider returns the same object.
    return newInstance(repositoryProvider.get());
  }

  public static GetExternalProfileUseCase_Factory create(
      Provider<ExternalProfileRepository> repositoryProvider) {
    return new GetExternalProfileUseCase_Factory(repositoryProvider);
  }

  public static GetExternalProfileUseCase newInstance(ExternalProfileRepository repository) {
    return new GetExternalProfileUseCase(repository);
  }
}
