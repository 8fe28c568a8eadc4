/*
 * Shows a top ad strip holding an AdMob view and a web view, and chooses between them from a
 * server config. initUI inflates the layout, pauses the AdMob view, sets up the web view and then
 * calls CheckAD. The config callback either resumes and loads AdMob or loads ad_url into the web
 * view. The Visible and InVisible methods let the caller reveal or hide either child afterwards.
 */
package com.weltabex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.utils.AnimUtils;
import com.weltabex.network.NetworkThread;
import com.weltabex.network.resource.CommonRequest;

import java.util.Map;

public class KMPAdViewPlayer extends LinearLayout
{
	Context mContext;
	public KMPAdViewPlayer(Context context)
	{
		super(context);
		mContext = context;
		initUI();
	}

	public KMPAdViewPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initUI();
	}

	public KMPAdViewPlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		initUI();
	}

	public AdView adView;
	public CustomWebView mWebView;

	protected void initUI()
	{		
		Context context = getContext();
		

		
		LayoutInflater.from(context).inflate(R.layout.layout_kmp_ad_player, this, true);

		adView = (AdView) findViewById(R.id.ADMobAD);
		// Stays paused until the config picks AdMob, at which point resume is called before
		// loadAd.
		adView.pause();

		mWebView = (CustomWebView)findViewById(R.id.webview_ad);
		mWebView.setWebViewCallback(new CustomWebView.WebViewCallback()
		{
			
			@Override
			public void webviewUrlLoading(String url)
			{
			}

			@Override
			public void webviewUrlLoadComplete()
			{
			}

			@Override
			public void webviewProgressChanged(int newProgress)
			{
			}
		});
		
		// JavaScript is enabled, and HelloWebViewClient handles navigation and the reload retry
		// for the house page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new HelloWebViewClient());
		
		//모델명으로 해상도에 따른 UI 결정
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String phoneModel = Build.MODEL;
		// Devices whose Build.MODEL starts with this prefix get a wide viewport and an initial
		// scale of 1.
		if (phoneModel.startsWith("IM-A")) {
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.setInitialScale(1);
		}		
		
		CheckAD();

	}

public void CheckAD(){
	
	CommonRequest request = new CommonRequest("http://data.adserver.example/mobile/ad_config/json/top");
	request.execute(new NetworkThread.ICallback() {
		
		@Override
		public void onResult(NetworkThread.Result result) {
			
			Map<String, Object> data = result.getData();
			
			// Each key must be present: a missing key gives null from the map, and toString then
			// throws.
			final String is_show = data.get("is_show").toString();
			final String ad_type = data.get("ad_type").toString();
			final String ad_url = data.get("ad_url").toString();
			
			// Only is_show "1" loads anything; ad_type "adMob" uses AdMob, and every other type
			// loads ad_url into the web view.
			if (is_show.equals("1"))
			{
				if (ad_type.equals("adMob"))
				{
					
					MainActivity.thisClass.runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							adView.resume();
							adView.loadAd(new AdRequest.Builder().build());
						}
					});
				} else
				{
					MainActivity.thisClass.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mWebView.loadTrimmedUrl(ad_url);
						}
					});
				}
			}
		}
		
		@Override
		public void onProgress(int progress) {
			
		}
		
		@Override
		public void onPrepare() {
			
		}
	});
	
	

}

public void VisibleADMob()
{
	AnimUtils.transTopIn(adView, false, 1000);
}
public void VisibleADHouse()
{
	AnimUtils.transTopIn(mWebView, false, 1000);
}
/**
 * INVISIBLE, unlike GONE, keeps the child's space in the layout.
 */
public void InVisibleADMob()
{
	adView.setVisibility(View.INVISIBLE);
}
public void InVisibleADHouse()
{
	mWebView.setVisibility(View.INVISIBLE);
}
	
	private class HelloWebViewClient extends WebViewClient  
	{  
		private boolean timeout = true;

	   @Override  
	   public boolean shouldOverrideUrlLoading(WebView view, String url) 
	   {
		   // Links with the ad prefix open in an external ACTION_VIEW activity started from
		   // mContext; other links load in place, and returning true stops the WebView's default
		   // handling.
		   if (url.startsWith("http://ads")) {
			   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			   mContext.startActivity(i);			   
		   }else {
			   view.loadUrl(url);
		}
	      return true;  
	   }  
		   
			@Override
			public void onPageStarted(final WebView view, final String url,
					Bitmap favicon) {
				// 3초 안에 로딩이 끝나지 않으면 다시 요청
				new Thread(new Runnable() {		
					@Override
					public void run() {
						try {
						    Thread.sleep(3000);
						} catch (Exception e) {}
						
						// The check runs on the view's thread through post. Because timeout is
						// cleared before the reload and in onPageFinished, and nothing sets it
						// true again, this client reloads at most once, 3000 ms after a page
						// start.
						view.post(new Runnable() {
							@Override
							public void run() {
								if(timeout) {
									timeout = false;
									view.loadUrl(url);
								}
							}
						});
					}
				}).start();
				
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				timeout = false;

				super.onPageFinished(view, url);
			}
		   
		   
	}
	
	

	

}
