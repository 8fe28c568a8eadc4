/*
 * Lists every non-trashed child of one Google Drive folder on a background thread and hands the
 * collected files to a listener. doInBackground takes the folder id as its first parameter, pages
 * through the Drive files list query until no page token remains, and wraps the accumulated File
 * objects in a GoogleDriveFileListEntry inside a ResponseEntry. onPostExecute then forwards that
 * entry to the listener given to the constructor. Any failure is logged and yields an entry with
 * no result code or message set.
 */
package com.weltabex.asynctask;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.GoogleDriveFileListEntry;
import com.weltabex.model.ResponseEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleDriveContentsAsyncTask extends BaseAsyncTask {
    private final String TAG = "GoogleDriveTokenAsyncTask";
    private Drive mDrive = null;
    private BaseMessageListener mBaseMessageListener = null;

    public GoogleDriveContentsAsyncTask(Context context, Drive drive, BaseMessageListener messageListener) {
        super(context, messageListener, false);
        mDrive = drive;
        // The listener is kept here as well so that onPostExecute can deliver the result to it
        // directly.
        this.mBaseMessageListener = messageListener;
    }

    @Override
    protected ResponseEntry doInBackground(String... params) {
        GoogleDriveFileListEntry googleDriveFileListEntry = new GoogleDriveFileListEntry();
        List<File> files = new ArrayList<>();
        Drive.Files.List request = null;
        ResponseEntry resultEntry = new ResponseEntry();

        try {
            String folderId = params[0];
            LogUtil.INSTANCE.info("birdganggoogledrive", "GoogleDriveContentsAsyncTask > folderId : "+folderId);

            com.google.api.services.drive.Drive.Files lDrive = mDrive.files();
            request = lDrive.list();
            // Restricts the listing to direct children of folderId that are not in the trash, for
            // example 'abc' in parents and trashed=false.
            request.setQ("'"+folderId+"' in parents and trashed=false");
            // Each pass fetches one page and feeds its next-page token back into the same request.
            // A null or empty token ends the loop, so a folder spanning three pages makes three
            // execute calls.
            do {
                FileList fileList = request.execute();
                List<File> items = fileList.getItems();
                String nextPageToken = fileList.getNextPageToken();
                LogUtil.INSTANCE.info("birdganggoogledrive", "GoogleDriveContentsAsyncTask > items size : "+items.size()+", nextPageToken : "+nextPageToken);
                files.addAll(items);

                request.setPageToken(nextPageToken);
            } while (request.getPageToken() != null && request.getPageToken().length() > 0);

            // The result is set only after every page has been read, so an exception partway
            // through leaves the entry without the pages already gathered.
            googleDriveFileListEntry.setGoogleDriveFileList(files);
            resultEntry.setResultBaseMessage(googleDriveFileListEntry);
            resultEntry.setResultCode(ResponseCode.SUCCESS_CODE);
        }  catch (UserRecoverableAuthIOException e) {
            LogUtil.INSTANCE.error(TAG, e);
        } catch (IOException e) {
            LogUtil.INSTANCE.error(TAG, e);
            if (request != null) {
                request.setPageToken(null);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return resultEntry;
    }

    @Override
    protected void onPostExecute(ResponseEntry resultEntry) {
        super.onPostExecute(resultEntry);
        try {
            // A null entry or a missing listener is skipped without notice, and exceptions thrown
            // by the listener are logged rather than propagated.
            if (mBaseMessageListener != null && resultEntry != null) {
                mBaseMessageListener.onResult(resultEntry);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }
}
