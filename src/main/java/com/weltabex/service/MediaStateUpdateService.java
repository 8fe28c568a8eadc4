/*
 * Stores a media item's playback speed in the media database when this service's broadcast
 * arrives. The intent carries the item location and a raw speed rate; handleBroadcastIntent
 * converts the rate with TimeFormatter.getSpeedRating and writes the result under MEDIA_RATE, but
 * only for items the database already holds.
 */
package com.weltabex.service;

import android.content.Intent;

import com.weltabex.utils.PreferenceUtil;
import com.weltabex.service.intent.LongRunningBroadcastService;
import com.weltabex.database.MediaDatabase;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.settings.TimeFormatter;

public class MediaStateUpdateService extends LongRunningBroadcastService {
    private final String logTag = getClass().getName();

    public MediaStateUpdateService() {
        super("com.weltabex.intent.updatespeed.mediastate");
    }

    @Override
    protected void handleBroadcastIntent(Intent intent) {
        try {
            String itemLocation = intent.getStringExtra("itemLocation");
            // A missing speed extra defaults to 1.0f before conversion.
            float speedRate = intent.getFloatExtra("mediaSpeedRate", 1.0f);
            float speedRating = TimeFormatter.getSpeedRating(speedRate);
            AppLogger.INSTANCE.debug(logTag, "handleBroadcastIntent > speedRate :" + speedRate
                    + " , speedRating : " + speedRating + " , location : " + itemLocation);
            // Unknown locations are skipped rather than inserted.
            if (MediaDatabase.getInstance(this).hasMedia(itemLocation)) {
                MediaDatabase.getInstance(this).update(itemLocation, MediaDatabase.MediaPrefKey.MEDIA_RATE, speedRating);
            }
        } catch (Exception ex) {
            // Errors are logged and dropped, so one bad intent does not escape this handler.
            AppLogger.INSTANCE.error(logTag, ex);
        }
    }
}
