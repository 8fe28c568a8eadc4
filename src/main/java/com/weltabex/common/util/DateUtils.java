/*
 * Formats and reformats date text with SimpleDateFormat patterns. The overloads without a pattern
 * delegate to the basic pattern. Each overload returns an empty string instead of null when
 * formatting or parsing fails.
 */
package com.weltabex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static final String TAG = "DateUtils";
	
	public static final String FORMAT_BASIC = "yyyy-MM-dd hh:mm:ss";
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	public static String getDateString(Date date) {
		return DateUtils.getDateString(FORMAT_BASIC, date);
	}
	
	public static String getDateString(String filter, Date date) {
		String text = null;
		
		try {
			// A new formatter is created per call, so callers share no formatter state between
			// threads.
			SimpleDateFormat simpleFormat = new SimpleDateFormat(filter);
			text = simpleFormat.format(date).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (text == null ? "" : text);
	}
	
	public static String getDateString(String dateText) {
		return DateUtils.getDateString(FORMAT_BASIC, dateText);
	}
	
	public static String getDateString(String filter, String dateText) {
		String strFormat = null;
		
		try {
			SimpleDateFormat simpleFormat = new SimpleDateFormat(filter);
			// Parsing and then formatting with the same pattern normalises the text; for example,
			// a month written as "1" comes back as "01".
			strFormat = simpleFormat.format(simpleFormat.parse(dateText));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (strFormat == null ? "" : strFormat);
	}
	
	/**
	 * Converts between two patterns: the text is parsed with inFormat and written with outFormat.
	 * Only ParseException is caught here, so an invalid pattern or null text throws out of this
	 * method, unlike the two-argument overloads.
	 */
	public static String getDateString(String outFormat, String inFormat, String dateText) {
		String strFormat = null;
		
		try {			
			SimpleDateFormat dateFormat = new SimpleDateFormat(inFormat);
			Date date = dateFormat.parse(dateText);
			
			SimpleDateFormat simpleFormat = new SimpleDateFormat(outFormat);
			strFormat = simpleFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return (strFormat == null ? "" : strFormat);		
	}
}
