/*
 * Turns a pushed system message into a notification that opens SplashActivity. execute reads the
 * title, description, image URL, type and target URL from the entry. It shows a picture
 * notification when the image loads and a text one otherwise. The private helpers scale a local
 * image file into a fixed dp-sized bitmap, centred and never enlarged.
 */
package com.weltabex.command.event;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.weltabex.activity.SplashActivity;
import com.weltabex.common.NotificationHandler;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.PushSystemEntry;
import com.weltabex.thumbnails.ThumbnailLoader;

import org.apache.commons.lang3.StringUtils;

public class ReceivedEventSystemMessage implements ReceivedEvent {

	private Context mContext = null;

	private PushSystemEntry pushSystemEntry = null;
	/**
	 * Target picture size in dp, converted to pixels with the display's scaledDensity.
	 */
	private static final float WIDTH_DP = 450;
	private final float HEIGHT_DP = 192;

	public ReceivedEventSystemMessage(Context context, PushSystemEntry pushSystemEntry) {
		mContext = context;
		this.pushSystemEntry = pushSystemEntry;
	}

	@Override
	public void execute() {
		try {
			// A null entry produces no notification.
			if(pushSystemEntry != null){
				String title = pushSystemEntry.getTitle();
				String description = pushSystemEntry.getDescription();
				String imageUrl = pushSystemEntry.getImage();
				int type = pushSystemEntry.getType();
				String targetUrl = pushSystemEntry.getTargetUrl();

				LogUtil.INSTANCE.info("birdganggcm"
						,"title : " + title + " , description : " + description + " , imageUrl : " + imageUrl + " , type : " + type + " , targetUrl : " + targetUrl);

				// A blank URL and a loader that returns null both fall back to the text
				// notification; any exception is logged and no notification is shown.
				if(StringUtils.isNotBlank(imageUrl)){
					Bitmap bigPicture = ThumbnailLoader.INSTANCE.getDisplayImageBitmap(imageUrl);
					if(bigPicture == null){
						NotificationHandler.INSTANCE.notifySystemMessageTextIndicator(mContext, title, description, type, targetUrl, SplashActivity.class);
					} else {
						NotificationHandler.INSTANCE.notifySystemMessageAttachmentIndicator(mContext, title, description, bigPicture, type, targetUrl, SplashActivity.class);
					}
				} else {
					NotificationHandler.INSTANCE.notifySystemMessageTextIndicator(mContext, title, description, type, targetUrl, SplashActivity.class);
				}
			}


		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
	}

	private Bitmap getBigPicture(Activity activity, String filePath){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scaleDensity = metrics.scaledDensity;
		int targetWidthPx = (int)(WIDTH_DP * scaleDensity);
		int targetHeightPx = (int)(HEIGHT_DP * scaleDensity);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// The first decode reads only the image bounds, so the source size is known without
		// allocating its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;

		Matrix mat = getMatrix(srcWidth, srcHeight, targetWidthPx, targetHeightPx, 0, false);
		// Rendering Paint object
		Paint bmpPaint = new Paint();
		bmpPaint.setFilterBitmap(true);
		// With a scaledDensity of 2.0 the canvas is 900 by 384 pixels; the source is drawn onto it
		// through the matrix and then recycled, since the canvas keeps the drawn copy.
		Bitmap canvasBmp = Bitmap.createBitmap(targetWidthPx, targetHeightPx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBmp);
		options.inJustDecodeBounds = false;
		Bitmap srcBmp = BitmapFactory.decodeFile(filePath, options);
		canvas.drawBitmap(srcBmp, mat, bmpPaint);

		// Releasing source bitmap
		srcBmp.recycle();

		LogUtil.INSTANCE.info(getClass().getSimpleName(), "scaleDensity=" + scaleDensity + " srcWidth=" + srcWidth + " srcHeight=" + srcHeight
				+ " targetWidthPx=" + targetWidthPx + " targetHeightPx=" + targetHeightPx);

		return canvasBmp;
	}

	/**
	 * Scales the image to fit inside the target, with the scale capped at 1 unless enableMagnify
	 * is set, then centres it. For an 1800 by 600 source in a 900 by 384 target, the scale is 0.5,
	 * giving 900 by 300 placed at offset 0, 42.
	 */
	private final Matrix getMatrix(int sw, int sh, int pw, int ph, int padding, boolean enableMagnify) {
		float scale = getMaxScaleToParent(sw, sh, pw, ph, padding);
		if (enableMagnify == false && scale > 1) {
			scale = 1;
		}
		LogUtil.INSTANCE.info(getClass().getSimpleName(), "scale=" + scale);
		Matrix mat = new Matrix();
		mat.postScale(scale, scale);
		mat.postTranslate((pw - (int) (sw * scale)) / 2, (ph - (int) (sh * scale)) / 2);
		return mat;
	}

	/**
	 * Takes the smaller of the width and height ratios so the whole image fits; padding is
	 * subtracted once from each target dimension.
	 */
	private static final float getMaxScaleToParent(int sw, int sh, int pw, int ph, int padding) {
		float scaleW = (float) (pw - padding) / sw;
		float scaleH = (float) (ph - padding) / sh;
		return Math.min(scaleW, scaleH);
	}
}
