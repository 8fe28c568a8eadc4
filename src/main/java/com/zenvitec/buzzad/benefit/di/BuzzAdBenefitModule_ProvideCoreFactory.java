/*
 * Supplies the BuzzAdBenefitCore from the BuzzAdBenefitModule singleton. It needs no inputs, so
 * one shared factory instance serves every caller of create.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class BuzzAdBenefitModule_ProvideCoreFactory implements Factory<BuzzAdBenefitCore> {
  @Override
  public BuzzAdBenefitCore get() {
    return provideCore();
  }

  public static BuzzAdBenefitModule_ProvideCoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BuzzAdBenefitCore provideCore() {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.provideCore());
  }

  /**
   * The holder class defers building the shared factory until create first reads INSTANCE. JVM
   * class initialisation makes that creation happen once, even across threads.
   */
  private static final class InstanceHolder {
    private static final BuzzAdBenefitModule_ProvideCoreFactory INSTANCE = new BuzzAdBenefitModule_ProvideCoreFactory();
  }
}
