/*
 * Creates LotteryRepositoryImpl objects around a LotteryDataSource. get() takes a data source from
 * the stored Provider and passes it to newInstance, which calls the constructor and can be used
 * directly with an existing data source.
 */
package com.zenvitec.lottery.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class LotteryRepositoryImpl_Factory implements Factory<LotteryRepositoryImpl> {
  private final Provider<LotteryDataSource> dataSourceProvider;

  public LotteryRepositoryImpl_Factory(Provider<LotteryDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public LotteryRepositoryImpl get() {
    // The data source is fetched again for each call.
    return newInstance(dataSourceProvider.get());
  }

  public static LotteryRepositoryImpl_Factory create(
      Provider<LotteryDataSource> dataSourceProvider) {
    return new LotteryRepositoryImpl_Factory(dataSourceProvider);
  }

  public static LotteryRepositoryImpl newInstance(LotteryDataSource dataSource) {
    return new LotteryRepositoryImpl(dataSource);
  }
}
