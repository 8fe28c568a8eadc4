/*
 * Collects server addresses, API path fragments, HTTP method codes and market links used by the
 * network classes. Most values are fixed strings, but CURR_DOMAIN, the push server fields and the
 * connector URLs are non-final statics that other code can reassign at runtime. PUSH_SERVER is
 * chosen once, at class initialization, from AppConfig.DEBUG.
 */
package com.weltabex.network;

import com.weltabex.AppConfig;

/**
 * kmp_connect 관련 상수값들
 * 
 */
public class Constants {

    /**
     * bigLog
     */
    public static final String URL_BIGLOG = "http://log.vendor.example/MobileApp";
    public static final String STREAM_BIGLOG = "http://log.vendor.example/AppStream";
    public static final String INSTALL_BIGLOG = "http://log.vendor.example/AppInstall";
    public static final String RUNTIME_BIGLOG = "http://log.vendor.example/AppRuntime";
    public static final String APPCODEC_BIGLOG = "http://log.vendor.example/AppCodec";
    public static final String CONNECT_BIGLOG = "http://log.vendor.example/Connect";
    public static final String TBBOX_BIGLOG = "http://log.sv.partner.example/viewChk2?";

	/**
	 * Device & Remote 통신 관련 
	 */
	public static String CURR_DOMAIN = Constants.REAL_DOMAIN;

	/**
	 * Each constant's toString gives a relative path. Both DEV entries share one path and both
	 * REAL entries share another, so only the DEV or REAL choice changes the result.
	 */
	public enum PRISM_CONFIG_CACHE {
		DEV_LOCAL {
		    @Override
		    public String toString() {
				return "kmp/app/test_native/";
		    }
		},
		DEV_GLOBAL {
			@Override
			public String toString() {
				return "kmp/app/test_native/";
			}
		},
		REAL_LOCAL {
			@Override
			public String toString() {
				return "kmp/app/native/";
			}
		},
		REAL_GLOBAL {
			@Override
			public String toString() {
				return "kmp/app/native/";
			}
		}
	}
	
	public static final String TEST_SERVER = "http://devdata.vendornet.example";
	public static final String REAL_SERVER = "http://data.vendornet.example";

	/**
	 * Method codes read by ConnectionManager.exec; any other value makes exec send no request.
	 */
	public static final int HTTP_POST = 0;
	public static final int HTTP_GET = 1;
	
	public static final String KMP_CONNECT = "/kmp_connect/";
	
	// 디바이스 등록
	public static final String API_CONNECTER_INSERT_DEVICE = "insert_device";
	// 디바이스에 서버 등록
	public static final String API_CONNECTER_INSERT_SERVICE_IN_DEVICE = "insert_server_in_device";
	
	
	/**
	 * PUSH server
	 */
    public static String DEV_PUSH_SERVER = "http://devpush.vendornet.example/";
    public static String REAL_PUSH_SERVER = "http://push.vendornet.example/";

    /**
     * Evaluated once when the class loads, so reassigning DEV_PUSH_SERVER or REAL_PUSH_SERVER
     * later does not change it.
     */
    public static String PUSH_SERVER = AppConfig.DEBUG ? DEV_PUSH_SERVER : REAL_PUSH_SERVER;
	
	/**
	 * PRISM
	 */
	public static final String PRISM_SERVER = "http://prism.partner.example/";
	
	/**
	 * CDN
	 */
	public static final String CDN_SERVER = "http://imgcdn.partner.example";
	
	/**
	 * Font
	 */
	public static final String URL_DOWNLOAD_FONT_KO = "http://cdn.vendor.example/app/fonts/NanumGothic.ttf";
	
	/**
	 * Market URL
	 */
	public static final String MARKET_URL = "market://details?id=";
	public static final String MARKET_KMP_FREE = "market://details?id=com.weltabex";

    /**
     * Default target of BaseRequest.getURL. Because it is a compile-time constant, it is already
     * set when CURR_DOMAIN, declared earlier, copies it.
     */
    public static final String REAL_DOMAIN = "http://www.vendor.example/";

    public static final String TEST_DOMAIN = "http://203.0.113.10/";
    
    public static final String API_CONNECTER_GET_APP_SERVICE_LIST = "get_app_server_list/";
    
    // 등록된 서버 리스트 제거 
    public static final String API_CONNECTER_DELETE_SERVICE = "delete_server_in_device";

    /**
     * Joined at class load as the server base followed by the connector path; it is non-final, so
     * it can be reassigned as a whole.
     */
    public static String KMP_CONNECTOR_URL = REAL_SERVER + KMP_CONNECT;
    public static String KMP_TVBOX_URL = REAL_SERVER;
    public static String GET_COUNTRY = "/player/apps/getCountry";
    public static String TV_BOX = "/tvbox/kmp_tvbox.js";
    /**
     * Joined once at class load, so reassigning TV_BOX afterwards does not update it.
     */
    public static String KMP_TVBOX_CDN = CDN_SERVER + TV_BOX;
}
