/*
 * Hosts a two-page tab screen whose pager adapter is rebuilt whenever sign-in state changes.
 * onCreate builds the adapter in mode 1 or 0 from the application's repeat mode, and
 * stateListener, registered with ActivityTracker, rebuilds it with mode 1 on sign-in and mode 0 on
 * sign-out. Each rebuild wires the same TabLayout and page-change listener to the pager, and that
 * listener tags page 0 as a LocalFragment and page 1 as a CloudFragment. Back presses ask the
 * adapter whether to finish or step back.
 */
package com.weltabex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.fragments.CloudFragment;
import com.weltabex.fragments.LocalFragment;
import com.weltabex.meterial.StateListener;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.support.ActivityTracker;
import com.weltabex.support.Analytics;

public class CloudPagerActivity extends BaseActivity {

	private final String tag = "CloudPagerActivity";
	private ViewPager viewPager;
	private com.weltabex.meterial.TabPagerAdapter pagerAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_pager_sliding);
		overridePendingTransition(R.anim.enter_right_ro_left, R.anim.exit_scale);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initCloudActionBar(toolbar);
		try {
			// Only the dark theme recolours the tab strip, and any failure here, such as a missing
			// tabs view, is swallowed so the screen still builds.
			if (PreferenceUtil.INSTANCE.isDarkTheme()) {
				View lV = findViewById(R.id.tabs);
				lV.setBackgroundColor(ContextCompat.getColor(getHostContext(), R.color.grey900));
			}
		} catch (Exception e) {
		}
		ActivityTracker activityTracker = ActivityTracker.INSTANCE;
		// From here on, sign-in and sign-out events reach stateListener, which replaces the
		// adapter built just below.
		activityTracker.registerListener(stateListener);

		int mRepeatMode = GlobalApplication.getRepeatMode();

		try {
			// Repeat mode 1 builds the adapter with mode 1, and any other value, for example 0 or
			// 2, falls back to mode 0.
			if (mRepeatMode == 1) {
				setupPager(1);
			} else {
				setupDefaultPager(0);
			}
		} catch (Exception e) {
			AppLogger.INSTANCE.logError(tag, e);
		}

		GlobalApplication lGlobalApplication = GlobalApplication.getInstance();
		lGlobalApplication.sendScreenView(CloudPagerActivity.class.getSimpleName());
	}

	/**
	 * Only sign-in and sign-out act here; each one rebuilds the pager, replacing the adapter and
	 * its pages, and a failure is logged rather than thrown.
	 */
	public StateListener stateListener = new StateListener() {

		@Override
		public void onStateChanged(Object state) {
		}

		@Override
		public void onSignedOut(Object state) {
			try {
				setupDefaultPager(0);
			} catch (Exception e) {
				AppLogger.INSTANCE.logError(tag, e);
			}
		}

		@Override
		public void onSignedIn(Object state) {
			try {
				setupPager(1);
			} catch (Exception e) {
				AppLogger.INSTANCE.logError(tag, e);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		try {
			boolean available = true;
			// With no adapter yet, available stays true and the screen finishes; otherwise the
			// result of canGoBack decides, where true finishes the activity and false asks the
			// adapter to goBack.
			if (pagerAdapter != null) {
				available = pagerAdapter.canGoBack();
			}
			AppLogger.INSTANCE.log("devnavi", "MainPagerActivity > onBackPressed > available : " + available);
			if (available) {
				finish();
			} else {
				pagerAdapter.goBack();
			}
		} catch (Exception e) {
			AppLogger.INSTANCE.logError(tag, e);
			// If the adapter call throws, the platform's default back handling still runs.
			super.onBackPressed();
		}
	}

	/**
	 * Refreshes only when the requested page is the one on screen, so position 1 while page 0
	 * shows does nothing.
	 */
	public void refreshIfCurrent(final int position, final boolean isRefresh) {

		int currentPosition = viewPager.getCurrentItem();
		if (currentPosition == position) {
			refreshPage(position, isRefresh);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onDataReady() {
	}

	@Override
	public void onDataCleared() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.sendEvent("pv", CloudPagerActivity.class.getSimpleName());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLogger.INSTANCE.log("devlifecycle", "CloudPagerActivity > onConfigurationChanged > newConfig.orientation : "+newConfig.orientation);
	}

	// 타이틀변경
	public void setPageTitle(String title, int position) {

		// Without the cloud action bar view there is no title view to write into.
		if (mCloudActionBarView == null) {
			return;
		}

		// position is the cloud browser's tab (CloudFragment's pager), not this screen's page
		ViewPager cloudPager = (ViewPager) findViewById(R.id.cloud_viewpager);
		if (cloudPager != null && cloudPager.getCurrentItem() == position) {
			((TextView) mCloudActionBarView.findViewById(R.id.title)).setText(title);
		}
	}

	// 페이지 세팅
	public void setupPager(int repeatMode) {

		pagerAdapter = new com.weltabex.meterial.TabPagerAdapter(getSupportFragmentManager(), repeatMode);
		viewPager.setAdapter(pagerAdapter);
		// The limit equals the page count, so every page stays attached instead of being destroyed
		// when swiped off screen.
		viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		// Removing before adding keeps a single registration of the listener when this runs again
		// after a sign-in or sign-out.
		viewPager.removeOnPageChangeListener(pageChangeListener);
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	// 페이지 세팅
	public void setupDefaultPager(int repeatMode) {

		pagerAdapter = new com.weltabex.meterial.TabPagerAdapter(getSupportFragmentManager(), repeatMode);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		viewPager.removeOnPageChangeListener(pageChangeListener);
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Returns 0 until onCreate has found the pager.
	 */
	public int getCurrentPage() {

		if (viewPager != null) {
			return viewPager.getCurrentItem();
		}
		return 0;
	}

	// 페이지 이벤

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			try {

				// The adapter gets the new position before the fragment is tagged; a fragment of
				// an unexpected type at position 0 or 1 throws ClassCastException, which is only
				// logged.
				pagerAdapter.setCurrentPosition(position);

				// 페이지 포지션은 LocalFragment,CloudFragment
				if (position == 0) {
					LocalFragment lFragment = (LocalFragment) pagerAdapter.getItem(position);
					lFragment.setPageName(lFragment.getClass().getSimpleName());

				} else if (position == 1) {
					CloudFragment lFragment = (CloudFragment) pagerAdapter.getItem(position);

					lFragment.setPageName(lFragment.getClass().getSimpleName());
				}
			} catch (Exception e) {
				AppLogger.INSTANCE.logError(tag, e);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	// 그대로 호출

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish so it replaces the default close animation.
		overridePendingTransition(R.anim.enter_scale, R.anim.exit_right_to_left);
	}



	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
