/*
 * Dagger factory for CustomPreviewMessageStateLocalDataSource, built the same way as the config
 * data source factory. Each get() pulls a DataStore from the stored provider and passes it through
 * newInstance to the constructor. Sharing of the store between calls is decided by the provider,
 * since nothing here caches either the store or the built data source.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CustomPreviewMessageStateLocalDataSource_Factory implements Factory<CustomPreviewMessageStateLocalDataSource> {
  // Resolved lazily inside get(), never in the constructor.
  private final Provider<DataStore> dataStoreProvider;

  public CustomPreviewMessageStateLocalDataSource_Factory(
      Provider<DataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public CustomPreviewMessageStateLocalDataSource get() {
    return newInstance(dataStoreProvider.get());
  }

  public static CustomPreviewMessageStateLocalDataSource_Factory create(
      Provider<DataStore> dataStoreProvider) {
    return new CustomPreviewMessageStateLocalDataSource_Factory(dataStoreProvider);
  }

  public static CustomPreviewMessageStateLocalDataSource newInstance(DataStore dataStore) {
    return new CustomPreviewMessageStateLocalDataSource(dataStore);
  }
}
