/*
 * Header for the playlist panel that shows the current track's title and cover. updateFromService
 * clears every child, then adds one item through addItem only when the service has a current
 * track; otherwise the header stays empty. addItem inflates a fresh item view, fills in the cover
 * and title, and keeps that newest view's widgets in the fields.
 */
package com.weltabex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltabex.R;
import com.weltabex.service.PlaybackService;
import com.weltabex.thumbnails.DisplayImageOptionManager;

/* ***************************************************
 * CLASS NAME : HeaderMediaSwitcher
 * DESCRIPTION : header switcher for playlist panel.
 */
public class HeaderMediaSwitcher  extends FrameLayout {
	
	/* ********************************************
	 * Variable area
	 */
	private Context context = null;
	private ImageView coverImage = null;
	private TextView titleView = null;
	private DisplayImageOptions imageOptions;
	
	public HeaderMediaSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init members
        this.context = context;
    }

    /**
     * The cover is made visible only when an image is applied. With no URL and no default bitmap,
     * it keeps the visibility set by the inflated layout.
     */
    protected void addItem(LayoutInflater inflater, String title, String artist, Bitmap defaultCover, int sequenceNumber, String coverImg) {
        //build view
        final View view = inflater.inflate(R.layout.view_audio_switcher_item, this, false);
        
        coverImage = (ImageView)view.findViewById(R.id.cover);
        titleView = (TextView)view.findViewById(R.id.title);
        
        if (!TextUtils.isEmpty(coverImg)) {
            if(imageOptions == null) {
                imageOptions = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.DEFAULT);
            }
            coverImage.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(coverImg, coverImage, imageOptions);

        } else {
            if (defaultCover != null) {
                coverImage.setVisibility(VISIBLE);
                coverImage.setImageBitmap(defaultCover);
            }
        }

        titleView.setText(title);
        // Selecting the title view lets it scroll when the layout configures it as a marquee.
        titleView.setSelected(true);

        this.addView(view);
    }
    
    /**
     * FUNC : synchronize service state with user interface
     * RETURN : none
     */
    public void updateFromService(PlaybackService service, int currentIndex) {
    	// Clearing first keeps the header to at most one item per call.
    	this.removeAllViews();
    	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	if (service.hasCurrentTrack()) {
    		
    		// The item's title and artwork URL are used only when the service title is empty and
    		// the item has a title. Otherwise the service title is shown with a null URL, so the
    		// default cover applies. Example: an empty service title and an item titled "X" show
    		// "X" with the item's artwork.
    		if (TextUtils.isEmpty(service.getTitle()) && service.getCurrentItem() != null && service.getCurrentItem().getTitle() != null) {
    			addItem(inflater, service.getCurrentItem().getTitle(), service.getArtist(), service.getDefaultCover(), currentIndex, service.getCurrentItem().getArtworkUrl());
            } else {
                addItem(inflater, service.getTitle(), service.getArtist(), service.getDefaultCover(), currentIndex, null);
            }
    	}
    }
    
}
