/*
 * Creates BuzzAdPop objects for injection from four providers: context, opt-in manager, pop
 * configuration and event tracker. Each get() resolves all four providers and passes their values,
 * in that order, to the BuzzAdPop constructor through newInstance. The factory holds only the
 * providers and no built object, so every get() yields a new BuzzAdPop.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings("all")
public final class BuzzAdPop_Factory implements Factory<BuzzAdPop> {
  private final Provider<Context> contextProvider;

  private final Provider<BuzzAdPopOptInManager> optInManagerProvider;

  private final Provider<PopConfig> configProvider;

  private final Provider<PopEventTracker> eventTrackerProvider;

  public BuzzAdPop_Factory(Provider<Context> contextProvider,
      Provider<BuzzAdPopOptInManager> optInManagerProvider, Provider<PopConfig> configProvider,
      Provider<PopEventTracker> eventTrackerProvider) {
    this.contextProvider = contextProvider;
    this.optInManagerProvider = optInManagerProvider;
    this.configProvider = configProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public BuzzAdPop get() {
    // Java evaluates these arguments left to right, so if one provider throws, the providers after
    // it are never called and no BuzzAdPop is built.
    return newInstance(contextProvider.get(), optInManagerProvider.get(), configProvider.get(), eventTrackerProvider.get());
  }

  public static BuzzAdPop_Factory create(Provider<Context> contextProvider,
      Provider<BuzzAdPopOptInManager> optInManagerProvider, Provider<PopConfig> configProvider,
      Provider<PopEventTracker> eventTrackerProvider) {
    return new BuzzAdPop_Factory(contextProvider, optInManagerProvider, configProvider, eventTrackerProvider);
  }

  /**
   * Parameter order mirrors the BuzzAdPop constructor; adding a dependency means changing the
   * fields, both static methods and get() together.
   */
  public static BuzzAdPop newInstance(Context context, BuzzAdPopOptInManager optInManager,
      PopConfig config, PopEventTracker eventTracker) {
    return new BuzzAdPop(context, optInManager, config, eventTracker);
  }
}
