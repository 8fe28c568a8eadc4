/*
 * Wraps a list of Google Drive API File objects so it can be passed as a BaseMessage. The list
 * starts null, and the setter keeps the caller's list reference rather than copying it.
 */
package com.weltabex.model;

import com.google.api.services.drive.model.File;

import java.util.List;

public class GoogleDriveFileListEntry implements BaseMessage
{
    private List<File> mGoogleDriveFileList;

    public GoogleDriveFileListEntry()
    {
        mGoogleDriveFileList = null;
    }

    public List<File> getGoogleDriveFileList()
    {
        return mGoogleDriveFileList;
    }

    public void setGoogleDriveFileList(List<File> googleDriveFileList)
    {
        mGoogleDriveFileList = googleDriveFileList;
    }

    @Override public void getResult(ResponseEntry resultEntry)
    {

    }
}
