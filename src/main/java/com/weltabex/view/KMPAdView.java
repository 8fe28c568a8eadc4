/*
 * Shows a bottom banner strip whose wrapper holds an AdMob view, a web-page house ad and an Adam
 * view. Construction inflates the layout and starts an AdMob load at once. A caller then invokes
 * CheckAD, whose JSON response fills the shared fields type, mIsShow, duration, ad_url and adTime
 * before makeAd picks which child to show. Each place that makes the wrapper visible in this file
 * then hides it again in landscape, and onConfigurationChanged restores it in portrait only when
 * the last response asked for display.
 */
package com.weltabex.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.utils.AnimUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class KMPAdView extends LinearLayout
{
	/**
	 * The AD_REQUEST_SUCCEEDED message indicates that an ad request has
	 * succeeded
	 */
	public static final int AD_REQUEST_SUCCEEDED = 101;

	/**
	 * The AD_REQUEST_FAILED message indicates that an ad request has not
	 * succeeded
	 */
	public static final int AD_REQUEST_FAILED = 102;

	/**
	 * onDismissAdScreen
	 */
	public static final int ON_DISMISS_MODAL_AD = 104;

	/**
	 * on user click on ad
	 */
	public static final int ON_CLICK = 106;

	public static final int ON_LEAVE_APP = 105;

	public static final int ON_SHOW_MODAL_AD = 103;

	private AdView adamAd = null;
	private LinearLayout adWrapper = null;

	public com.google.android.gms.ads.AdView adView;
	public CustomWebView mWebView;

	/**
	 * VIEW and GONE are the values compared against the server's is_show field; because mIsShow
	 * starts at "0", nothing is shown until a response says "1".
	 */
	String VIEW = "1";
	String GONE = "0";

	private String mIsShow = "0";

	private Context context;

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case AD_REQUEST_SUCCEEDED:
				adWrapper.setVisibility(View.VISIBLE);
				Configuration config = getResources().getConfiguration();
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					adWrapper.setVisibility(View.GONE);
				}
				trace("start INMOBI", "succeded");
				break;
			case AD_REQUEST_FAILED:
				trace("start INMOBI", "failed");
				break;
			case ON_CLICK:
				trace("start INMOBI", "click");
				break;

			}
			super.handleMessage(msg);
		}
	};

	
	Context mContext;
	
	
	
	public KMPAdView(Context context)
	{
		super(context);
		mContext = context;
		initUI();
	}

	public KMPAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initUI();
	}

	public KMPAdView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		initUI();
	}
	
	private Handler timeHandler;
	private int val = 0;
	private int adTime;
	private String type;
	private String duration;
	private String ad_url;
	private String endAdvalue;
	/**
	 * Called from every constructor, so the AdMob child requests an ad as soon as the view is
	 * built, independent of CheckAD; when that ad arrives the listener slides it in over 500 ms.
	 */
	protected void initUI()
	{		
		trace("시작","시작");
		context = getContext();
		

		
		LayoutInflater.from(context).inflate(R.layout.layout_kmp_ad, this, true);
		
		adView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
		adView.setVisibility(View.VISIBLE);
		adWrapper = (LinearLayout) findViewById(R.id.ad_wrapper);
		mWebView = (CustomWebView) findViewById(R.id.webview_ad);
		adamAd = (AdView) findViewById(R.id.adamAD);

		adView.loadAd(new AdRequest.Builder().build());
		
		this.adView.setAdListener(new AdListener() {

		      @Override
		      public void onAdClosed(){
		    	  super.onAdClosed();
		      }

		       @Override
		public void onAdLoaded() {
			 AnimUtils.transBottomIn(adView, false, 500);
			super.onAdLoaded();
		}
		       
		     });
	}

public void CheckAD(){

	String adUrl = "http://data.adserver.example/mobile/ad_sdk/json/android/list_bottom/1.2.7/";  //광고 돌리는 url
    AsyncHttpClient asyncClient = new AsyncHttpClient();
    
    // The callback fills the fields in order, so a missing key makes getString throw
    // JSONException, which is logged; fields read earlier keep their new values and makeAd is not
    // called. For example, a body lacking duration_time still updates type and mIsShow.
    asyncClient.get(adUrl,null , new JsonHttpResponseHandler() {   //비동기 방식으로 json데이터 가져오기
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject dataObj) {
            try {

                type = dataObj.getString("ad_type");
                mIsShow = dataObj.getString("is_show");
                duration = dataObj.getString("duration_time");
                ad_url = dataObj.getString("ad_url");
                // duration_time arrives as text, so "30" becomes 30, which the Adam load listener
                // later passes to setRequestInterval.
                adTime = Integer.parseInt(duration);
                
                trace("ad_type", type);
                trace("is_show", mIsShow);
                trace("duration_time", duration);
                
                // Only the exact string "1" triggers makeAd; any other is_show value leaves the
                // children as they are.
                if(mIsShow.equals(VIEW)){
                	makeAd();
                }
            } catch (JSONException e) {
            	
            	trace("jsonException", "_____ ");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, org.json.JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);



        }

        @Override
        public void onFailure(int statusCode, Header[] headers, java.lang.String responseString, java.lang.Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);



        }

        @Override
        public void onRetry(int retryNo) {
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            trace("finish", "dd"+bytesWritten);
        }

        @Override
        public void onFinish() {
            trace("finish", "dd");
        }

    });

}
	/**
	 * Hides all three children first so that at most one ad source ends up visible; an unknown
	 * type leaves all three hidden and the wrapper untouched.
	 */
	private void makeAd()
	{
		trace("make AD", type);
		adView.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		adamAd.setVisibility(View.GONE);
		if (type.equals("adMob"))
		{
			// The load, visibility change and animation run through runOnUiThread on
			// MainActivity.thisClass, while the wrapper below is shown directly by the calling
			// thread.
			MainActivity.thisClass.runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					adView.loadAd(new AdRequest.Builder().build());
					adView.setVisibility(View.VISIBLE);	
					AnimUtils.transBottomIn(adView, false, 1000);
				}
			});
			adWrapper.setVisibility(View.VISIBLE);

		} else if (type.equals("house"))
		{

			MainActivity.thisClass.runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadTrimmedUrl(ad_url);
					AnimUtils.transBottomIn(mWebView, false, 1500);
				}
			});
			adWrapper.setVisibility(View.VISIBLE);

		} else if (type.equals("adam"))
		{
			// For Adam this method only registers listeners; the wrapper is shown later by
			// loadedListener.
			adamAd.setVisibility(View.VISIBLE);
			startAdam();
			
		} else if (type.equals("inmobi"))
		{
			// The inmobi type only logs, so the wrapper keeps its previous visibility.
			startInmobi();
		}
		// Checked after the branch so that landscape overrides any VISIBLE set above; the posted
		// runnables don't touch the wrapper, so they cannot undo this.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			

			adWrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Rotating to portrait brings the wrapper back only if the last response asked for display, so
	 * a banner that was never requested stays hidden.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// is_show 값에 따라 view를 필요할때만 보여줌.
			if (mIsShow.equals(VIEW)) {
				adWrapper.setVisibility(View.VISIBLE);
			}
			
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			adWrapper.setVisibility(View.GONE);
		}
	}
	/**
	 * 인모비
	 */
	private void startInmobi()
	{
		trace("start INMOBI", "");
	}
	private void startAdam()
	{
		trace( "아담시작 ","");
		adamAd.setOnAdLoadedListener(loadedListener);
		adamAd.setOnAdFailedListener(failedListener);
		
	}
	 /**
	  * On an Adam failure the wrapper is hidden and refresh is called on the Adam view to request
	  * again.
	  */
	 private AdView.OnAdFailedListener failedListener = new AdView.OnAdFailedListener() {
		
	        @Override
	        public void OnAdFailed(AdError error, String message) {
	        	adWrapper.setVisibility(View.GONE);
	        	adamAd.refresh();

	        }
	    };

	    /**
	     * On load, the Adam view and the wrapper are shown and the request interval is set from
	     * adTime parsed in CheckAD. The landscape rule is applied last so that it overrides the
	     * VISIBLE just set.
	     */
	    private AdView.OnAdLoadedListener loadedListener = new AdView.OnAdLoadedListener() {

	        @Override
	        public void OnAdLoaded() {
	        	trace("complete", "wow!!!");
	        	adamAd.setVisibility(View.VISIBLE);
	        	adWrapper.setVisibility(View.VISIBLE);
	            adamAd.setRequestInterval(adTime);
	            
	            Configuration config = getResources().getConfiguration();
	    		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    		{
	    			adWrapper.setVisibility(View.GONE);
	    		}
	        	
	        	
	        }
	    };
	
	public void pause()
	{
	}
	public void resume()
	{
	}

	private class HelloWebViewClient extends WebViewClient  
	{  
		private boolean timeout = true;

	   @Override  
	   public boolean shouldOverrideUrlLoading(WebView view, String url) 
	   {
		   if (url.startsWith("http://ads")) {
			   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			   mContext.startActivity(i);			
		   }else {
			   view.loadUrl(url);
		}
	      return true;  
	   }  
		   
			/**
			 * Each page start spawns a thread that sleeps 3000 ms and then reloads the same URL if
			 * timeout is still true. onPageFinished sets the flag false and nothing sets it back,
			 * so no reloads happen after the first page finishes.
			 */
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
						
						if(timeout)
							view.loadUrl(url);
					}
				}).start();
				
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				timeout = false;

				super.onPageFinished(view, url);
			}
		   
		   
	}
	
	/**
	 * All logs share the tag "banner AD"; for example, trace("is_show", "1") logs
	 * BANNER_ADVERTISING_is_show : 1.
	 */
	private void trace(String type, String msg)
	{
		Log.d("banner AD" , "BANNER_ADVERTISING_" + type + " : " + msg);
	}
	
}
