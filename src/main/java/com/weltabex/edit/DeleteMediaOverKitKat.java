/*
 * Deletes each media file through a MediaFile built with the content resolver. An item gets no
 * result entry when its location is not a valid URI, when File rejects that URI, or when delete
 * throws IOException. So the returned list can be shorter than the input list.
 */
package com.weltabex.edit;

import android.content.Context;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;
import com.weltabex.model.MediaFile;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;




public class DeleteMediaOverKitKat implements DeleteMedia {
	private final String TAG = "DeleteMediaOverKitKat";

	private Context context = null;
	
	public DeleteMediaOverKitKat(Context context) {
		this.context = context;
	}
	
	public List<DeleteMediaEntry> remove(List<MediaEntry> mediaList) throws Exception {
		ArrayList<DeleteMediaEntry> deleteMediaEntry = new ArrayList<DeleteMediaEntry>();
		
		for(MediaEntry media : mediaList) {
			URI adressMediaUri = null;
			
			try {
				// File(URI) accepts only an absolute, hierarchical file-scheme URI; anything else
				// throws IllegalArgumentException, and the item is skipped.
				adressMediaUri = new URI(media.getLocation());
			} catch (URISyntaxException e1) {
				LogUtil.INSTANCE.error(TAG, e1);
				continue;
			}
			
			LogUtil.INSTANCE.info("birdgangmediaremove", "DeleteMediaOverKitKat > removeMedia > adressMediaUri : " + adressMediaUri);
	        
	        File fileMedia = null;
	        try {
	        	fileMedia = new File(adressMediaUri);
	        } catch (IllegalArgumentException e2) {
	        	LogUtil.INSTANCE.error(TAG, e2);
	        	continue;
	        }
	        MediaFile mediaFile = new MediaFile(context.getContentResolver(), fileMedia);
	        
	        try {
	        	boolean deletesuccess = mediaFile.delete();
	        	
	        	DeleteMediaEntry entry = new DeleteMediaEntry();
	        	if(deletesuccess) {
	        		entry.setResultCode(Constrants.SUCCESS_DELETED);
	        		entry.setDeletedMediaEntry(media);
	        	} else {
	        		// Every false return from delete is reported with the SD card failure code.
	        		entry.setResultCode(Constrants.FAIL_DELETED_FOR_SDCARD);
	        		entry.setDeletedMediaEntry(media);
	        	}
	        	
	        	deleteMediaEntry.add(entry);
	        } catch (IOException e) {
	        	LogUtil.INSTANCE.error(TAG, e);
	        }
		}
		
		return deleteMediaEntry;
	}
}
