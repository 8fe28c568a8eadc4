/*
 * Builds ExternalAuthProviderRepositoryImpl objects for Dagger from two providers of the same
 * datasource type; each get takes one datasource from each and passes them to newInstance in field
 * order, giving a new repository per call.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ExternalAuthProviderRepositoryImpl_Factory implements Factory<ExternalAuthProviderRepositoryImpl> {
  private final Provider<ExternalAuthProviderDatasource> datasourceProvider;

  /**
   * Has the same type as datasourceProvider, so the compiler cannot catch the two being swapped;
   * its value always goes to the repository's second constructor argument.
   */
  private final Provider<ExternalAuthProviderDatasource> secondDatasourceProvider;

  public ExternalAuthProviderRepositoryImpl_Factory(
      Provider<ExternalAuthProviderDatasource> datasourceProvider,
      Provider<ExternalAuthProviderDatasource> secondDatasourceProvider) {
    this.datasourceProvider = datasourceProvider;
    this.secondDatasourceProvider = secondDatasourceProvider;
  }

  @Override
  public ExternalAuthProviderRepositoryImpl get() {
    // The first provider's result feeds the first argument and the second's the second; reordering
    // here changes which datasource lands in each constructor parameter.
    return newInstance(datasourceProvider.get(), secondDatasourceProvider.get());
  }

  public static ExternalAuthProviderRepositoryImpl_Factory create(
      Provider<ExternalAuthProviderDatasource> datasourceProvider,
      Provider<ExternalAuthProviderDatasource> secondDatasourceProvider) {
    return new ExternalAuthProviderRepositoryImpl_Factory(datasourceProvider, secondDatasourceProvider);
  }

  public static ExternalAuthProviderRepositoryImpl newInstance(
      ExternalAuthProviderDatasource datasource,
      ExternalAuthProviderDatasource secondDatasource) {
    return new ExternalAuthProviderRepositoryImpl(datasource, secondDatasource);
  }
}
