/*
 * Fragment that shows a Tnk SDK native ad as one view-pager header page, reusing the house-ad
 * layout. newInstance stores the program id and page index as arguments, and onCreate reads them.
 * onCreateView looks up the entry, binds the SDK item's icon, title, description and cover image,
 * and then hands the layout to the item. The lifecycle and header callbacks only log or do
 * nothing.
 */
package com.weltabex.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import com.weltabex.model.TnkNativeAdEntry;
import com.tnkfactory.ad.NativeAdItem;

public class ViewPagerHeaderTnkAdFragment extends Fragment implements HeaderFragmentChangeNotifier.onFragmentHeaderLifycycle {
    private final String TAG = "ViewPagerHeaderGoogleAdFragment";

    private int mContentIndex;
    private String mStrPrgId;
    private int mType;

    private Bitmap mLoadedImage = null;

    public static ViewPagerHeaderTnkAdFragment newInstance(String prgId, int page) {
        ViewPagerHeaderTnkAdFragment fragment = new ViewPagerHeaderTnkAdFragment();

        Bundle args = new Bundle();
        args.putString("header_prg_id", prgId);
        args.putInt("header_content_page", page);
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStrPrgId = getArguments().getString("header_prg_id");
        mContentIndex = getArguments().getInt("header_content_page");
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stays null on each early return or failure before inflation, so the page has no view
        // when the entry or its ad item is missing.
        View view = null;
        try {
            // The cast assumes the id maps to a TnkNativeAdEntry. Any other entry type throws
            // ClassCastException, which is logged, and null is returned.
            TnkNativeAdEntry tnkNativeAdEntry = (TnkNativeAdEntry) TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);
            if (tnkNativeAdEntry == null) {
                return view;
            }

            NativeAdItem item = tnkNativeAdEntry.getNativeAd();
            if (item == null) {
                return view;
            }

            // Inflated only after both lookups succeed. The house-ad layout supplies the view ids
            // used below.
            view = inflater.inflate(R.layout.fragment_viewpager_header_house_ad, container, false);
            ImageView iconImage = (ImageView) view.findViewById(R.id.native_ad_icon);
            iconImage.setImageBitmap(item.getIconImage());

            TextView title = (TextView) view.findViewById(R.id.native_ad_title);
            title.setText(item.getTitle());

            TextView desc = (TextView) view.findViewById(R.id.native_ad_desc);
            desc.setText(item.getDescription());

            ImageView mainImage = (ImageView) view.findViewById(R.id.native_ad_media);
            mainImage.setImageBitmap(item.getCoverImage());

            // Runs after the views are filled, passing the inflated layout to the SDK item. The
            // root must be a ViewGroup; otherwise the cast throws, the exception is logged and the
            // filled view is still returned.
            item.attachLayout((ViewGroup)view);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return view;
    }

    @Override public void onResume() {
        super.onResume();
        LogUtil.INSTANCE.info("devtagviewpagerheader", "ViewPagerHeaderFragment > onResume");
    }

    /**
     * Always page 0, and the pause and resume callbacks below are empty.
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

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.INSTANCE.info("devtagadver", "onConfigurationChanged: "+	newConfig.orientation);
    }
}
