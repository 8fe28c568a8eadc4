/*
 * Plays a network-triggered in-stream video ad and then a follow-up video inside a container of a
 * host activity. The host calls setPActivity first, because nearly every method goes through the
 * stored activity. It then attaches the fragment with changeFragment and registers a Callback with
 * onFacebookInstream or setOnCallback. Wifi broadcasts and portrait checks lead to an ad load
 * through FBInstreamAd. When the ad completes, playVideo adds a VLCVideoView under lay_tvbox, with
 * overlay controls for pause, sound and close. End, error, close and onPause all tear down through
 * setDestroy, and the flag isFirst and the shared mHandler queue tie these paths together.
 */
package com.weltabex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.weltabex.R;
import com.weltabex.facebookad.FBInstreamAd;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.Util;
import com.weltabex.view.VLCVideoView;

public class TVBoxADsFragment extends Fragment {
    private FragmentManager mFragmentManager;
    private Activity activity;
    /**
     * Main-thread style queue shared by the overlay show/hide runnables and the delayed ad-load
     * runnable, so removeCallbacks on it cancels pending work from any path.
     */
    private Handler mHandler = new Handler();

    private FrameLayout fragmentFrame;

    protected View mRootView;

    private ImageView btn_sound;
    private VLCVideoView videoView;
    private View lay_ui;
    private View lay_dim;
    private ImageView btn_play;
    private ImageView btn_close;
    private FrameLayout lay_tvbox;

    /**
     * Stays true until an ad video completes; setFacebookInstream does nothing in portrait once it
     * is false, so later wifi events don't reload the ad.
     */
    private boolean isFirst = true;

    private Callback mCallback;

    private String mVideoUrl = "http://trans-idx.cdn.pandora.tv/flvmtvx.pandora.tv/hd/_user/s/a/sampleuser/30/201712210930036616nndl5stj0fkb.flv?key1=KEY1_PLACEHOLDER&key2=KEY2_PLACEHOLDER&ft=FC&class=normal&country=KR&pcode2=8778&px-bps=15253504&px-bufahead=3&cms=1&px-time=1513831405&px-hash=PX_HASH_PLACEHOLDER";
    /**
     * Lock used only by setDestroy and changeFragment; the synchronized methods lock the fragment
     * itself instead.
     */
    private Object mObject = new Object();

    public void setVideoUrl(String url) {
        mVideoUrl = url;
    }

    public void setPActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getPActivity() {
        return this.activity;
    }

    /**
     * Each teardown step sits in its own try block so one failure (for example unregistering a
     * receiver that was never registered) does not skip the later steps. The order is: stop
     * broadcasts, cancel a pending ad load, hide the overlay, destroy the ad, destroy the player,
     * and finally detach the fragment using the manager saved by changeFragment.
     */
    public void setDestroy() {
        synchronized (mObject) {
            try {
                getPActivity().unregisterReceiver(messageReceiver);
            } catch (Exception e) {
            }
            mHandler.removeCallbacks(runFacebookInstream);
            try {
                hidePlayUi();
            } catch (Exception e) {
            }

            try {
                FBInstreamAd.init(getPActivity()).setDestroy();
            } catch (Exception e) {
            }

            try {
                if (videoView != null) {
                    videoView.onDestroy();
                }
            } catch (Exception e) {
            }

            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.remove(this);
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Needs setPActivity beforehand, since activity is dereferenced here. It stores the manager
     * for setDestroy, looks up the container frame, then removes and re-places this fragment into
     * container idRes with immediate commits whose exceptions are swallowed.
     */
    public void changeFragment(int idRes, FragmentManager fmg) {
        synchronized (mObject) {
            mFragmentManager = fmg;
            fragmentFrame = (FrameLayout) activity.findViewById(idRes);

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            try {
                transaction.remove(this);
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
            }
            try {
                transaction.replace(idRes, this);
            } catch (Exception e) {
            }
            try {
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The root view is inflated once and reused when the view is recreated, but the child
        // lookups and listeners below are redone on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tvbox_ads, container, false);
        }
        LogUtil.INSTANCE.info("fbads", "onCreateView Ad fragment : " + mVideoUrl);
        btn_play = (ImageView) mRootView.findViewById(R.id.btn_play);
        // The tag tracks state: "1" means playing (stop icon shown), "2" means paused; the play
        // button listener and setPlay/setPause keep it in step with the image.
        btn_play.setTag("1");

        btn_sound = (ImageView) mRootView.findViewById(R.id.btn_sound);
        // Starts as "2" (sound off) without changing the image, so the first tap takes the else
        // branch and turns volume on.
        btn_sound.setTag("2");

        btn_close = (ImageView) mRootView.findViewById(R.id.btn_close);
        lay_dim = mRootView.findViewById(R.id.lay_dim);
        lay_dim.setVisibility(View.GONE);
        lay_ui = mRootView.findViewById(R.id.lay_ui);
        lay_ui.setVisibility(View.GONE);
        lay_tvbox = (FrameLayout) mRootView.findViewById(R.id.lay_tvbox);

        lay_ui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null || btn_play == null) return;
                // Tapping anywhere on the overlay toggles the dim controls layer; showPlayUi also
                // schedules it to hide again after three seconds.
                if (lay_dim.getVisibility() == View.VISIBLE) {
                    hidePlayUi();
                } else {
                    showPlayUi();
                }
            }
        });
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_play == null) return;
                if ("1".equals(btn_play.getTag())) {
                    if (videoView != null) {
                        videoView.onPause();
                        setPause();
                    }
                } else {
                    if (videoView != null) {
                        videoView.onResume();
                        setPlay();
                    }
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDestroy();
            }
        });
        btn_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null || btn_sound == null) return;

                if ("1".equals(btn_sound.getTag())) {
                    videoView.setVolume(false);
                    setSoundUI(false);
                } else {
                    videoView.setVolume(true);
                    setSoundUI(true);
                }
            }
        });
        // Asks the ad to render into lay_tvbox now that the view exists; playAD skips this outside
        // portrait.
        playAD();
        return mRootView;
    }

    /**
     * Sets the icon and tag together so the sound listener's next tap reads the matching state:
     * tag "1" means on, "2" means off.
     */
    private void setSoundUI(boolean on) {
        if (btn_sound == null) return;
        if (!on) {
            btn_sound.setImageResource(R.drawable.btn_tvbox_sound_off);
            btn_sound.setTag("2");
        } else {
            btn_sound.setImageResource(R.drawable.btn_tvbox_sound_on);
            btn_sound.setTag("1");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen fully tears down once a player exists, so onResume only resumes a
        // player that was not destroyed.
        if (videoView != null) setDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isDestroy()) {
            videoView.onResume();
            setPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Repeats setDestroy's cleanup without removing the fragment, since the framework is
        // already destroying it; each step is guarded separately for the same reason.
        try {
            getPActivity().unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        mHandler.removeCallbacks(runFacebookInstream);
        try {
            hidePlayUi();
        } catch (Exception e) {
        }
        try {
            FBInstreamAd.init(getPActivity()).setDestroy();
        } catch (Exception e) {
        }
        try {
            if (videoView != null) videoView.onDestroy();
        } catch (Exception e) {
        }
    }

    public void playAD() {
        // getOrientation reads the system configuration, so any non-portrait value stops the ad
        // from being placed.
        if (getOrientation() != Configuration.ORIENTATION_PORTRAIT) return;
        if (lay_tvbox != null) FBInstreamAd.init(getPActivity()).setPlay(lay_tvbox);
    }


    /**
     * Builds the player for mVideoUrl with the ad's reported size; end of playback or an error
     * tears the whole fragment down through setDestroy.
     */
    public void playVideo(int w, int h) {
        if (lay_tvbox == null) return;
        videoView = new VLCVideoView(getPActivity());
        videoView.setPlay(mVideoUrl);
        videoView.setCallback(new VLCVideoView.Callback() {
            boolean isViewLoad = false;

            @Override
            public void onEnd() {
                setDestroy();
            }

            @Override
            public void onErr() {
                setDestroy();
            }
        });

        FrameLayout.LayoutParams p;
        // Fall back to a 2:3 height of the screen width when the ad size is implausible
        if (w <= 10 || h <= 10 || w >= 99999 || h >= 99999) {
            // The first value from Util.getScreentSize is divided before multiplying, for example
            // 1080 / 3 * 2 = 360 * 2 = 720 pixels; if that comes out at 10 or less, a 100dp height
            // is used instead.
            int height = Util.getScreentSize(getPActivity())[0] / 3 * 2;
            if (height <= 10) height = Util.getDpToPix(getPActivity(), 100.0);
            p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            // Width always fills the parent; only a height strictly between 10 and 99999 from the
            // ad is used directly.
            p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        }
        lay_tvbox.addView(videoView, p);
        // Playback starts only after the player's first layout pass so it has a real surface size;
        // the flag keeps it to one start even on API levels below 16, where the listener is not
        // removed.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isViewLoad = false;

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (!isViewLoad) {
                    isViewLoad = true;
                    videoView.start();
                    lay_ui.setVisibility(View.VISIBLE);
                    showPlayUi();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Switches the button to the play icon with tag "2", so the next tap resumes; the overlay is
     * shown either way.
     */
    public void setPause() {
        if (videoView != null && btn_play != null) {
            btn_play.setImageResource(R.drawable.btn_selector_play);
            btn_play.setTag("2");
        }
        showPlayUi();
    }

    public void setPlay() {
        if (videoView != null && btn_play != null) {
            btn_play.setImageResource(R.drawable.btn_selector_stop);
            btn_play.setTag("1");
        }
        showPlayUi();
    }

    /**
     * Posted after 1 ms rather than run directly, so showPlayUi and hidePlayUi can cancel it along
     * with the hide runnable.
     */
    Runnable runShowUI = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || lay_dim == null) return;
            lay_dim.setVisibility(View.VISIBLE);
        }
    };
    Runnable runHideUI = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || lay_dim == null) return;
            lay_dim.setVisibility(View.GONE);
        }
    };

    /**
     * Cancels both pending runnables before reposting, so every interaction shows the dim layer at
     * once and restarts the 3000 ms auto-hide timer instead of stacking timers.
     */
    private synchronized void showPlayUi() {
        mHandler.removeCallbacks(runShowUI);
        mHandler.removeCallbacks(runHideUI);
        mHandler.postDelayed(runShowUI, 1);
        mHandler.postDelayed(runHideUI, 3000);
    }

    /**
     * Cancelling the pending show first prevents a show queued 1 ms earlier from reopening the
     * layer after this hide.
     */
    private synchronized void hidePlayUi() {
        mHandler.removeCallbacks(runShowUI);
        mHandler.removeCallbacks(runHideUI);
        mHandler.postDelayed(runHideUI, 1);
    }

    /**
     * Both wifi state and network state changes lead to the same debounced ad-load attempt 1500 ms
     * later; an intent without an action throws and the exception is swallowed.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    callFacebookInstream(1500);
                } else if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    callFacebookInstream(1500);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Registers the wifi receiver without trying a load; the first attempt comes only from a later
     * broadcast.
     */
    public synchronized void setOnCallback(Callback callback) {
        mCallback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getPActivity().registerReceiver(messageReceiver, filter);
    }

    /**
     * Same registration as setOnCallback, followed by an immediate load attempt, so the host hears
     * onFail or onAdReady without waiting for a broadcast.
     */
    public synchronized void onFacebookInstream(Callback callback) {
        mCallback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getPActivity().registerReceiver(messageReceiver, filter);

        setFacebookInstream();
    }

    /**
     * Every failure reports onFail: non-portrait, no connected wifi as active network, a rejected
     * load, or any exception. A null active network, for example, throws on isConnected and ends
     * in the catch. When isFirst is already false, nothing is reported at all.
     */
    private synchronized void setFacebookInstream() {
        if (getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            if (mCallback != null) mCallback.onFail();
        } else if (isFirst) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) getPActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getActiveNetworkInfo();

                if (mWifi.isConnected() && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Requests an ad sized to the first screen value by two thirds of it, the same
                    // 2:3 ratio playVideo uses as its fallback height.
                    boolean is = FBInstreamAd.init(getPActivity()).setLoad(Util.getScreentSize(getPActivity())[0], Util.getScreentSize(getPActivity())[0] / 3 * 2);
                    if (is) {
                        FBInstreamAd.init(getPActivity()).setCallback(new FBInstreamAd.Callback() {
                            @Override
                            public void onAdVideoComplete(Ad ad,int w,int h) {
                                // Cleared before starting the video so that later wifi broadcasts
                                // cannot load a second ad over it.
                                isFirst = false;
                                if (mCallback != null) mCallback.onAdVideoComplete();
                                playVideo(w, h);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                if (mCallback != null) mCallback.onAdReady();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                if (mCallback != null) mCallback.onFail();
                            }
                        });
                    } else {
                        if (mCallback != null) mCallback.onFail();
                    }
                } else {
                    if (mCallback != null) mCallback.onFail();
                }

            } catch (Exception e) {
                if (mCallback != null) mCallback.onFail();
            }
        }
    }

    /**
     * Wraps setFacebookInstream for delayed posting; callFacebookInstream removes any queued copy
     * first, so a burst of broadcasts leads to one attempt after the last delay.
     */
    Runnable runFacebookInstream = new Runnable() {
        @Override
        public void run() {
            try {
                setFacebookInstream();
            } catch (Exception e) {
            }
        }
    };

    public synchronized void callFacebookInstream(long delay) {
        try {
            if (mHandler != null && runFacebookInstream != null) {
                mHandler.removeCallbacks(runFacebookInstream);
                mHandler.postDelayed(runFacebookInstream, delay);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Events the host receives: onFail for any load or precondition failure, onAdReady when the ad
     * has loaded, and onAdVideoComplete just before the follow-up video is created.
     */
    public interface Callback {
        void onFail();

        void onAdReady();

        void onAdVideoComplete();
    }


    /**
     * Reads the device-wide configuration instead of the fragment's own resources, and falls back
     * to portrait if that lookup throws.
     */
    protected int getOrientation() {
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        try {
            Resources resource = Resources.getSystem();
            Configuration config = resource.getConfiguration();
            orientation = config.orientation;
        } catch (Exception e) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return orientation;
    }

}
