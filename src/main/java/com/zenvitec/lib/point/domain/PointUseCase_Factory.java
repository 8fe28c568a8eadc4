/*
 * Builds PointUseCase objects by calling its constructor with a PointRepository taken from the
 * supplied Provider. get() fetches a repository each time and passes it to newInstance, which
 * callers that already hold a repository can use directly.
 */
package com.zenvitec.lib.point.domain;

import com.zenvitec.lib.point.domain.repository.PointRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PointUseCase_Factory implements Factory<PointUseCase> {
  private final Provider<PointRepository> repositoryProvider;

  public PointUseCase_Factory(Provider<PointRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PointUseCase get() {
    // The provider is queried per call, so whether repositories are shared depends on that
    // provider.
    return newInstance(repositoryProvider.get());
  }

  public static PointUseCase_Factory create(Provider<PointRepository> repositoryProvider) {
    return new PointUseCase_Factory(repositoryProvider);
  }

  public static PointUseCase newInstance(PointRepository repository) {
    return new PointUseCase(repository);
  }
}
