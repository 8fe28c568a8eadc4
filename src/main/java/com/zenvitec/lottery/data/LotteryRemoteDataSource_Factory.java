/*
 * Builds LotteryRemoteDataSource objects from a LotteryServiceApi and a LotteryMapper. The
 * constructor or create stores the two Providers. Each get() asks both for a value and passes
 * them, API first and mapper second, to newInstance, which calls the constructor in that argument
 * order.
 */
package com.zenvitec.lottery.data;

import com.zenvitec.lottery.api.LotteryServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class LotteryRemoteDataSource_Factory implements Factory<LotteryRemoteDataSource> {
  private final Provider<LotteryServiceApi> lotteryServiceApiProvider;

  private final Provider<LotteryMapper> mapperProvider;

  public LotteryRemoteDataSource_Factory(Provider<LotteryServiceApi> lotteryServiceApiProvider,
      Provider<LotteryMapper> mapperProvider) {
    this.lotteryServiceApiProvider = lotteryServiceApiProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public LotteryRemoteDataSource get() {
    // Both providers are queried on every call, so each data source receives whatever instances
    // they return at that moment.
    return newInstance(lotteryServiceApiProvider.get(), mapperProvider.get());
  }

  public static LotteryRemoteDataSource_Factory create(
      Provider<LotteryServiceApi> lotteryServiceApiProvider, Provider<LotteryMapper> mapperProvider) {
    return new LotteryRemoteDataSource_Factory(lotteryServiceApiProvider, mapperProvider);
  }

  public static LotteryRemoteDataSource newInstance(LotteryServiceApi lotteryServiceApi,
      LotteryMapper mapper) {
    return new LotteryRemoteDataSource(lotteryServiceApi, mapper);
  }
}
