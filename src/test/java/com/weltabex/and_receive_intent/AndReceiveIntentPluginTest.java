/*
 * Tests the Flutter method and event channels MainActivity sets up for incoming intents. Each test
 * builds the activity from an intent, takes its engine's DartExecutor and calls methods on the
 * messages channel as Dart would: getInitialText returns what the launch intent carried, reset
 * clears it, parserContentUri and closeFD handle content URIs, and permissionok handles the launch
 * intent again. Intents that arrive later, and that second handling, come out as events on the
 * events-path channel, recorded by a listener. SharedVideoProvider answers content URIs with a
 * fixed name and path and opens a small temp file, except for paths starting with /locked.
 */
package com.weltabex.and_receive_intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import org.robolectric.RuntimeEnvironment;
import com.weltabex.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndReceiveIntentPluginTest {
    /**
     * Method channel the tests invoke; the event channel below carries later intents.
     */
    private static final String MESSAGES = "weltabex.com/messages";
    private static final String EVENTS = "weltabex.com/events-path";

    /** A provider of one shared video: its name, its media path, and its bytes (unless locked). */
    public static class SharedVideoProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its projection or selection, returns one row with a display
            // name and a media DATA path; the tests read both back from the replies.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {"clip.mp4", "/sdcard/Movies/clip.mp4"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Paths under /locked fail to open, which the tests use for the unopenable cases.
            if (uri.getPath().startsWith("/locked")) {
                throw new FileNotFoundException("locked");
            }
            try {
                // Each open makes a new three-byte temp file and opens it read-only.
                File file = File.createTempFile("clip", ".mp4");
                Files.write(file.toPath(), new byte[] {1, 2, 3});
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                // IO errors are rethrown as FileNotFoundException, the only checked exception
                // openFile declares.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * setup() runs the lifecycle so the Flutter engine exists before its executor is read.
     */
    private static DartExecutor start(ActivityController<MainActivity> controller) {
        return controller.setup().get().getFlutterEngine().getDartExecutor();
    }

    private static DartExecutor launch(Intent intent) {
        return start(Robolectric.buildActivity(MainActivity.class, intent));
    }

    @Test
    public void launchUrlIsTheInitialTextUntilReset() {
        String url = "https://example.com/video.mp4";
        DartExecutor dart = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        // The launch URI comes back as a string, then reset makes the next read null.
        assertEquals(url, dart.invokeMethod(MESSAGES, "getInitialText", null).result());
        assertTrue(dart.invokeMethod(MESSAGES, "reset", null).isSuccess());
        assertNull(dart.invokeMethod(MESSAGES, "getInitialText", null).result());
        // Unknown method names get a not-implemented reply.
        assertTrue(dart.invokeMethod(MESSAGES, "unknown", null).isNotImplemented());
    }

    @Test
    public void sharedTextIsTheInitialText() {
        // An EXTRA_TEXT share becomes the initial text unchanged.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "magnet:?xt=urn:btih:abc");
        DartExecutor dart = launch(send);

        assertEquals("magnet:?xt=urn:btih:abc", dart.invokeMethod(MESSAGES, "getInitialText", null).result());
    }

    @Test
    public void contentUriIsHandedOnAsAnOpenFileDescriptorOrTheMediaPath() throws Exception {
        // Registers the provider under the authority of the shared URI, so the activity can query
        // and open it.
        Robolectric.setupContentProvider(SharedVideoProvider.class, "com.example.share");
        Uri shared = Uri.parse("content://com.example.share/clip");
        DartExecutor dart = launch(new Intent(Intent.ACTION_VIEW, shared));

        String initial = (String) dart.invokeMethod(MESSAGES, "getInitialText", null).result();
        assertTrue(initial, initial.matches("fd://\\d+,clip\\.mp4,content://com\\.example\\.share/clip,true"));

        String parsed = (String) dart.invokeMethod(MESSAGES, "parserContentUri",
                Collections.singletonMap("uri", shared.toString())).result();
        assertTrue(parsed, parsed.matches("fd://\\d+"));
        int fd = Integer.parseInt(parsed.substring("fd://".length()));
        assertTrue(dart.invokeMethod(MESSAGES, "closeFD", Collections.singletonMap("fd", fd)).isSuccess());

        // With the provider also under the MediaStore authority, a media-store URI resolves to its
        // DATA column, returned as a file URI.
        Robolectric.setupContentProvider(SharedVideoProvider.class, MediaStore.AUTHORITY);
        assertEquals("file:///sdcard/Movies/clip.mp4", dart.invokeMethod(MESSAGES, "parserContentUri",
                Collections.singletonMap("uri", "content://media/external/video/media/7")).result());
    }

    @Test
    public void missingStoragePermissionIsReportedAndPermissionokHandlesTheIntentAgain() {
        Robolectric.setupContentProvider(SharedVideoProvider.class, "com.example.share");
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.share/locked/clip"));
        DartExecutor dart = launch(send);
        // The /locked stream cannot be opened, and with no storage permission granted the initial
        // text is the word permission.
        assertEquals("permission", dart.invokeMethod(MESSAGES, "getInitialText", null).result());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Listening starts before permissionok so the event from handling the intent again is
        // recorded; after the grant, the DATA path arrives as a file URI.
        DartExecutor.EventRecorder events = dart.listen(EVENTS, "text");
        assertTrue(dart.invokeMethod(MESSAGES, "permissionok", null).isSuccess());

        assertEquals(Collections.singletonList("file:///sdcard/Movies/clip.mp4"), events.values());
    }

    @Test
    public void intentsDeliveredToTheRunningActivityGoToTheSink() {
        // Built with no intent, so only the intents passed to newIntent below produce events.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        DartExecutor dart = start(controller);
        DartExecutor.EventRecorder events = dart.listen(EVENTS, "text");

        // A VIEW intent sends its data URI and an intent with only a route extra sends that route,
        // each as one event in order.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("magnet:?xt=urn:btih:abc")));
        controller.newIntent(new Intent().putExtra("route", "/torrent"));

        assertEquals(java.util.Arrays.asList("magnet:?xt=urn:btih:abc", "/torrent"), events.values());
    }

    @Test
    public void aContentUriThatCannotBeOpenedIsANullReply() {
        Robolectric.setupContentProvider(SharedVideoProvider.class, "com.example.share");
        DartExecutor dart = launch(new Intent(Intent.ACTION_MAIN));

        // A content URI that cannot be opened is answered with a null result rather than an error.
        assertNull(dart.invokeMethod(MESSAGES, "parserContentUri",
                Collections.singletonMap("uri", "content://com.example.share/locked/clip")).result());
    }
}
