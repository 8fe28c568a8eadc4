/*
 * Supplies a BuzzAdTheme from the BuzzAdBenefitModule singleton with no inputs, so create returns
 * one shared factory rather than a new object each time.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class BuzzAdBenefitModule_ProvidesBuzzAdThemeFactory implements Factory<BuzzAdTheme> {
  @Override
  public BuzzAdTheme get() {
    return providesBuzzAdTheme();
  }

  public static BuzzAdBenefitModule_ProvidesBuzzAdThemeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BuzzAdTheme providesBuzzAdTheme() {
    // checkNotNullFromProvides throws a NullPointerException if the module yields no theme.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.providesBuzzAdTheme());
  }

  private static final class InstanceHolder {
    private static final BuzzAdBenefitModule_ProvidesBuzzAdThemeFactory INSTANCE = new BuzzAdBenefitModule_ProvidesBuzzAdThemeFactory();
  }
}
