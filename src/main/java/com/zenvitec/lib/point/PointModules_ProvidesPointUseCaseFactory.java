/*
 * Turns PointModules.providesPointUseCase into a Dagger Factory for PointUseCase.
 * DaggerPointComponent calls the static providesPointUseCase directly rather than building a
 * factory instance, and both paths reach the module on each request.
 */
package com.zenvitec.lib.point;

import com.zenvitec.lib.point.domain.PointUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class PointModules_ProvidesPointUseCaseFactory implements Factory<PointUseCase> {
  private final PointModules module;

  public PointModules_ProvidesPointUseCaseFactory(PointModules module) {
    this.module = module;
  }

  @Override
  public PointUseCase get() {
    return providesPointUseCase(module);
  }

  public static PointModules_ProvidesPointUseCaseFactory create(PointModules module) {
    return new PointModules_ProvidesPointUseCaseFactory(module);
  }

  public static PointUseCase providesPointUseCase(PointModules instance) {
    // Throws instead of handing a null use case to callers.
    return Preconditions.checkNotNullFromProvides(instance.providesPointUseCase());
  }
}
