/*
 * Supplies a String feed unit id, which the BuzzAdBenefitModule singleton derives from the
 * BuzzAdBenefitConfig given by the injected provider on each get call.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

@DaggerGenerated
public final class BuzzAdBenefitModule_ProvideFeedUnitIdFactory implements Factory<String> {
  private final Provider<BuzzAdBenefitConfig> configProvider;

  public BuzzAdBenefitModule_ProvideFeedUnitIdFactory(
      Provider<BuzzAdBenefitConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  @Nullable
  public String get() {
    return provideFeedUnitId(configProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideFeedUnitIdFactory create(
      Provider<BuzzAdBenefitConfig> configProvider) {
    return new BuzzAdBenefitModule_ProvideFeedUnitIdFactory(configProvider);
  }

  /**
   * No null check is applied, so the unit id may be null wherever this binding is injected, and
   * users must allow for that.
   */
  @Nullable
  public static String provideFeedUnitId(BuzzAdBenefitConfig config) {
    return BuzzAdBenefitModule.INSTANCE.provideFeedUnitId(config);
  }
}
