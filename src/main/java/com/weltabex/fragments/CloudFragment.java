/*
 * Hosts a ViewPager of cloud browser pages with a TabLayout over it, built from a
 * CloudMediaPagerSlidingAdapter for the type passed to newInstance. Each page change tells the
 * adapter which tab is selected and reports the page fragment's simple class name to
 * FragmentChangeNotifier. canGoBack and goBack pass back handling to the adapter. pageName is only
 * stored for the host to read.
 */
package com.weltabex.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltabex.R;
import com.weltabex.common.FragmentChangeNotifier;
import com.weltabex.meterial.CloudMediaPagerSlidingAdapter;

/**
 * CloudPagerActivity's Cloud tab: the cloud browsers (fragment.GoogleDriveFragment,
 * KmpConnectFragment) as tabs of their own, through meterial.CloudMediaPagerSlidingAdapter.
 */
public class CloudFragment extends Fragment {
    private String pageName;
    private CloudMediaPagerSlidingAdapter cloudAdapter;

    public static CloudFragment newInstance(int type) {
        CloudFragment fragment = new CloudFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_tabs, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.cloud_viewpager);
        // The type read here is the one newInstance stored under "type"; the child fragment
        // manager nests the pages inside this fragment.
        cloudAdapter = new CloudMediaPagerSlidingAdapter(getChildFragmentManager(), getArguments().getInt("type"));
        pager.setAdapter(cloudAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                cloudAdapter.selectedCloudTab(position);
                FragmentChangeNotifier.INSTANCE.notifyOnResumeFragment(cloudAdapter.getItem(position).getClass().getSimpleName());
            }
        });
        ((TabLayout) view.findViewById(R.id.cloud_tabs)).setupWithViewPager(pager);
        return view;
    }

    /** True when the cloud browser on screen has no level to step back from. */
    public boolean canGoBack() {
        // Until onCreateView builds the adapter there is no browser to step back in, so the answer
        // is true.
        return cloudAdapter == null || cloudAdapter.availablConditionExit();
    }

    public void goBack() {
        // Needs the view to be created first, because cloudAdapter is null until then.
        cloudAdapter.onBackPressed();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
