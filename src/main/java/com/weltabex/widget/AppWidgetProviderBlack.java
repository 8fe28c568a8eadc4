/*
 * Gives BaseWidgetProvider the widget_controler layout, and picks the stop icon while playing,
 * else play.
 */
package com.weltabex.widget;

import com.weltabex.R;

public class AppWidgetProviderBlack extends BaseWidgetProvider {

	@Override
	protected int getLayoutResId() {
		return R.layout.widget_controler;
	}

	@Override
	protected int getPlayPauseIcon(boolean isPlaying) {
		return isPlaying ? R.drawable.btn_selector_stop : R.drawable.btn_selector_play;
	}
}
