/*
 * Filters repeated clicks: a view ID counts as a duplicate when it was last accepted under 500 ms
 * ago.
 */
package com.weltabex.common.util;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class DupKeyUtils {
	public static final String TAG = "DupkeyUtils";

	private static final int MIN_DUP_TIME = 500;
	private static final Map<Integer, Long> sDupMap = new HashMap<Integer, Long>(50);

	public static boolean isDuplicate(View view) {
		int key = view.getId();

		boolean result = sDupMap.containsKey(key) && ((System.currentTimeMillis() - sDupMap.get(key)) < MIN_DUP_TIME);
		// Rejected taps leave the stored time alone, so taps at 0, 300 and 600 ms give false,
		// true, false.
		if (!result) {
			sDupMap.put(key, System.currentTimeMillis());
		}

		return result;
	}
}
