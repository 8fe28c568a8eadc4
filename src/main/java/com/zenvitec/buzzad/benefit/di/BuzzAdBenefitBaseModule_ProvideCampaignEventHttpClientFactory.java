/*
 * Supplies CampaignEventServiceApi by passing a provided Retrofit to
 * BuzzAdBenefitBaseModule.provideCampaignEventHttpClient. It follows the same shape as the other
 * HTTP client factories in this package. get resolves Retrofit, and the static method delegates to
 * the module's INSTANCE and checks for null.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory implements Factory<CampaignEventServiceApi> {
  private final Provider<Retrofit> retrofitProvider;

  public BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CampaignEventServiceApi get() {
    return provideCampaignEventHttpClient(retrofitProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory(retrofitProvider);
  }

  public static CampaignEventServiceApi provideCampaignEventHttpClient(Retrofit retrofit) {
    // The result is null-checked, so a module method that returns null fails at injection time
    // with an exception.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideCampaignEventHttpClient(retrofit));
  }
}
