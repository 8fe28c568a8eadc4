/*
 * Builds a HouseAdTextEntry from a house text-ad response map. It never returns null: with null
 * data, or when a required key is missing, it returns an entry with fields left unset.
 */
package com.weltabex.adver;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.HouseAdTextEntry;

import java.util.Map;

public class HouseAdverTextConverter {
    public HouseAdTextEntry converter(Map<String, Object> data) {
        HouseAdTextEntry nativeAdEntry = new HouseAdTextEntry();
        if (data != null) {
            try {
                // The desc, url, type and view keys are required. If one is missing, toString
                // throws, the outer catch logs it, and none of the setters run.
                String desc = data.get("desc").toString();
                String url = data.get("url").toString();
                String type = data.get("type").toString();
                String view = data.get("view").toString();

                long startTime = 0;
                long endTime = 0;
                int clickable = 0;

                // Timing fields parse in order, so a bad startTime also leaves endTime and
                // clickable at 0. With both times at 0, HouseAdverTextManager's date window only
                // matches a current time of exactly 0.
                try {
                    startTime = Long.parseLong(data.get("startTime").toString());
                    endTime = Long.parseLong(data.get("endTime").toString());
                    clickable = Integer.parseInt(data.get("clickable").toString());
                } catch (Exception e) {
                    LogUtil.INSTANCE.error("birdgangadv", e);
                }


                nativeAdEntry.setDescription(desc);
                nativeAdEntry.setClick(url);
                nativeAdEntry.setStartTime(startTime);
                nativeAdEntry.setEndTime(endTime);
                nativeAdEntry.setClickable(clickable);
                nativeAdEntry.setView(view);
                nativeAdEntry.setType(type);


                LogUtil.INSTANCE.info("birdgangadv", "description : " + desc);
                LogUtil.INSTANCE.info("birdgangadv", "startTime : " + startTime);
                LogUtil.INSTANCE.info("birdgangadv", "endTime : " + endTime);
                LogUtil.INSTANCE.info("birdgangadv", "clickable : " + clickable);

            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }
        return nativeAdEntry;
    }
}
