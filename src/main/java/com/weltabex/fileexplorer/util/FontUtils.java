package com.weltabex.fileexplorer.util;

import android.content.res.ColorStateList;

/**
 * Text colours of the file explorer's menu rows.
 */
public class FontUtils {

	private static final int COLOR_PRESSED = 0xFF8FA5FF;
	private static final int COLOR_NORMAL = 0xFFFFFFFF;

	/** White text that turns light blue while the row is pressed or selected. */
	public static ColorStateList getColorStateList() {
		return new ColorStateList(
				new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_selected }, {} },
				new int[] { COLOR_PRESSED, COLOR_PRESSED, COLOR_NORMAL });
	}
}
