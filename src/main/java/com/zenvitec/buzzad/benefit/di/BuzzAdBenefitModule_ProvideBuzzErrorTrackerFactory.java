/*
 * Supplies a BuzzErrorTracker to the Dagger graph by handing the Context from its provider to the
 * BuzzAdBenefitModule singleton each time get is called.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.lib.errortracker.BuzzErrorTracker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory implements Factory<BuzzErrorTracker> {
  private final Provider<Context> contextProvider;

  public BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BuzzErrorTracker get() {
    return provideBuzzErrorTracker(contextProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory create(
      Provider<Context> contextProvider) {
    return new BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory(contextProvider);
  }

  public static BuzzErrorTracker provideBuzzErrorTracker(Context context) {
    // The module's result must be non-null. checkNotNullFromProvides throws a NullPointerException
    // otherwise, so a null surfaces here rather than at a later use.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.provideBuzzErrorTracker(context));
  }
}
