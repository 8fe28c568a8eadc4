/*
 * Supplies ExternalAuthAdClickCountLocalDatasource objects for Dagger: get reads a DataStore from
 * the stored provider on each call and builds a new datasource on it with newInstance.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ExternalAuthAdClickCountLocalDatasource_Factory implements Factory<ExternalAuthAdClickCountLocalDatasource> {
  private final Provider<DataStore> storeProvider;

  public ExternalAuthAdClickCountLocalDatasource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public ExternalAuthAdClickCountLocalDatasource get() {
    return newInstance(storeProvider.get());
  }

  /**
   * Returns a new factory holding the provider; no store is fetched yet.
   */
  public static ExternalAuthAdClickCountLocalDatasource_Factory create(
      Provider<DataStore> storeProvider) {
    return new ExternalAuthAdClickCountLocalDatasource_Factory(storeProvider);
  }

  /**
   * Lets callers that already hold a DataStore build the datasource without a provider.
   */
  public static ExternalAuthAdClickCountLocalDatasource newInstance(DataStore store) {
    return new ExternalAuthAdClickCountLocalDatasource(store);
  }
}
