/*
 * Produces a LotteryServiceApi from a Retrofit instance through LotteryModule.INSTANCE. get()
 * pulls Retrofit from the stored Provider and passes it to the static provideLotteryServiceApi.
 * Unlike the point and session factories, this class keeps no module reference of its own.
 */
package com.zenvitec.lottery.di;

import com.zenvitec.lottery.api.LotteryServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class LotteryModule_ProvideLotteryServiceApiFactory implements Factory<LotteryServiceApi> {
  private final Provider<Retrofit> retrofitProvider;

  public LotteryModule_ProvideLotteryServiceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LotteryServiceApi get() {
    return provideLotteryServiceApi(retrofitProvider.get());
  }

  public static LotteryModule_ProvideLotteryServiceApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new LotteryModule_ProvideLotteryServiceApiFactory(retrofitProvider);
  }

  public static LotteryServiceApi provideLotteryServiceApi(Retrofit retrofit) {
    // Throws if the module returns null instead of an API object.
    return Preconditions.checkNotNullFromProvides(LotteryModule.INSTANCE.provideLotteryServiceApi(retrofit));
  }
}
