/*
 * Turns a Facebook NativeAd into a FacebookNativeAdEntry tagged as a FACEBOOK_NATIVE_AD tv-box
 * item. It copies the title, subtitle and AdChoices link, then requires both a cover image and an
 * AdChoices icon, and returns null when either is missing. Any exception is logged and the partly
 * filled entry is returned instead.
 */
package com.weltabex.adver;

import com.facebook.ads.NativeAd;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.FacebookNativeAdEntry;
import com.weltabex.model.TvBoxEntry;

public class FacebookNativeConverter {
    /**
     * Gives three outcomes: a full entry, null when an image is missing, or a partial entry after
     * an exception. For example, a null ad throws at getId, and the caller gets back an empty
     * entry rather than null.
     */
    public FacebookNativeAdEntry converter(NativeAd ad) {
        FacebookNativeAdEntry item = new FacebookNativeAdEntry();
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
            // The subtitle, not the ad body, becomes the description; the body is read only for
            // logging.
            item.setDescription(subTitle);
            item.setClick(adLinkurl);

            item.setNativeAd(ad);
            // The tv-box type is stored as the enum ordinal, while the program id uses the enum's
            // own getType value, so the two fields follow different numbering.
            item.setTvBoxType(TvBoxEntry.TvBoxType.FACEBOOK_NATIVE_AD.ordinal());
            item.setNativeAd(ad);
            item.setPrgId(TvBoxEntry.TvBoxType.FACEBOOK_NATIVE_AD.getType());

            // A missing cover image rejects the whole ad even though the text fields were already
            // copied.
            NativeAd.Image image = ad.getAdCoverImage();
            if (image != null) {
                item.setImage(image.getUrl());

                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getUrl() : " + image.getUrl());
                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getHeight() : " + image.getHeight());
                LogUtil.INSTANCE.info("birdgangadv", "onAdLoaded > image.getWidth() : " + image.getWidth());
            } else {
                return null;
            }

            // The same image variable is reused for the AdChoices icon, whose URL becomes the
            // logo; without that icon the ad is also rejected.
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
