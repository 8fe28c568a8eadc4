/*
 * Supplies a BuzzAdNavigator for the feed. The BuzzAdBenefitModule singleton derives it from the
 * BuzzAdBenefitConfig that the injected provider returns on each get call.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

@DaggerGenerated
public final class BuzzAdBenefitModule_ProvideFeedNavigatorFactory implements Factory<BuzzAdNavigator> {
  private final Provider<BuzzAdBenefitConfig> configProvider;

  public BuzzAdBenefitModule_ProvideFeedNavigatorFactory(
      Provider<BuzzAdBenefitConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  @Nullable
  public BuzzAdNavigator get() {
    return provideFeedNavigator(configProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideFeedNavigatorFactory create(
      Provider<BuzzAdBenefitConfig> configProvider) {
    return new BuzzAdBenefitModule_ProvideFeedNavigatorFactory(configProvider);
  }

  /**
   * Marked nullable and returned without a null check, so a null navigator from the module reaches
   * injection sites as is, and callers must handle its absence.
   */
  @Nullable
  public static BuzzAdNavigator provideFeedNavigator(BuzzAdBenefitConfig config) {
    return BuzzAdBenefitModule.INSTANCE.provideFeedNavigator(config);
  }
}
