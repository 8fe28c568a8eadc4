package com.weltabex.meterial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltabex.fragment.GoogleDriveFragment;
import com.weltabex.fragment.KmpConnectFragment;
import com.weltabex.fragment.MediaBrowserFragment;
import com.weltabex.logs.print.LogUtil;

public class CloudMediaPagerSlidingAdapter extends FragmentStatePagerAdapter {
	private final String TAG = "CloudMediaPagerSlidingAdapter";
	
	private GoogleDriveFragment mGoogleDriveFragment = null;
	private KmpConnectFragment mKmpConnectFragment = null;
	private int selectedTab = 0;
	private final int TAB_COUNT = 2;
	
	public CloudMediaPagerSlidingAdapter(FragmentManager fm, int attachType) {
		super(fm);
		
		// Both tab fragments are built once here, and getItem returns these same instances.
		mGoogleDriveFragment = GoogleDriveFragment.newInstance(attachType);
		mKmpConnectFragment = KmpConnectFragment.newInstance(attachType);
	}

	@Override
	public Fragment getItem(int position) {		
		MediaBrowserFragment fragment = null;
		
		// The modulo keeps the index in range: position 3 maps to 1, KMP Connect, and -1 falls to
		// the default.
		switch(position % TAB_COUNT) {
		case 0:
			fragment = mGoogleDriveFragment;
			break;
		case 1:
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
			case 0:
				return "Google Drive";
			case 1:
				return "KMP Connect";
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		
		// Reached only when the modulo matches no case, for example -1 % 2 = -1.
		return "";
	}
	
	/**
	 * Must follow the visible tab so that back presses and exit checks go to that tab's fragment.
	 */
	public void selectedCloudTab(int position) {
		selectedTab = position;
	}
	
	public boolean availablConditionExit() {
		boolean result = true;
		
		// result stays true only for a negative selectedTab, where neither case matches.
		switch(selectedTab % TAB_COUNT) {
		case 0:
			result = mGoogleDriveFragment.availablConditionExit();
			break;
		case 1:
			result = mKmpConnectFragment.availablConditionExit();
			break;
		}
		
		return result;
	}
	
	public void onBackPressed() {
		switch(selectedTab % TAB_COUNT) {
		case 0:
			mGoogleDriveFragment.onBackPressed();
			break;
		case 1:
			mKmpConnectFragment.onBackPressed();
			break;
		}
	}
}
