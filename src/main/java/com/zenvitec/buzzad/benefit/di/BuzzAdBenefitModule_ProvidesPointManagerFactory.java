/*
 * Supplies a PointManager from a BuzzAdBenefitBaseComponent. The BuzzAdBenefitBaseModule factory
 * for the same type instead builds it from a Context and a BuzzAdBenefitCore.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.point.PointManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

@DaggerGenerated
public final class BuzzAdBenefitModule_ProvidesPointManagerFactory implements Factory<PointManager> {
  private final Provider<BuzzAdBenefitBaseComponent> componentProvider;

  public BuzzAdBenefitModule_ProvidesPointManagerFactory(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  @Nullable
  public PointManager get() {
    return providesPointManager(componentProvider.get());
  }

  public static BuzzAdBenefitModule_ProvidesPointManagerFactory create(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    return new BuzzAdBenefitModule_ProvidesPointManagerFactory(componentProvider);
  }

  /**
   * Nullable and unchecked, so the module may return null and injection sites receive that null
   * unchanged.
   */
  @Nullable
  public static PointManager providesPointManager(BuzzAdBenefitBaseComponent component) {
    return BuzzAdBenefitModule.INSTANCE.providesPointManager(component);
  }
}
