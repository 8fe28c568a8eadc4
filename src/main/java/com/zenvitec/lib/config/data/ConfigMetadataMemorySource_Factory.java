/*
 * Supplies new ConfigMetadataMemorySource objects, which need no dependencies.
 */
package com.zenvitec.lib.config.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigMetadataMemorySource_Factory implements Factory<ConfigMetadataMemorySource> {
  @Override
  public ConfigMetadataMemorySource get() {
    return newInstance();
  }

  public static ConfigMetadataMemorySource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfigMetadataMemorySource newInstance() {
    return new ConfigMetadataMemorySource();
  }

  // The holder class defers building the one shared factory until create first runs. Every create
  // returns that same factory, yet each of its get calls still makes a new source.
  private static final class InstanceHolder {
    private static final ConfigMetadataMemorySource_Factory INSTANCE = new ConfigMetadataMemorySource_Factory();
  }
}
