/*
 * Content-list entry that owns one InMobi banner, loads it into a container and moves it between
 * layouts. loadBanner records the container, creates the banner with a placement id chosen by
 * country code, adds it at a height of 50dp and starts the load. The listener then sets the loaded
 * flag and notifies the caller. attachBanner moves a loaded banner into another layout. release
 * pauses and detaches the banner and resets all state, so a later loadBanner starts over.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.LinearLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.weltabex.GlobalApplication;
import com.weltabex.settings.DimenUtils;

import java.util.Map;

@SuppressLint("ParcelCreator")
public class InmobiBannerAdMMEntry extends ContentEntry{
	public static String appId = "YOUR_INMOBI_ACCOUNT_ID";
	public static long placementId = 0L;
	public static long chinaPlacementId = 0L;
	boolean loaded = false;
	InMobiBanner banner;
	public LinearLayout container;

	public InmobiBannerAdMMEntry() {
		setType(ContentType.INMOBI_BANNER_ADS.getValue());
	}

	public InMobiBanner getBanner(){
		return banner;
	}

	public void attachBanner(LinearLayout layout){
		try {
			// First empties the original container and detaches the banner from its parent.
			if(banner != null && container != null) {
				try {
					container.removeAllViews();
				}catch(Exception e){}
				((ViewManager) banner.getParent()).removeView(banner);
			}
		}catch(Exception e){}

		try {
			// Then empties the target layout and detaches the banner again, so the banner has no
			// parent when it is added.
			if(banner != null && layout != null) {
				try {
					layout.removeAllViews();
				}catch(Exception e){}
				try {
					((ViewManager) banner.getParent()).removeView(banner);
				} catch (Exception e) {}
			}

			// Only a successfully loaded banner is added; before that the target layout is just
			// left empty. A null layout throws into the outer catch.
			if(loaded)
				layout.addView(banner, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}catch(Exception e){}
	}

	public synchronized void loadBanner(Context context, LinearLayout layout, final LoadCallback callback){
		// A non-null container means a load has already started; release clears it to allow
		// another.
		if(container != null) return;

		container = layout;

		String cntCode = GlobalApplication.getCountryCode();
		Log.i("InMobi", "Load countryCode : " + cntCode);
		// Country code CN selects the China placement id; any other or empty code uses the default
		// one.
		if(!TextUtils.isEmpty(cntCode) && "CN".equals(cntCode)){
			banner = new InMobiBanner(context, chinaPlacementId);
		}else {
			banner = new InMobiBanner(context, placementId);
		}
		container.addView(banner, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtils.dpToPx(context, 50.0)));
		// current captures this banner, so callbacks from a banner that was released, or released
		// and replaced, fail the check and are ignored.
		final InMobiBanner current = banner;
		banner.setListener(new InMobiBanner.BannerAdListener() {

			@Override
			public void onUserLeftApplication(InMobiBanner inMobiBanner) {
			}

			@Override
			public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object>
					map) {
			}

			@Override
			public void onAdLoadSucceeded(InMobiBanner inMobiBanner ) {
				if(banner != current) return;
				loaded = true;
				if(callback != null)callback.onLoaded();
			}

			@Override
			public void onAdLoadFailed(InMobiBanner inMobiBanner , InMobiAdRequestStatus
					inMobiAdRequestStatus) {
				if(banner != current) return;
				loaded = false;
				if(callback != null)callback.onFailed();
				if(inMobiAdRequestStatus != null)
					Log.i("InMobi", "onAdLoadFailed : " + inMobiAdRequestStatus.getStatusCode()+" , " + inMobiAdRequestStatus.getMessage());
			}

			@Override
			public void onAdDisplayed(InMobiBanner inMobiBanner ) {
			}

			@Override
			public void onAdInteraction(InMobiBanner inMobiBanner , Map<Object, Object> map) {
			}

			@Override
			public void onAdDismissed(InMobiBanner inMobiBanner ) {
			}
		});
		banner.load();
	}

	public void release(){
		try {
			banner.pause();
		}catch(Exception e){}
		try {
			((ViewManager) banner.getParent()).removeView(banner);
		}catch(Exception e){}
		// Clearing container and loaded lets loadBanner run again with a new banner.
		banner = null;
		container = null;
		loaded =false;
	}

	@Override
	public String toString() {
		return "";
	}

	public static interface LoadCallback{
		void onLoaded();
		void onFailed();
	}
}
