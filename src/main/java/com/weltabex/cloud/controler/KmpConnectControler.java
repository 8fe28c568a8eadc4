/*
 * Holds two kinds of process-wide state. The first is content entries keyed by their rid. The
 * second is a set of connect servers, kept both in a cache keyed by server name and in an ordered
 * list. Servers come in through add or setConnectServerList. The list entry at index
 * mSelectedConnectServer is the selected server, and the three load methods build HTTP URLs from
 * its IP, port and hash plus the device's unique id. Errors during cache or list updates are
 * logged and swallowed.
 */
package com.weltabex.cloud.controler;

import com.weltabex.cache.KmpConnectContentCache;
import com.weltabex.cloud.cache.ConnectServerListCache;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.utils.AndroidDevicesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum KmpConnectControler {

    INSTANCE;

    private final String TAG = "KmpConnectControler";

    /**
     * Index into mConnectServerEntries of the server the load methods use;
     * getSelectedConnectServerEntry returns null when this index is at or past the end of the
     * list.
     */
    private int mSelectedConnectServer = 0;
    private KmpConnectContentCache mKmpConnectContentCache = null;
    private ConnectServerListCache mConnectServerListCache = null;
    private ConnectServerEntry mAvailServerEntry = null;
    /**
     * Ordered server list with one slot per server name; put replaces a same-named slot in place,
     * so the order stays stable.
     */
    private List<ConnectServerEntry> mConnectServerEntries = null;


    KmpConnectControler() {
        mConnectServerListCache = new ConnectServerListCache(10);
        mConnectServerListCache.clear();
        mConnectServerEntries = new ArrayList<ConnectServerEntry>();


        mKmpConnectContentCache = new KmpConnectContentCache(100);
        mKmpConnectContentCache.clear();
    }

    /**
     * Keys by getRid; getListContentByFolderId later matches against this same value.
     */
    public void generateContent(KmpConnecterContentEntry googleDriveContentEntry) {
        String contentId = googleDriveContentEntry.getRid();
        LogUtil.INSTANCE.info(TAG, "generateMedia > contentId : " + contentId);
        put(contentId, googleDriveContentEntry);
    }

    public void generateListContents(List<KmpConnecterContentEntry> listContents) {

        for (KmpConnecterContentEntry entry : listContents) {
            generateContent(entry);
        }
    }

    private void put(String directory, KmpConnecterContentEntry googleDriveContentEntry) {
        try {
            LogUtil.INSTANCE.info(TAG, "directory : " + directory + ", googleDriveContentEntry.getTitle() : " + googleDriveContentEntry.getTitle());
            mKmpConnectContentCache.put(directory, googleDriveContentEntry);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }


    public KmpConnecterContentEntry findMediaCategoryByContentId(String contentId) {
        KmpConnecterContentEntry googleDriveContentEntry = null;

        if (StringUtils.isBlank(contentId)) {
            googleDriveContentEntry = null;
        } else {
            try {
                googleDriveContentEntry = mKmpConnectContentCache.get(contentId);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }

        return googleDriveContentEntry;
    }

    public ArrayList<KmpConnecterContentEntry> getListContents() {
        return mKmpConnectContentCache.convertToList();
    }

    public ArrayList<KmpConnecterContentEntry> getListContentByFolderId(String contentId) {
        ArrayList<KmpConnecterContentEntry> results = new ArrayList<KmpConnecterContentEntry>();
        ArrayList<KmpConnecterContentEntry> contents = getListContents();

        for (KmpConnecterContentEntry content : contents) {
            // Matches on getRid, case-insensitively; a null contentId picks the entries whose rid
            // is null.
            if (StringUtils.equalsIgnoreCase(content.getRid(), contentId)) {
                results.add(content);
            }
        }
        return results;
    }

    /**
     * Clears the list in place, so a list handed in through setConnectServerList is also emptied
     * for the caller who owns it.
     */
    public void clear() {
        try {
            if (null != mKmpConnectContentCache) {
                mKmpConnectContentCache.clear();
            }
            if (null != mConnectServerEntries) {
                mConnectServerEntries.clear();
            }
            if (null != mConnectServerListCache) {
                mConnectServerListCache.clear();
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }

    public void availServer(ConnectServerEntry connectServerEntry) {
        mAvailServerEntry = connectServerEntry;


    }

    /**
     * Null entries are ignored; otherwise the server name becomes the key for both the cache and
     * the list slot.
     */
    public void add(ConnectServerEntry connectServerEntry) {

        if (connectServerEntry != null) {
            try {
                String serverName = connectServerEntry.getServer_name();
                put(serverName, connectServerEntry);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }
    }

    public List<ConnectServerEntry> getConnectServerList() {
        return mConnectServerEntries;
    }

    /**
     * Stores the given reference, not a copy, so later add calls change the caller's list; size
     * needs this list to be non-null.
     */
    public void setConnectServerList(List<ConnectServerEntry> mConnectServerEntries) {
        this.mConnectServerEntries = mConnectServerEntries;
    }

    public int size() {
        return mConnectServerEntries.size();
    }


    /**
     * Server overload of put: writes the cache first, then replaces the first list element with an
     * equal server name and returns, or appends the entry if no name matches. Example: list [A, B]
     * plus a new B gives [A, B'], while adding C gives [A, B, C].
     */
    private void put(String directory, ConnectServerEntry connectServerEntry) {
        try {
            LogUtil.INSTANCE.info(TAG, "serverName : " + directory + " , connectServerEntry name : " + connectServerEntry.getServer_name());
            mConnectServerListCache.put(directory, connectServerEntry);
            for (int i = 0; i < mConnectServerEntries.size(); i++) {
                if (StringUtils.equals(mConnectServerEntries.get(i).getServer_name(), directory)) {
                    mConnectServerEntries.set(i, connectServerEntry);
                    return;
                }
            }
            mConnectServerEntries.add(connectServerEntry);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }


    public List<ConnectServerEntry> getConnectServerEntry() {
        return mConnectServerEntries;
    }

    public ConnectServerEntry getSelectedConnectServerEntry() {
        // With an empty list, or a list shorter than mSelectedConnectServer plus one, this returns
        // null and the load methods return an empty string.
        return (mConnectServerEntries != null && mConnectServerEntries.size() > mSelectedConnectServer) ? mConnectServerEntries.get(mSelectedConnectServer) : null;
    }


    public String loadVideoUrl() {

        String krtsp = "";
        String availableIP, port, hash, uniqueId = "";
        ConnectServerEntry connectServerEntry = getSelectedConnectServerEntry();

        if (connectServerEntry == null) {
            krtsp = "";
        } else {
            availableIP = connectServerEntry.getAvailableIP();
            port = connectServerEntry.getPort();
            hash = connectServerEntry.getHash();
            uniqueId = AndroidDevicesUtil.getUniqueID();
            LogUtil.INSTANCE.info(TAG, "loadVideoUrl > availableIP : " + availableIP + " , port : " + port + " , hash : " + hash + " , uniqueId : " + uniqueId);
            krtsp = "http://" + availableIP + ":" + port + "/GetDown?iHash=" + hash + "&hash=" + hash + "&guid=" + uniqueId;
        }
        return krtsp;
    }

    public String loadVideoThumbnail() {
        String thumbnail = "";
        String availableIP, port, hash, uniqueId = "";
        ConnectServerEntry connectServerEntry = getSelectedConnectServerEntry();

        if (connectServerEntry == null) {
            thumbnail = "";
        } else {
            availableIP = connectServerEntry.getAvailableIP();
            port = connectServerEntry.getPort();
            hash = connectServerEntry.getHash();
            uniqueId = AndroidDevicesUtil.getUniqueID();
            LogUtil.INSTANCE.info(TAG, "loadVideoThumbnail . availableIP : " + availableIP + " , port : " + port + " , hash : " + hash + " , uniqueId : " + uniqueId);
            thumbnail = "http://" + availableIP + ":" + port + "/IMAGE?hash=" + hash;
        }


        return thumbnail;
    }


    public String loadVideoLiveUrl() {

        String krtsp = "";
        String availableIP, port, hash, uniqueId = "";
        ConnectServerEntry connectServerEntry = getSelectedConnectServerEntry();

        if (connectServerEntry == null) {
            krtsp = "";
        } else {
            availableIP = connectServerEntry.getAvailableIP();
            port = connectServerEntry.getPort();
            hash = connectServerEntry.getHash();
            uniqueId = AndroidDevicesUtil.getUniqueID();
            LogUtil.INSTANCE.info(TAG, "loadVideoLiveUrl > availableIP : " + availableIP + " , port : " + port + " , hash : " + hash + " , uniqueId : " + uniqueId);
            krtsp = "http://" + availableIP + ":" + port + "/BAND.M3U8?iHash=" + hash + "&hash=" + hash + "&guid=" + AndroidDevicesUtil.getUniqueID();
        }
        return krtsp;
    }

}
