/*
 * Checks for storage read permission, then wraps the picked media's URI path in a one-file list
 * and hands it to an UploadTask. The task's listener only logs what it reports: the key, errors,
 * completion and per-file progress.
 */
package com.weltabex.cloud.asynctask;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.lanlazo.paprika.transfer.BaseTask.OnTaskListener;
import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.paprika.transfer.UploadTask;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.PickerFileEntry;
import com.weltabex.model.PickerMediaEntry;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

/**
 * Sends the single file of one picked media entry through an UploadTask and logs the notifications it
 * reports. Each start() creates a new task and overwrites the previous one.
 */
public class SendFileAsycTask {

    /**
     * Context and entry are fixed by the constructor; sendTask stays null until start() gets past
     * the permission check.
     */
    private Context context = null;
    private UploadTask sendTask = null;
    private PickerMediaEntry pickerMediaEntry = null;

    public SendFileAsycTask(Context context, PickerMediaEntry pickerMediaEntry) {
        this.context = context;
        this.pickerMediaEntry = pickerMediaEntry;
    }

    public void start() {

        // Without read permission, only a short toast is shown and no task is created, so sendTask
        // keeps its previous value, which is null on a first call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "External storage permission required", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri fileUri = pickerMediaEntry.getUri();
        LogUtil.INSTANCE.info("birdgangsendanywhere", "uri : "+fileUri.toString());
        // Only the URI's path component is used, so the File is built from a filesystem path
        // rather than opened through a content resolver.
        File file = new File(fileUri.getPath());
        List<PickerFileEntry> fileEntries = Arrays.asList(new PickerFileEntry(file));

        sendTask = new UploadTask(context, fileEntries);

        // The listener is attached before start() is called, so it is in place when the task
        // begins.
        sendTask.setOnTaskListener(new OnTaskListener() {
            // Notification kinds and statuses that match none of the branches below are ignored
            // without logging.
            @Override
            public void onNotify(int type, int status, Object value) {

                // type selects the notification kind and status the detail. The class of value
                // depends on them: a String for the key, a Task.FileState for progress.
                if (type == 10) {

                    // Transfer key received
                    if (status == 2571) {

                        // The cast assumes value is a String for this type and status; a null key
                        // skips both log lines.
                        String authKey = (String)value;
                        if (authKey != null) {
                            LogUtil.INSTANCE.info("birdgangsendanywhere", " Received key");
                            // The number read by getValue(259) is cast to Long and multiplied by
                            // 1000L to give the milliseconds Timestamp takes; for example, 60
                            // becomes 60000.
                            LogUtil.INSTANCE.info("birdgangsendanywhere", " Expires : "+new Timestamp(((Long) sendTask.getValue(259)) * 1000L));
                        }

                    }

                } else if (type == 2) {

                    // Network or Server Error!!
                    if (status == 553) {
                        LogUtil.INSTANCE.info("birdgangsendanywhere", " Network or Server Error!");
                    } else if (status == 532) {
                        // Timeout for recipient
                        LogUtil.INSTANCE.info("birdgangsendanywhere", " Timeout for waiting recipient");
                    }

                } else if (type == 1) {

                    // Transfer Finished!!
                    if (status == 257) {
                        // Successfully delivered the file(s)
                        LogUtil.INSTANCE.info("birdgangsendanywhere", " Transfer finished (success)");

                    } else if (status == 258) {
                        LogUtil.INSTANCE.info("birdgangsendanywhere", " Transfer finished (canceled)");

                    } else if (status == 259) {
                        LogUtil.INSTANCE.info("birdgangsendanywhere", " Transfer finished (error!)");
                    }

                } else if (type == 100) {

                    // Per-file transfer progress
                    TransferTask.FileState fileState = (TransferTask.FileState)value;
                    // A null state is ignored; otherwise the log shows the last path segment of
                    // the file's URI and its transfer size.
                    if (fileState != null) {
                        LogUtil.INSTANCE.info("birdgangsendanywhere", " fileState.getFile().getName() : "+fileState.getFile().getLastPathSegment()
                                +" , fileState.getTransferSize() : "+fileState.getTransferSize()
                        );
                    }

                }
            }
        });

        // Calling start() again replaces sendTask with a new task without touching the earlier
        // one.
        sendTask.start();
    }
}
