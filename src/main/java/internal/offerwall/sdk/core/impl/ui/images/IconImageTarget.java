/*
 * Picasso Target that sets the loaded bitmap on the activity's ivAdIcon view; a failed load is
 * only logged under "icon image", and the placeholder step does nothing, so the view keeps what it
 * showed.
 */
package internal.offerwall.sdk.core.impl.ui.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import internal.offerwall.sdk.core.impl.common.log.AppLogger;

import kr.co.cyvevia.sdk.offerwall.ui.activities.AdItemDetailActivity;

/**
 * Puts the ad's icon image into the detail screen's image view once Picasso has loaded it.
 */
public class IconImageTarget implements Target {
    private final AdItemDetailActivity activity;

    /**
     * Picasso holds Targets weakly, so the caller must keep this object referenced until loading
     * ends, or neither callback may run.
     */
    public IconImageTarget(AdItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.ivAdIcon.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        AppLogger.logError("icon image: " + e.getMessage(), e);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) { }
}
