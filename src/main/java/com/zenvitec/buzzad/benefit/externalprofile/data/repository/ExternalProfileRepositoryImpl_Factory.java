/*
 * Builds ExternalProfileRepositoryImpl objects for Dagger's Factory interface by taking an
 * ExternalProfileDataSource from the held provider and passing it to the repository constructor.
 * Each get() asks the provider again and constructs a new repository, so whether data sources are
 * shared depends on the provider's scope.
 */
package com.zenvitec.buzzad.benefit.externalprofile.data.repository;

import com.zenvitec.buzzad.benefit.externalprofile.data.source.ExternalProfileDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings("all")
public final class ExternalProfileRepositoryImpl_Factory implements Factory<ExternalProfileRepositoryImpl> {
  private final Provider<ExternalProfileDataSource> dataSourceProvider;

  public ExternalProfileRepositoryImpl_Factory(
      Provider<ExternalProfileDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ExternalProfileRepositoryImpl get() {
    // The data source is fetched when a repository is requested, not when the factory is built, so
    // the provider is untouched until then.
    return newInstance(dataSourceProvider.get());
  }

  public static ExternalProfileRepositoryImpl_Factory create(
      Provider<ExternalProfileDataSource> dataSourceProvider) {
    return new ExternalProfileRepositoryImpl_Factory(dataSourceProvider);
  }

  public static ExternalProfileRepositoryImpl newInstance(ExternalProfileDataSource dataSource) {
    return new ExternalProfileRepositoryImpl(dataSource);
  }
}
