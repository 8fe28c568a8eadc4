/*
 * Fragment that renders one ad page in a view-pager header, with the ad looked up by a program id
 * passed through its arguments. newInstance stores the id and page index in a bundle, and onCreate
 * reads them back. onCreateView inflates the layout, fetches the entry from TvBoxControler and
 * calls one of two fill methods depending on the entry's type. Both fill methods bind the title,
 * description, media image and logo, and attach a click handler that opens the entry's click URI
 * when mClickable is set. The house path caches the downloaded bitmap in mLoadedImage, so a later
 * view built by the same instance reuses it.
 */
package com.weltabex.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kmp.libviewpagerheader.viewpager.HeaderFragmentChangeNotifier;
import com.weltabex.R;
import com.weltabex.controler.TvBoxControler;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.HouseEventEntry;
import com.weltabex.model.HouseNativeAdEntry;
import com.weltabex.model.NetworkNativeAdEntry;
import com.weltabex.model.TvBoxEntry;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.weltabex.view.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.commons.lang3.StringUtils;

public class ViewPagerHeaderHouseAdFragment extends Fragment implements HeaderFragmentChangeNotifier.onFragmentHeaderLifycycle {
    private final String TAG = "ViewPagerHeaderHouseAdFragment";
    private int mContentIndex;
    private String mStrPrgId;

    /**
     * Bitmap from the first successful media load on the house path. fillContentsHouseNativeAdView
     * shows it directly on later view creations and skips the loader. It lives as long as the
     * fragment instance, not the view.
     */
    private Bitmap mLoadedImage = null;
    /**
     * Defaults to true and only a HouseEventEntry can change it. onCreateView sets it before
     * calling the fill method, which reads it to decide whether to attach the click listener.
     */
    private boolean mClickable = true;

    /**
     * Arguments go into a bundle so they survive when the framework recreates the fragment. The
     * keys must match the ones read in onCreate.
     */
    public static ViewPagerHeaderHouseAdFragment newInstance(String strPrgId, int contentIndex) {
        ViewPagerHeaderHouseAdFragment fragment = new ViewPagerHeaderHouseAdFragment();

        Bundle args = new Bundle();
        args.putString("header_prg_id", strPrgId);
        args.putInt("header_content_page", contentIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance. Without arguments, getArguments() returns null
        // and this line throws.
        mStrPrgId = getArguments().getString("header_prg_id");
        mContentIndex = getArguments().getInt("header_content_page");
    }

    /**
     * Clickable container looked up again by whichever fill method runs on each view creation.
     */
    private View root;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before the lookup so the fill methods can find their child views. attachToRoot
        // is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_viewpager_header_house_ad, container, false);

        //Find TvBoxEntry
        TvBoxEntry tvBoxEntry = TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);
        // With no entry for the id the method returns null, so this page has no view of its own.
        if (tvBoxEntry == null) {
            view = null;
        } else {
            // Any exception while filling is logged and swallowed, and the partly filled view is
            // still returned.
            try {
                // An entry of any type other than the two checked here is returned as inflated,
                // with no content and no click handler.
                if (tvBoxEntry instanceof HouseNativeAdEntry) {
                    // Clickability comes from the entry only for event entries, and must be set
                    // before the fill call reads mClickable.
                    if (tvBoxEntry instanceof HouseEventEntry)
                        mClickable = ((HouseEventEntry) tvBoxEntry).clickable();

                    fillContentsHouseNativeAdView(view, (HouseNativeAdEntry)tvBoxEntry);
                } else if (tvBoxEntry instanceof NetworkNativeAdEntry) {
                    fillContentsNetworkNativeAdView(view, (NetworkNativeAdEntry)tvBoxEntry);
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        return view;
    }

    private void fillContentsHouseNativeAdView(View view, final HouseNativeAdEntry item) throws Exception {
        root = view.findViewById(R.id.root);
        final ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_desc);
        final ScaleImageView nativeAdMedia = (ScaleImageView)view.findViewById(R.id.native_ad_media);
        // Final so the listener can parse it at click time. A bad value fails only then, inside
        // the listener's catch.
        final String click = item.getClick();

        //view contents
        String title = item.getTitle();
        // Newlines become spaces, so "a\nb" shows as "a b". A null description throws here and
        // ends the fill through the catch in onCreateView.
        String description = item.getDescription().replace("\n", " ");
        String imageUrl = item.getImage();
        String logoUrl = item.getLogo();

        if (mClickable) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If no activity handles the URI, or the fragment is detached and
                        // getActivity() returns null, the exception is logged and the click does
                        // nothing.
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(click)));
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
            });
        }

        LogUtil.INSTANCE.info("devtagadver", "fillContentsHouseNativeAdView > title : " + title + " , description : " + description + " , imageUrl : " + imageUrl);

        nativeAdTitle.setText(title);
        nativeAdBody.setText(description);

        // A bitmap cached from an earlier load is reused as is, so the loader, the display options
        // and the default thumbnail are all skipped.
        if (mLoadedImage != null) {
            nativeAdMedia.setImageBitmap(mLoadedImage);
        } else {
            if (StringUtils.isNotBlank(imageUrl)) {
                DisplayImageOptions displayImageOption;
                // Event entries get the EVENT display options; every other house ad gets MEDIA.
                if (item instanceof HouseEventEntry) {
                    displayImageOption = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.EVENT);
                } else {
                    displayImageOption = DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA);
                }

                ImageLoader.getInstance().displayImage(imageUrl, nativeAdMedia, displayImageOption, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        // Cached before the view update, so a later onCreateView on this instance
                        // shows the image without going through the loader again.
                        mLoadedImage = loadedImage;

                        try {
                            nativeAdMedia.setImageBitmap(loadedImage);
                            nativeAdMedia.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            int width = loadedImage.getWidth();
                            int height = loadedImage.getHeight();

                            // The loaded pixel size is written back to the entry, e.g. a 640x360
                            // bitmap stores width 640 and height 360. This happens only when a
                            // fresh load completes, not for cached images.
                            item.setWidth(width);
                            item.setHeight(height);

                            LogUtil.INSTANCE.info("devtagadver", "fillContentsHouseNativeAdView image > width : " + width + " , height : " + height);
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                });
            } else {
                // A null, empty or whitespace-only URL counts as blank for isNotBlank and falls
                // back to the bundled default thumbnail.
                nativeAdMedia.setImageResource(R.drawable.default_thumbnail_video);
            }
        }

        // The logo is optional. Without a URL the icon is set to GONE, so it takes no layout
        // space.
        if (StringUtils.isNotBlank(logoUrl)) {
            ImageLoader.getInstance().displayImage(logoUrl, nativeAdIcon, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA));
        } else {
            nativeAdIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Same binding as the house path, but without the bitmap cache, the size write-back or newline
     * flattening. The description is shown unchanged and mClickable keeps its default.
     */
    private void fillContentsNetworkNativeAdView(View view, NetworkNativeAdEntry item) throws Exception {
        root = view.findViewById(R.id.root);
        final ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_desc);
        final ScaleImageView nativeAdMedia = (ScaleImageView)view.findViewById(R.id.native_ad_media);
        final String click = item.getClick();

        //view contents
        String title = item.getTitle();
        String description = item.getDescription();
        String imageUrl = item.getImage();
        String logoUrl = item.getLogo();
        item.getCta();

        if (mClickable) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(click)));
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
            });
        }

        LogUtil.INSTANCE.info("devtagadver", "fillContentsNetworkNativeAdView > title : " + title + " , description : " + description + " , imageUrl : " + imageUrl);

        nativeAdTitle.setText(title);
        nativeAdBody.setText(description);

        if (StringUtils.isNotBlank(imageUrl)) {
            // Always uses the MEDIA options. The loaded bitmap is not cached, so every new view
            // goes through the loader again.
            ImageLoader.getInstance().displayImage(imageUrl, nativeAdMedia, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    try {
                        nativeAdMedia.setImageBitmap(loadedImage);
                        nativeAdMedia.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
            });
        } else {
            nativeAdMedia.setImageResource(R.drawable.default_thumbnail_video);
        }

        if (StringUtils.isNotBlank(logoUrl)) {
            ImageLoader.getInstance().displayImage(logoUrl, nativeAdIcon, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA));
        } else {
            nativeAdIcon.setVisibility(View.GONE);
        }
    }

    @Override public void onResume() {
        super.onResume();
        LogUtil.INSTANCE.info("devtagviewpagerheader", "ViewPagerHeaderFragment > onResume");
    }

    /**
     * Always reports page 0. The pause and resume callbacks below are empty, so header page
     * changes have no effect here.
     */
    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public void onPauseFragment(int page) {
    }

    @Override
    public void onResumeFragment(int page) {
    }

    /**
     * Only logs the new orientation; the view is not rebuilt here.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.INSTANCE.info("devtagadver", "onConfigurationChanged: "+	newConfig.orientation);
    }
}
