/*
 * Supplies a two-page pager with a Google Drive page and a connect page; both fragments are built
 * once in the constructor, and every getItem call hands back one of those same instances.
 * Positions map to pages by their remainder modulo the tab count, and constants select both the
 * fragment and the title. A separately recorded selected tab, set through selectedCloudTab, routes
 * back presses and exit checks to the matching fragment; it starts on the Google Drive tab until a
 * caller changes it.
 */
package com.weltabex.meterial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltabex.common.Constants;
import com.weltabex.fragment.GoogleDriveFragment;
import com.weltabex.fragment.KmpConnectFragment;
import com.weltabex.fragment.MediaBrowserFragment;
import com.weltabex.logs.print.LogUtil;

public class CloudMediaPagerSlidingAdapter extends FragmentStatePagerAdapter {
	private final String TAG = "CloudMediaPagerSlidingAdapter";
	
	private GoogleDriveFragment mGoogleDriveFragment = null;
	private KmpConnectFragment mKmpConnectFragment = null;
	/**
	 * Changes only through selectedCloudTab; getItem and getPageTitle never update it.
	 */
	private int selectedTab = Constants.CLOUD_TAB_GOOGLE_DRIVE;
	private final int TAB_COUNT = 2;
	
	public CloudMediaPagerSlidingAdapter(FragmentManager fm, int attachType) {
		super(fm);
		
		mGoogleDriveFragment = GoogleDriveFragment.newInstance(attachType);
		mKmpConnectFragment = KmpConnectFragment.newInstance(attachType);
	}

	@Override
	public Fragment getItem(int position) {		
		MediaBrowserFragment fragment = null;
		
		// Position 3 gives the same remainder as position 1, so both get the same fragment; a
		// remainder matching neither constant falls back to the Drive fragment.
		switch(position % TAB_COUNT) {
		case Constants.CLOUD_TAB_GOOGLE_DRIVE:
			fragment = mGoogleDriveFragment;
			break;
		case Constants.CLOUD_TAB_CONNECT:
			fragment = mKmpConnectFragment;
			break;
		default :
			fragment = mGoogleDriveFragment;
			break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		LogUtil.INSTANCE.info(TAG, "getPageTitle > position : " + position);
		try {
			switch(position % TAB_COUNT) {
			case Constants.CLOUD_TAB_GOOGLE_DRIVE:
				return "Google Drive";
			case Constants.CLOUD_TAB_CONNECT:
				return "KMP Connect";
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		
		// Reached when the remainder matches neither constant or an exception is caught, so the
		// title is empty.
		return "";
	}
	
	public void selectedCloudTab(int position) {
		selectedTab = position;
	}
	
	public boolean availablConditionExit() {
		// Starts as true, so a selected tab that matches neither constant allows exit.
		boolean result = true;
		
		switch(selectedTab % TAB_COUNT) {
		case Constants.CLOUD_TAB_GOOGLE_DRIVE:
			result = mGoogleDriveFragment.availablConditionExit();
			break;
		case Constants.CLOUD_TAB_CONNECT:
			result = mKmpConnectFragment.availablConditionExit();
			break;
		}
		
		return result;
	}
	
	public void onBackPressed() {
		switch(selectedTab % TAB_COUNT) {
		case Constants.CLOUD_TAB_GOOGLE_DRIVE:
			mGoogleDriveFragment.onBackPressed();
			break;
		case Constants.CLOUD_TAB_CONNECT:
			mKmpConnectFragment.onBackPressed();
			break;
		}
	}
}
