/*
 * Supplies a PointManager to the Dagger graph. On each get call it fetches a Context and a
 * BuzzAdBenefitCore from their providers and hands both to the providesPointManager method of the
 * BuzzAdBenefitBaseModule singleton.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.point.PointManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

@DaggerGenerated
public final class BuzzAdBenefitBaseModule_ProvidesPointManagerFactory implements Factory<PointManager> {
  private final Provider<Context> contextProvider;

  private final Provider<BuzzAdBenefitCore> coreProvider;

  public BuzzAdBenefitBaseModule_ProvidesPointManagerFactory(Provider<Context> contextProvider,
      Provider<BuzzAdBenefitCore> coreProvider) {
    this.contextProvider = contextProvider;
    this.coreProvider = coreProvider;
  }

  @Override
  @Nullable
  public PointManager get() {
    return providesPointManager(contextProvider.get(), coreProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvidesPointManagerFactory create(
      Provider<Context> contextProvider, Provider<BuzzAdBenefitCore> coreProvider) {
    return new BuzzAdBenefitBaseModule_ProvidesPointManagerFactory(contextProvider, coreProvider);
  }

  /**
   * There is no null check here, so a null result from the module passes straight to callers.
   * Being static, it lets the graph call the module without building a factory instance.
   */
  @Nullable
  public static PointManager providesPointManager(Context context, BuzzAdBenefitCore core) {
    return BuzzAdBenefitBaseModule.INSTANCE.providesPointManager(context, core);
  }
}
