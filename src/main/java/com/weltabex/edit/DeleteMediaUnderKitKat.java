/*
 * Deletes each media file directly with java.io.File. Only files that exist produce a result
 * entry, marked as success or as SD card failure. Items that cannot be located are logged and
 * skipped.
 */
package com.weltabex.edit;

import android.content.Context;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DeleteMediaUnderKitKat implements DeleteMedia {
	private final String TAG = "DeleteMediaUnderKitKat";

	private Context context = null;
	
	public DeleteMediaUnderKitKat(Context context) {
		this.context = context;
	}
	
	public List<DeleteMediaEntry> remove(List<MediaEntry> mediaList) throws Exception {
		File fileMedia;
		ArrayList<DeleteMediaEntry> deleteMediaEntry = new ArrayList<DeleteMediaEntry>();
		
		for(MediaEntry media : mediaList) {
			URI adressMediaUri = null;
			
			try {
				// On a syntax error the URI stays null. new File(null) then throws a
				// NullPointerException, the catch below handles it, and the item is skipped.
				adressMediaUri = new URI(media.getLocation());
			} catch (URISyntaxException e1) {
				LogUtil.INSTANCE.error(TAG, e1);
			}

			LogUtil.INSTANCE.info("birdgangmediaremove", "DeleteMediaUnderKitKat > removeMedia > adressMediaUri : " + adressMediaUri);
			
			try { 
				fileMedia = new File(adressMediaUri); 
				DeleteMediaEntry entry = new DeleteMediaEntry();
				
				// A file that does not exist adds no entry, so it never reaches the library
				// removal step.
				if (fileMedia.exists()) {
					boolean deleteMedia = fileMedia.delete(); 
					if (deleteMedia) {
						entry.setResultCode(Constrants.SUCCESS_DELETED);
		        		entry.setDeletedMediaEntry(media);
					} else {
						entry.setResultCode(Constrants.FAIL_DELETED_FOR_SDCARD);
		        		entry.setDeletedMediaEntry(media);
					} 
					deleteMediaEntry.add(entry);
				} 
			} catch (Exception e) {
				LogUtil.INSTANCE.error(TAG, e);
			}
		}
		
		return deleteMediaEntry;
	}
}
