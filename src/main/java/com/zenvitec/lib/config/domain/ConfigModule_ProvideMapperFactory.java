/*
 * Supplies the ConfigMapper made by ConfigModule.provideMapper, calling the module again on every
 * get.
 */
package com.zenvitec.lib.config.domain;

import com.zenvitec.lib.config.data.ConfigMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigModule_ProvideMapperFactory implements Factory<ConfigMapper> {
  private final ConfigModule module;

  public ConfigModule_ProvideMapperFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public ConfigMapper get() {
    return provideMapper(module);
  }

  public static ConfigModule_ProvideMapperFactory create(ConfigModule module) {
    return new ConfigModule_ProvideMapperFactory(module);
  }

  public static ConfigMapper provideMapper(ConfigModule instance) {
    // A null mapper from the module throws a NullPointerException here rather than being passed
    // on.
    return Preconditions.checkNotNullFromProvides(instance.provideMapper());
  }
}
