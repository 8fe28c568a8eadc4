/*
 * Turns a key/value map describing a house event into a HouseEventEntry tagged with the
 * HOUSE_EVENT box type. Six text fields are read first. Schedule times, background image and flags
 * are then read in a best-effort block, and a splash image pair is chosen by screen density.
 * Errors are logged rather than thrown, so an entry is always returned, possibly with fields left
 * at their defaults. A null map yields an untouched entry.
 */
package com.weltabex.adver;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.HouseEventEntry;
import com.weltabex.model.TvBoxEntry;

import java.util.Map;

public class HouseEventConverter {

    public HouseEventEntry converter(Map<String, Object> data, WindowManager wm) {

        HouseEventEntry nativeAdEntry = new HouseEventEntry();

        if (data != null) {

            try {

                // A missing key makes toString throw into the outer catch before any setter has
                // run, so the entry comes back empty. The description is read from the key
                // "descript".
                String title = data.get("title").toString();
                String description = data.get("descript").toString();
                String image = data.get("image").toString();
                String logo = data.get("logo").toString();
                String click = data.get("click").toString();
                String position = data.get("position").toString();

                long tvStartTime = 0;
                long tvEndTime = 0;
                long spStartTime = 0;
                long spEndTime = 0;
                String splashImage = null;
                String splashTextImage = null;
                String splashBgImage = null;
                int houseAdEnable = 0;
                int nativeAdEnable = 0;
                int clickable = 0;

                // Parsing stops at the first absent or non-numeric value. If spStartTime is
                // missing, tvStartTime and tvEndTime keep their parsed values, everything after
                // stays 0 or null, and those defaults are still stored below.
                try {
                    tvStartTime = Long.parseLong(data.get("tvStartTime").toString());
                    tvEndTime = Long.parseLong(data.get("tvEndTime").toString());
                    spStartTime = Long.parseLong(data.get("spStartTime").toString());
                    spEndTime = Long.parseLong(data.get("spEndTime").toString());
                    splashBgImage = data.get("splashBgImage").toString();
                    houseAdEnable = Integer.parseInt(data.get("houseAdEnable").toString());
                    nativeAdEnable = Integer.parseInt(data.get("nativeAdEnable").toString());
                    clickable = Integer.parseInt(data.get("clickable").toString());
                } catch (Exception e) {
                    LogUtil.INSTANCE.error("birdgangadv", e);
                }

                nativeAdEntry.setTitle(title);
                nativeAdEntry.setDescription(description);
                nativeAdEntry.setLogo(logo);
                nativeAdEntry.setImage(image);
                // The stored position is one less than the map value, so "3" becomes 2. A
                // non-numeric value throws here, after title, description, logo and image are
                // already set.
                nativeAdEntry.setPosition(Integer.parseInt(position) - 1);
                nativeAdEntry.setClick(click);
                // The enum's ordinal becomes the box type, while its getType value is stored as
                // the program id.
                nativeAdEntry.setTvBoxType(TvBoxEntry.TvBoxType.HOUSE_EVENT.ordinal());
                nativeAdEntry.setPrgId(TvBoxEntry.TvBoxType.HOUSE_EVENT.getType());
                nativeAdEntry.setTvStartTime(tvStartTime);
                nativeAdEntry.setTvEndTime(tvEndTime);
                nativeAdEntry.setSpStartTime(spStartTime);
                nativeAdEntry.setSpEndTime(spEndTime);
                nativeAdEntry.setSplashBgImage(splashBgImage);
                nativeAdEntry.setHouseAdEnable(houseAdEnable);
                nativeAdEntry.setNativeAdEnable(nativeAdEnable);
                nativeAdEntry.setClickable(clickable);

                DisplayMetrics metrics = new DisplayMetrics();
                // A null WindowManager throws here into the outer catch, after every field above
                // is set but before splash images and logging.
                wm.getDefaultDisplay().getMetrics(metrics);

                // Pick the splash images matching the screen density
                try {
                    // With the platform constants XHIGH 320 and HIGH 240, a 480 dpi screen reads
                    // the XXH keys, exactly 320 dpi falls to XH because the test is strictly
                    // greater, and 240 or less reads H. Both setters follow both reads, so one
                    // missing key leaves neither splash image set.
                    if (metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
                        splashImage = data.get("splashImageXXH").toString();
                        splashTextImage = data.get("splashTextImageXXH").toString();
                    } else if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
                        splashImage = data.get("splashImageXH").toString();
                        splashTextImage = data.get("splashTextImageXH").toString();
                    } else {
                        splashImage = data.get("splashImageH").toString();
                        splashTextImage = data.get("splashTextImageH").toString();
                    }
                    nativeAdEntry.setSplashImage(splashImage);
                    nativeAdEntry.setSplashTextImage(splashTextImage);
                } catch (Exception e) {
                    LogUtil.INSTANCE.error("birdgangadv", e);
                }

                LogUtil.INSTANCE.info("birdgangadv", "title : " + title);
                LogUtil.INSTANCE.info("birdgangadv", "description : " + description);
                LogUtil.INSTANCE.info("birdgangadv", "image : " + image);
                LogUtil.INSTANCE.info("birdgangadv", "logo : " + logo);
                LogUtil.INSTANCE.info("birdgangadv", "click : " + click);
                LogUtil.INSTANCE.info("birdgangadv", "startTime : " + tvStartTime);
                LogUtil.INSTANCE.info("birdgangadv", "endTime : " + tvEndTime);
                LogUtil.INSTANCE.info("birdgangadv", "startTime : " + spStartTime);
                LogUtil.INSTANCE.info("birdgangadv", "endTime : " + spEndTime);
                LogUtil.INSTANCE.info("birdgangadv", "houseAdEnable : " + houseAdEnable);
                LogUtil.INSTANCE.info("birdgangadv", "clickable : " + clickable);

            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }

        }

        return nativeAdEntry;
    }
}
