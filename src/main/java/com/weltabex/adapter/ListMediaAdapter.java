/*
 * Feeds a RecyclerView from a list of ContentEntry rows that can be a back link, a directory, a
 * media file or one of three kinds of native ad. getItemViewType turns each entry's content type
 * string into a ContentType ordinal. onCreateViewHolder inflates the layout for that ordinal, and
 * onBindViewHolder casts the holder and the entry to match and fills the row through the
 * fillContents helpers. For back, directory and media rows the adapter itself is the click
 * listener, and media rows also use it for long clicks; each row is tagged with its position, and
 * the tapped view is passed to the listeners given at construction. mItems is the caller's own
 * list: remove, setData, setTimes and sort change it without notifying the RecyclerView, update
 * always calls notifyDataSetChanged, and updateContentItem calls it only on a directory hit.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.holder.ListBackItemViewHolder;
import com.weltabex.adapter.holder.ListItemFacebookNativeAdvViewHolder;
import com.weltabex.adapter.holder.ListItemHouseNativeAdvViewHolder;
import com.weltabex.adapter.holder.ListItemNetworkNativeAdvViewHolder;
import com.weltabex.adapter.holder.ListItemVideoViewHolder;
import com.weltabex.adapter.holder.ListItemViewDirectoryHolder;
import com.weltabex.common.Constants;
import com.weltabex.controler.ThumbnailControler;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.interfaces.MediaItemLongClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.FacebookNativeAdEntry;
import com.weltabex.model.HouseNativeAdEntry;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.model.NetworkNativeAdEntry;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.StringUtil;
import com.weltabex.view.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * One adapter instance is the OnClickListener and OnLongClickListener for every row it binds, so
 * handlers tell rows apart by the position stored in each root view's tag, not by the view object.
 */
public class ListMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
	private final String TAG = "MediaListMediaAdapter";

	private Context mContext = null;
	/**
	 * The same list object the caller passed in, not a copy, so changes made here and by the
	 * caller are seen by both. getItemViewType decides each row's kind from its content type
	 * string, not from its class.
	 */
	protected List<ContentEntry> mItems; // Video & Directory 정보
	private final Object mLock = new Object();
	/**
	 * Filled once in the constructors from the default display.
	 */
	private DisplayMetrics mMetrics;
	private int mImgPadding;
	/**
	 * Stays null with the two-argument constructor, and onClick then does nothing.
	 */
	private MediaItemClickListener mMediaItemClickListener = null;
	private MediaItemLongClickListener mMediaItemLongClickListener = null;
	// 광고
	private NativeAd mNativeAd = null;
	private View mFirstItemView;

	/**
	 * Builds an adapter with no click listeners, so taps are ignored and long clicks return false.
	 * A null list is allowed here because getItemCount reports 0 for it.
	 */
	public ListMediaAdapter(Context context, List<ContentEntry> items) {
		mContext = context;
		mItems = items;
		mMetrics = new DisplayMetrics();
		final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mMetrics);
	}

	/**
	 * Unlike the other constructor, this one calls mItems.size() for its log line, so a null list
	 * throws a NullPointerException here.
	 */
	public ListMediaAdapter(Context context, List<ContentEntry> items, MediaItemClickListener clickListener,
                            MediaItemLongClickListener longClickListener) {
		mContext = context;
		mItems = items;
		mMediaItemClickListener = clickListener;
		mMediaItemLongClickListener = longClickListener;
		mMetrics = new DisplayMetrics();
		final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mMetrics);
		LogUtil.INSTANCE.info("birdgangadapter", "MediaListMediaAdapter > mItems size : " + mItems.size());

	}

	/**
	 * Both branches set visibility because holders are recycled: a row that showed the subtitle
	 * badge for one file must hide it again when rebound to a file without subtitles. GONE also
	 * removes the badge's layout space.
	 */
	private void fillContentDisplayHasSubtitle(RelativeLayout containerHasSubtitile, boolean hasSubtitle) {

		if (!hasSubtitle) {
			containerHasSubtitile.setVisibility(View.GONE);
		} else {

			containerHasSubtitile.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The back row always shows the same fixed string resource; only its position tag changes from
	 * bind to bind.
	 */
	private void fillContentsBackDirectoryView(ContentEntry contentItem, final ListBackItemViewHolder holder, int position) throws Exception {
		RelativeLayout layoutRoot = holder.getLayoutRoot();
		layoutRoot.setOnClickListener(this);
		layoutRoot.setTag(position);

		TextView txtTitle = holder.getTxtTitle();
		String backDirectoryText = mContext.getString(R.string.cloud_txt_back);
		txtTitle.setText(backDirectoryText);
	}

	/**
	 * The directory's media count is passed as the single argument to String.format, using the
	 * format text from the string resource, so that resource decides how the number is worded.
	 */
	private void fillContentsDirectoryView(MediaCategoryEntry categoryItem, final ListItemViewDirectoryHolder holder, int position) throws Exception {

		View layoutRoot = holder.getLayoutRoot();
		layoutRoot.setOnClickListener(this);
		layoutRoot.setTag(position);


		String subname = categoryItem.getDirectory();
		int size = categoryItem.mediaSize();
		LogUtil.INSTANCE.info(TAG, "subname : " + subname + " , size : " + size);


		TextView directoryName = holder.getTitle();
		directoryName.setText(subname);

		String countText = mContext.getResources().getString(R.string.list_directory_media_count);

		TextView directoryCount = holder.getCount();
		directoryCount.setText(String.format(countText, size));
	}

	/**
	 * Binds one NativeAd from the ads SDK into a row. The adapter keeps only one registered ad in
	 * mNativeAd: the previous one is unregistered before the new one is stored and its whole root
	 * view is registered for clicks. The media view is sized from the cover image: its width is
	 * the screen width divided by the portrait column count, and its height follows the cover's
	 * aspect ratio, capped at the screen height divided by the same count. The description
	 * container and the cover image view get that same height. Any exception, such as a missing
	 * cover image, is logged and leaves the row partly filled.
	 */
	private void fillContentsFacebookNativeAdView(final FacebookNativeAdEntry nativeAdsItem, ListItemFacebookNativeAdvViewHolder holder, int position) {

		final NativeAd nativeAd = nativeAdsItem.getNativeAd();
		try {

			// Unregistering first detaches the earlier ad from whatever view it was bound to
			// before this row takes over as the single tracked ad.
			if(mNativeAd != null) {
				LogUtil.INSTANCE.info("birdgangadver", "getView() > this.mNativeAd != null ");
				mNativeAd.unregisterView();
				mNativeAd = null;
			}
			mNativeAd = nativeAd;
			RelativeLayout root = holder.getRoot();
			RelativeLayout containerAdMediaDescription = holder.getContainer_ad_media_description();
			ImageView native_ad_icon = holder.getNative_ad_icon();
			TextView native_ad_titile = holder.getNative_ad_titile();
			TextView native_ad_body = holder.getNative_ad_body();
			MediaView native_ad_media = holder.getNative_ad_media();
			ImageView native_ad_media_cover = holder.getNative_ad_media_cover();
			Button native_ad_call_to_action = holder.getNative_ad_call_to_action();

			// Setting the Text.
			String socialContext = nativeAd.getAdSocialContext();
			String callToAction = nativeAd.getAdCallToAction();
			String adTitle = nativeAd.getAdTitle();
			LogUtil.INSTANCE.info("birdgangadverfill", "adSocialContext : " + socialContext + " , adCallToAction : " + callToAction + " , adTitle : " + adTitle);


			native_ad_call_to_action.setText(callToAction);
			native_ad_call_to_action.setVisibility(View.VISIBLE);
			native_ad_titile.setText(adTitle);
			native_ad_body.setText(nativeAd.getAdBody());


			// The icon download and display are handed to the SDK's static helper, so no image
			// loader options apply to it.
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), native_ad_icon);


			// Cover image, used to size the media view.
			NativeAd.Image cover = nativeAd.getAdCoverImage();


			// Wire up the View with the native ad, the whole native ad will be clickable.
			nativeAd.registerViewForInteraction(root);

			int bannerWidth = cover.getWidth();
			int bannerHeight = cover.getHeight();

			// The portrait column count is used whatever the current orientation is, both for the
			// width here and for the height cap below.
			int countCol = mContext.getResources().getInteger(R.integer.media_row_count_portrait);
			int screenOrigit = mContext.getResources().getConfiguration().orientation;
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// Integer division: a 1080 px wide screen with 2 columns gives 540 px per ad.
			int screenWidth = metrics.widthPixels / countCol;
			int screenHeight = metrics.heightPixels;


			LogUtil.INSTANCE.info("birdgangadverfill", "screenWidth : " + screenWidth + " , screenHeight : " + screenHeight);

			int resultWidth = screenWidth;
			// The ratio is computed in double before the int cast. A 1200x628 cover at 540 px
			// gives 540/1200*628 = 282.6, which truncates to 282. A zero cover width with a
			// nonzero height makes the ratio infinite, and the cast saturates to
			// Integer.MAX_VALUE.
			int resultOriginHeight = (int) (((double) resultWidth / bannerWidth) * bannerHeight);
			// The cap keeps a tall cover from taking more than one row's share of the screen. With
			// a 1920 px screen and 2 columns the cap is 960, so the 282 from the example stands,
			// while an oversized or saturated height becomes 960.
			int resultHeight = (Math.min((int) resultOriginHeight, (int) ((screenHeight / mContext.getResources().getInteger(R.integer.media_row_count_portrait)))));
			LogUtil.INSTANCE.info("birdgangadverfill", "resultWidth : " + resultWidth + " , resultHeight : " + resultHeight);


			LogUtil.INSTANCE.info("birdgangadverfill", "bannerWidth : " + bannerWidth + " , bannerHeight : " + bannerHeight);




			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resultWidth, resultHeight);
			native_ad_media.setLayoutParams(params);

			native_ad_media.setNativeAd(nativeAd);


			// setting the description container height to the media height
			ViewGroup.LayoutParams descriptionParams = containerAdMediaDescription.getLayoutParams();
			// Giving the description overlay and the cover the media view's height keeps the three
			// stacked views the same size.
			descriptionParams.height = resultHeight;
			containerAdMediaDescription.setLayoutParams(descriptionParams);

			// setting image cover height
			ViewGroup.LayoutParams coverParams = native_ad_media_cover.getLayoutParams();
			coverParams.height = resultHeight;
			native_ad_media_cover.setLayoutParams(coverParams);



		} catch(Exception e) {
			// Failures are only logged, so the row may show the new text with a stale or unsized
			// media area.
			LogUtil.INSTANCE.error(TAG, e);
		}
	}
	/**
	 * Fills a house ad row. A tap opens the ad's click URL with an ACTION_VIEW intent, the title
	 * and description go into text views, and the main image and the logo are each loaded through
	 * the universal image loader with the MEDIA display options. When an image URL is blank, the
	 * bundled video placeholder is shown instead.
	 */
	private void fillContentsHouseNativeAdView(final HouseNativeAdEntry nativeAdsItem, final ListItemHouseNativeAdvViewHolder holder, int position) {
		LinearLayout root = holder.getRoot();
		holder.getContainer_ad_media_description();
		ImageView native_ad_icon = holder.getNative_ad_icon();
		TextView native_ad_titile = holder.getNative_ad_titile();
		TextView native_ad_body = holder.getNative_ad_body();
		final ScaleImageView native_ad_media = holder.getNative_ad_media();

		final String click = nativeAdsItem.getClick();
		String title = nativeAdsItem.getTitle();
		String description = nativeAdsItem.getDescription();
		String imageUrl = nativeAdsItem.getImage();
		String logoUrl = nativeAdsItem.getLogo();




		// A new listener is set on every bind and captures this ad's click URL, so a recycled row
		// never opens the previous ad's link. Parse or start failures, including when no activity
		// handles the URI, are only logged.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(click));
					mContext.startActivity(intent);
				} catch(Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
			}
		});

		LogUtil.INSTANCE.info("birdgangadver", "fillContentsHouseNativeAdView > title : " + title + " , description : " + description + " , imageUrl : " + imageUrl);


		native_ad_titile.setText(title);
		native_ad_body.setText(description);

		// StringUtils.isNotBlank rejects null, empty and whitespace-only URLs, which then take the
		// placeholder branch.
		if(StringUtils.isNotBlank(imageUrl)) {

			DisplayImageOptions option = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA);
			ImageLoader.getInstance().displayImage(imageUrl, native_ad_media, option, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// After loading, the bitmap is set again with CENTER_CROP, so it fills the
					// view and any overflow is cropped instead of leaving empty bands.
					super.onLoadingComplete(imageUri, view, loadedImage);
					try {
						native_ad_media.setImageBitmap(loadedImage);
						native_ad_media.setScaleType(ImageView.ScaleType.CENTER_CROP);

						int bannerWidth = loadedImage.getWidth();
						int bannerHeight = loadedImage.getHeight();

						String cltag = "birdgangadver";
						LogUtil.INSTANCE.info(cltag, "fillContentsHouseNativeAdView > width : " + bannerWidth + ", height : " + bannerHeight);

						int screenType = GlobalApplication.getDisplayViewModeType();

					} catch (Exception e) {
						LogUtil.INSTANCE.error(TAG, e);
					}
				}
			});
		} else {
			// Setting the placeholder in the else branch matters for recycled rows, because
			// otherwise the previous ad's image would remain.
			native_ad_media.setImageResource(R.drawable.thumbnailimage_video);
		}
		if(StringUtils.isNotBlank(logoUrl)) {
			DisplayImageOptions option = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA);
			ImageLoader.getInstance().displayImage(logoUrl, native_ad_icon, option );
		} else {
			native_ad_icon.setImageResource(R.drawable.thumbnailimage_video);

		}
	}

	/**
	 * The duration is in milliseconds and is formatted as minutes and seconds of an epoch Date.
	 * UTC keeps the device's zone offset out of the minutes. From one hour on, hours are shown:
	 * 3725000 ms (62 min 5 s) shows "1:02:05".
	 */
	private void fillContentsMediaDuration(TextView txtVideoDuration, long duration) {
		try {

			LogUtil.INSTANCE.info(TAG, "fillContentsMediaDuration > length : " + duration);
			// The pattern is picked by length: under one hour 125000 ms gives "02:05". Because H
			// is the hour of the day, durations of 24 hours or more wrap around: 90000000 ms (25
			// h) shows "1:00:00".
			SimpleDateFormat sdf = new SimpleDateFormat(duration >= DateUtils.HOUR_IN_MILLIS ? "H:mm:ss" : "mm:ss");

			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = new Date(duration);
			String strDate = sdf.format(date);

			txtVideoDuration.setText(strDate);

		}catch(Exception e) {

			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Shows the title and colors it differently when it equals the name stored as the last video
	 * watched. Both branches set a color so a recycled row does not keep the highlight.
	 * StringUtils.equals treats two nulls as equal, so a null title matches a null stored name.
	 */
	private void fillContentsMediaName(TextView txtVideoTitle, String title) {

		try{
			txtVideoTitle.setText(title);

			String lastVideoName = GlobalApplication.getLastSawVideoName();
			LogUtil.INSTANCE.info(TAG, "name : " + title + ", lastVideoName : " + lastVideoName);
			if(StringUtils.equals(title, lastVideoName)) {

				txtVideoTitle.setTextColor(Color.parseColor("#5a35c8"));
			} else {

				txtVideoTitle.setTextColor(Color.parseColor("#3f3e3e"));
			}
		}catch(Exception e) {

			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Converts the location to a File and shows the size text that FileUtil produces for it. A
	 * blank path returns early and leaves the text view unchanged. Lookup or formatting failures
	 * are logged.
	 */
	private void fillContentsMediaSize(TextView txtVideoCapacity, String path) {

		try {

			if(StringUtils.isBlank(path)) {

				return;
			}
			File mediaFile = FileUtil.INSTANCE.mediaToFile(path);
			String fileSize = FileUtil.INSTANCE.getFileSize(mediaFile);
			LogUtil.INSTANCE.info(TAG, "fillContentsMediaSize > size : " + fileSize + " , path : " + path);
			txtVideoCapacity.setText(fileSize);

		}catch(Exception e) {

			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Uses the cached picture for the entry when there is one; a missing picture, or one that is
	 * 1x1, is replaced by the bundled video placeholder loaded through ThumbnailControler. An
	 * exception is logged and the image view keeps whatever it showed before.
	 */
	private void fillContentsMediaThumbnail(final ListItemVideoViewHolder holder, MediaEntry mediaEntry, int position) {

		try {
			ImageView ImageVideoThumbnail = holder.getImgVideoThumbnail();

			Bitmap thumbnail = ThumbnailControler.INSTANCE.getPictureFromCache(mediaEntry);
			if(null == thumbnail) {
				LogUtil.INSTANCE.info("birdgangadapter", "" + "null == thumbnail");
			} else {

				LogUtil.INSTANCE.info("birdgangadapter", "" + "null != thumbnail" );
			}
			// This second null test is the one that picks the image; the test above it only
			// chooses which log line to write.
			if(null == thumbnail) {

				thumbnail = ThumbnailControler.INSTANCE.getFromResource(ImageVideoThumbnail, R.drawable.thumbnailimage_video);
			} else {

				// a 1x1 bitmap is treated as a missing thumbnail
				if(1 == thumbnail.getWidth() && 1 == thumbnail.getHeight()) {

					thumbnail = ThumbnailControler.INSTANCE.getFromResource(ImageVideoThumbnail, R.drawable.thumbnailimage_video);
				}
			}

			ImageVideoThumbnail.setImageBitmap(thumbnail);
		}catch(Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Fills a network ad row the same way as the house ad, except that the main image is loaded
	 * without a completion listener, so the image loader's MEDIA options alone decide how it is
	 * scaled.
	 */
	private void fillContentsNativeAdView(final NetworkNativeAdEntry nativeAdsItem, final ListItemNetworkNativeAdvViewHolder holder, int position) {
		LinearLayout root = holder.getRoot();
		ImageView native_ad_icon = holder.getNative_ad_icon();
		TextView native_ad_titile = holder.getNative_ad_titile();
		TextView native_ad_body = holder.getNative_ad_body();
		final ScaleImageView native_ad_media = holder.getNative_ad_media();

		final String click = nativeAdsItem.getClick();
		String title = nativeAdsItem.getTitle();
		String description = nativeAdsItem.getDescription();
		String imageUrl = nativeAdsItem.getImage();
		String logoUrl = nativeAdsItem.getLogo();




		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(click));
					mContext.startActivity(intent);

				} catch(Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
			}
		});

		String cltag = "birdgangadver";
		LogUtil.INSTANCE.info(cltag, "MediaWrapper.TYPE_ADV_HOUSE > title : " + title + " , description : " + description + " , imageUrl : " + imageUrl);


		native_ad_titile.setText(title);
		native_ad_body.setText(description);

		if(StringUtils.isNotBlank(imageUrl)) {

			DisplayImageOptions option = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA);
			ImageLoader.getInstance().displayImage(imageUrl, native_ad_media, option);

		} else {
			native_ad_media.setImageResource(R.drawable.thumbnailimage_video);
		}

		if(StringUtils.isNotBlank(logoUrl)) {
			DisplayImageOptions option = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA);
			ImageLoader.getInstance().displayImage(logoUrl, native_ad_icon, option );
		} else {
			native_ad_icon.setImageResource(R.drawable.thumbnailimage_video);

		}
	}
	/**
	 * Fills a network ad row with the same steps as the house ad, including a load listener that
	 * sets the bitmap again with CENTER_CROP once the image arrives. Blank image or logo URLs fall
	 * back to the video placeholder.
	 */
	private void fillContentsNetworkNativeAdView(final NetworkNativeAdEntry nativeAdsItem, final ListItemNetworkNativeAdvViewHolder holder, int position) {
		LinearLayout root = holder.getRoot();
		holder.getContainer_ad_media_description();
		ImageView native_ad_icon = holder.getNative_ad_icon();
		TextView native_ad_titile = holder.getNative_ad_titile();
		TextView native_ad_body = holder.getNative_ad_body();
		final ScaleImageView native_ad_media = holder.getNative_ad_media();

		final String click = nativeAdsItem.getClick();
		String title = nativeAdsItem.getTitle();
		String description = nativeAdsItem.getDescription();
		String imageUrl = nativeAdsItem.getImage();
		String logoUrl = nativeAdsItem.getLogo();


		// Each bind creates a fresh listener bound to this entry's click URL, so reused rows open
		// the current ad, and launch failures are only logged.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(click));
					mContext.startActivity(intent);

				} catch(Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
			}
		});

		final String cltag = "birdgangadverfill";
		LogUtil.INSTANCE.info(cltag, "fillContentsNetworkNativeAdView > title : " + title + " , description : " + description + " , imageUrl : " + imageUrl);


		native_ad_titile.setText(title);
		native_ad_body.setText(description);

		if(StringUtils.isNotBlank(imageUrl)) {

			DisplayImageOptions option = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA);
			ImageLoader.getInstance().displayImage(imageUrl, native_ad_media, option, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					try {
						native_ad_media.setImageBitmap(loadedImage);
						native_ad_media.setScaleType(ImageView.ScaleType.CENTER_CROP);

						int bannerWidth = loadedImage.getWidth();
						int bannerHeight = loadedImage.getHeight();

						LogUtil.INSTANCE.info(cltag, "fillContentsNetworkNativeAdView > width : " + bannerWidth + ", height : " + bannerHeight);

					} catch (Exception e) {
						LogUtil.INSTANCE.error(TAG, e);
					}
				}
			});
		} else {
			native_ad_media.setImageResource(R.drawable.thumbnailimage_video);
		}

		if(StringUtils.isNotBlank(logoUrl)) {
			DisplayImageOptions option = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA);
			ImageLoader.getInstance().displayImage(logoUrl, native_ad_icon, option );
		} else {
			native_ad_icon.setImageResource(R.drawable.thumbnailimage_video);

		}
	}

	/**
	 * Progress is 100 * time / length, computed in long before the int cast, so the multiplication
	 * cannot overflow int. Example: time 30000 and length 120000 give 25. If either value is zero
	 * or negative the bar shows 0. ProgressBar clamps values above its max.
	 */
	private void fillContentsPlayStateView(ListItemVideoViewHolder holder, MediaEntry mediaEntry) {
		try {
			ProgressBar playStateView = holder.getHorizontalProgress();

			long time = mediaEntry.getTime();
			long length = mediaEntry.getLength();
			int sawTime = 0;
			// Both guards keep a zero length out of the division, and a time of zero would give 0
			// anyway, so both cases skip the arithmetic.
			if(0 < length && 0 < time) {
				try {

					sawTime = (int)((100 * time) / length);
				} catch(Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
			}
			LogUtil.INSTANCE.info(TAG, "fillContentsPlayStateView > sawTime : " + sawTime
					+ ", duration : " + time + ", playtime : " + length);
			playStateView.setProgress(sawTime);

		}catch(Exception e) {

			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Shows the file extension that StringUtil extracts from the entry's location. A null entry
	 * returns before touching the view, and extraction failures are logged.
	 */
	private void fillContentsVideoFormat(TextView txtVideoFormat, MediaEntry mediaEntry) {

		if(null == mediaEntry) {

			return;
		}

		try {
			String location = mediaEntry.getLocation();

			String mediaExtenstion = StringUtil.extractMediaFileExtension(location);

			LogUtil.INSTANCE.info(TAG, "fillContentsVideoFormat > extension : " + mediaExtenstion + " , location : " + location);
			txtVideoFormat.setText(mediaExtenstion);
		}catch(Exception e) {

			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Binds a media row: the root gets both click and long-click handling plus its position tag,
	 * and each field is filled by its own helper. Every helper except the subtitle one catches and
	 * logs its own exceptions, so one failing field does not stop the ones after it.
	 */
	private void fillContentsVideoView(MediaEntry mediaEntry, final ListItemVideoViewHolder holder, int position) {
		final View layoutRoot = holder.getLayoutRoot();
		layoutRoot.setOnClickListener(this);
		layoutRoot.setOnLongClickListener(this);
		layoutRoot.setTag(position);

		TextView txtVideoDuration = holder.getTxtVideoDuration();
		TextView txtVideoTitle = holder.getTxtVideoTitle();
		TextView txtVideoCapacity = holder.getTxtVideoCapacity();
		TextView txtVideoFormat = holder.getVideoFormat();

		RelativeLayout containerSMI = holder.getContainer_smi();

		String name = mediaEntry.getTitle();
		String location = mediaEntry.getLocation();
		long duration = mediaEntry.getLength();
		int preference = mediaEntry.getFlags();

		fillContentDisplayHasSubtitle(containerSMI, mediaEntry.isHasSubtitleFile());
		fillContentsMediaName(txtVideoTitle, name);
		fillContentsMediaSize(txtVideoCapacity, location);
		fillContentsMediaDuration(txtVideoDuration,  duration);
		fillContentsVideoFormat(txtVideoFormat, mediaEntry);
		fillContentsPlayStateView(holder, mediaEntry);
		fillContentsMediaThumbnail(holder, mediaEntry, position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty instead of throwing, which also makes isEmpty true.
		return mItems != null ? mItems.size() : 0;
	}

	/**
	 * No bounds or null check, so a bad position throws IndexOutOfBoundsException and a null list
	 * throws NullPointerException.
	 */
	public ContentEntry getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		super.getItemViewType(position);

		try {

			if (null == mItems) return ContentEntry.ContentType.MEDIA.ordinal();

			ContentEntry entry = mItems.get(position);
			if (StringUtils.equals(entry.getContentType(), ContentEntry.ContentType.BACK.getType())) return ContentEntry.ContentType.BACK.ordinal();
			if (StringUtils.equals(entry.getContentType(), ContentEntry.ContentType.GROUP.getType())) return ContentEntry.ContentType.GROUP.ordinal();
			if (StringUtils.equals(entry.getContentType(), ContentEntry.ContentType.NETWORK_NATIVE_AD.getType())) return ContentEntry.ContentType.NETWORK_NATIVE_AD.ordinal();
			if (StringUtils.equals(entry.getContentType(), ContentEntry.ContentType.FACEBOOK_NATIVE_AD.getType())) return ContentEntry.ContentType.FACEBOOK_NATIVE_AD.ordinal();
			if (StringUtils.equals(entry.getContentType(), ContentEntry.ContentType.HOUSE_NATIVE_AD.getType())) return ContentEntry.ContentType.HOUSE_NATIVE_AD.ordinal();

		}catch(Exception e) {

			LogUtil.INSTANCE.error(TAG, e);
		}
		return ContentEntry.ContentType.MEDIA.ordinal();
	}

	/**
	 * Returns the first index whose entry equals the given MediaEntry. It returns -1 when the
	 * argument is not a MediaEntry, when nothing matches, or when the scan throws. Only media rows
	 * are compared during the scan.
	 */
	public synchronized int getPositionByContent(ContentEntry contentEntry) {

		try {

			int searchPosition = 0;
			// A null list makes mItems.size() throw, which is caught and yields -1. A non-media
			// argument still loops over the whole list without comparing anything.
			for (; searchPosition < mItems.size(); searchPosition++){
				if (contentEntry instanceof MediaEntry) {
					ContentEntry exist = mItems.get(searchPosition);
					if (exist instanceof MediaEntry && exist.equals(contentEntry)) return searchPosition;
				}
			}
		}catch(Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		return -1;
	}

	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		try {

			ContentEntry contentItem = mItems.get(position);
			int positionViewType = getItemViewType(position);
			if(positionViewType == ContentEntry.ContentType.BACK.ordinal()) {
				LogUtil.INSTANCE.info("birdgangadapterviewtype", "onBindView > viewType : " + positionViewType + " , position : " + position);
				fillContentsBackDirectoryView(contentItem, (ListBackItemViewHolder) viewHolder, position);
			} else if(positionViewType == ContentEntry.ContentType.GROUP.ordinal()) {

				fillContentsDirectoryView((MediaCategoryEntry) contentItem, (ListItemViewDirectoryHolder) viewHolder, position);
			} else if(positionViewType == ContentEntry.ContentType.HOUSE_NATIVE_AD.ordinal()) {

				LogUtil.INSTANCE.info("birdgangadapterviewtype", "onBindView > viewType : " + positionViewType + " , position : " + position);

			} else if(positionViewType == ContentEntry.ContentType.FACEBOOK_NATIVE_AD.ordinal()) {

				LogUtil.INSTANCE.info("birdgangadapterviewtype", "onBindView > viewType : " + positionViewType + " , position : " + position);

			} else if(positionViewType == ContentEntry.ContentType.NETWORK_NATIVE_AD.ordinal()) {

				LogUtil.INSTANCE.info("birdgangadapterviewtype", "onBindView > viewType : " + positionViewType + " , position : " + position);

			} else {

				// Every unmatched content type lands here, so the entry must really be a
				// MediaEntry, or the cast throws into the catch below.
				MediaEntry mediaEntry = (MediaEntry) contentItem;
				LogUtil.INSTANCE.info("birdgangadapterviewtype", "onBindView > viewType : " + positionViewType + " , position : " + position + " , mediaEntry title : " + mediaEntry.getTitle());

				fillContentsVideoView((MediaEntry) contentItem, (ListItemVideoViewHolder) viewHolder, position);
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (mMediaItemClickListener != null) mMediaItemClickListener.onItemClick(v);
		}catch(Exception e) {
			LogUtil.INSTANCE.error("ListItemViewHolder", e);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int contentViewType) {
		LogUtil.INSTANCE.info("birdgangadapterviewtype", "onCreateContentItemViewHolder > contentViewType : " + contentViewType);

		RecyclerView.ViewHolder viewHolder = null;
		Context context = parent.getContext();
		int resID = -1;

		if (contentViewType == ContentEntry.ContentType.BACK.ordinal()) {

			resID = R.layout.row_item_back;
			View view = LayoutInflater.from(context).inflate(resID, parent, false);
			viewHolder = new ListBackItemViewHolder(view, contentViewType);
		} else if (contentViewType == ContentEntry.ContentType.GROUP.ordinal()) {

			resID = R.layout.row_item_directory_list;
			View view = LayoutInflater.from(context).inflate(resID, parent, false);
			viewHolder = new ListItemViewDirectoryHolder(view, contentViewType);
		} else if (contentViewType == ContentEntry.ContentType.HOUSE_NATIVE_AD.ordinal()) {

			resID = R.layout.row_item_native_house_adv_list;
			View view = LayoutInflater.from(context).inflate(resID, parent, false);
			viewHolder = new ListItemHouseNativeAdvViewHolder(view, contentViewType);

		} else if (contentViewType == ContentEntry.ContentType.FACEBOOK_NATIVE_AD.ordinal()) {

			resID = R.layout.row_item_native_facebook_adv_list;
			View view = LayoutInflater.from(context).inflate(resID, parent, false);
			viewHolder = new ListItemFacebookNativeAdvViewHolder(view, contentViewType);
		} else if (contentViewType == ContentEntry.ContentType.NETWORK_NATIVE_AD.ordinal()) {

			resID = R.layout.row_item_native_network_adv_list;
			View view = LayoutInflater.from(context).inflate(resID, parent, false);
			viewHolder = new ListItemNetworkNativeAdvViewHolder(view, contentViewType);
		}  else {

			resID = R.layout.row_item_video_list;
			View view = LayoutInflater.from(context).inflate(resID, parent, false);
			viewHolder = new ListItemVideoViewHolder(view, contentViewType);
		}
		return viewHolder;
	}

	@Override
	public boolean onLongClick(View v) {
		try {

			if (mMediaItemLongClickListener == null) return false;

			mMediaItemLongClickListener.onItemLongClick(v);

		}catch(Exception e) {
			LogUtil.INSTANCE.error("ListItemViewHolder", e);
		}
		return true;
	}

	/**
	 * Removes every MediaEntry whose location equals the given entry's location;
	 * StringUtils.equals also matches two null locations. Decrementing the index after a removal
	 * re-checks the element that shifted into that slot. For [A at x, B at y, C at x] and location
	 * x: A is removed at 0, the list becomes [B, C], B is skipped, and C is removed at 1, so 1 is
	 * returned. The result is the index of the last removal, and it is 0 both when nothing matched
	 * and when the only match was at index 0.
	 */
	public int remove(ContentEntry contentEntry) {

		int result = 0;
		try {

			if (contentEntry instanceof MediaEntry) {
				MediaEntry mediaEntry = (MediaEntry) contentEntry;
				for (int searchPosition = 0; searchPosition < mItems.size(); searchPosition++){
					ContentEntry exist = mItems.get(searchPosition);
					if (exist instanceof MediaEntry) {
						MediaEntry itemMedia = (MediaEntry) exist;
						if(StringUtils.equals(mediaEntry.getLocation(), itemMedia.getLocation())) {
							result = searchPosition;
							mItems.remove(result);
							searchPosition--;
							LogUtil.INSTANCE.info("birdgangmediaremove", "deletePosition : " + result + " , remove > new media location : " + mediaEntry.getLocation() + " , exist media location : " + itemMedia.getLocation());
						}
					}
				}
			}
		}catch(Exception e) {


			LogUtil.INSTANCE.error(TAG, e);
		}
		return result;
	}

    /**
     * Only swaps the list reference; the RecyclerView is not notified, and a null list is accepted
     * and shows as empty.
     */
    public void setData(List<ContentEntry> items) {
		mItems = items;
    }

	/**
	 * Looks up each media entry's location in the map and copies in the time where one exists;
	 * entries with no key keep their current time. Non-media rows are skipped.
	 */
	public synchronized void setTimes(HashMap<String, Long> times) {
		for (int i = 0; i < getItemCount(); ++i) {
			ContentEntry item = getItem(i);

			if (!(item instanceof MediaEntry)) continue;

			MediaEntry itemMedia = (MediaEntry) item;
			Long time = times.get(itemMedia.getLocation());
			if (time != null) itemMedia.setTime(time);
		}
	}

	/**
	 * Orders media entries by the sort type read from GlobalApplication on every comparison: title
	 * and date are compared as upper-cased text, and length as a number, each in ascending order.
	 * Pairs that involve a non-media entry, an unknown sort type, or a MediaEntry whose content
	 * type string is not MEDIA (which leaves m1 or m2 null and throws) all compare as 0. The
	 * ascending result is then multiplied by the direction cast to int: with direction -1, "apple"
	 * against "Banana" compares "APPLE" with "BANANA", which is negative, and becomes positive, so
	 * Banana comes first.
	 */
	class SortDescCompare implements Comparator<ContentEntry> {

		@Override
		public int compare(ContentEntry lvalue, ContentEntry rvalue) {

			long direction = GlobalApplication.getSortDirection();
			LogUtil.INSTANCE.info("birdgangsort", "SortDescCompare > direction : " + direction);

			int result = 0;

			if(lvalue instanceof MediaEntry && rvalue instanceof MediaEntry) {

				try {

					int sortType = GlobalApplication.getSortType();
					LogUtil.INSTANCE.info("birdgangsort", "SortDescCompare > sortType : " + sortType);

					MediaEntry m1 = null;
					MediaEntry m2 = null;

					switch(sortType) {
						case Constants.SORT_BY_TITLE:

							m1 = StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), lvalue.getContentType()) ? (MediaEntry) lvalue : m1;
							m2 = StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), rvalue.getContentType()) ? (MediaEntry) rvalue : m2;
							// Upper-casing with Locale.ENGLISH makes the order ignore letter case
							// and keeps it the same on devices with other default locales.
							result = m1.getTitle().toUpperCase(Locale.ENGLISH).compareTo(m2.getTitle().toUpperCase(Locale.ENGLISH)); // 오름(asc) 차순 정렬
							break;
						case Constants.SORT_BY_LENGTH:

							m1 = StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), lvalue.getContentType()) ? (MediaEntry) lvalue : m1;
							m2 = StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), rvalue.getContentType()) ? (MediaEntry) rvalue : m2;

							result = Long.valueOf(m1.getLength()).compareTo(Long.valueOf(m2.getLength()));

							break;
						case Constants.SORT_BY_DATE:
							m1 = StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), lvalue.getContentType()) ? (MediaEntry) lvalue : m1;
							m2 = StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), rvalue.getContentType()) ? (MediaEntry) rvalue : m2;
							// Dates are compared as text, character by character, not as parsed
							// dates.
							result = m1.getDate().toUpperCase(Locale.ENGLISH).compareTo(m2.getDate().toUpperCase(Locale.ENGLISH)); // 오름(asc) 차순 정렬
							break;
					}

				} catch(Exception e) {

					LogUtil.INSTANCE.error(TAG, e);
				}
			}


			// the sort direction flips the ascending result
			return (int)direction * result;
		}
	}

	/**
	 * Sorts the shared list in place; a null list is skipped, and the RecyclerView is not notified
	 * here.
	 */
	public void sort() {
		if(null != mItems) {


			Collections.sort(mItems, new SortDescCompare());
		}
	}

	/**
	 * Replaces every MediaEntry that has the same location as the given media entry with that
	 * entry, then redraws the whole list. A non-media argument changes nothing but still triggers
	 * notifyDataSetChanged.
	 */
	public synchronized void update(ContentEntry item) {

		LogUtil.INSTANCE.info("birdgangadapter", "update ");
		// 새로운 미디어의 썸네일을 포함하여 갱신해야한다.
		if(item instanceof MediaEntry) {


			MediaEntry itemMedia = (MediaEntry) item;

			// The picture check only selects a log line; the replacement below runs either way.
			if(itemMedia.getPicture() == null) {


				LogUtil.INSTANCE.info("birdgangadapter", "update : itemMedia picture null == bitmap");
			} else {



				LogUtil.INSTANCE.info("birdgangadapter", "update : itemMedia picture null != bitmap");
			}
			for(int i = 0; i < mItems.size(); ++i) {

				ContentEntry exist = mItems.get(i);
				if(exist instanceof MediaEntry) {
					MediaEntry mediaEntry = (MediaEntry) exist;
					if(StringUtils.equals(itemMedia.getLocation(), mediaEntry.getLocation())) {

						mItems.set(i, item);
						LogUtil.INSTANCE.info("birdgangadapter", "update > new media location : " + itemMedia.getLocation() + " , exist media location : " + mediaEntry.getLocation());
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Redraws only when some entry shares the given entry's directory. Only media entries in the
	 * list are compared.
	 */
	public void updateContentItem(MediaEntry dstMediaItem) {

		String directory = dstMediaItem.getDirectory();
		boolean hit = false;
		// Scans the whole list even after a match. A null argument throws at getDirectory above,
		// before the loop starts.
		for(ContentEntry videoEntry : mItems) {
			if(videoEntry instanceof MediaEntry && StringUtils.equals(((MediaEntry)videoEntry).getDirectory(), directory))
				hit = true;
		}
		LogUtil.INSTANCE.info("birdgangadapter", "updateContentItem > hit : " + hit);

		if(hit) notifyDataSetChanged();
	}

}
