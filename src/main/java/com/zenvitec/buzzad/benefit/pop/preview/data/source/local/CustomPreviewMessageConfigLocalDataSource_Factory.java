/*
 * Dagger factory that builds CustomPreviewMessageConfigLocalDataSource objects. get() asks the
 * DataStore provider for a value on every call and hands it to newInstance, which calls the
 * constructor. Whether instances share one DataStore therefore depends on the provider passed to
 * create() or the constructor, not on this class.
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
public final class CustomPreviewMessageConfigLocalDataSource_Factory implements Factory<CustomPreviewMessageConfigLocalDataSource> {
  // Held rather than resolved up front, so the DataStore is only fetched when get() runs.
  private final Provider<DataStore> dataStoreProvider;

  public CustomPreviewMessageConfigLocalDataSource_Factory(
      Provider<DataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public CustomPreviewMessageConfigLocalDataSource get() {
    return newInstance(dataStoreProvider.get());
  }

  public static CustomPreviewMessageConfigLocalDataSource_Factory create(
      Provider<DataStore> dataStoreProvider) {
    return new CustomPreviewMessageConfigLocalDataSource_Factory(dataStoreProvider);
  }

  // Used by get(), and usable directly when a DataStore is already at hand.
  public static CustomPreviewMessageConfigLocalDataSource newInstance(DataStore dataStore) {
    return new CustomPreviewMessageConfigLocalDataSource(dataStore);
  }
}
