/*
 * Builds ExternalAuthProviderLocalDatasource objects for Dagger; each get fetches a DataStore from
 * the stored provider and passes it to newInstance, so each call yields a separate datasource.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ExternalAuthProviderLocalDatasource_Factory implements Factory<ExternalAuthProviderLocalDatasource> {
  /**
   * Fixed at construction and read on every get.
   */
  private final Provider<DataStore> storeProvider;

  public ExternalAuthProviderLocalDatasource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public ExternalAuthProviderLocalDatasource get() {
    return newInstance(storeProvider.get());
  }

  public static ExternalAuthProviderLocalDatasource_Factory create(
      Provider<DataStore> storeProvider) {
    return new ExternalAuthProviderLocalDatasource_Factory(storeProvider);
  }

  /**
   * Also usable directly with an existing DataStore, skipping the provider lookup.
   */
  public static ExternalAuthProviderLocalDatasource newInstance(DataStore store) {
    return new ExternalAuthProviderLocalDatasource(store);
  }
}
