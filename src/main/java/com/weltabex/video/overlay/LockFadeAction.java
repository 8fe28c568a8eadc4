/*
 * Runnable that fades the given view out through AnimUtils.fadeOut and logs any exception instead
 * of letting it reach the thread that runs it.
 */
package com.weltabex.video.overlay;

import android.view.View;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.AnimUtils;

public class LockFadeAction implements Runnable{
	
	private View view = null;
	
	public LockFadeAction(View view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		try {
			AnimUtils.fadeOut(view);
		} catch (Exception e) {
			LogUtil.INSTANCE.error("error", e);
		}
	}

}
