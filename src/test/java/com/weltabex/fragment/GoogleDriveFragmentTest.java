/*
 * Exercises GoogleDriveFragment inside CloudPagerActivity against a DriveServer holding a small
 * file tree. One test browses into a folder, streams a video and goes back; the other checks that
 * a subtitle file beside a video is handed to the player. signInOnTheCloudTab sets up the account,
 * the scope grant, the Drive root URL and a bound PlaybackService before the activity starts, then
 * answers the account picker. The Drive page fills its list after the main looper runs, so each
 * step waits through await. tearDown stops both servers and resets the shared controller and the
 * static root URL so one test's state does not reach the next.
 */
package com.weltabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.Drive;
import com.weltabex.R;
import com.weltabex.activity.CloudPagerActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.cloud.controler.GoogleDriveControler;
import com.weltabex.meterial.CloudMediaPagerSlidingAdapter;
import com.weltabex.service.PlaybackService;
import com.weltabex.standin.DriveServer;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveFragmentTest {
    /**
     * Created by each test before sign-in, since signInOnTheCloudTab reads its root URL.
     */
    private DriveServer server;
    /**
     * Started inside signInOnTheCloudTab and stopped in tearDown.
     */
    private VendorServer vendor;

    @After
    public void tearDown() {
        vendor.stop();
        server.stop();
        // The controller is a shared instance, so clearing it keeps one test's Drive state out of
        // the next.
        GoogleDriveControler.INSTANCE.clear();
        // driveRootUrl is static; setting back Drive.DEFAULT_ROOT_URL undoes the redirect to the
        // server.
        GoogleDriveFragment.driveRootUrl = Drive.DEFAULT_ROOT_URL;
    }

    @Test
    public void aSignedInUserBrowsesIntoAFolderStreamsAVideoAndGoesBack() throws Exception {
        server = new DriveServer();
        // Entries go in as parent id, id, name, MIME type and bytes; d1 is the Movies folder the
        // two videos are put under.
        server.put("root", "d1", "Movies", "application/vnd.google-apps.folder", null);
        server.put("root", "n1", "notes.txt", "text/plain", new byte[] {1});
        server.put("d1", "v1", "Holiday.mp4", "video/mp4", new byte[] {1, 2});
        server.put("d1", "v2", "Beach.mkv", "video/x-matroska", new byte[] {3});

        CloudPagerActivity cloud = signInOnTheCloudTab();
        GoogleDriveFragment drive = (GoogleDriveFragment) cloudTab(cloud).getItem(0);
        RecyclerView list = (RecyclerView) drive.getView().findViewById(R.id.recycler_list);
        await(list, 2); // the folder (the text file is no media) and the footer
        // Read once signed in, so the stream URL can be checked against it later.
        String token = drive.mStrGoogleDriveAccessToken;
        assertEquals(View.VISIBLE, drive.getView().findViewById(R.id.view_google_content).getVisibility());

        // Laid out at 1080 by 1920 so getChildAt(0) has a row view to click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Calls the fragment's item listener with the first row, the Movies folder, which opens
        // it.
        drive.mItemClickListener.onItemClick(list.getChildAt(0));
        await(list, 3); // the folder's two videos and the footer
        // Laid out again, since the rows changed after the folder opened.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Holiday.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.txt_video_title)).getText().toString());
        // The toolbar title follows the opened folder.
        assertEquals("Movies", ((TextView) cloud.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString());

        drive.mItemClickListener.onItemClick(list.getChildAt(0)); // the video streams in the player
        Intent play = shadowOf(cloud).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The stream URI names the file id v1 and ends with the signed-in token as access_token;
        // the message shows the URI on failure.
        assertTrue(play.getData().toString(), play.getData().toString().contains("v1")
                && play.getData().toString().endsWith("&access_token=" + token));

        // Going back from Movies brings back root's two rows, after which availablConditionExit
        // reports true.
        drive.onBackPressed();
        await(list, 2);
        assertEquals(true, drive.availablConditionExit());
    }

    @Test
    public void aVideoWithItsSubtitleBesideItPlaysWithTheSubtitleFile() throws Exception {
        server = new DriveServer();
        // The name holds a % and a space, so the subtitle check also shows the name is kept as
        // written.
        server.put("root", "v1", "50% off.mkv", "video/x-matroska", new byte[] {1});
        server.put("root", "s1", "50% off.smi", "application/smil", "<SAMI></SAMI>".getBytes("UTF-8"));

        CloudPagerActivity cloud = signInOnTheCloudTab();
        GoogleDriveFragment drive = (GoogleDriveFragment) cloudTab(cloud).getItem(0);
        RecyclerView list = (RecyclerView) drive.getView().findViewById(R.id.recycler_list);
        await(list, 2); // the video (the subtitle is no row) and the footer

        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        drive.mItemClickListener.onItemClick(list.getChildAt(0));
        Intent play = shadowOf(cloud).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The subtitle's location goes in the subtitles_location extra, ending with the subtitle's
        // own name.
        assertTrue(play.getStringExtra("subtitles_location"), play.getStringExtra("subtitles_location").endsWith("/50% off.smi"));
    }

    /** CloudPagerActivity on its Cloud tab, signed in to the stand-in Drive server on the Drive page. */
    private CloudPagerActivity signInOnTheCloudTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account must be on the device for the picker result below to name it.
        shadowOf(AccountManager.get(app)).addAccount(new Account("viewer@example.com", "com.google"));
        // Grants the scope built from GoogleDriveFragment.DRIVE to the account, so a token can be
        // issued for it after sign-in.
        GoogleAuthUtil.grant("viewer@example.com", GoogleAccountCredential.usingOAuth2(app, Arrays.asList(GoogleDriveFragment.DRIVE)).getScope());
        // Must be set before the activity starts, so the Drive page talks to the server.
        GoogleDriveFragment.driveRootUrl = server.rootUrl();

        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get(); // the pages play through it
        // Binding returns this service's binder, so the pages reach the created service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), service.onBind(null));
        vendor = new VendorServer().useAsProxy(); // the Cloud tab's KMP Connect page registers the device
        CloudPagerActivity cloud = Robolectric.buildActivity(CloudPagerActivity.class).setup().get();
        ((ViewPager) cloud.findViewById(R.id.viewpager)).setCurrentItem(1);
        GoogleDriveFragment drive = (GoogleDriveFragment) cloudTab(cloud).getItem(0);

        // the sign-in: the login button's account picker answers with the account
        drive.getView().findViewById(R.id.btn_login).performClick();
        // The login button starts the account picker for a result; answering with RESULT_OK and
        // the account name completes the sign-in.
        Intent picker = shadowOf(cloud).getNextStartedActivityForResult().intent;
        shadowOf(cloud).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "viewer@example.com"));
        return cloud;
    }

    /** CloudPagerActivity's Cloud tab: its pager of the cloud browsers. */
    static CloudMediaPagerSlidingAdapter cloudTab(CloudPagerActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Idling lets the pager create its pages before the inner cloud_viewpager's adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (CloudMediaPagerSlidingAdapter) ((ViewPager) pager.findViewById(R.id.cloud_viewpager)).getAdapter();
    }

    private static void await(RecyclerView list, int count) throws InterruptedException {
        // Waits up to ten seconds, idling every 20 ms, then asserts the count so a timeout fails
        // showing both numbers.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() != count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
