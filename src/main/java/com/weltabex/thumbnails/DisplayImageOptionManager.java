/*
 * Supplies Universal Image Loader display settings for thumbnails. Callers get the single manager
 * through getInstance and pass an integer type code. getDisplayImageOptions compares that code
 * with the codes held in the IMAGE_OPTION enum and returns a freshly built DisplayImageOptions
 * from the matching enum builder method. Most builders share one pattern: a per-category
 * placeholder drawable for loading, empty URI and failure, exact stretched scaling, and memory
 * plus disk caching. They differ only in their displayer effects. The last chosen options stay in
 * a field of the manager, so one call's result can carry into the next.
 */
package com.weltabex.thumbnails;

import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayImageOptionManager {
    private final String TAG = "DisplayImageOptionManager";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static DisplayImageOptionManager mDisplayImageOptionManager = new DisplayImageOptionManager();
    /**
     * Starts null and is replaced only when a type code matches, so it holds whatever the most
     * recent successful match built.
     */
    private DisplayImageOptions mDisplayImageOptions = null;

    private DisplayImageOptionManager() {
    }

    public static DisplayImageOptionManager getInstance() {
        return mDisplayImageOptionManager;
    }

    /**
     * Compares type in order against the enum codes 0 to 4; for example, type 2 selects
     * tvBoxImageOption. Each match builds a new options object rather than reusing an earlier one.
     */
    public DisplayImageOptions getDisplayImageOptions(int type) {
        LogUtil.INSTANCE.info(TAG, "getDisplayImageOptions > type : " + type);

        if (IMAGE_OPTION.INSTANCE.MEDIA == type) {
            mDisplayImageOptions = IMAGE_OPTION.INSTANCE.mediaImageOption();
        } else if (IMAGE_OPTION.INSTANCE.AUDIO == type)  {
            mDisplayImageOptions = IMAGE_OPTION.INSTANCE.audioImageOption();
        } else if (IMAGE_OPTION.INSTANCE.TV_BOX == type) {
            mDisplayImageOptions = IMAGE_OPTION.INSTANCE.tvBoxImageOption();
        } else if (IMAGE_OPTION.INSTANCE.EVENT == type) {
            mDisplayImageOptions = IMAGE_OPTION.INSTANCE.eventImageOption();
        } else if (IMAGE_OPTION.INSTANCE.DEFAULT == type) {
            mDisplayImageOptions = IMAGE_OPTION.INSTANCE.defaultImageOption();
        }

        // An unmatched type, such as 7, matches no branch and returns whatever the previous call
        // stored, or null before any match.
        return mDisplayImageOptions;
    }

    /**
     * Bypasses both the type codes and the shared field: the caller's drawable id becomes the
     * loading, empty-URI and failure placeholder.
     */
    public DisplayImageOptions getSplashDisplayImageOptions(int drawableId) {
        return IMAGE_OPTION.INSTANCE.splashImageOption(drawableId);
    }

    /**
     * A single-constant enum that serves as a holder for the type codes and the builder methods.
     */
    public static enum IMAGE_OPTION {
        INSTANCE;

        /**
         * These are public non-final instance fields, so the codes live on INSTANCE and are
         * compared with == as plain ints.
         */
        public int MEDIA = 0;
        public int AUDIO = 1;
        public int TV_BOX = 2;
        public int EVENT = 3;
        public int DEFAULT = 4;

        public DisplayImageOptions mediaImageOption() {
            // Video thumbnails: the same default video drawable stands in while loading, for an
            // empty URI and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .showImageOnLoading(R.drawable.default_thumbnail_video)
                    .showImageForEmptyUri(R.drawable.default_thumbnail_video)
                    .showImageOnFail(R.drawable.default_thumbnail_video)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            return options;
        }

        public DisplayImageOptions audioImageOption() {
            // Audio counterpart of mediaImageOption, differing only in the placeholder drawable.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .showImageOnLoading(R.drawable.default_thumbnail_audio)
                    .showImageForEmptyUri(R.drawable.default_thumbnail_audio)
                    .showImageOnFail(R.drawable.default_thumbnail_audio)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            return options;
        }

        public DisplayImageOptions tvBoxImageOption() {
            // Adds a 500 ms fade-in when the bitmap is shown, on top of the tv box placeholder.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new FadeInBitmapDisplayer(500))
                    .resetViewBeforeLoading(false)
                    .showImageOnLoading(R.drawable.img_default_tvbox)
                    .showImageForEmptyUri(R.drawable.img_default_tvbox)
                    .showImageOnFail(R.drawable.img_default_tvbox)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            return options;
        }

        /**
         * No code in getDisplayImageOptions maps to this builder. It clears the view before
         * loading, rounds corners with radius 500, and sets neither placeholders nor caching.
         */
        public DisplayImageOptions settingOption() {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new RoundedBitmapDisplayer(500))
                    .build();

            return options;
        }

        public DisplayImageOptions defaultImageOption() {
            // Sets no placeholder drawables, only the stretched scale type and both caches.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            return options;
        }

        public DisplayImageOptions splashImageOption(int drawableId) {
            // Leaves the scale type at the builder's default, unlike the thumbnail options.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .showImageOnLoading(drawableId)
                    .showImageForEmptyUri(drawableId)
                    .showImageOnFail(drawableId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            return options;
        }

        public DisplayImageOptions eventImageOption() {
            // Uses the same placeholder as tv box but rounds the corners with a radius of 5
            // instead of fading in.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(5))
                    .resetViewBeforeLoading(false)
                    .showImageOnLoading(R.drawable.img_default_tvbox)
                    .showImageForEmptyUri(R.drawable.img_default_tvbox)
                    .showImageOnFail(R.drawable.img_default_tvbox)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            return options;
        }
    }
}
