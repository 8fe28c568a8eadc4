/*
 * Turns a list of fetched Pubnative ad models into one NetworkNativeAdEntry for the TV box list,
 * logging each field and copying banner, click, icon, text and call-to-action into it. The same
 * entry is written on every pass, so the result carries the values of the last ad in the list.
 */
package com.weltabex.adver;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.NetworkNativeAdEntry;
import com.weltabex.model.TvBoxEntry;

import java.util.List;

import net.pubnative.library.request.model.PubnativeAdModel;

public class NetworkNativeConverter {
    /**
     * Builds one native ad entry from the fetched Pubnative ads.
     * Each ad in the list overwrites the fields set by the previous one.
     */
    public NetworkNativeAdEntry converter(List<PubnativeAdModel> listPubnativeAdModel) {

        // Created before the null check, so a null or empty list still yields a non-null entry,
        // just one on which no setter has been called.
        NetworkNativeAdEntry networkNativeAdEntry = new NetworkNativeAdEntry();

        if (listPubnativeAdModel != null) {
            for (PubnativeAdModel model : listPubnativeAdModel) {

                String bannerUrl = model.getBannerUrl();
                String clickUrl = model.getClickUrl();
                String cta = model.getCtaText();
                String description = model.getDescription();
                String title = model.getTitle();
                String iconUrl = model.getIconUrl();
                String revenueModel = model.getRevenueModel();

                LogUtil.INSTANCE.info("PubNativeListener", " > model bannerurl : "+bannerUrl);
                LogUtil.INSTANCE.info("PubNativeListener", " > model getClickUrl : "+clickUrl);
                LogUtil.INSTANCE.info("PubNativeListener", " > model getCtaText : "+model.getCtaText());
                LogUtil.INSTANCE.info("PubNativeListener", " > model getDescription : "+model.getDescription());
                LogUtil.INSTANCE.info("PubNativeListener", " > model getIconUrl : "+iconUrl);
                LogUtil.INSTANCE.info("PubNativeListener", " > model getRevenueModel : "+revenueModel);
                LogUtil.INSTANCE.info("PubNativeListener", " > model getTitle : "+model.getTitle());
                LogUtil.INSTANCE.info("PubNativeListener", " > model getType : "+model.getType());

                // The box type is the enum's ordinal, while the program id is the enum's own type
                // value, so the two fields can hold different numbers for the same kind.
                int networkAdType = TvBoxEntry.TvBoxType.NETWORK_NATIVE_AD.ordinal();
                int networkAdTag =  TvBoxEntry.TvBoxType.NETWORK_NATIVE_AD.getType();

                networkNativeAdEntry.setTvBoxType(networkAdType);
                networkNativeAdEntry.setPrgId(networkAdTag);

                networkNativeAdEntry.setClick(clickUrl);
                networkNativeAdEntry.setImage(bannerUrl);
                networkNativeAdEntry.setDescription(description);
                networkNativeAdEntry.setLogo(iconUrl);
                // Position is fixed at 1 whatever the list size; with ads A then B, the returned
                // entry holds B's fields at position 1.
                networkNativeAdEntry.setPosition(1);
                networkNativeAdEntry.setTitle(title);
                networkNativeAdEntry.setCta(cta);
            }
        }

        return networkNativeAdEntry;
    }
}
