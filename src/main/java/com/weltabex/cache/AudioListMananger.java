/*
 * Lazily created singleton caching the audio list from MediaLibrary; a refreshing getSortAudioList
 * call and every paging call reload it, while clear and remove change it in place.
 */
package com.weltabex.cache;

import com.weltabex.core.MediaLibrary;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;

import java.util.ArrayList;

public class AudioListMananger {

	private static AudioListMananger INSTANCE;
	private ArrayList<MediaEntry> mAudioList;

	private AudioListMananger() {
	}

	public static synchronized AudioListMananger getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AudioListMananger();
		}
		return INSTANCE;
	}


	/**
	 * Returns the cached list unless isRefresh reloads it, so the result is null before any
	 * refresh or paging call has filled it.
	 */
	public ArrayList<MediaEntry> getSortAudioList(boolean isRefresh) {

		if (isRefresh)
			mAudioList = MediaLibrary.getInstance().getAudioList();
		return mAudioList;

	}

	public ArrayList<MediaEntry> getAudioListForPaging(int offset, int pagingSize) {

		mAudioList = MediaLibrary.getInstance().getAudioList();

		ArrayList<MediaEntry> list = new ArrayList<MediaEntry>();
		if (mAudioList != null && mAudioList.size() > 0) {

			LogUtil.INSTANCE.info("birdgangpaging","offset : "+offset+" , count : "+pagingSize+" , mAudioList size : "+ mAudioList.size());

			int totalSize=mAudioList.size();

			// Copies positions offset to offset+pagingSize-1, stopping at the end of the list:
			// size 25, offset 20, page 10 gives items 20 to 24, and an offset at or past the size
			// gives an empty list.
			for (int i = offset; i <= totalSize; i++) {
				if (i < (offset+pagingSize) && i<totalSize) {
					list.add(mAudioList.get(i));
				}
			}
		}
		LogUtil.INSTANCE.info("birdgangpaging"," audioList size : "+ list.size());
		return list;

	}

	public void clearAudioList() {

		if (mAudioList != null) {
			mAudioList.clear();
			mAudioList = null;
		}
	}

	public void removeAudioEntry(MediaEntry audioEntry) {
		if (mAudioList != null) {
			mAudioList.remove(audioEntry);
		}

	}

}
