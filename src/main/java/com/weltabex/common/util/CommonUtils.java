/*
 * Builds an image URL from a channel ID and a relative image path, or returns the path unchanged
 * when it is already a valid URL or either argument is null.
 */
package com.weltabex.common.util;

import android.webkit.URLUtil;

public class CommonUtils {
	public static final String TAG = "CommonUtils";
	
	public static String createImageURL(String channelId, String imagePath) {
		String url = imagePath;
		
		if (!URLUtil.isValidUrl(imagePath)) {
			if (channelId != null && imagePath != null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://img.example/user/_img/ch_img/");
				// The first two characters of the channel ID become nested folders, so "abc" with
				// "x.png" gives ".../ch_img/a/b/abc/x.png", while a one-character ID "7" gives
				// ".../7/0/7/x.png".
				if (channelId.length() > 1) {
					buffer.append(channelId.charAt(0) + "/");
					buffer.append(channelId.charAt(1) + "/");
					buffer.append(channelId + "/");
				} else {
					buffer.append(channelId + "/");
					buffer.append("0/");
					buffer.append(channelId + "/");
				}
				buffer.append("" + imagePath);

				url = buffer.toString();

				LogUtils.msg(LogUtils.Level.E, TAG, imagePath);
			}
		}
		
		return url;
	}
}
