/*
 * Process-wide enum singleton that routes screen events to listeners: one list of cloud menu
 * listeners notified in registration order, and single slots for the pager, main frame, category
 * edit and audio player listeners, each replaced by its setter. The generate methods are called by
 * the event source and forward to whatever is registered, skipping a null slot. Listeners must be
 * registered before the event fires, and init empties the cloud list.
 */
package com.weltabex.common;

import com.weltabex.audio.AudioPlayerListener;
import com.weltabex.edit.EditMediaOfCategory;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.meterial.IChangeViewPagerListener;
import com.weltabex.model.MediaEntry;

import java.util.ArrayList;

/**
 * 각종 화면 변경 리스너를 달아 놓는다. 해당 리스너를 등록한 Listener에게 메소드 호출을 요청할 때 이용함
 */
public enum EventWatcher {
    INSTANCE;

	/**
	 * Created by init; add skips a listener already present by equals, so registering twice still
	 * yields one call per event.
	 */
	private ArrayList<CloudOptionMenuItemClickListener> cloudOptionMenuItemClickListener = null;
	private final String TAG = "EventWatcher";
	/**
	 * Public fields as well as setters, so code can assign them directly; a later assignment
	 * replaces the earlier listener.
	 */
	public IChangeViewPagerListener changeViewPagerListener = null;
	public MainFrameRefleshListener mainFrameRefleshListener = null;
	public EditMediaOfCategory editMediaOfCategory = null;
	public AudioPlayerListener audioPlayerListener = null;

	EventWatcher() {
		init();
	}

	/**
	 * Public, so calling it after startup drops every registered cloud listener, not just one.
	 */
	public void init() {
		cloudOptionMenuItemClickListener = new ArrayList<CloudOptionMenuItemClickListener>();
	}

	public interface CloudOptionMenuItemClickListener {
		void onCloudOptionMenuItemClick(int videoType, int cloudType);
	}

	public interface RemoveVideoItemListener {
		public void onRemoveVideoItem(String path);
	}

	public void addCloudOptionMenuItemClickListener(CloudOptionMenuItemClickListener listener) {
		if (!cloudOptionMenuItemClickListener.contains(listener)) {
			cloudOptionMenuItemClickListener.add(listener);
		}
	}

	public void setChangeViewPagerListener(IChangeViewPagerListener changeViewPagerListener) {
		this.changeViewPagerListener = changeViewPagerListener;
	}

	public interface MainFrameRefleshListener {
		public void onRefleshMainFrame(int videoType);
	}

	public MainFrameRefleshListener getMainFrameRefleshListener() {
		return mainFrameRefleshListener;
	}

	public void setMainFrameRefleshListener(MainFrameRefleshListener mainFrameRefleshListener) {
		this.mainFrameRefleshListener = mainFrameRefleshListener;
	}

	public EditMediaOfCategory getEditMediaOfCategory() {
		return editMediaOfCategory;
	}

	public void setEditMediaOfCategory(EditMediaOfCategory editMediaOfCategory) {
		this.editMediaOfCategory = editMediaOfCategory;
	}

	public void removeCloudOptionMenuItemClickListener(CloudOptionMenuItemClickListener listener) {
		cloudOptionMenuItemClickListener.remove(listener);
	}

	public AudioPlayerListener getAudioPlayerListener() {
		return audioPlayerListener;
	}

	public void setAudioPlayerListener(AudioPlayerListener audioPlayerListener) {
		this.audioPlayerListener = audioPlayerListener;
	}

	/**
	 * Iterates the live list, so a listener that adds or removes a cloud listener inside its
	 * callback makes the loop throw ConcurrentModificationException.
	 */
	public void generateCloudOptionMenuItemClickNotify(int videoType, int cloudType) {
		for (CloudOptionMenuItemClickListener listener : cloudOptionMenuItemClickListener) {
			listener.onCloudOptionMenuItemClick(videoType, cloudType);
		}
	}

	/**
	 * pagerType is matched against the MAIN_PAGER_TYPE_* values, and an unmatched value does
	 * nothing. The listener always receives null.
	 */
	public void generateChangeViewPagerType(int pagerType) {
		if (changeViewPagerListener != null) {
			if (pagerType == Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA) {
				changeViewPagerListener.onChangeMediaStaggeredPagerView(null);
			} else if (pagerType == Constants.MAIN_PAGER_TYPE_LIST_MEDIA) {
				changeViewPagerListener.onChangeMediaPagerView(null);
			} else if (pagerType == Constants.MAIN_PAGER_TYPE_DIRECTORY_MEDIA) {
				changeViewPagerListener.onChangeDirectoryStaggeredPagerView(null);
			}
		} else {
			// A missing pager listener only logs at info level; the request is dropped.
			LogUtil.INSTANCE.info(TAG, "null == changeViewPagerListener");
		}

	}

	/**
	 * Forwards the same videoType unchanged; nothing happens when no listener is set.
	 */
	public void generateRefleshMainFrameNotify(int videoType){
		if(mainFrameRefleshListener !=null){
			mainFrameRefleshListener.onRefleshMainFrame(videoType);
		}
	}
	
	public void generateRemoveMediaOfCategoryNotify(MediaEntry item) {
		if(editMediaOfCategory!=null){
			editMediaOfCategory.onRemoveMedia(item);
		}
	}

}
