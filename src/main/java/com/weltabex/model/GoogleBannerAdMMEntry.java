/*
 * Content-list entry that owns one AdMob banner view and tracks its load state. loadAd creates the
 * AdView, adds it to the given frame, starts the request and marks the state as loading. The
 * listener later sets the state to loaded or failed and notifies the caller. attachToLayout moves
 * the loaded banner into another frame, and destroyAd releases it.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weltabex.common.logging.AppLogger;

@SuppressLint("ParcelCreator")
public class GoogleBannerAdMMEntry extends ContentEntry {
	AdView adView;
	private String title;
	private String description;
	private String imageUrl;
	private String logoUrl;
	private String clickUrl;
	private int position;
	/**
	 * Starts at -1, meaning no request yet. loadAd proceeds only from -1, and nothing sets the
	 * state back, so each entry runs its load body at most once.
	 */
	int loadState = -1;//0 : loaded, 1 : loading, 2 : failed

	@Override
	public String toString() {
		return "title : " + title + " , description : " + description + " , image : " + imageUrl + " , logo : " + logoUrl + " , click : " + clickUrl + " , position : " + position;
	}

	public GoogleBannerAdMMEntry() {
		super.setType(ContentType.GOOGLE_BANNER_ADS.getValue());
	}

	public AdView getAdView(){
		return adView;
	}

    public void attachToLayout(FrameLayout adController){
		AppLogger.INSTANCE.debug("mun", "dddd isStatus "+loadState);
		// Only a loaded banner is moved. While it is loading, after it fails, or before any
		// request, the target frame is left untouched.
		if(loadState != 0)return;

		try {
			adController.removeAllViews();
		}catch(Exception e){}
		// The banner is detached from its current parent before addView, because a view can have
		// only one parent and addView would otherwise throw.
		try {
			((ViewManager) adView.getParent()).removeView(adView);
		}catch(Exception e){}

		try {
			adController.addView(adView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}catch(Exception e){}
    }

	public synchronized void loadAd(Context context, final FrameLayout adController, final BannerAdCallback callback){
		// Any state other than -1 means a load was already started, so later calls return at once.
		if(loadState !=-1)return;
		adView = new AdView(context);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adController.addView(adView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.loadAd(new AdRequest.Builder()
				.build());

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				AppLogger.INSTANCE.debug("mun", "dddd onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				loadState = 2;
				AppLogger.INSTANCE.debug("mun", "dddd onAdFailedToLoad "+errorCode);
				if(callback != null)callback.onAdFailed();
			}

			@Override
			public void onAdLeftApplication() {
				AppLogger.INSTANCE.debug("mun", "dddd onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				AppLogger.INSTANCE.debug("mun", "dddd onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				loadState = 0;
				AppLogger.INSTANCE.debug("mun", "dddd onAdLoaded");
				if(callback != null)callback.onAdLoaded();
			}

			@Override
			public void onAdClicked() {
				AppLogger.INSTANCE.debug("mun", "dddd onAdClicked");
			}

			@Override
			public void onAdImpression() {
				AppLogger.INSTANCE.debug("mun", "dddd onAdImpression");
			}
		});

		// Marks the request as in flight; the listener later moves the state to 0 or 2.
		loadState = 1;
	}

	public void destroyAd(){
		// Any exception, including a null adView when loadAd never ran, is swallowed, so this can
		// be called in any state.
		try {
			adView.destroy();
		}catch(Exception e){}
	}

	public static interface BannerAdCallback{
		void onAdLoaded();
		void onAdFailed();
	}

}
