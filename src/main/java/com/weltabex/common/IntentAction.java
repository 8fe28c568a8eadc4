/*
 * Intent action strings shared between the player, the main screens, services and broadcast
 * receivers. Most player and remote-control actions are built at class initialization from
 * StringUtil.buildPkgString, while the system, call, progress, picker and log actions are literal
 * strings; a final block gives the same values under a second set of names, so a sender using one
 * name and a receiver using the other still match.
 */
package com.weltabex.common;

import com.weltabex.utils.StringUtil;

public class IntentAction {
	/**
	 * These actions come from StringUtil.buildPkgString with a suffix; the literal com.weltabex
	 * actions below do not go through it.
	 */
	public static final String INTENT_ACTION_MEDIA_SCAN_START = StringUtil.buildPkgString("action.scanstart");
	public static final String INTENT_ACTION_MEDIA_SCAN_STOP = StringUtil.buildPkgString("action.scanstop");

	/**
	 * Built by a method call, these are not compile-time constants: they are computed when
	 * IntentAction initializes and cannot be used as case labels in a switch.
	 */
	public static final String ACTION_SHOW_PLAYER = StringUtil.buildPkgString("action.ShowPlayer");
	// Media Player Activity 실행
	public static final String INTENT_ACTION_PLAY_FROM_VIDEOGRID = StringUtil.buildPkgString("gui.video.PLAY_FROM_VIDEOGRID");
	public static final String INTENT_ACTION_PLAY_FROM_SERVICE = StringUtil.buildPkgString("gui.video.PLAY_FROM_SERVICE");
	public static final String INTENT_PLAY_FROM_GOOGLE_DRIVE = StringUtil.buildPkgString("action.video.PLAY_FROM_GOOGLE_DRIV");
	public static final String INTENT_PLAY_FROM_KMP_CONNECT = StringUtil.buildPkgString("action.video.PLAY_FROM_KMP_CONNECTER");
	public static final String INTENT_ACTION_RESULT = StringUtil.buildPkgString("player.result");
	public static final String INTENT_ACTION_EXIT_PLAYER = StringUtil.buildPkgString("gui.video.EXIT_PLAYER");


	/**
	 * Common base for the remote actions; each one below appends a command name, for example Play
	 * to form INTENT_ACTION_REMOTE_PLAY.
	 */
	public static final String INTENT_ACTION_REMOTE_GENERIC = StringUtil.buildPkgString("remote.");

	/**
	 * Static fields initialize in textual order, so these must stay below
	 * INTENT_ACTION_REMOTE_GENERIC; a forward reference by simple name does not compile.
	 */
	public final static String INTENT_ACTION_REMOTE_BACKWARD = INTENT_ACTION_REMOTE_GENERIC + "Backward";
	public final static String INTENT_ACTION_REMOTE_PLAY = INTENT_ACTION_REMOTE_GENERIC + "Play";
	public final static String INTENT_ACTION_REMOTE_PLAYPAUSE = INTENT_ACTION_REMOTE_GENERIC + "PlayPause";
	public final static String INTENT_ACTION_REMOTE_PAUSE = INTENT_ACTION_REMOTE_GENERIC + "Pause";
	public final static String INTENT_ACTION_REMOTE_STOP = INTENT_ACTION_REMOTE_GENERIC + "Stop";
	public final static String INTENT_ACTION_REMOTE_FORWARD = INTENT_ACTION_REMOTE_GENERIC + "Forward";
	public final static String INTENT_ACTION_REMOTE_LAST_PLAYLIST = INTENT_ACTION_REMOTE_GENERIC + "LastPlaylist";
	public final static String INTENT_ACTION_REMOTE_LAST_VIDEO_PLAYLIST = INTENT_ACTION_REMOTE_GENERIC + "LastVideoPlaylist";
	public final static String INTENT_ACTION_REMOTE_SWITCH_VIDEO = INTENT_ACTION_REMOTE_GENERIC + "SwitchToVideo";

	/**
	 * kmp event message broadcast action
	 */
	public static final String ACTION_RECEIVED_EVENT_SYSTEM_MESSAGE = "com.weltabex.intent.event.system";
	public static final String ACTION_RECEIVED_EVENT_SYSTEM_NOTIFICATION = "com.weltabex.intent.event.notification";

	/**
	 * Holds a fully qualified service class name, not an action string.
	 */
	public static final String PACKAGE_RECEVIED_EVENT_SYSTEM_SERVICE = "com.weltabex.service.intent.ReceviedPushSystemService";
	/**
	 * URI-style tags under a custom scheme rather than action names.
	 */
	public static final String PUSH_CUSTOM_TAG_NOTICE = "kmplayerpush://kmp_notice";
	public static final String PUSH_CUSTOM_TAG_EVENT = "kmplayerpush://kmp_event";

	public static final String INTENT_INCOMING_CALL_INTENT = "com.weltabex.action.IncomingCallIntent";
	public static final String INTENT_CALL_ENDED_INTENT = "com.weltabex.action.CallEndedIntent";
	public static final String INTENT_ACTION_SLEEP = "com.weltabex.action.SleepIntent";

	public static final String INTENT_ACTION_SHOW_TEXTINFO = "com.weltabex.action.ShowTextInfo";
	public static final String INTENT_ACTION_SHOW_PROGRESSBAR = "com.weltabex.action.ShowProgressBar";
	public static final String INTENT_ACTION_HIDE_PROGRESSBAR = "com.weltabex.action..HideProgressBar";
	/**
	 * A literal, separate from ACTION_SHOW_PLAYER above; the two are equal only if buildPkgString
	 * produces this same text.
	 */
	public static final String INTENT_ACTION_SHOW_PLAYER = "com.weltabex.action.ShowPlayer";

	public static final String INTENT_ACTION_WIDGET_PLAYER = "com.weltabex.action.WidgetVideoPlayerService";

	public static final String INTENT_ACTION_SELECTED_PICKER_MEDIA = "com.weltabex.action.picker.selected";
	public static final String INTENT_ACTION_SELECTED_PICKER_MEDIA_TYPE = "com.weltabex.action.picker.selected";
	public static final String INTENT_ACTION_SELECTED_PICKER_MEDIA_PATH = "com.weltabex.action.picker.selected";

	public static final String INTENT_ACTION_START_FROM_NOTIFICATION = "com.weltabex.action.from_notification";

	/**
	 * Action for sending logs; IntentPackage separately holds the class name of a log-sending
	 * service.
	 */
	public static final String INTENT_ACTION_BIGLOG = "com.weltabex.service.biglog.send";

	/**
	 * The same actions under the names the player, the main screen and the receivers use
	 * (formerly support.IntentActions).
	 */
	public static final String ACTION_PLAY = INTENT_ACTION_PLAY_FROM_VIDEOGRID;
	/**
	 * Same string as ACTION_PLAY above; each pair in this block is two names for one action, so
	 * either matches the same intent filter.
	 */
	public static final String PLAY_FROM_VIDEOGRID = INTENT_ACTION_PLAY_FROM_VIDEOGRID;
	public static final String ACTION_PLAY_GOOGLE_DRIVE = INTENT_PLAY_FROM_GOOGLE_DRIVE;
	public static final String PLAY_FROM_GOOGLE_DRIVE = INTENT_PLAY_FROM_GOOGLE_DRIVE;
	public static final String ACTION_PLAY_KMP_CONNECT = INTENT_PLAY_FROM_KMP_CONNECT;
	public static final String PLAY_FROM_KMP_CONNECT = INTENT_PLAY_FROM_KMP_CONNECT;
	public static final String ACTION_RESULT = INTENT_ACTION_RESULT;
	public static final String RESULT_ACTION = INTENT_ACTION_RESULT;
	public static final String ACTION_EXIT_PLAYER = INTENT_ACTION_EXIT_PLAYER;
	/**
	 * Remote command aliases follow: NEXT is the forward action and PREVIOUS the backward one.
	 */
	public static final String ACTION_SWITCH_VIDEO = INTENT_ACTION_REMOTE_SWITCH_VIDEO;
	public static final String PLAY = INTENT_ACTION_REMOTE_PLAY;
	public static final String PAUSE = INTENT_ACTION_REMOTE_PAUSE;
	public static final String PLAY_PAUSE = INTENT_ACTION_REMOTE_PLAYPAUSE;
	public static final String STOP = INTENT_ACTION_REMOTE_STOP;
	public static final String NEXT = INTENT_ACTION_REMOTE_FORWARD;
	public static final String PREVIOUS = INTENT_ACTION_REMOTE_BACKWARD;
	/**
	 * Aliases the platform broadcast sent when audio output is about to become noisy, such as when
	 * headphones are unplugged, so it carries no package prefix.
	 */
	public static final String NOISY = android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY;
	/**
	 * These three exist only under this name and come from buildPkgString like the actions at the
	 * top.
	 */
	public static final String ACTION_PLAYER_EVENT = StringUtil.buildPkgString("player.event");
	public static final String ACTION_PLAYER_COMMAND = StringUtil.buildPkgString("player.command");
	public static final String ACTION_REFRESH = StringUtil.buildPkgString("action.refresh");

}
