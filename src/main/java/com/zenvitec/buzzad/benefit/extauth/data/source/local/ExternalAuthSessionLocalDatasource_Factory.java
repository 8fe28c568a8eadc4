/*
 * Creates ExternalAuthSessionLocalDatasource objects for Dagger over a DataStore; get asks the
 * held provider for a store on each call and builds a new datasource from it via newInstance.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ExternalAuthSessionLocalDatasource_Factory implements Factory<ExternalAuthSessionLocalDatasource> {
  private final Provider<DataStore> storeProvider;

  public ExternalAuthSessionLocalDatasource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public ExternalAuthSessionLocalDatasource get() {
    // Each call builds a new datasource, even if the provider hands back the same store.
    return newInstance(storeProvider.get());
  }

  public static ExternalAuthSessionLocalDatasource_Factory create(
      Provider<DataStore> storeProvider) {
    return new ExternalAuthSessionLocalDatasource_Factory(storeProvider);
  }

  public static ExternalAuthSessionLocalDatasource newInstance(DataStore store) {
    return new ExternalAuthSessionLocalDatasource(store);
  }
}
