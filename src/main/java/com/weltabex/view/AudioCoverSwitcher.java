/*
 * Shows the cover art for the track PlaybackService is playing. bindService reads the current item
 * from the service and passes its artwork URL, or null when there is no item, to updateCover.
 * updateCover builds its single child view on first use and afterwards only swaps the image. A URL
 * is loaded through Universal Image Loader; otherwise a supplied or bundled default bitmap is
 * shown.
 */
package com.weltabex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltabex.R;
import com.weltabex.service.PlaybackService;
import com.weltabex.thumbnails.DisplayImageOptionManager;

/**
 * Image expressing Album of Audio file being played
 */
public class AudioCoverSwitcher extends FrameLayout {

    private Context context = null;
    private ImageView coverImage = null;
    private DisplayImageOptions imageOptions;
    private View itemView;

    public AudioCoverSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void updateCover(Bitmap defaultCover, String coverImg, String title, String albumTitle) {
        // The item view is inflated and added once; later calls reuse coverImage instead of
        // stacking new children.
        if(itemView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            itemView = inflater.inflate(R.layout.view_audio_switcher_item_content, this, false);
            coverImage = (ImageView) itemView.findViewById(R.id.image_album);
            addView(itemView);
        }

        if (!TextUtils.isEmpty(coverImg)) {
            // Display options are fetched lazily on the first URL load and reused for every later
            // one.
            if(imageOptions == null) {
                imageOptions = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.DEFAULT);
            }
            ImageLoader.getInstance().displayImage(coverImg, coverImage, imageOptions);
        } else {
            // With no URL and no supplied bitmap, falls back to the bundled default thumbnail. If
            // decoding that also yields null, the previous image stays.
            if (defaultCover == null){
                defaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.thumbnail_music_detail_default);
            }

            if (defaultCover != null) {
                coverImage.setImageBitmap(defaultCover);
            }
        }
    }

    /**
     * Data for displayed Cover is passed from the Service side
     * @param service
     * @param currentIndex
     */
    public void bindService(PlaybackService service, int currentIndex) {
        // Nothing changes when the service has no current track, so the last cover remains on
        // screen.
        if(service.hasCurrentTrack()) {

            if(service.getCurrentItem() != null) {

                updateCover(service.getDefaultCover()
                        , service.getCurrentItem().getArtworkUrl()
                        , service.getCurrentItem().getTitle()
                        , service.getArtist() + " " + service.getAlbum());


            } else
                updateCover(service.getDefaultCover()
                        , null
                        , service.getTitle()
                        , service.getArtist() + " " + service.getAlbum());

        }
    }
}
