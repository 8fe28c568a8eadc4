/*
 * Supplies ApplicationEventTracker objects through a factory that needs no inputs and holds no
 * state, so every create call returns one shared factory, while each get call still builds a new
 * tracker.
 */
package com.zenvitec.buzzad.benefit.core.application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ApplicationEventTracker_Factory implements Factory<ApplicationEventTracker> {
  @Override
  public ApplicationEventTracker get() {
    return newInstance();
  }

  public static ApplicationEventTracker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApplicationEventTracker newInstance() {
    return new ApplicationEventTracker();
  }

  private static final class InstanceHolder {
    private static final ApplicationEventTracker_Factory INSTANCE = new ApplicationEventTracker_Factory();
  }
}
