/*
 * String keys for log events, grouped into categories, actions and labels by the section comments;
 * the deprecated entries all belong to the TV-box flow.
 */
package com.weltabex.common;

public class ConstantLog {
	
	/**
	 * [로그 이벤트 :: 카테고리]
	 */
	public static final String EVENT_CATEGORY_VIDEO = "video";
	/**
	 * Deprecated entries keep their values, so code that still logs them emits the same strings.
	 */
	@Deprecated
	public static final String EVENT_CATEGORY_TV_BOX = "tv_box";	

	/**
	 * Background audio and video each have a category here and a matching load action below.
	 */
	public static final String EVENT_CATEGORY_BACKGROUND_AUDIO = "background_audio";
	public static final String EVENT_CATEGORY_BACKGROUND_VIDEO = "background_video";	
	public static final String EVENT_CATEGORY_COMMON_PLAYER = "common_video_player";

	
	/**
	 * [로그 이벤트 :: 액션]
	 */
	@Deprecated
	public static final String EVENT_ACTION_LOAD_VIDEO_TV_BOX = "load_video_tv_box";
	
	public static final String EVENT_ACTION_FROM_URL = "from_url";

	public static final String EVENT_ACTION_LOAD_VIDEO = "load_video";

	public static final String EVENT_ACTION_LOAD_BACKGROUND_AUDIO = "load_background_audio";

	public static final String EVENT_ACTION_LOAD_BACKGROUND_VIDEO = "load_background_video";
	
	/**
	 * [로그 이벤트 :: 레이블]
	 */	
	@Deprecated
	public static final String EVENT_LABEL_LOAD_VIDEO_TV_BOX_SUCCESS = "load_video_tv_box_success";
	@Deprecated
	public static final String EVENT_LABEL_LOAD_VIDEO_TV_BOX_FAIL = "load_video_tv_box_fail";
	
	public static final String EVENT_LABEL_PLAYER_ACTION_VIEW = "player_actionview";

	public static final String EVENT_LABEL_PLAYER_PANDORA_WEB = "player_pandoratvweb";

}
