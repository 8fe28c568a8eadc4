/*
 * Assembles a PointComponent around one PointModules instance and serves PointUseCase objects from
 * it. A Builder obtained from builder() must receive the module through pointModule before
 * build(). After that, pointUseCase() calls the module's provider on every request, since this
 * class caches nothing.
 */
package com.zenvitec.lib.point;

import com.zenvitec.lib.point.domain.PointUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerPointComponent implements PointComponent {
  private final DaggerPointComponent pointComponent = this;
  private final PointModules pointModules;

  private DaggerPointComponent(PointModules pointModuleParam) {
    this.pointModules = pointModuleParam;
  }

  public static PointComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public PointUseCase pointUseCase() {
    // Goes through the static factory helper, which throws rather than returning a null use case
    // from the module.
    return PointModules_ProvidesPointUseCaseFactory.providesPointUseCase(pointModules);
  }

  private static final class Builder implements PointComponent.Builder {
    private PointModules pointModules;

    @Override
    public Builder pointModule(PointModules pointModule) {
      this.pointModules = Preconditions.checkNotNull(pointModule);
      return this;
    }

    @Override
    public PointComponent build() {
      Preconditions.checkBuilderRequirement(pointModules, PointModules.class);
      return new DaggerPointComponent(pointModules);
    }
  }
}
