/*
 * Supplies ExternalProfileDataSourceRetrofit instances through Dagger's Factory interface around
 * an ExternalProfileServiceApi provider. get() resolves the API from the provider and hands it to
 * newInstance, which calls the constructor, so every call yields a fresh data source.
 */
package com.zenvitec.buzzad.benefit.externalprofile.data.source.remote;

import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings("all")
public final class ExternalProfileDataSourceRetrofit_Factory implements Factory<ExternalProfileDataSourceRetrofit> {
  private final Provider<ExternalProfileServiceApi> apiProvider;

  public ExternalProfileDataSourceRetrofit_Factory(Provider<ExternalProfileServiceApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ExternalProfileDataSourceRetrofit get() {
    return newInstance(apiProvider.get());
  }

  public static ExternalProfileDataSourceRetrofit_Factory create(
      Provider<ExternalProfileServiceApi> apiProvider) {
    return new ExternalProfileDataSourceRetrofit_Factory(apiProvider);
  }

  /**
   * Static entry that needs no provider, for callers already holding an API object; get() routes
   * through it too.
   */
  public static ExternalProfileDataSourceRetrofit newInstance(ExternalProfileServiceApi api) {
    return new ExternalProfileDataSourceRetrofit(api);
  }
}
