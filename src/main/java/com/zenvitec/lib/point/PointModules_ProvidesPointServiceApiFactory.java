/*
 * Adapts PointModules.providesPointServiceApi into a Dagger Factory for PointServiceApi. It is
 * reached either through get() on an instance built by create, or directly through the static
 * providesPointServiceApi with a module argument.
 */
package com.zenvitec.lib.point;

import com.zenvitec.point.api.PointServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class PointModules_ProvidesPointServiceApiFactory implements Factory<PointServiceApi> {
  private final PointModules module;

  public PointModules_ProvidesPointServiceApiFactory(PointModules module) {
    this.module = module;
  }

  @Override
  public PointServiceApi get() {
    return providesPointServiceApi(module);
  }

  public static PointModules_ProvidesPointServiceApiFactory create(PointModules module) {
    return new PointModules_ProvidesPointServiceApiFactory(module);
  }

  public static PointServiceApi providesPointServiceApi(PointModules instance) {
    // Fails fast on a null return from the module.
    return Preconditions.checkNotNullFromProvides(instance.providesPointServiceApi());
  }
}
