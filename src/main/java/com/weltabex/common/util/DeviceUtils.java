/*
 * Reads device-specific values through the application context: an identifier derived from
 * telephony and settings IDs, and a digest of the app's signing certificate. Both return an empty
 * string when the application instance is unavailable, and each logs its result at error level.
 */
package com.weltabex.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.weltabex.GlobalApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtils {
	public static final String TAG = "DeviceUtils";
	
	/**
	 * Mac Address 대신 사용가능한 UUID 만들기 (시리얼번호 + AndroidID)
	 * 
	 * @return String
	 */
	public static String UUID() {
		String tmDevice, tmSerial, androidId;
		UUID deviceUuid;
		Context context = GlobalApplication.getInstance();
		
		if (context == null) {
			return "";
		} else {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
			// Prefixing with "" turns a null ID into the text "null", so hashCode below never sees
			// a null.
			tmDevice = ("" + tm.getDeviceId());
			tmSerial = ("" + tm.getSimSerialNumber());
					
			androidId = ("" + Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID));
					
			// The Android ID hash fills the high 64 bits, and the low 64 bits combine the device
			// ID hash shifted left by 32 with the serial hash through bitwise OR. The same inputs
			// always give the same UUID.
			deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
					
			LogUtils.msg(6, TAG, "UUID=" + deviceUuid);
			
			return deviceUuid.toString();
		}
	}
	
	/**
	 * App 서명 체크용 Signature 값 얻기
	 * 
	 * @return String
	 */
	public static String SIGNATURE() {
		Context context = GlobalApplication.getInstance();
		
		String Signiture = "";
		
		if (context == null) {
			return Signiture;
		} else {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] signatures = info.signatures;
				// Each iteration overwrites the result, so with several signers only the last
				// signature's digest is returned.
				for (Signature signature : signatures) {					
					// "SHA" names SHA-1 in the Java security providers.
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					// Base64.DEFAULT wraps the output and ends it with a line break, so the
					// returned text carries a trailing newline.
					Signiture = Base64.encodeToString(md.digest(),Base64.DEFAULT);
					
					LogUtils.msg(6, TAG, "Signiture=" + Signiture);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			
			return Signiture;
		}
	}
}
