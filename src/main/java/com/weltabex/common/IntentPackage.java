/*
 * Holds a service's fully qualified class name as a string constant.
 */
package com.weltabex.common;

public class IntentPackage {

	/**
	 * Service 실행
	 */
	public static final String PACKAGE_SEND_BIGLOG_SERVICE = "com.weltabex.service.intent.SendBigLogService"; 
	
}
