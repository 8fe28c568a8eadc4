/*
 * Checks whether a media location has a subtitle file beside it, and formats a signed offset in
 * seconds as a minutes:seconds string; the two static helpers share no state.
 */
package com.weltabex.utils;

import com.weltabex.logs.print.LogUtil;

import java.io.File;
import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

public class SubtitleUtil {
	public static boolean hasSubtitleFile(String location){
		boolean bSubtitleFile = true;
		String fileroot = "";
		String[] splits = location.split("\\.");
		if (splits != null && splits.length > 0){
			for (int i = 0; i < splits.length -1; i++){
				fileroot += splits[i] + ".";
			}
		}
		if (StringUtils.isNotBlank(fileroot)){
			fileroot = URLDecoder.decode(fileroot.substring(0, fileroot.length()-1));
			if (fileroot.startsWith("file://")){
				fileroot = fileroot.substring(7);
			}
			// Probes .smi, .SMI, .srt and .SRT in that order and returns on the first that exists.
			File file = new File(fileroot+".smi");
			if (file!=null && file.exists()){
                return bSubtitleFile;
			}
			file = new File(fileroot+".SMI");
			if (file!=null && file.exists()){
                return bSubtitleFile;
			}
			file = new File(fileroot+".srt");
			if (file!=null && file.exists()){
                return bSubtitleFile;
			}
			file = new File(fileroot+".SRT");
			if (file!=null && file.exists()){
                return bSubtitleFile;
			}
		}
		return false;
	}
	
	public static String getSubtitleSyncTime(int time){
		String duration = "";
		try {
			String sign = "";
			if (time < 0){
				time *= -1;
				sign = "-";
			}
			int sec = time, min = 0;
			// Example: -75 gives sign "-", min 1, sec 15, so "-01:15"; minutes are not capped, so
			// 6000 gives "100:00".
			if (sec >= 60) {
				min = sec / 60;
				sec = time - min * 60;
			}
			String secStr = "0" + sec;
			String minStr = "0" + min;
			if (sec >= 10)
				secStr = "" + sec;
			if (min >= 10)
				minStr = "" + min;
			duration = sign + minStr + ":" + secStr;
		} catch (Exception e) {
			LogUtil.INSTANCE.error("error", e);
		}

		return duration;
	}
}
