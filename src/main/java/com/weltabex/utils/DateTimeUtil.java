/*
 * Enum singleton that holds time-unit constants and turns epoch times or second counts into
 * display strings. Its outputs include local 12-hour clock text with the Korean 오전/오후 markers,
 * colon-separated durations, compact yyyyMMdd numbers, and 14-digit media timestamps that it both
 * formats and parses. The second-based methods take the hour of day in UTC from seconds since the
 * epoch, then shift it by the default zone's raw offset in whole hours, which is read once at
 * class load. Three formatters are shared by the instance, while other methods build a fresh
 * formatter on each call.
 */
package com.weltabex.utils;

import com.weltabex.GlobalApplication;
import com.weltabex.logs.print.LogUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public enum DateTimeUtil {

	/**
	 * The single instance owns the shared formatters below, and every method is reached through
	 * it.
	 */
	INSTANCE;
	private final String TAG = DateTimeUtil.class.getSimpleName();

	/**
	 * Whole hours of the default zone's raw offset, read once at class load. Integer division
	 * truncates toward zero, so +5:30 gives 5 and -3:30 gives -3.
	 */
	private static final int GMT_OFFSET_HOUR = (int) (TimeZone.getDefault().getRawOffset() / DateTimeUtil.MILLISECONDS_PER_HOUR);

	static {
		// Touches the application context during class initialization, so GlobalApplication must
		// hold its context before this class is first used.
		GlobalApplication.getContext().getResources();
	}

	/**
	 * Uses the default locale and time zone. formatDate writes this pattern and
	 * getMediaDateTimeFrom reads it back, so the two round-trip to the second.
	 */
	private final SimpleDateFormat mediaDateTimeFormat = new SimpleDateFormat(MEDIA_DATE_FORMAT);
	private final SimpleDateFormat playDateTimeFormat = new SimpleDateFormat(PLAYERE_DATE_TIME_FORMAT);
	private final SimpleDateFormat noticeDateTimeFormat = new SimpleDateFormat(NOTICE_DATE_TIME_FORMAT);
	
	/**
	 * Fourteen digits from year down to seconds, on a 24-hour clock.
	 */
	public static final String MEDIA_DATE_FORMAT = "yyyyMMddHHmmss";
	public static final String CHANNEL_MESSAGE_DATE_TIME_FORMAT = "yyyy.MM.dd";
	/**
	 * Am/pm marker followed by a 12-hour clock, both taken from the default locale.
	 */
	public static final String PLAYERE_DATE_TIME_FORMAT = "aa hh:mm";
	public static final String NOTICE_DATE_TIME_FORMAT = "MM/dd";

	public static final long EVENT_BOMB = 0x000A;

	public static final long NANOSECONDS_PER_SECOND = 1000000000;
	public static final long MICROSECONDS_PER_SECOND = 1000000;
	public static final long MILLISECONDS_PER_SECOND = 1000;
	public static final long MILLISECONDS_PER_MINUTE = 60 * 1000;
	public static final long MILLISECONDS_PER_HOUR = 60 * 60 * 1000;
	public static final long MILLISECONDS_PER_DAY = DateTimeUtil.HOURS_PER_DAY * MILLISECONDS_PER_HOUR;
	public static final long SECONDS_PER_MINUTE = 60;
	public static final long SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
	public static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
	/**
	 * Counts a year as 365 days, giving 31,536,000 seconds, and MINUTES_PER_YEAR derives 525,600
	 * from it.
	 */
	public static final long SECONDS_PER_YEAR = SECONDS_PER_DAY * DateTimeUtil.DAYS_PER_YEAR;
	public static final long MINUTES_PER_HOUR = 60;
	public static final long MINUTES_PER_DAY = MINUTES_PER_HOUR * DateTimeUtil.HOURS_PER_DAY;
	public static final long HOURS_PER_DAY = 24;
	public static final long DAYS_PER_YEAR = 365;
	public static final long MINUTES_PER_YEAR = SECONDS_PER_YEAR / SECONDS_PER_MINUTE;

	public String getActionBarTimeString() {
		return playDateTimeFormat.format(new Date(System.currentTimeMillis()));
	}

	public int getCurrentTime() {
		// Whole seconds since the epoch for the current moment.
		return getTimeSecond(new Date().getTime());
	}
	
	/**********************************************
	 * 
	 * 주어진 timestamp(millis)를 초로 변환하여 getTimeString(int)의 결과를 반환한다.
	 *
	 * @param milliseconds
	 *            timestamp
	 * @return String
	 **********************************************/
	public String getTimeString(long milliseconds) {

		int seconds = getTimeSecond(milliseconds);

		return getTimeString(seconds);

	}

	public int getTimeSecond(long milliseconds) {
		// Integer division truncates toward zero, so 1,999 ms gives 1 and -1,999 gives -1, before
		// the int cast.
		return (int) (milliseconds / MILLISECONDS_PER_SECOND);
	}

	public int getTimeNanoSecond(long nanoseconds) {
		// Converts a nanosecond count to whole seconds, so 2,500,000,000 gives 2.
		return (int) (nanoseconds / NANOSECONDS_PER_SECOND);
	}

	public String formatDate(Date date) {

		return mediaDateTimeFormat.format(date);
	}

	public Date getMediaDateTimeFrom(String dateString) {

		Date date = null;

		// Null, empty or whitespace-only input yields null without any parse attempt.
		if (StringUtils.isBlank(dateString))
			;
		else {
			try {
				// Expects the 14-digit MEDIA_DATE_FORMAT layout. A parse failure is printed and
				// null is returned, so callers must check for null.
				date = mediaDateTimeFormat.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return date;
	}

	/**********************************************
	 * 
	 * 주어진 시간의 시, 분, 초를 로그로 남기고 빈 문자열을 반환한다.
	 *
	 * @param seconds
	 *            초
	 * @return String
	 **********************************************/
	public String getTimeString(int seconds) {

		int hour = getHour(seconds);
		// For 3,725 seconds, minute is 3,725 / 60 = 62 and 62 mod 60 = 2, second is 3,725 mod 60 =
		// 5, and hour is the local hour from getHour.
		int minute = (int) (seconds / SECONDS_PER_MINUTE % MINUTES_PER_HOUR);
		int second = (int) (seconds % SECONDS_PER_MINUTE);

		LogUtil.INSTANCE.info(TAG, "hour : " + hour + " , minute : " + minute + " , second : " + second);

		String timeString = "";

		return timeString;
	}

	/**
	 * Hours are not wrapped at 24, so 90,000 seconds gives 25:00:00. Under one hour the hour field
	 * is dropped: 125 gives 02:05 and 3,725 gives 01:02:05.
	 */
	@Deprecated
	public String getColonSeperatedTimeString(int seconds) {

		// 입력된 값이 초라고 가정한다.
		int hour = (int) (seconds / SECONDS_PER_HOUR);
		int minute = (int) (seconds / SECONDS_PER_MINUTE % MINUTES_PER_HOUR);
		int second = (int) (seconds % SECONDS_PER_MINUTE);

		String timeString;

		if (hour > 0)
			timeString = String.format("%02d:%02d:%02d", hour, minute, second);
		else
			timeString = String.format("%02d:%02d", minute, second);

		return timeString;
	}

	/**********************************************
	 *
	 * 채팅메시지 시간 표시
	 *
	 * @param seconds
	 *            초
	 * @return String
	 **********************************************/
	public String getLocalMessageDateTimeString(int seconds) {

		// The hour comes from getHour, so the result is the local time of day for an epoch-second
		// count, and the date is discarded.
		int hour = getHour(seconds);
		int minute = (int) (seconds / SECONDS_PER_MINUTE % MINUTES_PER_HOUR);
		int second = (int) (seconds % SECONDS_PER_MINUTE);

		String timeString;
		String ampm;

		// Afternoon hours fold to 12-hour form, where 12 stays 12 and 13 becomes 1. Local 13:05:09
		// gives 오후 01:05:09 and 09:05:09 gives 오전 09:05:09.
		if (hour < 12) {
			ampm = "오전";
		} else {
			hour = hour - 12;
			if (hour == 0)
				hour = 12;
			ampm = "오후";
		}

		timeString = String.format("%s %02d:%02d:%02d", ampm, hour, minute, second);

		return timeString;
	}

	public String getLocalMessageDateTimeStringForMinute(int seconds) {

		// Folds hours the same way as getLocalMessageDateTimeString but leaves out seconds, so
		// local 18:07 gives 오후 06:07.
		int hour = getHour(seconds);
		int minute = (int) (seconds / SECONDS_PER_MINUTE % MINUTES_PER_HOUR);

		String timeString;
		String ampm;

		if (hour < 12)
			ampm = "오전";
		else {
			hour = hour - 12;
			if (hour == 0)
				hour = 12;
			ampm = "오후";
		}

		timeString = String.format("%s %02d:%02d", ampm, hour, minute);

		return timeString;
	}

	public String getPostTimeStringForMinute(String time) {

		String registerTime = "";

		try {

			// Expects hour:minute text, and anything after a second colon is ignored. Input
			// without a colon throws ArrayIndexOutOfBoundsException, which the catch below
			// handles.
			String[] timeArray = time.split(":");

			String hour = timeArray[0];
			String minute = timeArray[1];

			// Parsing drops leading zeros while the minute text is kept as given, so 09:30 gives
			// 오전 9:30 and 14:05 gives 오후 2:05.
			int iHour = Integer.parseInt(hour);

			String ampm;

			if (iHour < 12)
				ampm = "오전";
			else {
				iHour = iHour - 12;
				if (iHour == 0)
					iHour = 12;
				ampm = "오후";
			}

			hour = String.valueOf(iHour);

			registerTime = ampm + " " + hour + ":" + minute;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays empty when the input was null, had no colon or had a non-numeric hour.
		return registerTime;
	}

	public String getActionBarTitle() {
		String dateFormatString = PLAYERE_DATE_TIME_FORMAT;
		// Builds a fresh formatter each call with the same pattern as playDateTimeFormat, so it
		// returns the same text as getActionBarTimeString.
		SimpleDateFormat df = new SimpleDateFormat(dateFormatString);
		return df.format(new Date(System.currentTimeMillis()));
	}

	private int getGMTHour(int seconds) {
		// Hour of day in UTC, so 3,725 seconds gives 3,725 / 3,600 = 1, and 1 mod 24 = 1.
		return (int) (seconds / SECONDS_PER_HOUR % HOURS_PER_DAY);
	}

	// GMT 기준 시간에 기본 시간대의 오프셋을 더한 시간
	private int getHour(int seconds) {
		// Adds the whole-hour offset and wraps into 0 to 23: GMT hour 20 at +9 gives 5, GMT hour 2 at -5 gives 21.
		return (getGMTHour(seconds) + GMT_OFFSET_HOUR + (int) HOURS_PER_DAY) % (int) HOURS_PER_DAY;
	}

	/**
	 * @param duration
	 *            in milliseconds
	 * @return formatted minutes and seconds (mm:ss)
	 */
	public String getMediaDuration(long duration) {
		SimpleDateFormat df;

		df = new SimpleDateFormat("mm:ss");

		// The duration is treated as an instant after the epoch in UTC, so no zone offset shifts
		// the minutes. Hours are dropped, so 3,725,000 ms gives 02:05.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(new Date(duration));
	}

	public String millisToString(long millis) {
		return millisToString(millis, false);
	}

	/**
	 * Get a nicely formatted time duration. The output will look like <code>3:20:30</code> or
	 * <code>3h20min</code>
	 * 
	 * @param isForSpeech
	 *            if set, the output is <code>3h20min</code>
	 */
	private String millisToString(long millis, boolean isForSpeech) {
		boolean negative = millis < 0;
		// The sign is removed here and put back in front at the end, so -125,000 ms prints -2:05.
		millis = Math.abs(millis);

		long totalSeconds = millis / MILLISECONDS_PER_SECOND;
		int sec = (int) (totalSeconds % SECONDS_PER_MINUTE);

		long totalMinutes = totalSeconds / SECONDS_PER_MINUTE;
		int min = (int) (totalMinutes % MINUTES_PER_HOUR);

		long totalHours = totalMinutes / MINUTES_PER_HOUR;
		// Hours are not wrapped, so any length above a day still prints as a plain hour count.
		int hours = (int) totalHours;

		// Locale.US keeps ASCII digits, and the pattern 00 pads minutes and seconds to two places.
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		format.applyPattern("00");

		String time;

		// For 12,030,000 ms, 12,030 s gives sec 30, 200 minutes give min 20, and there are 3
		// hours, so speech form is 3h20min and normal form is 3:20:30. Under an hour, 125,000 ms
		// gives 2min or 2:05, and 45,000 ms gives 45s or 0:45.
		if (isForSpeech) {
			if (totalHours > 0) {
				time = (negative ? "-" : "") + hours + "h" + format.format(min) + "min";
			} else if (min > 0) {
				time = (negative ? "-" : "") + min + "min";
			} else {
				time = (negative ? "-" : "") + sec + "s";
			}
		} else {
			if (totalHours > 0) {
				time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
			} else {
				time = (negative ? "-" : "") + min + ":" + format.format(sec);
			}
		}

		return time;
	}
	

	/**
	 * formatted current date
	 * 
	 * 
	 * @return current date as a yyyyMMdd number
	 */
	public long getCurrentDateTime() {

		// Year, month and day in the default zone, so the eight-digit number that results compares
		// in date order.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String currentDate = df.format(new Date(System.currentTimeMillis()));

		return Long.parseLong(currentDate);
	}
}
