/*
 * Shows a help page in a CustomWebView. onActivityCreated first runs setViews, which creates a
 * progress dialog, registers the web view callbacks and exposes a JavaScript bridge named "jb". It
 * then builds the page address from the app's version name and the device language and loads it.
 * The web view's loading and load-complete callbacks show and hide the dialog. onBackPressed steps
 * back through page history, and onDestroy stops loading and clears the view reference.
 */
package com.weltabex.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.GlobalApplication;
import com.weltabex.dialog.CommonDialog;

public class HelpCenterFragment extends Fragment {

	private static final String TAG = HelpCenterFragment.class.getName();
	private GlobalApplication mApp;

	//Dialog
	private CommonDialog mCommonDialog;

	private String				mCallFrom;

	private String				mUrl;
	private Handler				mHandler;

	//WebView
	private CustomWebView mWebview;

	public boolean isReloadAgain = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mApp = (GlobalApplication) getActivity().getApplication();
		super.onCreateView(inflater, container, savedInstanceState);
		View view  = inflater.inflate(R.layout.layout_help_center, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();

		setViews();

		// Only the language code of the current locale goes into the address.
		String lang = getResources().getConfiguration().locale.getLanguage();

		PackageInfo pinfo = null;
		String versionName = null;

		try {
			pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			GlobalApplication.showLog(TAG, "package info not found.");
		}

		// If the package info could not be read, versionName stays null and the address contains
		// the text "null".
		if(pinfo != null)
			versionName = pinfo.versionName;

		GlobalApplication.showLog(TAG, "http://player.mediaguide.example/mobile/guide/view/"+versionName+"/"+lang);
		mWebview.loadTrimmedUrl("http://player.mediaguide.example/mobile/guide/view/"+versionName+"/"+lang);
	}

	private void menuToggle(){
		((MainActivity)getActivity()).menuToggle();
	}

	private void setViews() {

		//Dialog
		mCommonDialog = new CommonDialog(getActivity());
		mCommonDialog.setInvertColor(false);
		mCommonDialog.setTitle(null);
		mCommonDialog.setProgress(true);
		mCommonDialog.setCanceledOnTouchOutside(false);

		//Webview
		mWebview = (CustomWebView) getView().findViewById(R.id.help_webview);
		// Lets page scripts call goMarket through the object exposed as jb.
		mWebview.addJavascriptInterface(new JavascriptBridge(), "jb");
		mWebview.setWebViewCallback(new CustomWebView.WebViewCallback() {

			@Override
			public void webviewUrlLoading(String url) {
				showDialog();
			}

			@Override
			public void webviewUrlLoadComplete() {
				hideDialog();
			}

			@Override
			public void webviewProgressChanged(int newProgress) {
			}
		});

		final TelephonyManager systemService = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// Only for models whose name starts with "IM-A", the page gets a wide viewport and an
		// initial scale of 1.
		if(Build.MODEL.startsWith("IM-A")){
			mWebview.getSettings().setUseWideViewPort(true);
			mWebview.setInitialScale(1);
		}
	}

	/**
	 * Returns true only when it moved the web view back one page. It returns false when there is
	 * no history or the view is already gone.
	 */
	public boolean onBackPressed(){

		boolean check = false;

		if(mWebview != null){

			if(mWebview.canGoBack()){
				check = true;
				mWebview.goBack();
			}
		}

		return check;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, mWebview is null, so onBackPressed returns false. The dialog is also
		// dismissed in case a load was still showing it.
		mWebview.stopLoading();
		mWebview = null;
		hideDialog();
	}

	private void showDialog() {
		mCommonDialog.show();
	}

	private void hideDialog() {
		if (mCommonDialog != null && mCommonDialog.isShowing()) {
			mCommonDialog.dismiss();
		}
	}

	public class JavascriptBridge {
		//JS 마켓이동
		@JavascriptInterface
		public void goMarket() {
			String packageName = getActivity().getPackageName();
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
		}
	}
}
