/*
 * Sets CampaignEventDispatcher's single injected field. injectMembers takes one
 * CampaignEventServiceApi from its provider and assigns it through the static injector, which a
 * component may also call directly.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class CampaignEventDispatcher_MembersInjector implements MembersInjector<CampaignEventDispatcher> {
  private final Provider<CampaignEventServiceApi> campaignEventServiceApiProvider;

  public CampaignEventDispatcher_MembersInjector(
      Provider<CampaignEventServiceApi> campaignEventServiceApiProvider) {
    this.campaignEventServiceApiProvider = campaignEventServiceApiProvider;
  }

  public static MembersInjector<CampaignEventDispatcher> create(
      Provider<CampaignEventServiceApi> campaignEventServiceApiProvider) {
    return new CampaignEventDispatcher_MembersInjector(campaignEventServiceApiProvider);
  }

  @Override
  public void injectMembers(CampaignEventDispatcher instance) {
    // The provider is asked once per instance, so each dispatcher keeps the api it received when
    // injected.
    injectCampaignEventServiceApi(instance, campaignEventServiceApiProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher.campaignEventServiceApi")
  public static void injectCampaignEventServiceApi(CampaignEventDispatcher instance,
      CampaignEventServiceApi campaignEventServiceApi) {
    // This writes the field directly; the lateinit must be set before request runs, or Kotlin
    // throws UninitializedPropertyAccessException.
    instance.campaignEventServiceApi = campaignEventServiceApi;
  }
}
