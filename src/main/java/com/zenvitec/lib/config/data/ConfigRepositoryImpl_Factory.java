/*
 * Assembles a ConfigRepositoryImpl from a remote data source, a local data source and a metadata
 * source. get asks each provider once per call and passes the results to newInstance. The
 * repository is therefore new on every call, while whether its sources are shared depends on the
 * providers.
 */
package com.zenvitec.lib.config.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigRepositoryImpl_Factory implements Factory<ConfigRepositoryImpl> {
  // The remote and local providers share the type ConfigDataSource, so only parameter position
  // tells them apart. Swapping them in create or newInstance still compiles but gives the
  // repository its sources the wrong way round.
  private final Provider<ConfigDataSource> configRemoteDataSourceProvider;

  private final Provider<ConfigDataSource> configLocalDataSourceProvider;

  private final Provider<ConfigMetadataSource> configMetadataSourceProvider;

  public ConfigRepositoryImpl_Factory(
      Provider<ConfigDataSource> configRemoteDataSourceProvider,
      Provider<ConfigDataSource> configLocalDataSourceProvider,
      Provider<ConfigMetadataSource> configMetadataSourceProvider) {
    this.configRemoteDataSourceProvider = configRemoteDataSourceProvider;
    this.configLocalDataSourceProvider = configLocalDataSourceProvider;
    this.configMetadataSourceProvider = configMetadataSourceProvider;
  }

  @Override
  public ConfigRepositoryImpl get() {
    return newInstance(configRemoteDataSourceProvider.get(), configLocalDataSourceProvider.get(), configMetadataSourceProvider.get());
  }

  public static ConfigRepositoryImpl_Factory create(
      Provider<ConfigDataSource> configRemoteDataSourceProvider,
      Provider<ConfigDataSource> configLocalDataSourceProvider,
      Provider<ConfigMetadataSource> configMetadataSourceProvider) {
    return new ConfigRepositoryImpl_Factory(configRemoteDataSourceProvider, configLocalDataSourceProvider, configMetadataSourceProvider);
  }

  public static ConfigRepositoryImpl newInstance(ConfigDataSource configRemoteDataSource,
      ConfigDataSource configLocalDataSource, ConfigMetadataSource configMetadataSource) {
    return new ConfigRepositoryImpl(configRemoteDataSource, configLocalDataSource, configMetadataSource);
  }
}
