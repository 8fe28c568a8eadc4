/*
 * Exposes SessionModule.provideMainScheduler as a Dagger Factory for an RxJava Scheduler.
 * Instances from create hold the module, and get() delegates to the static provideMainScheduler,
 * which queries the module on every call.
 */
package com.zenvitec.lib.session;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

@DaggerGenerated
public final class SessionModule_ProvideMainSchedulerFactory implements Factory<Scheduler> {
  private final SessionModule module;

  public SessionModule_ProvideMainSchedulerFactory(SessionModule module) {
    this.module = module;
  }

  public static SessionModule_ProvideMainSchedulerFactory create(SessionModule module) {
    return new SessionModule_ProvideMainSchedulerFactory(module);
  }

  public static Scheduler provideMainScheduler(SessionModule instance) {
    // A null scheduler from the module raises an exception here.
    return Preconditions.checkNotNullFromProvides(instance.provideMainScheduler());
  }

  @Override
  public Scheduler get() {
    return provideMainScheduler(module);
  }
}
