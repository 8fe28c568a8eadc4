/*
 * Checks that GoogleDriveContentsAsyncTask lists one Drive folder through a Drive client aimed at
 * the DriveServer. It returns only that folder's files, gathers every page when the listing is
 * paged, and reports FAIL_CODE when the account has not granted the read scope. signIn registers a
 * Google account in the shadow AccountManager and grants it the Drive read-only scope. listFolder
 * builds the client, runs the task with the folder id and pumps the main looper for up to 10
 * seconds. A listed file is then fetched with DownloadGoogleThread, using its download URL and the
 * credential's token.
 */
package com.weltabex.asynctask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.weltabex.common.ResponseCode;
import com.weltabex.model.GoogleDriveFileListEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.DownloadGoogleThread;
import com.weltabex.standin.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveContentsAsyncTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DriveServer server;

    @Before
    public void setUp() throws Exception {
        server = new DriveServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSignedInUserListsAFolderAndDownloadsAFile() throws Exception {
        GoogleAccountCredential credential = signIn("lister@example.com");
        byte[] subtitle = "1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes(StandardCharsets.UTF_8);
        // Files are filed under a folder id. The file put in "other" must not show up in the
        // "movies" listing, hence the count of one.
        server.put("movies", "f1", "Holiday.srt", "text/plain", subtitle);
        server.put("other", "f2", "Elsewhere.mp4", "video/mp4", new byte[] {1});

        ResponseEntry result = listFolder(credential, "movies");
        assertNotNull(result);
        List<File> files = ((GoogleDriveFileListEntry) result.getResultBaseMessage()).getGoogleDriveFileList();
        assertEquals(1, files.size());
        assertEquals("Holiday.srt", files.get(0).getTitle());

        java.io.File local = new java.io.File(app.getCacheDir(), "Holiday.srt");
        // getToken blocks until an access token is issued, and the token goes on the download
        // request as the access_token query parameter.
        String token = credential.getToken();
        DownloadGoogleThread download = new DownloadGoogleThread(files.get(0).getDownloadUrl() + "&access_token=" + token, local.getPath());
        download.start();
        // join waits at most 10 seconds. If the thread is still running, the byte comparison fails
        // instead of the test hanging.
        download.join(10000);
        assertArrayEquals(subtitle, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void aFolderOfSeveralPagesIsListedWhole() throws Exception {
        GoogleAccountCredential credential = signIn("pager@example.com");
        // With two items per page, five files take three pages (2, 2 and 1). A count of 5 with
        // Episode5 last shows that the task fetched every page and kept their order.
        server.pageSize = 2;
        for (int i = 1; i <= 5; i++) {
            server.put("series", "e" + i, "Episode" + i + ".mp4", "video/mp4", new byte[] {(byte) i});
        }

        List<File> files = ((GoogleDriveFileListEntry) listFolder(credential, "series").getResultBaseMessage()).getGoogleDriveFileList();
        assertEquals(5, files.size());
        assertEquals("Episode5.mp4", files.get(4).getTitle());
    }

    @Test
    public void aListingWithoutConsentIsToldAsFailed() throws Exception {
        server.put("movies", "f1", "Holiday.mp4", "video/mp4", new byte[] {1});
        // The account exists but nothing is granted for it, so token requests for the Drive scope
        // fail.
        shadowOf(AccountManager.get(app)).addAccount(new Account("unasked@example.com", "com.google"));
        GoogleAccountCredential notGranted = GoogleAccountCredential
                .usingOAuth2(app, Collections.singleton(DriveScopes.DRIVE_READONLY)).setSelectedAccountName("unasked@example.com");

        assertEquals(ResponseCode.FAIL_CODE, listFolder(notGranted, "movies").getResultCode());
        // The same folder succeeds with a granted account, so the failure above came from the
        // missing consent alone.
        assertEquals(ResponseCode.SUCCESS_CODE, listFolder(signIn("asked@example.com"), "movies").getResultCode());
    }

    /** The account signed in with Drive's read scope granted. */
    private GoogleAccountCredential signIn(String account) {
        shadowOf(AccountManager.get(app)).addAccount(new Account(account, "com.google"));
        GoogleAccountCredential credential = GoogleAccountCredential
                .usingOAuth2(app, Collections.singleton(DriveScopes.DRIVE_READONLY)).setSelectedAccountName(account);
        // The grant covers exactly the credential's own scope, so later token requests for this
        // account succeed.
        GoogleAuthUtil.grant(account, credential.getScope());
        return credential;
    }

    /** The task's answer for a folder, through a Drive client on the stand-in server (null if none came in 10 s). */
    private ResponseEntry listFolder(GoogleAccountCredential credential, String folder) throws Exception {
        // setRootUrl sends every Drive request to the DriveServer, and the credential signs each
        // request.
        Drive drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setRootUrl(server.rootUrl()).build();
        AtomicReference<ResponseEntry> result = new AtomicReference<>();
        // The folder id is passed as the task's execute argument, and the listener receives the
        // ResponseEntry.
        new GoogleDriveContentsAsyncTask(app, drive, result::set).execute(folder);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }
}
