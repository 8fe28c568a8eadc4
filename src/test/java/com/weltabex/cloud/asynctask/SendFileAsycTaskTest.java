/*
 * Checks that SendFileAsycTask uploads a picked file to a TransferServer started on port 5000,
 * with BaseTask given an API key and the server's API URL. The server must store the same bytes
 * under the key the upload produced. The test polls the task's log tag up to 200 times, 50 ms
 * apart, for the success message. It then reads the private sendTask field by reflection to get
 * that key.
 */
package com.weltabex.cloud.asynctask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.UploadTask;
import com.lanlazo.paprika.transfer.server.TransferServer;
import com.weltabex.model.PickerMediaEntry;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SendFileAsycTaskTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final TransferServer server = new TransferServer();

    @After
    public void tearDown() {
        server.stop();
        // The API key is set on the BaseTask class itself, so it is cleared here to keep it out of
        // later tests.
        BaseTask.setApiKey(null);
    }

    @Test
    public void uploadsAPickedFileAndReturnsTheShareKey() throws Exception {
        server.start(5000, true);
        BaseTask.setApiKey("test-api-key");
        BaseTask.setApiServer(server.getApiUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Read permission is granted so the task may open the picked file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), "picked video".getBytes("UTF-8"));

        // The Uri is parsed from a plain absolute path, so it carries no scheme.
        SendFileAsycTask task = new SendFileAsycTask(app, new PickerMediaEntry(Uri.parse(video.getAbsolutePath()), "video/mp4", 0));
        task.start();
        List<String> logs = new ArrayList<>();
        // The loop stops on the success message or after about 10 seconds.
        for (int i = 0; i < 200 && !logs.contains(" Transfer finished (success)"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            logs.clear();
            // Logs are collected afresh each pass because getLogsForTag returns everything logged
            // so far for the tag.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("birdgangsendanywhere")) logs.add(item.msg);
        }

        assertTrue(logs.contains(" Received key"));
        assertTrue(logs.contains(" Transfer finished (success)"));
        Field sendTask = SendFileAsycTask.class.getDeclaredField("sendTask");
        sendTask.setAccessible(true);
        // getValue(256) on the upload task yields the key under which the server stored the file.
        String key = (String) ((UploadTask) sendTask.get(task)).getValue(256);
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.getStoredFile(key, "clip.mp4"));
    }
}
