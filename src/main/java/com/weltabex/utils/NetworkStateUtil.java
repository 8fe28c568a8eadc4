/*
 * A singleton enum that answers connectivity questions by querying the platform
 * ConnectivityManager for one network type at a time. It uses the application context captured
 * when the instance is first created. Each check fetches fresh NetworkInfo on every call and
 * treats a null result as not available and not connected. isNetworkAvailable combines these
 * checks into one answer.
 */
package com.weltabex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltabex.GlobalApplication;

public enum NetworkStateUtil{

	INSTANCE;

	private Context context = null;

	/**
	 * Runs once on first access to INSTANCE, so GlobalApplication must already hold its context by
	 * then; a null context would make every later getSystemService call throw.
	 */
	private NetworkStateUtil() {
		this.context = GlobalApplication.getContext();
	}

	/**
	 * 와이파이가 사용 가능하고 연결된 상태가 아니면 true
	 */
	public boolean check3GAvailable() {

		boolean bIsMobileAvailable = false;
		boolean bIsMobileConnect = false;
		boolean bIsWifiAvailable = false;
		boolean bIsWifiConnect = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ntkInfoWifi = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ntkInfoWifi != null) {
			bIsWifiAvailable = ntkInfoWifi.isAvailable();
			bIsWifiConnect = ntkInfoWifi.isConnected();
		}

		NetworkInfo ntkInfoMobile = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ntkInfoMobile != null) {
			bIsMobileAvailable = ntkInfoMobile.isAvailable();
			bIsMobileConnect = ntkInfoMobile.isConnected();
		}

		// The result depends only on the Wi-Fi flags: it is true unless Wi-Fi is both available
		// and connected, so with Wi-Fi off it returns true even when mobile data is down too.
		return !(bIsWifiAvailable && bIsWifiConnect);
	}

	public boolean is3GConnection() {
		boolean bRet = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ntkInfoMobile = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean bIsMobileAvailable = false;
		boolean bIsMobileConnect = false;

		if (ntkInfoMobile != null) {
			bIsMobileAvailable = ntkInfoMobile.isAvailable();
			bIsMobileConnect = ntkInfoMobile.isConnected();
		}

		if (bIsMobileAvailable && bIsMobileConnect) {
			bRet = true;
		}

		return bRet;
	}

	public boolean isWifiConnection() {
		boolean bIsAvailable = false;
		boolean bIsConnect = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ntkInfoMobile = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ntkInfoMobile != null) {
			bIsAvailable = ntkInfoMobile.isAvailable();
			bIsConnect = ntkInfoMobile.isConnected();
		}

		return (bIsAvailable && bIsConnect) ? true : false;
	}

	/**
	 * 현재 WiMAX 연결 유무 확인
	 */
	public boolean isNetworkWimaxAvailable() {
		boolean _retValue = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Unlike the other checks, this one counts a network that is still connecting as up.
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null)
			_retValue = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX)
					.isConnectedOrConnecting();

		return _retValue;
	}

	public boolean isNetworkAvailable() {
		// Mobile counts only when Wi-Fi is not fully up and mobile is available and connected;
		// with Wi-Fi connected, the second term alone makes the result true whatever the mobile
		// state.
		return (check3GAvailable() && is3GConnection()) || isWifiConnection() || isNetworkWimaxAvailable();
	}

	public final int NETWORK_NONE = -1;
	public final int NETWORK_WIFI = 0;
	public final int NETWORK_DATA = 1;
	public final int NETWORK_WIMAX = 2;
	public int NETWORK_STATE = NETWORK_NONE;
}
