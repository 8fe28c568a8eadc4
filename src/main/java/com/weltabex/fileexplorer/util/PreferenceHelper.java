package com.weltabex.fileexplorer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The file explorer's settings in the default preferences: the sort field ("sort.field", written by
 * FileListFragment.setSharedPreference as "name", "mtime" or "size") and whether going up a folder
 * keeps the folder just left in view ("focus.parent").
 */
public class PreferenceHelper {

	public enum SortField {
		NAME, MTIME, SIZE
	}

	private final SharedPreferences prefs;

	public PreferenceHelper(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** An unknown value reads as NAME. */
	public SortField getSortField() {
		String field = prefs.getString("sort.field", "name");
		try {
			return SortField.valueOf(field.toUpperCase(Locale.US));
		} catch (IllegalArgumentException e) {
			return SortField.NAME;
		}
	}

	public boolean focusOnParent() {
		return prefs.getBoolean("focus.parent", true);
	}
}
