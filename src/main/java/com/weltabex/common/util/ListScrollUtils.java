/*
 * Stops a ListView's fling scroll by reaching a private field and method of AbsListView through
 * reflection. The lookup runs once when the class loads.
 */
package com.weltabex.common.util;

import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ListScrollUtils {
	public static final String TAG = "ListScrollUtils";

	private static Field sFlingRunnable = null;
	private static Method sEndFling = null;

	static {
		/**
		 * ListView 스크롤 관성처리 관련, 정지구문 사용을 위한 리플렉션 코드
		 */

		try {
			sFlingRunnable = AbsListView.class.getDeclaredField("mFlingRunnable");
			sFlingRunnable.setAccessible(true);

			sEndFling = sFlingRunnable.getType().getDeclaredMethod("endFling");
			sEndFling.setAccessible(true);
		} catch (final Exception e) {
			// Clearing sEndFling turns stop into a no-op when the lookup fails.
			sEndFling = null;
		}
	}

	public static void stop(ListView listView) {
		if (sEndFling != null) {
			try {
				// Reads this list's fling runnable and calls its endFling; any failure is ignored.
				sEndFling.invoke(sFlingRunnable.get(listView));
			} catch (Exception e) {
				/*
				 * ListView 스크롤 정지 처리 Exception 무시처리.
				 */
			}
		}
	}

}
