/*
 * Turns a Facebook NativeAd into a FacebookNativeAdEntry2 for FacebookNativeAdRequest. It copies
 * the title, subtitle and AdChoices link and keeps the ad object, then requires a cover image and
 * an AdChoices icon. It sets no tv-box type or program id, so entries from here carry none of the
 * tagging that FacebookNativeConverter adds.
 */
package com.weltabex.adver;

import com.facebook.ads.NativeAd;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.FacebookNativeAdEntry2;

public class FacebookNativeConverter2 {
    /**
     * Returns null when the cover image or the AdChoices icon is missing. If an exception occurs,
     * it logs it and returns the entry filled up to that point, which is empty for a null ad
     * because getId throws first.
     */
    public FacebookNativeAdEntry2 converter(NativeAd ad) {
        FacebookNativeAdEntry2 item = new FacebookNativeAdEntry2();
        try {
            String adId = ad.getId();
            LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > ad.getId() : " + adId);
            String adLinkurl = ad.getAdChoicesLinkUrl();
            LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > ad.getAdChoicesLinkUrl() : " + adLinkurl);
            String subTitle = ad.getAdSubtitle();
            LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > ad.getAdSubtitle() : " + subTitle);
            String adBody = ad.getAdBody();
            LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > ad.getAdBody() : " + adBody);
            String adTitle = ad.getAdTitle();
            LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > ad.getAdTitle() : " + adTitle);

            item.setTitle(adTitle);
            // The subtitle becomes the description; the ad body is fetched only so it can be
            // logged.
            item.setDescription(subTitle);
            item.setClick(adLinkurl);
            item.setNativeAd(ad);

            item.setNativeAd(ad);

            // The cover image URL becomes the entry image; without a cover image the already
            // copied text is discarded and null is returned.
            NativeAd.Image image = ad.getAdCoverImage();
            if (image != null) {
                item.setImage(image.getUrl());

                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getUrl() : " + image.getUrl());
                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getHeight() : " + image.getHeight());
                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getWidth() : " + image.getWidth());
            } else {
                return null;
            }

            // The AdChoices icon URL becomes the logo, and an ad without that icon is rejected
            // like one without a cover.
            image = ad.getAdChoicesIcon();
            if (image != null) {

                item.setLogo(image.getUrl());

                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getUrl() : " + image.getUrl());
                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getHeight() : " + image.getHeight());
                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getWidth() : " + image.getWidth());

            } else {
                return null;
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error("error", e);
        }
        return item;
    }

}
