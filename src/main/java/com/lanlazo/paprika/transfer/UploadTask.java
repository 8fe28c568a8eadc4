/*
 * Uploads or sends a set of local files through the transfer service, as a TransferTask whose
 * hooks supply the file list, the key request and the per-file progress state. Constructors turn
 * FileInfo lists or File arrays into a single ordered UploadItem list, recursing into directories.
 * That list's index order is shared by the JSON key request in createDevice, the FileEntry array
 * in createTransferInfo and the fileStates array filled in updateInfo. createDevice renames
 * duplicate names and stores the server's key, link, server URL and times. exchangeInfo then races
 * the local and remote transfers, and transferFile streams each file from its saved offset.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lanlazo.paprika.transfer.auth.NetworkStatus;
import com.lanlazo.paprika.transfer.http.TransferInfo;
import com.lanlazo.paprika.transfer.stream.Downloader;
import com.lanlazo.paprika.transfer.util.StorageUtils;
import com.lanlazo.paprika.transfer.util.ThumbnailHelper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends TransferTask {
    /**
     * Starts as the option value from setOptionValues and is replaced by the "region" field of
     * each key response, so a later update request sends the region the server returned.
     */
    private String region;

    public interface FileInfo {
        @NonNull Uri getUri();
        @NonNull String getFileName();
        long getLength();
        long getLastModified();
    }
    /**
     * Mutable file record; the name can change after construction when createDevice renames
     * duplicates, so initialize and setFileName are synchronized while the getters read without
     * locking.
     */
    protected static final class UploadItem implements FileInfo {
        private String fileName;
        private long length;
        private long lastModified;
        private Uri uri;

        private synchronized void initialize(Uri uri, String fileName, long length, long lastModified) {
            this.uri = uri;
            // A null name falls back to the URI's last path segment; top-level files from the
            // File[] constructors reach here with a null name and so keep their plain file name.
            this.fileName = (fileName == null) ? uri.getLastPathSegment() : fileName;
            this.length = length;
            this.lastModified = lastModified;
        }

        private UploadItem(Uri uri, String fileName, long length, long lastModified) {
            initialize(uri, fileName, length, lastModified);
        }

        public UploadItem(Context context, File file, String fileName) {
            final Uri uri = Uri.fromFile(file);
            // The value from StorageUtils.getLastModified is divided by 1000 before it is stored,
            // so this constructor and the FileInfo one can hold values in different units if
            // callers pass milliseconds.
            initialize(uri, fileName, StorageUtils.getFileSize(context, uri), StorageUtils.getLastModified(context, uri) / 1000);
        }

        public UploadItem(FileInfo info) {
            this(info.getUri(), info.getFileName(), info.getLength(), info.getLastModified());
        }

        public final synchronized void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override @NonNull
        public final String getFileName() {
            return fileName;
        }

        @Override
        public final long getLastModified() {
            return lastModified;
        }

        @Override
        public final long getLength() {
            return length;
        }

        @Override @NonNull
        public final Uri getUri() {
            return uri;
        }
    }

    /**
     * Order matters: index i here matches entry i in the transfer info and fileStates[i] after
     * updateInfo.
     */
    protected List<UploadItem> files;

    private byte[] thumbnailBuffer;

    /**
     * Defaults to 86400 (24*60*60); setOptionValues overwrites it, and createDevice sends it only
     * in UPLOAD mode when it is positive.
     */
    private int timeout = 24 * 60 * 60;

    /**
     * Sent as "secure" only when greater than zero.
     */
    private int secure;

    public UploadTask(Context context, List<? extends FileInfo> files) {
        this(context, files, TransferMode.DIRECT);
    }

    public UploadTask(Context context, List<? extends FileInfo> files, int transferMode) {
        this(context, files, transferMode, (byte[]) null);
    }

    public UploadTask(Context context, List<? extends FileInfo> files, int transferMode, Uri thumbnailUri) {
        this(context, files, transferMode, ThumbnailHelper.load(context, thumbnailUri));
    }

    public UploadTask(Context context, List<? extends FileInfo> files, int transferMode, Uri thumbnailUri, String transferKey) {
        this(context, files, transferMode, ThumbnailHelper.load(context, thumbnailUri), transferKey);
    }

    public UploadTask(Context context, List<? extends FileInfo> files, int transferMode, String transferKey) {
        this(context, files, transferMode, (byte[]) null, transferKey);
    }

    public UploadTask(Context context, List<? extends FileInfo> files, int transferMode, byte[] thumbnailBuffer) {
        this(context, files, transferMode, thumbnailBuffer, null);
    }

    /**
     * Every name is checked before any item is kept, so one empty or null name aborts the whole
     * constructor with IllegalArgumentException; an empty list yields an empty task.
     */
    public UploadTask(Context context, List<? extends FileInfo> files, int transferMode, byte[] thumbnailBuffer, String transferKey) {
        super(context);
        this.transferMode = transferMode;

        List<UploadItem> itemList = new ArrayList<>(files.size());
        for (FileInfo file : files) {
            if (TextUtils.isEmpty(file.getFileName())) {
                throw new IllegalArgumentException("FileName cannot be empty");
            }
            itemList.add(new UploadItem(file));
        }
        this.files = itemList;
        this.thumbnailBuffer = thumbnailBuffer;
        this.transferKey = transferKey;
    }

    public UploadTask(Context context, File[] files) {
        this(context, files, TransferMode.DIRECT);
    }

    public UploadTask(Context context, File[] files, int transferMode) {
        this(context, files, transferMode, (byte[]) null);
    }

    public UploadTask(Context context, File[] files, int transferMode, Uri thumbnailUri) {
        this(context, files, transferMode, ThumbnailHelper.load(context, thumbnailUri));
    }

    public UploadTask(Context context, File[] files, int transferMode, Uri thumbnailUri, String transferKey) {
        this(context, files, transferMode, ThumbnailHelper.load(context, thumbnailUri), transferKey);
    }

    public UploadTask(Context context, File[] files, int transferMode, String transferKey) {
        this(context, files, transferMode, (byte[]) null, transferKey);
    }

    public UploadTask(Context context, File[] files, int transferMode, byte[] thumbnailBuffer) {
        this(context, files, transferMode, thumbnailBuffer, null);
    }

    /**
     * Each array element is expanded by collectFiles, so one directory can add many items, all
     * named relative to that directory.
     */
    public UploadTask(Context context, File[] files, int transferMode, byte[] thumbnailBuffer, String transferKey) {
        super(context);
        this.transferMode = transferMode;

        List<UploadItem> items = new ArrayList<>();
        for (File file : files) {
            items.addAll(collectFiles(context, file, null));
        }

        this.files = items;
        this.thumbnailBuffer = thumbnailBuffer;
        this.transferKey = transferKey;
    }

    /**
     * Builds names by recursion: for a directory "photos" holding "a.jpg" and subdirectory "x"
     * with "b.jpg", the first call passes n = "photos", giving "photos/a.jpg", and the nested call
     * gets "photos/x", giving "photos/x/b.jpg".
     */
    private static List<UploadItem> collectFiles(Context context, File file, String name) {
        List<UploadItem> item = new ArrayList<>();
        if (file.isDirectory()) {
            // An empty directory gets a placeholder file so that it is still transferred
            if (file.listFiles().length == 0) {
                try {
                    File dummyFile = new File(file, ".empty");
                    // The ".empty" file is created on disk inside the directory, so the loop below
                    // lists it and uploads it as "dir/.empty"; if creation throws, the directory
                    // adds no items.
                    dummyFile.createNewFile();
                    file.listFiles();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            for (File f : file.listFiles()) {
                String n = name != null ? name : file.getName();
                item.addAll(collectFiles(context, f, n + '/' + f.getName()));
            }
        } else {
            item.add(new UploadItem(context, file, name));
        }
        return item;
    }

    @Override
    protected final TransferInfo createTransferInfo(String transferId, boolean isServer) {
        // One entry per UploadItem in list order, with the possibly renamed name, so the server
        // sees the same names and order that createDevice sent.
        TransferInfo.FileEntry[] entries = new TransferInfo.FileEntry[files.size()];
        for (int i = 0; i < entries.length; i++) {
            UploadItem item = files.get(i);
            entries[i] = new TransferInfo.FileEntry(item.getFileName(), item.getLength(), item.getLastModified());
        }
        return new TransferInfo(context, transferId, entries, isServer);
    }

    @Override
    public final String getStatusName(int state) {
        String name = null;
        switch (state) {
            case 532: name = "ERROR_NO_REQUEST"; break;
            default: name = super.getStatusName(state);
        }
        return name;
    }

    @Override
    protected final void onFileComplete(FileState state) {
    }

    @Override
    protected final void transferFile(Downloader downloader, URL destinationURL, FileState fileState, long timeout) {
        // Passes the state's current offset, so a file whose state already records progress
        // resumes from that byte rather than from zero.
        downloader.transfer(fileState.getFile(), timeout, fileState.getTotalSize(), fileState.offset, destinationURL);
    }

    @Override
    final void finishWithStatus(String status) {
        if ("no_request".equals(status)) {
            // State 532 is named ERROR_NO_REQUEST in getStatusName; TransferTask's finishWithStatus then
            // posts the final state for this status.
            postState(ERROR, 532);
        }
        super.finishWithStatus(status);
    }

    @Override
    protected final boolean exchangeInfo(final TransferInfo transferInfo, final TransferInfo remoteInfo) {
        boolean succeeded = false;
        final ExecutorService remoteExecutor = Executors.newSingleThreadExecutor();
        Future<Boolean> remoteFuture = remoteExecutor.submit(new Callable<Boolean>() {
            @Override
            public final Boolean call() {
                return UploadTask.this.runTransfer(remoteInfo);
            }
        });
        final ExecutorService localExecutor = Executors.newSingleThreadExecutor();
        Future<Boolean> localFuture = localExecutor.submit(new Callable<Boolean>() {
            @Override
            public final Boolean call() {
                return UploadTask.this.runTransfer(transferInfo);
            }
        });

        // Whichever side finishes first decides; the other one is cancelled
        Boolean remoteResult = null, localResult = null;
        long localDoneTime = 0;
        while (!canceled.get()) {
            if (localResult == null) {
                try {
                    // A zero-second wait only polls; a TimeoutException leaves localResult null,
                    // and any other exception from the local run counts as failure.
                    localResult = localFuture.get(0, TimeUnit.SECONDS);
                    localDoneTime = System.currentTimeMillis();
                } catch (TimeoutException te) {
                } catch (Exception e) {
                    localResult = false;
                }
            } else {
                // localDoneTime is set only when localResult is first read, so the 3000 ms grace
                // period starts when the local side finishes.
                if (remoteInfo.getPeerDevice() == null) {
                    // Example: local finishes at t = 10000 ms with no remote peer; on the first
                    // pass after t = 13000 the remote info is cancelled, up to 5 seconds are spent
                    // waiting for it, and the local result is returned.
                    if (System.currentTimeMillis() - localDoneTime > 3000) {
                        remoteInfo.cancel();
                        try {
                            remoteFuture.get(5, TimeUnit.SECONDS);
                        } catch (Exception e) {}
                        succeeded = localResult;
                        break;
                    }
                } else if (remoteResult == Boolean.FALSE) {
                    succeeded = localResult;
                    break;
                }
            }

            // Once remote has a result, the loop only keeps polling local and checking the grace
            // period above.
            if (remoteResult != null) continue;

            try {
                // This one-second wait paces the loop while remote is still running.
                remoteResult = remoteFuture.get(1, TimeUnit.SECONDS);
                if (remoteResult == Boolean.TRUE) {
                    // Remote success wins: the local transfer is cancelled and given up to 5
                    // seconds to stop before true is returned.
                    transferInfo.cancel();
                    try {
                        localFuture.get(5, TimeUnit.SECONDS);
                    } catch (Exception e) {}
                    succeeded = true;
                    break;
                }
            } catch (TimeoutException te) {
                continue;
            } catch (Exception e) {
                remoteResult = false;
            }
        }
        // shutdown lets no new work start but does not interrupt a run that is still going.
        remoteExecutor.shutdown();
        localExecutor.shutdown();
        return succeeded;
    }

    @Override
    protected final boolean updateInfo(final TransferInfo info, String apiUrl, NetworkStatus networkStatus) throws IOException, JSONException {
        long timeStart = System.currentTimeMillis();
        // Re-polls at most 10 times while the status is "no_request", with no delay between polls.
        // totalSize holds the expires_time and createdTime the created_time from createDevice.
        // With 1000 and 400 the time limit is (1000 - 400) * 1000 = 600000 ms.
        for (int i = 0; i < 10 && !canceled.get(); i++) {
            info.refresh(apiUrl, networkStatus);
            if (!"no_request".equals(info.getStatus())) break;
            if (System.currentTimeMillis() - timeStart > (totalSize - createdTime) * 1000) break;
        }

        int oldFileCount = fileStates == null ? 0 : fileStates.length;
        int newFileCount = info.getFileCount();
        if (newFileCount > 0) {
            // A count mismatch is only logged; the loop below indexes files by the server's index,
            // so it relies on the server count not exceeding files.size().
            if (newFileCount != files.size()) {
                Log.e(getClass().getName(), String.format("Wrong file count %s != %s", newFileCount, files.size()));
            }
            if (fileStates != null) {
                if (fileStates.length != newFileCount)
                    fileStates = Arrays.copyOf(fileStates, newFileCount);
            } else
                fileStates = new FileState[newFileCount];
            for (int i = 0; i < newFileCount; i++) {
                TransferInfo.FileStatus entry = info.getFileStatus(i);
                UploadItem item = files.get(i);
                // Existing FileState objects are re-initialised in place rather than replaced, so
                // references to them elsewhere stay valid.
                if (fileStates[i] == null) {
                    fileStates[i] = new FileState(context, item.getUri(), item.getFileName(), entry.state, entry.size, entry.offset);
                } else {
                    fileStates[i].init(context, item.getUri(), item.getFileName(), entry.state, entry.size, entry.offset);
                }
            }
        }

        return oldFileCount == 0 && newFileCount > 0;
    }

    @Override
    protected final void reportError(int category, int error) {
        // Error 258 is passed on only when file states exist and either there are none or the
        // first file's transfer size is nonzero; every other error always reaches super.
        if (error != 258 || fileStates != null && (fileStates.length <= 0 || fileStates[0].getTransferSize() != 0))
            super.reportError(category, error);
    }

    @Override
    protected final String getCategory() {
        // Any mode other than DIRECT, HYBRID included, is reported as "upload".
        return transferMode == TransferMode.DIRECT ? "send" : "upload";
    }

    @Override
    public Object getValue(int param) {
        Object ret = null;
        switch (param) {
            case 4096: ret = link; break;
            case 4097: ret = createdTime; break;
            // Both values come from the key response; with expires_time 1000 and created_time 400
            // this returns 600, and 0 while no expiry is known.
            case 4098: ret = totalSize != 0 ? totalSize - createdTime : 0; break;
            default: ret = super.getValue(param); break;
        }
        return ret;
    }

    /**
     * Set from "created_time" in the key response; 0 until createDevice has run or when the
     * response omits it.
     */
    private long createdTime;
    private String link;

    @Override
    protected final void createDevice() throws IOException, JSONException {
        // Renaming runs only before any file states exist, so names already reported to the server
        // are not changed on later calls.
        if (fileStates == null) {
            // Duplicate file names get a numeric suffix before the extension
            for (int i = 0; i < files.size(); i++) {
                UploadItem item = files.get(i);
                final String origin = item.getFileName();
                final int indexE = origin.lastIndexOf('.');
                final String ext = indexE > 0 ? origin.substring(indexE) : "";
                final String base = indexE > 0 ? origin.substring(0, indexE) : origin;
                for (int c = 0; c < 100; c++) {
                    final String name = c == 0 ? origin : String.format("%s-%d%s", base, c, ext);
                    boolean check = false;
                    for (int j = 0; j < i; j++) {
                        if (name.equals(files.get(j).getFileName())) {
                            check = true; break;
                        }
                    }
                    if (check) continue;
                    if (c > 0) item.setFileName(name);
                    break;
                }
            }
        }

        final JSONObject data = new JSONObject();
        if (transferKey != null) {
            data.put("key", transferKey);
        }
        data.put("region", region);
        if (launcherPackageName != null) {
            data.put("launcher_package_name", launcherPackageName);
        }
        if (launcherLinkUrl != null) {
            data.put("launcher_link_url", launcherLinkUrl);
        }
        data.put("watch", watch);
        data.put("mode",
                transferMode == TransferMode.DIRECT ? "direct" :
                        transferMode == TransferMode.UPLOAD ? "upload" :
                                transferMode == TransferMode.HYBRID ? "hybrid" : null);
        if (timeout > 0 && transferMode == TransferMode.UPLOAD)
            data.put("timeout", timeout);
        if (secure > 0)
            data.put("secure", secure);

        JSONArray fileList = new JSONArray();
        for (UploadItem item : files) {
            final JSONObject file = new JSONObject();
            file.put("name", item.getFileName());
            file.put("size", item.getLength());
            fileList.put(file);
        }
        data.put("file", fileList);
        // An existing key is URL-encoded into an update path; without one a new key is created,
        // and the returned key is kept for the next call.
        URL API = (transferKey != null) ? new URL(apiUrl, "key/update/" + URLEncoder.encode(transferKey, "UTF-8")) : new URL(apiUrl, "key/create");
        final JSONObject response = result.request(API, data);
        // Every field falls back to null or 0 when the response omits it, which overwrites any
        // earlier value of that field.
        transferKey = response.optString("key", null);
        region = response.optString("region", null);
        link = response.optString("link", null);
        serverUrl = response.optString("server", null);
        totalSize = response.optLong("expires_time", 0);
        createdTime = response.optLong("created_time", 0);
        final String thumbnail_url = response.optString("thumbnail_url", null);
        // The thumbnail is sent on its own thread so createDevice does not wait for it; an
        // IOException is only printed and does not affect the transfer.
        if (thumbnail_url != null && thumbnailBuffer != null) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ThumbnailHelper.upload(new URL(thumbnail_url), thumbnailBuffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private String launcherPackageName;
    private String launcherLinkUrl;
    private boolean watch;

    @Override
    public void run() {
        super.run();
    }

    @Override
    public void setOptionValues(BaseTask.Option option) {
        super.setOptionValues(option);
        // Only an UploadOption updates these fields; any other option type leaves the upload
        // settings at their current values.
        if (option instanceof UploadOption) {
            timeout = ((UploadOption) option).getTimeout();
            secure = ((UploadOption) option).getSecure();
            region = ((UploadOption) option).getRegion();
            launcherPackageName = ((UploadOption) option).getLauncherPackageName();
            launcherLinkUrl = ((UploadOption) option).getLauncherLinkUrl();
            watch = ((UploadOption) option).isWatch();
        }
    }

    /**
     * Supplies the upload-specific settings that setOptionValues copies into the task and
     * createDevice sends in the key request.
     */
    public interface UploadOption extends TransferOption {
        int getTimeout();
        int getSecure();
        String getRegion();
        String getLauncherPackageName();
        String getLauncherLinkUrl();
        boolean isWatch();
    }
}
