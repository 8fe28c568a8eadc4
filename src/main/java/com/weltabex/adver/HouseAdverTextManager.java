/*
 * Fetches a single house text ad, caches it in the singleton, and returns it only while it is
 * valid. requsetHouseAdverText clears the cache, downloads and converts the ad, and notifies the
 * listener when the current time is inside the ad's start and end times. getHouseAdvrText rechecks
 * that window and the view rule on every call, and houseAdverTextClose drops the cached ad.
 */
package com.weltabex.adver;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.HouseAdTextEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.NetworkThread;
import com.weltabex.network.RequestHouseAdv;
import com.weltabex.utils.DateTimeUtil;
import com.weltabex.utils.PreferenceUtil;

import java.util.Map;

public enum HouseAdverTextManager {
    INSTANCE;

    /**
     * Set when a request starts and cleared when its result has been handled, so callers can avoid
     * starting overlapping requests.
     */
    private boolean requesting;

    /**
     * The cached ad; null before any successful result, from the start of each new request, and
     * after a close.
     */
    private HouseAdTextEntry houseEventEntry = null;

    /** Where the text ad is fetched from. */
    String textAdUrl = "https://ads.example/kmp/app/Android_text/";

    /**
     * The date check runs first and short-circuits, so the view check, which records a view time,
     * only runs for ads inside their date window.
     */
    public HouseAdTextEntry getHouseAdvrText() {
        if (houseEventEntry != null) {
            if (checkValidDate() && checkValidViewDate()) {
                return houseEventEntry;
            }
        }
        return null;
    }

    /**
     * After this call getHouseAdvrText returns null until a later request stores a new ad.
     */
    public void houseAdverTextClose() {
        houseEventEntry = null;
    }

    public interface HouseAdverListener {
        void onComplete(HouseAdTextEntry data);
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void requsetHouseAdverText(final HouseAdverListener listener) {

        requesting = true;
        // Clearing the cache here means getHouseAdvrText returns null while the download is in
        // flight.
        houseEventEntry = null;
        RequestHouseAdv request = new RequestHouseAdv(textAdUrl);
        request.execute(new NetworkThread.ICallback() {
            @Override
            public void onResult(NetworkThread.Result result) {
                try {
                    Map<String, Object> data = result.getData();
                    // An empty or missing map leaves the cache null and calls no listener, though
                    // requesting is still reset below.
                    if (data != null && data.size() > 0) {
                        LogUtil.INSTANCE.info("birdgangadverlife", "data size : " + data.size());
                        HouseAdverTextConverter converter = new HouseAdverTextConverter();
                        HouseAdTextEntry contentEntry = converter.converter(data);

                        if (contentEntry == null) {
                            return;
                        }
                        houseEventEntry = contentEntry;
                        if (listener != null) {
                            // The listener sees the ad only when it is inside its date window; the
                            // view rule is not checked here, so no view time is recorded by this
                            // notification.
                            if (checkValidDate()) {
                                listener.onComplete(houseEventEntry);
                            }
                        }
                    }
                } catch (Exception e) {
                    requesting = false;
                    LogUtil.INSTANCE.error("birdgangadverlife", e);
                }
                // Reached after success, after the empty-data path and after the catch, so the
                // flag is cleared on each of those paths.
                requesting = false;
            }

            @Override
            public void onResultForObject(ResponseEntry result) {

            }

            @Override
            public void onPrepare() {
                LogUtil.INSTANCE.info("birdgangadverlife", "onPrepare");
            }

            @Override
            public void onProgress(int value) {
                LogUtil.INSTANCE.info("birdgangadverlife", "onProgress : " + value);
            }
        });
    }

    private boolean checkValidDate() {
        boolean isValidDate = false;
        long nowTime = -1;
        long downLoadTime = -1;
        long upLoadTime = -1;

        if (houseEventEntry != null) {
            nowTime = DateTimeUtil.INSTANCE.getCurrentDateTime();
            downLoadTime = houseEventEntry.getStartTime();
            upLoadTime = houseEventEntry.getEndTime();

            // The window is inclusive at both ends. With a start of 100 and an end of 200, a
            // current time of 100, 150 or 200 passes and 201 fails.
            if (nowTime >= downLoadTime && nowTime <= upLoadTime) {
                isValidDate = true;
            }
        }
        return isValidDate;
    }

    /**
     * Any view value other than EVERYDAY (case ignored) always passes. For EVERYDAY, the ad passes
     * only when the stored view time is strictly earlier than now, and passing stores now, so a
     * second call at the same time value returns false.
     */
    private boolean checkValidViewDate() {
        boolean isValidDate = false;
        if (houseEventEntry != null) {
            String status = houseEventEntry.getView();
            if (HouseAdTextEntry.VIEW_TYPE.EVERYDAY.getValue().equalsIgnoreCase(status)) {
                long nowTime = DateTimeUtil.INSTANCE.getCurrentDateTime();
                long viewTime = PreferenceUtil.INSTANCE.getHouseAdTextViewTime();
                if (viewTime < nowTime) {
                    PreferenceUtil.INSTANCE.setHouseAdTextViewTime(nowTime);
                    isValidDate = true;
                }
            } else {
                isValidDate = true;
            }

        }

        return isValidDate;
    }
}
