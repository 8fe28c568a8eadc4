/*
 * Sends tagged messages to logcat under one fixed name, filtered by a minimum level, and appends
 * timestamped lines to a file.
 */
package com.weltabex.common.util;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

public class LogUtils {
	public interface Level {
		int V = 2; // VERBOSE
		int D = 3; // DEBUG
		int I = 4; // INFO
		int W = 5; // WARNING
		int E = 6; // ERROR
		
		int N = 7; // NONE
	}

	/**
	 * Messages below this level are dropped; with E only error-level and higher values reach
	 * logcat.
	 */
	private static final int LEVEL = Level.E;
	private static final String NAME = "WeltaBex";

	private static LogWriter mLogWriter;
	
	public static void msg(int level, String tag, String message) {
		// Values above E, such as N, pass this check and fall to the default branch, which logs
		// them as verbose.
		if (LEVEL <= level) {
			switch (level) {
			case Level.V:
				Log.v(NAME, "[" + tag + "] " + message);
				break;
			case Level.D:
				Log.d(NAME, "[" + tag + "] " + message);
				break;
			case Level.I:
				Log.i(NAME, "[" + tag + "] " + message);
				break;
			case Level.W:
				Log.w(NAME, "[" + tag + "] " + message);
				break;
			case Level.E:
				Log.e(NAME, "[" + tag + "] " + message);
				break;
			default:
				Log.v(NAME, "[" + tag + "] " + message);
				break;
			}
		}
	}
	
	// 출력파일명과, 추가할 내용의 문자열 추가
	public static void writeFile(String filename, String tag, String content) {
		RandomAccessFile logFile = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(currentTime("yyyy/MM/dd HH:mm:ss"));
			buffer.append(" [" + tag + "] ");
			buffer.append(content + "\r\n");

			logFile = new RandomAccessFile(filename, "rw");
			// Seeking to the current length makes the write append; "rw" mode creates the file if
			// it is missing.
			logFile.seek(logFile.length());
			logFile.writeBytes(buffer.toString());
			logFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (logFile != null) {
				try {
					logFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String currentTime(String timeFormat) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat(timeFormat);
		return simpleFormat.format(System.currentTimeMillis());
	}
}
