/*
 * Supplies the Scheduler returned by ConfigModule.provideMainScheduler, calling the module again
 * on every get.
 */
package com.zenvitec.lib.config.domain;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigModule_ProvideMainSchedulerFactory implements Factory<Scheduler> {
  private final ConfigModule module;

  public ConfigModule_ProvideMainSchedulerFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideMainScheduler(module);
  }

  public static ConfigModule_ProvideMainSchedulerFactory create(ConfigModule module) {
    return new ConfigModule_ProvideMainSchedulerFactory(module);
  }

  public static Scheduler provideMainScheduler(ConfigModule instance) {
    // A null Scheduler from the module throws a NullPointerException here instead of reaching
    // ConfigRemoteDataSource.
    return Preconditions.checkNotNullFromProvides(instance.provideMainScheduler());
  }
}
