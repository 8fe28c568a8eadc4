/*
 * List entry for an AdMob native ad, drawn with an app-install ad layout. The constructor picks
 * the entry's content type from its type argument, and setNativeAd stores the ad. populateAd
 * inflates a row, fills the headline, body, icon, image and call-to-action, and applies dark-theme
 * colors. It then registers those views and the ad on the NativeAppInstallAdView and adds the row
 * to the given container. The last row is kept in adView so the next populate call can detach it
 * first.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.utils.PreferenceUtil;

@SuppressLint("ParcelCreator")
public class GoogleNativeExAdEntry extends ContentEntry {
	NativeAd nativeAd;
	View adView;
	NativeExpressAdView expressAdView;

	/** The list row of a loaded native express ad; type as below. */
	public GoogleNativeExAdEntry(NativeExpressAdView adView, int type) {
		this(type);
		expressAdView = adView;
	}

	public GoogleNativeExAdEntry(int type) {
		try {
			if (nativeAd instanceof NativeContentAd) {
				NativeContentAd ad = (NativeContentAd) nativeAd;
				ad.destroy();
			}
		}catch(Exception e){}
		try {
			if (nativeAd instanceof NativeAppInstallAd) {
				NativeAppInstallAd ad = (NativeAppInstallAd) nativeAd;
				ad.destroy();
			}
		}catch(Exception e){}
		nativeAd = null;
		nativeAd = null;

		// Type 2 selects the landscape ad content type; every other value falls back to the
		// standard one.
		if(type == 2) {
			setType(ContentType.GOOGLE_ADS_LAND.getValue());
		}else {
			setType(ContentType.GOOGLE_ADS.getValue());
		}
	}

	public void setNativeAd(NativeAppInstallAd ad){
		nativeAd = ad;
	}

	public NativeExpressAdView getNativeAd(){
		return expressAdView;
	}

	public void showAd(ViewGroup contentView){
		// showAd always uses the small row layout.
		populateAd(contentView, true);
	}

	/**
	 * Precondition: setNativeAd must have supplied an install ad. With a null ad the headline
	 * lookup below throws outside any try, and any other NativeAd kind fails the cast.
	 */
	public synchronized void populateAd(ViewGroup contentView, boolean isTypeSmall){
		// A null container returns before anything is detached or inflated.
		if(contentView == null) return;
		NativeAppInstallAd aad = (NativeAppInstallAd)nativeAd;
		try{
			contentView.removeAllViewsInLayout();
		}catch(Exception e){}
		// Detaches the previously built row from whatever parent it had. On first use adView is
		// null, and the resulting exception is swallowed.
		try {
			((ViewManager) adView.getParent()).removeView(adView);
		}catch(Exception e){}

		LayoutInflater inflater = null;
		try {
			inflater = LayoutInflater.from(contentView.getContext());
		}catch(Exception e){}

		// If the container's context cannot give an inflater, the application context is used
		// instead.
		if(inflater == null){
			Context context = GlobalApplication.getAppContext();
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View adV;
		// isTypeSmall chooses between the small list row and the grid layout.
		if(isTypeSmall) {
			adV = inflater.inflate(R.layout.row_admob_native_small, null);
		}else{
			adV = inflater.inflate(R.layout.row_admob_native_grid, null);
		}
		// Each child view is both filled and registered on the NativeAppInstallAdView, so the ad
		// SDK treats it as that asset.
		NativeAppInstallAdView admobView = (NativeAppInstallAdView)adV.findViewById(R.id.root);
		TextView titleTxt = (TextView) admobView.findViewById(R.id.tv_title);
		titleTxt.setText(aad.getHeadline());
		admobView.setHeadlineView(titleTxt);
		TextView msgTxt = (TextView) admobView.findViewById(R.id.tv_message);
		msgTxt.setText(aad.getBody());
		admobView.setBodyView(msgTxt);
		TextView btnTxt = (TextView) admobView.findViewById(R.id.native_ad_call_to_action);
		// In dark theme the root becomes transparent, text turns white and the button uses the
		// accent color. The choice label is styled inside its own try, so a layout without it does
		// not stop the rest.
		if(PreferenceUtil.INSTANCE.isDarkTheme()){
			adV.findViewById(R.id.root).setBackgroundColor(Color.parseColor("#00000000"));
			titleTxt.setTextColor(Color.parseColor("#ffffff"));
			msgTxt.setTextColor(Color.parseColor("#ffffff"));
			try{
				TextView choiceTxt = (TextView) admobView.findViewById(R.id.tv_choice);
				choiceTxt.setTextColor(Color.parseColor("#ffffff"));
				choiceTxt.setBackgroundResource(R.drawable.round_textcolor2);
			}catch(Exception e){}

			btnTxt.setBackgroundResource(R.drawable.round_adcolor_background);
			btnTxt.setTextColor(ContextCompat.getColor(GlobalApplication.getAppContext(), R.color.accent));
		}

		ImageView iconImage = (ImageView)admobView.findViewById(R.id.iv_icon);
		ImageView thumbImage = (ImageView)admobView.findViewById(R.id.iv_thum);
		// Icon and image share one try: a missing icon skips the image as well, while both views
		// are still registered below.
		try {
			iconImage.setImageDrawable(aad.getIcon().getDrawable());
			boolean isContinue = false;
			// prefer the first landscape image, otherwise fall back to the first one
			for (NativeAd.Image n : aad.getImages()) {
				Log.e("munzz", n.getDrawable().getIntrinsicWidth() + " / " + n.getDrawable().getIntrinsicHeight());
				// Example: with images of 500x500 and then 1200x628, the square one is skipped and
				// the second is shown. With only square or portrait images the first image is
				// used, and an empty list throws into the catch.
				if(n.getDrawable().getIntrinsicWidth() > n.getDrawable().getIntrinsicHeight()){
					thumbImage.setImageDrawable(n.getDrawable());
					isContinue = true;
					break;
				}
			}

			if(!isContinue){
				thumbImage.setImageDrawable(aad.getImages().get(0).getDrawable());
			}
		}catch(Exception e){}

		admobView.setIconView(iconImage);
		admobView.setImageView(thumbImage);
		admobView.setAdChoicesView((AdChoicesView) admobView.findViewById(R.id.ad_choices_container));
		btnTxt.setText(aad.getCallToAction());
		admobView.setCallToActionView(btnTxt);
		// The ad is bound last, after every asset view has been registered on the ad view.
		admobView.setNativeAd(aad);

		// Kept so the next populateAd call can detach this row from its parent.
		adView = adV;
		contentView.addView(adView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.invalidate();
	}

}
