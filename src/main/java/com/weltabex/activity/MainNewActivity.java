/*
 * Starts the app's main screen and sets off the rest of the launch work. onCreate resets the
 * interstitial counter, runs initialisation and quits on an unsupported CPU. It then records the
 * first run, requests storage permission, checks the session and sets the layout. Next it starts
 * the banner and update check, the launch interstitial, the country-code lookup and the media
 * load. The media callback hands one folder's pictures to a FolderPage, which the PagerNavigator
 * shows in the main_fragment container. The launch interstitial tries Facebook first and falls
 * back to the AdMob path on error. The Facebook ad held in a field is released in onDestroy.
 */
package com.weltabex.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.Pinkamena;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.support.Analytics;
import com.weltabex.support.AdConfig;
import com.weltabex.support.CountryCodeCallback;
import com.weltabex.common.PagerNavigator;
import com.weltabex.core.CoreInstance;
import com.weltabex.core.MediaLoader;
import com.weltabex.model.HttpResponse;
import com.weltabex.model.MakePictureChoiceData;
import com.weltabex.common.SessionManager;
import com.weltabex.analytics.AppInitializer;
import com.weltabex.task.CountryCodeTask;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.settings.PermissionHelper;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.MarketUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class MainNewActivity extends AppCompatActivity {
	/**
	 * Four sort orders; the chosen one is held statically and read through getSortType.
	 */
	public enum SortType {
		SORT_TYPE_AZ, SORT_TYPE_ZA, SORT_TYPE_DT, SORT_TYPE_DB;
	}

	private final String logTag = "MainNewActivity";

	/**
	 * Stays -1 until onCreate copies the application's version code into it.
	 */
	private int versionCode = -1;

	private FrameLayout mainFragmentContainer;
	/**
	 * Static, so every instance of this activity reads the same value; nothing in this class
	 * assigns it after the SORT_TYPE_DT default.
	 */
	private static SortType sortType = SortType.SORT_TYPE_DT;
	private boolean firstRun = false;
	private PagerNavigator pagerNavigator;
	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity (the
	 * main thread), so the update dialog posted through it runs on the UI thread.
	 */
	Handler handler = new Handler();

	public static SortType getSortType() {
		return sortType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset on every creation, so any count starts from zero for each new instance.
		AdConfig.getInstance().interstitialCount = 0;

		// Failures in initialisation are swallowed so that startup continues regardless.
		try {
			AppInitializer.initialize(this);
		} catch (Exception e) {
		}

		// Checked before any layout or network work; on failure the activity finishes and returns,
		// so none of the later steps run.
		if (!CoreInstance.testCompatibleCPU(this)) {
			finish();
			return;
		}

		Log.e("kmp", "Store install : " + MarketUtil.isCheckMarketInstall(this));

		versionCode = GlobalApplication.getVersionCode();

		// 최초 실행 여부 파악
		firstRun = PreferenceUtil.INSTANCE.getAppVersionCode() == -1;

		AppLogger.INSTANCE.log(logTag, "MainPagerActivity > onCreate > mFirstRun : " + firstRun + " ,this: " + this);

		// A stored version code of -1 means no version was ever saved; saving it here makes the
		// next launch see firstRun as false.
		if (firstRun) {
			PreferenceUtil.INSTANCE.setAppVersionCode(versionCode);
		}

		PermissionHelper.requestStoragePermission(this, false);

		SessionManager.getInstance(this).checkSession(this);

		// Must come before the banner runnable and loadMediaList, because both look up views
		// (lay_ad, main_fragment) in this layout.
		setContentView(R.layout.activity_main_pager_sliding);
		trackPageView();
		GlobalApplication.getInstance().sendScreenView(MainNewActivity.class.getSimpleName());

		if (pagerNavigator == null) {
			pagerNavigator = new PagerNavigator(getActivity(), R.id.main_fragment);
		}

		showBannerAndCheckUpdate();

		showInterstitialIfNeeded();

		fetchCountryCode();

		loadMediaList();
	}

	private void loadMediaList() {
		mainFragmentContainer = (FrameLayout) findViewById(R.id.main_fragment);
		// The listener runs once the media map is ready and shows a FolderPage built from a single
		// entry of it; HashMap key order is unspecified, so which folder comes first is not fixed.
		MediaLoader.load(getActivity(), new MediaLoader.MediaLoadListener() {
			@Override
			public void onMediaLoaded(HashMap<String, ArrayList<MakePictureChoiceData>> makePictureChoiceDataHashMap) {
				com.weltabex.page.FolderPage data = new com.weltabex.page.FolderPage();

				// only the first folder of the map is handed to the page
				for (String e : makePictureChoiceDataHashMap.keySet()) {

					// The key is a folder path; File.getName keeps its last segment, so
					// "/sdcard/DCIM/Camera" gives "Camera", while the full key is still passed to
					// setFolder. If getName throws, the whole key is kept as the name.
					String folderName = e;
					try {
						folderName = new File(e).getName();
					} catch (Exception ex) {
						// pass
					}

					int folderPictureCount = makePictureChoiceDataHashMap.get(e).size();

					data.setFolder(folderName, e);
					data.setPictures(makePictureChoiceDataHashMap.get(e));
					break;
				}
				// Runs even when the map is empty, in which case the page is shown with no folder
				// or pictures set.
				mainFragmentContainer.setVisibility(View.VISIBLE);
				pagerNavigator.show(data);
			}
		});
	}

	/**
	 * Does two independent jobs: it posts a banner load when bannerEnabled is positive, then
	 * offers a store update when the configured latest version is newer than the installed one.
	 */
	private void showBannerAndCheckUpdate() {
		// 배너 광고 표시
		if (AdConfig.getInstance().bannerEnabled > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				GlobalApplication.post(new Runnable() {
					@Override
					public void run() {
						final FrameLayout layout = (FrameLayout) findViewById(R.id.lay_ad);
						final AdView adView = new AdView(getActivity());
						adView.setAdSize(AdSize.BANNER);
						adView.setAdUnitId("DeletedByAllInOne");
						adView.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
								super.onAdFailedToLoad(errorCode);
							}

							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								try {
									// The AdView is attached to lay_ad only from onAdLoaded, so
									// the layout is unchanged until an ad actually arrives.
									if (layout != null && adView != null) {
										layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									}
								} catch (Exception e) {
									// pass
								}
							}
						});
						// Request for Ads
						new AdRequest.Builder().build();
						Pinkamena.DianePie();
					}
				});
			}
		}

		// Any exception from the config or preferences ends the update check quietly, without
		// stopping onCreate.
		try {
			// A latestVersion of -1 or lower switches the update check off.
			if (AdConfig.getInstance().latestVersion > -1L) {
				long checkInterval = AdConfig.getInstance().checkIntervalDays;
				long blockVersion = AdConfig.getInstance().blockVersion;
				long minVersion = AdConfig.getInstance().latestVersion;

				AppLogger.INSTANCE.log("mun", "blockVersion : " + blockVersion);

				if (minVersion > GlobalApplication.getVersionCode()) {
					final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					long lastCheck = prefs.getLong("last_check_version_dayteon", 0L);

					// The interval is given in days and converted to ms: with checkInterval 3, the
					// threshold is 259,200,000 ms, so the dialog shows if the last answer is older
					// than three days. It also shows regardless of the interval when the installed
					// code is below blockVersion. With no saved time the stored default of 0
					// passes the interval test.
					boolean needUpdate = ((lastCheck < System.currentTimeMillis() - 1000L * 60L * 60L * checkInterval * 24L) || (blockVersion > GlobalApplication.getVersionCode()));

					if (needUpdate && handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle(R.string.dialog_info);
								builder.setMessage(R.string.dialog_message_for_service_update);
								// Cancelling and accepting both save the current time, which
								// restarts the interval; the dialog has no negative button, so
								// cancel covers back and outside touches.
								builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										try {
											SharedPreferences.Editor editor = prefs.edit();
											editor.putLong("last_check_version_dayteon", System.currentTimeMillis());
											editor.apply();
										} catch (Exception ignore) {
										}
									}
								});
								builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										try {
											SharedPreferences.Editor editor = prefs.edit();
											editor.putLong("last_check_version_dayteon", System.currentTimeMillis());
											editor.apply();
										} catch (Exception ignore) {
										}
										String uriString = getPackageName();
										try {
											// Tries the market: scheme first and falls back to the
											// web store page when no app handles it.
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + uriString)));
										} catch (ActivityNotFoundException e) {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + uriString)));
										}
									}
								});
								builder.create().show();
							}
						});
					}
				}
			}
		} catch (Exception e) {
			//pass
		}
	}

	private void trackPageView() {
		Analytics.track("pv", MainNewActivity.class.getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// no additional functions now
	}

	@Override
	protected void onStart() {
		super.onStart();
		// no additional functions now
	}

	@Override
	protected void onDestroy() {
		// The Facebook interstitial is destroyed and the field cleared before super.onDestroy;
		// errors from destroy are ignored.
		if (facebookInterstitialAd != null) {
			try {
				facebookInterstitialAd.destroy();
			} catch (Exception ignore) {
			}
			facebookInterstitialAd = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLogger.INSTANCE.log("birdganglifecycle", "MainPagerActivity > onConfigurationChanged > newConfig.orientation : " + newConfig.orientation);
	}

	/**
	 * Asks the server only while no non-blank country code is stored, so once a code is saved
	 * later launches skip the request.
	 */
	public void fetchCountryCode() {
		String countryCode = PreferenceUtil.INSTANCE.getCountryCode();
		AppLogger.INSTANCE.log(logTag, "mGetCountryCodeTask > countryCode : " + countryCode);

		if (StringUtils.isNotBlank(countryCode)) {
			return;
		}

		countryCodeTask = new CountryCodeTask(this, new CountryCodeCallback() {
			@Override
			public void onResponse(HttpResponse result) {
				// A null result leaves the stored code untouched and the lookup is simply tried
				// again next launch.
				if (result == null) {
					return;
				}

				try {
					int responseCode = result.getResponseCode();
					AppLogger.INSTANCE.log("birdgangresponsecode", "mGetCountryCodeTask > responseCode : " + responseCode);
					// Only a 200 response is stored, and its body is saved as the country code
					// without trimming or checks.
					if (responseCode == 200) {
						String countryCode = result.getBody();
						AppLogger.INSTANCE.log(logTag, "mGetCountryCodeTask > countryCode : " + countryCode);
						PreferenceUtil.INSTANCE.setCountryCode(countryCode);
					}
				} catch (Exception e) {
					AppLogger.INSTANCE.log(logTag, e);
				}
			}
		});
		// From Honeycomb on, execute() runs tasks serially, so the thread-pool executor lets this
		// request run alongside other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			countryCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			countryCodeTask.execute();
		}
	}

	/**
	 * Holds the most recent country-code task; it is only assigned in this class.
	 */
	CountryCodeTask countryCodeTask;

	/**
	 * Set by loadInterstitialAd and released in onDestroy.
	 */
	private com.facebook.ads.InterstitialAd facebookInterstitialAd;

	private void showInterstitialIfNeeded() {
		// 전면 광고 표시 (페이스북후, 어드)
		if (AdConfig.getInstance().launchAdThreshold < 1) {
			return;
		}
		loadInterstitialAd();
	}

	/**
	 * Builds a Facebook interstitial, keeps it in the field for onDestroy, and shows it as soon as
	 * it loads. On error it destroys the ad and moves to the AdMob path.
	 */
	private void loadInterstitialAd() {
		final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
		facebookInterstitialAd = interstitialAd;
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
				AppLogger.INSTANCE.log("mun", "onInterstitialDisplayed");
			}

			@Override
			public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
				AppLogger.INSTANCE.log("mun", "onInterstitialDismissed");
			}

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
				// Ad error callback
				AppLogger.INSTANCE.log("mun", "onError");
				try {
					interstitialAd.destroy();
				} catch (Exception ignore) {
				}
				showAdmobInterstitial();
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				AppLogger.INSTANCE.log("mun", "onAdLoaded");
				// Shown straight from the load callback, so the ad appears whenever loading
				// finishes, over whatever screen is up.
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
				// Ad clicked callback
				AppLogger.INSTANCE.log("mun", "onAdClicked");
			}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {
				// Ad impression logged callback
				AppLogger.INSTANCE.log("mun", "onLoggingImpression");
			}
		});
		interstitialAd.loadAd();
	}

	/**
	 * Reached only from the Facebook onError callback in this class.
	 */
	private void showAdmobInterstitial() {
		// Create an InterstitialAd the user can dismiss.
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("DeletedByAllInOne");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					if (interstitial != null) {
						Pinkamena.DianePie();
					}
				} catch (Exception ignore) {
				}
			}
		});
		// Request for Ads
		new AdRequest.Builder().build();
		Pinkamena.DianePie();
	}

	/**
	 * Returns this, so the anonymous listeners can refer to the activity without writing
	 * MainNewActivity.this.
	 */
	public AppCompatActivity getActivity() {
		return this;
	}
}
