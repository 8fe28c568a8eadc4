/*
 * Deletes a list of media files and then removes the successfully deleted ones from the media
 * library. The delete strategy is chosen by platform level: MediaFile-based deletion on KitKat or
 * later, plain file deletion before it. The per-item results are returned to the caller.
 */
package com.weltabex.edit;

import android.content.Context;

import com.weltabex.core.MediaLibrary;
import com.weltabex.core.MediaWrapper;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.AndroidDevicesUtil;

import java.util.List;

public class CheckDeleteMedia {
	private final String TAG = "CheckDeleteMedia";

	private Context context = null;
	private DeleteMedia deleteMedia = null;
	
	public CheckDeleteMedia(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns null if the strategy throws. If only the library update throws, the deletion results
	 * are still returned.
	 */
	public List<DeleteMediaEntry> remove(List<MediaEntry> mediaList) {

		List<DeleteMediaEntry> deleteMediaEntry = null;
		
		try {
			if (AndroidDevicesUtil.isKitKatOrLater()) {
				deleteMedia = new DeleteMediaOverKitKat(context);
			} else {
				deleteMedia = new DeleteMediaUnderKitKat(context);
			}

			deleteMediaEntry = deleteMedia.remove(mediaList);
			removeMediaLibary(mediaList, deleteMediaEntry);
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		return deleteMediaEntry;
	}
	
	/**
	 * The result list must be non-null. Only SUCCESS_DELETED entries of video or audio type are
	 * removed from the library. The method returns true whenever it completes, whatever each
	 * removal reports.
	 */
	public boolean removeMediaLibary(List<MediaEntry> mediaList, List<DeleteMediaEntry> deleteMediaEntry)
			throws Exception {
		MediaEntry media;
		DeleteMediaEntry resultRemoveMedia;
		boolean isDeletedLib;
		int type = -1;
		
		// results may skip media that could not be processed, so each result carries its own media
		for (int i=0; i<deleteMediaEntry.size(); i++) {
			isDeletedLib = false;
			resultRemoveMedia = deleteMediaEntry.get(i);
			media = resultRemoveMedia.getDeletedMediaEntry();
			type = media.getType();
			
			if(resultRemoveMedia.getResultCode() == Constrants.SUCCESS_DELETED) {
				if (type == MediaWrapper.TYPE_VIDEO) {
					isDeletedLib = MediaLibrary.getInstance().removeMediaItem(media);
				} else if (MediaWrapper.TYPE_AUDIO == type) {
					isDeletedLib = MediaLibrary.getInstance().removeAudioItem(media);
				}
			}
			
			LogUtil.INSTANCE.info("birdgangmediaremove", "removeMediaLibary > isDeletedLib : " + isDeletedLib + " , type : " + type);
		}
		
		return true;
	}
}
