/*
 * Supplies the ConfigServiceApi made by ConfigModule.provideConfigServiceApi, calling the module
 * again on every get.
 */
package com.zenvitec.lib.config.domain;

import com.zenvitec.config.api.ConfigServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigModule_ProvideConfigServiceApiFactory implements Factory<ConfigServiceApi> {
  private final ConfigModule module;

  public ConfigModule_ProvideConfigServiceApiFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public ConfigServiceApi get() {
    return provideConfigServiceApi(module);
  }

  public static ConfigModule_ProvideConfigServiceApiFactory create(ConfigModule module) {
    return new ConfigModule_ProvideConfigServiceApiFactory(module);
  }

  public static ConfigServiceApi provideConfigServiceApi(ConfigModule instance) {
    // A null from the module throws a NullPointerException before the API reaches
    // ConfigRemoteDataSource.
    return Preconditions.checkNotNullFromProvides(instance.provideConfigServiceApi());
  }
}
