/*
 * Gathers static device queries for an Android app. Capability flags are computed once in the
 * static initializer, and an identifier derived from telephony and settings values is cached in
 * GlobalApplication. Audio codec support is found by scanning the platform codec list, alongside
 * screen rotation and orientation, navigation bar size, tablet detection, unit conversions and SDK
 * level checks. Several methods read a context captured at class load, and the static initializer
 * itself calls GlobalApplication, so it must already supply a context when this class is first
 * touched. Tablet detection chains screen-size, system-property and user-agent checks, and
 * getScreenOrientation builds on getScreenRotation.
 */
package com.weltabex.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebView;

import com.weltabex.GlobalApplication;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.receiver.RemoteControlClientReceiver;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class AndroidDevicesUtil {
	public static final String TAG = "AndroidDevicesUtil";
	/**
	 * Result codes of getDeviceSupportCodec; NONE is also the answer below Jelly Bean.
	 */
	public static final int DEVICE_SUPPORT_DOLBY = 1;
	public static final int DEVICE_SUPPORT_DTS = 2;
	public static final int DEVICE_SUPPORT_NONE = 3;
	public static final int DEVICE_SUPPORT_ALL = 4;

	/**
	 * Set once from GlobalApplication.getContext() in the static block and used by getUniqueID,
	 * the rotation and orientation methods and convertDpToPx.
	 */
	private static Context context = null;
    /**
     * These four flags are fixed at class load and never change afterwards; their public getters
     * just return them.
     */
    static final boolean showInternalStorage;
    static final boolean hasNavBar;
    static final boolean hasTsp;
    static final boolean isTv;
    

    static {
        // Each flag below depends only on build constants and the package manager, so the order of
        // these assignments does not matter.
        context = GlobalApplication.getContext();

        // Lookup set of four model names for which hasNavBar is forced false even on ICS or later.
        HashSet<String> devicesWithoutNavBar = new HashSet<String>();
        devicesWithoutNavBar.add("HTC One V");
        devicesWithoutNavBar.add("HTC One S");
        devicesWithoutNavBar.add("HTC One X");
        devicesWithoutNavBar.add("HTC One XL");
        // For example, a model outside the set on API 14 or higher gets true, while any device
        // below ICS gets false whatever its model.
        hasNavBar = isICSOrLater() && !devicesWithoutNavBar.contains(Build.MODEL);

        // Touchscreen feature check; isTv uses the leanback feature as its marker for a TV device.
        hasTsp = GlobalApplication.getAppContext().getPackageManager().hasSystemFeature("android.hardware.touchscreen");
        isTv = GlobalApplication.getAppContext().getPackageManager().hasSystemFeature("android.software.leanback");

        // False when either the build brand or the build board equals its listed value; true
        // otherwise.
        showInternalStorage =
                !TextUtils.equals(Build.BRAND, "Swisscom")
                        &&
                        !TextUtils.equals(Build.BOARD, "sprint")
            ;
    }

    public static boolean hasTsp() {
        return hasTsp;
    }

    /**
     * Tries to look up a fixed system package: success means it is installed, and
     * NameNotFoundException leaves the result false.
     */
    public static boolean hasPlayServices() {
        boolean result = false;

        try {
            GlobalApplication.getAppContext().getPackageManager().getPackageInfo("com.google.android.gsf", PackageManager.GET_SERVICES);
            result = true;

        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    public static boolean isAndroidTv() {
        return isTv;
    }

    public static boolean showInternalStorage() {
        return showInternalStorage;
    }

	/**
	 * Returns the cached value from GlobalApplication when it is non-blank, so the derivation runs
	 * only while nothing has been stored yet.
	 */
	public static String getUniqueID() {
		String returnValue = GlobalApplication.getDeviceUniqueValue();

        if(StringUtils.isBlank(returnValue)) {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // Concatenating with an empty string turns a null from any of the three sources
                // into the text "null", so each still yields a hash code here.
                final String tmDevice = "" + tm.getDeviceId();
                final String tmSerial = "" + tm.getSimSerialNumber();
                final String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // The UUID's high 64 bits are the ANDROID_ID hash sign-extended from int. Its low
                // 64 bits put the device id hash in the upper half, ORed with the serial hash.
                // Because that int is sign-extended before the OR, a negative serial hash sets all
                // upper 32 bits.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                returnValue = deviceUuid.toString();

                GlobalApplication.setDeviceUniqueValue(returnValue);

            } catch (Exception e) {
                // Any failure, such as a missing permission or telephony service, is only logged;
                // the method then returns the blank value it started with.
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

		return returnValue;
	}
	
	/**
	 * Scans every codec's supported MIME types, and the two flags found then map to ALL, DOLBY,
	 * DTS or NONE. For example, audio/ac3 on one codec and audio/dts on another give
	 * DEVICE_SUPPORT_ALL.
	 */
	@SuppressLint("NewApi")
	public static int getDeviceSupportCodec(){
	    int returnValue = DEVICE_SUPPORT_NONE;
	    
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
	        return returnValue;
	    }
	    
	    boolean needDoblby = false;
	    boolean needDTS = false;
	    
	    for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
	        MediaCodecInfo m = MediaCodecList.getCodecInfoAt(i);
	        try {
	            String[] types = m.getSupportedTypes();
	            
	            for (String s : types) {
	                LogUtil.INSTANCE.info(TAG, "getDeviceSupportCodec : " + s);
	                // The match is case-insensitive via toLowerCase. Because of the else-if, a
	                // single type naming both ac3 and dts counts only as Dolby.
	                if(s.toLowerCase().contains("audio") && s.toLowerCase().contains("ac3")){
	                    needDoblby = true;
	                }else if(s.toLowerCase().contains("audio") && s.toLowerCase().contains("dts")){
	                    needDTS = true;
	                }
	            }
	        } catch (Exception e) {
	            // A codec whose types cannot be read is logged and skipped, and the scan continues
	            // with the next index.
	            LogUtil.INSTANCE.error(TAG, e);
	        }
	    }
	    
	    if(needDoblby && needDTS){
	        returnValue = DEVICE_SUPPORT_ALL;
	    }else if(needDoblby){
	        returnValue = DEVICE_SUPPORT_DOLBY;
	    }else if(needDTS){
	        returnValue = DEVICE_SUPPORT_DTS;
	    }
	    
	    return returnValue;
	}

    /**
     * Reads the display rotation through reflection on API 8 and later and through the older
     * getOrientation below it. A failed reflective call leaves 0, which is Surface.ROTATION_0.
     */
    public static int getScreenRotation() {
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int orientation = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            try {
                java.lang.reflect.Method  method = display.getClass().getDeclaredMethod(
                        "getRotation");
                orientation = (Integer) method.invoke(display);
            } catch (Exception ignored) {
            }
        } else {
            orientation = display.getOrientation();
        }

        return orientation;
    }

    /**
     * Get the current screen's orientation
     * @return ActivityInfo.SCREEN_ORIENTATION_*
     */
    public static int getScreenOrientation() {
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int orientation = 0;
        // Surface.ROTATION_* value of the display
        int rot = getScreenRotation();

        // Flipping defaultWide for 90 and 270 turns the current shape into the device's natural
        // shape. Example: a phone held sideways reports 1920x1080 at ROTATION_90, so wide becomes
        // false and the tall-device branch is used.
        boolean defaultWide = display.getWidth() > display.getHeight();
        if(rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270)
            defaultWide = !defaultWide;
        // ROTATION_0 in the wide branch and ROTATION_90 in the tall branch fall to default and
        // keep 0, which equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. So the sideways phone
        // above returns landscape.
        if(defaultWide) {
            switch(rot) {
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    // Below Froyo the 180 case here leaves 0, landscape.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    else
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    break;
            }
        }
        else {
            // Tall-device branch: upright gives portrait, 180 gives reverse portrait and 270 gives
            // reverse landscape, with the plain values below Froyo.
            switch(rot) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    else
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    else
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    break;
            }
        }

        return orientation;
    }

	/**
	 * Returns {right, bottom} in pixels as the gap between the full physical display size and the
	 * app's usable metrics; each is 0 unless the usable size is smaller. Example: real size
	 * 1080x1920 with metrics 1080x1794 gives {0, 126}.
	 */
	@SuppressLint("NewApi")
	public static int[] getNavBarMargin(Activity activity) {
		int nRight = 0;
		int nBottom = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int nRealHeight = 0;
		int nRealWidth = 0;
		// Real size comes from getRealSize on API 17 and later and from the raw getters via
		// reflection on API 14 to 16. Otherwise it equals the metrics, which yields {0, 0}.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point outSize = new Point();
			display.getRealSize(outSize);

			nRealWidth = outSize.x;
			nRealHeight = outSize.y;

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				nRealWidth = (Integer) mGetRawW.invoke(display);
				nRealHeight = (Integer) mGetRawH.invoke(display);

			} catch (Exception e) {
				// If reflection fails, the real size falls back to the metrics, so both margins
				// become 0.
				nRealWidth = metrics.widthPixels;
				nRealHeight = metrics.heightPixels;

				LogUtil.INSTANCE.info("Display Info", "Couldn't use reflection to get the real display metrics.");
			}

		} else {
			nRealWidth = metrics.widthPixels;
			nRealHeight = metrics.heightPixels;
		}

		int nWidthPixels = metrics.widthPixels;
		int nHeightPixels = metrics.heightPixels;

		if (nWidthPixels < nRealWidth) {
			nRight = nRealWidth - nWidthPixels;
		}

		if (nHeightPixels < nRealHeight) {
			nBottom = nRealHeight - nHeightPixels;
		}

		return new int[] { nRight, nBottom };
	}

	/**
	 * True only for the fully mounted state; read-only or removed media count as absent.
	 */
	public static boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

    public static boolean hasNavBar() {
        return hasNavBar;
    }

    /**
     * True only for non-phone devices on API 11 through 16 inclusive; isPhone queries the
     * telephony service on each call.
     */
    public static boolean hasCombBar() {
        return !isPhone() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Any phone type other than NONE, such as GSM or CDMA, counts as a phone.
     */
    public static boolean isPhone() {
        TelephonyManager manager = (TelephonyManager) GlobalApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Tests the xlarge size bit of screenLayout, so large screens return false here while
     * checkTabletDeviceWithScreenSize accepts them.
     */
    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
		LogUtil.INSTANCE.info(TAG, "config.screenLayout : " + config.screenLayout + " , xlargeBit : " + Configuration.SCREENLAYOUT_SIZE_XLARGE);
        int xlargeBit = Configuration.SCREENLAYOUT_SIZE_XLARGE;

        return (config.screenLayout & xlargeBit) == xlargeBit;
    }

    /**
     * On KitKat and later all three checks must pass. The && chain skips later checks once one
     * fails, so the WebView is created only after the first two succeed. Earlier versions use only
     * screen size and system properties.
     */
    public static boolean isTabletDevice(Context context) {
        boolean result = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 화면 크기와 dpi 를 이용해 tablet 확인.
            result = checkTabletDeviceWithScreenSize(context);
            // ro.build.characteristics 속성으로 tablet 기기인지 확인.
            result = result && checkTabletDeviceWithProperties();
            // User-Agent 정보로 tablet 여부를 확인.
            result = result && checkTabletDeviceWithUserAgent(context);

        } else {
            result = checkTabletDeviceWithScreenSize(context) && checkTabletDeviceWithProperties();
        }

        return result;
    }

	/**
	 * Enables or disables the RemoteControlClientReceiver manifest component without killing the
	 * running app; the package manager keeps the setting across restarts.
	 */
	public static void setRemoteControlReceiverEnabled(boolean flag) {
		int componentState = flag ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		GlobalApplication.getAppContext().getPackageManager().setComponentEnabledSetting(new ComponentName(GlobalApplication.getAppContext(), RemoteControlClientReceiver.class), componentState, PackageManager.DONT_KILL_APP);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
// private method ////////////////////////////////////////////////////////////////////////////////////////////////
    private static boolean checkTabletDeviceWithScreenSize(Context context) {
        boolean isTablet = false;
        // The size category is compared with >=, so large and xlarge both pass. The context must
        // be an Activity, because it is cast to read window metrics.
        boolean device_large =
                ((context.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        if (device_large) {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Only the listed densities count; for example, a large screen at DENSITY_XXHIGH (480)
            // returns false.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    ||  metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    ||  metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    ||  metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    ||  metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                isTablet = true;
            }
        }

        return isTablet;
    }

    private static boolean checkTabletDeviceWithProperties() {
        boolean flag = false;
        Process process = null;
        try {
            // Runs getprop in a child process and reads one chunk of at most 1024 bytes from its
            // output. A value containing "tablet" anywhere, in any case, gives true.
            process = Runtime.getRuntime().exec("getprop ro.build.characteristics");
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            try {
                in.read(re);
            } finally {
                in.close();
                process.getErrorStream().close();
            }
            // Unfilled bytes stay zero and become NUL characters, which do not affect the contains
            // test.
            String type = new String(re).toLowerCase();
            flag = type.contains("tablet");
        } catch (Throwable cause) {
            // Any failure, including a missing getprop binary, prints the trace and returns false;
            // the finally block destroys the process whenever one was started.
            cause.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return flag;
    }

    private static boolean checkTabletDeviceWithUserAgent(Context context) {
        // Creates a throwaway WebView to read its default user agent, and a string without the
        // mobile browser token means tablet. It is destroyed in finally, so it is released even if
        // reading the settings throws.
        WebView wv = new WebView(context);
        try {
            return !wv.getSettings().getUserAgentString().contains("Mobile Safari");
        } finally {
            wv.destroy();
        }
    }

    /**
     * Storage directories come first, then custom ones, each in its returned order; duplicates
     * between the two lists are kept.
     */
    public static String[] getMediaDirectories() {
        ArrayList<String> dirs = new ArrayList<String>();

        dirs.addAll(StroageUtil.INSTANCE.getStorageDirectories());
        dirs.addAll(Arrays.asList(StroageUtil.INSTANCE.getCustomDirectories()));

        return dirs.toArray(new String[dirs.size()]);
    }


    //<!-- v12 -->
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static float getCenteredAxis(MotionEvent event, InputDevice device, int axis) {
        // Applies the axis dead zone, so values within the flat range count as centered. Example:
        // with flat 0.1, value 0.05 returns 0 and value -0.3 returns -0.3. An axis the device
        // lacks for this source also returns 0.
        InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());

        if (range != null) {
            float flat = range.getFlat();
            float value = event.getAxisValue(axis);

            if (Math.abs(value) > flat) {
                return value;
            }
        }

        return 0;
    }

    /**
     * Resolves a theme attribute to the resource id it points to, returning 0 when the theme does
     * not set it. recycle frees the TypedArray before the method returns.
     */
    public static int getResourceFromAttribute(Context context, int resId) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { resId });
        int result = a.getResourceId(0, 0);
        a.recycle();

        return result;
    }

    //<!-- v14 -->
    @SuppressLint("NewApi")
    public static boolean hasNavBarExt() {
        // The initial true is always overwritten: a navigation bar is assumed only when the device
        // has neither a permanent menu key nor a back key.
        boolean result = true;

        boolean hasMenuKey = ViewConfiguration.get(GlobalApplication.getContext()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        result = !hasMenuKey && !hasBackKey;

        return result;
    }


    /**
     * Divides by the density factor and rounds. For example, 300 px at density 3.0 gives 100 dp,
     * and 5 px at 2.0 gives 3 after 2.5 rounds up.
     */
    public static int convertPxToDp(int pixel) {
        WindowManager wm = (WindowManager) GlobalApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float logicalDensity = metrics.density;
        return Math.round(pixel / logicalDensity);
    }


    /**
     * Inverse of convertPxToDp, scaling by the density; 16 dp at density 2.0 gives 32 px.
     */
    public static int convertDpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }


	public static boolean isFroyoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * True only when the SDK is below Jelly Bean, that is, API 15 or lower.
     */
    public static boolean isJellyBeanAfter() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanMR1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isJellyBeanMR2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * True only below KitKat, that is, API 18 or lower.
     */
    public static boolean isKitKatOrAfter() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLolliPopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; }


    /**
     * Prefers the framework's config_showNavigationBar boolean, found by name. getIdentifier
     * returns 0 when it is absent, and then the same key test as hasNavBarExt is used instead.
     */
    public static boolean hasNavBar(Context context) {
        boolean result = false;

        Resources resources = context.getResources();
        int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        if(resId > 0) {
            result = resources.getBoolean(resId);
        } else {
            // Check for keys
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            result = !hasMenuKey && !hasBackKey;
        }

        return result;
    }
}
