/*
 * Runs the cloud pager screen end to end against two local server objects. One is the cloud
 * service the app registers its device with. The other is a shared PC whose folder, video bytes
 * and subtitle are set up before the screen starts. Each test sets up the servers and the network
 * state first, then starts CloudPagerActivity and swipes to the KMP Connect page through
 * showKmpConnect. It then steps through the UI while await lets background replies reach the main
 * looper. tearDown stops both servers after every test, so each test must assign both fields
 * before anything can fail.
 */
package com.weltabex.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.activity.CloudPagerActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.cloud.controler.KmpConnectControler;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.meterial.CloudMediaPagerSlidingAdapter;
import com.weltabex.service.PlaybackService;
import com.weltabex.standin.ConnectPcServer;
import com.weltabex.standin.VendorServer;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class KmpConnectFragmentTest {
    /**
     * The cloud server object; callsTo lets the test count the requests it received on a given
     * path.
     */
    private VendorServer cloud;
    /**
     * The PC server object, created with the hash "h4sh"; the cloud entry for the pin carries the
     * same hash, and it appears as iHash in the stream URL.
     */
    private ConnectPcServer pc;

    @After
    public void tearDown() {
        pc.stop();
        cloud.stop();
    }

    @Test
    public void theDeviceRegistersAddsAPcServerByItsPinStreamsFromItAndRemovesIt() throws Exception {
        cloud = new VendorServer().useAsProxy();
        pc = new ConnectPcServer("h4sh");
        Map<String, String> folder = new HashMap<>();
        folder.put("title", "Movies");
        folder.put("sub_name", "Movies");
        folder.put("fid", "f1");
        pc.share("", folder);
        Map<String, String> movie = new HashMap<>();
        movie.put("title", "Holiday.mp4");
        movie.put("hash", "abc");
        movie.put("ext", "mp4");
        // The movie is shared under the folder's fid "f1", which places it inside Movies; its hash
        // "abc" is what the stream URL and the content below refer to.
        pc.share("f1", movie);
        // Content for hash "abc": the video bytes 7, 8, 9 checked after streaming, and the SAMI
        // text that the player's subtitle file must hold.
        pc.content("abc", new byte[] {7, 8, 9}, "<SAMI></SAMI>".getBytes("UTF-8"));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is reported both as the active network and for TYPE_WIFI, so a check by
        // either route sees Wi-Fi before the screen starts.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The cloud maps pin 123456789 with password 4321 to the PC's name, hash and address.
        cloud.addPcServer("123456789", "4321", "Living room PC", "h4sh", pc.ip(), pc.port());
        // Starting from an empty device sequence lets the test see it become "1" once the screen
        // has registered with the cloud.
        PreferenceUtil.INSTANCE.setKmpConnectDeviceSeq("");

        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get(); // the pages play through it
        // Binding PlaybackService from the application returns this service's binder, so the pages
        // get an already created instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlaybackService.class), service.onBind(null));
        CloudPagerActivity activity = Robolectric.buildActivity(CloudPagerActivity.class).setup().get();
        KmpConnectFragment connect = showKmpConnect(activity);
        // await returns on timeout without failing, so the assert after it is what reports a state
        // that never came.
        await(() -> "1".equals(PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq()));
        assertEquals("1", PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq());

        ((EditText) connect.getView().findViewById(R.id.edit_pin_no)).setText("123456789");
        ((EditText) connect.getView().findViewById(R.id.edit_pin_pwd)).setText("4321");
        // Sends the pin and password; the server name appears in the bar only after the cloud has
        // answered and the PC is selected.
        connect.getView().findViewById(R.id.btn_register).performClick();
        TextView serverName = (TextView) connect.getView().findViewById(R.id.txt_server_name);
        await(() -> "Living room PC".equals(serverName.getText().toString()));
        assertEquals("Living room PC", serverName.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_connect_subtitle).getVisibility()); // the page's cloud bar option
        // The preference is set to false first, so the click's effect shows as a change to true.
        PreferenceUtil.INSTANCE.setSaveSettingSubtitle(false);
        activity.findViewById(R.id.btn_connect_subtitle).performClick();
        assertEquals(true, PreferenceUtil.INSTANCE.getSaveSettingSubtitle());

        // the PC's shared folder opens; its video streams from the PC in the player with its subtitle
        RecyclerView list = (RecyclerView) connect.getView().findViewById(R.id.recycler_list);
        await(() -> list.getAdapter().getItemCount() == 2); // the folder and the footer
        // The list is measured and laid out by hand at 1080 by 1920 so its rows exist as children
        // before getChildAt(0) is clicked; this is repeated after each change of content.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        TextView title = (TextView) activity.findViewById(R.id.toolbar).findViewById(R.id.title);
        // The toolbar title switches to the folder name once the folder's listing has arrived from
        // the PC.
        await(() -> "Movies".equals(title.getText().toString()));
        assertEquals("Movies", title.getText().toString());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent[] play = new Intent[1];
        // A lambda cannot assign a local, so the started intent is kept in a one-element array;
        // getNextStartedActivity hands each intent out once, so it must be stored the first time
        // it is non-null.
        await(() -> (play[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(VideoPlayerActivity.class.getName(), play[0].getComponent().getClassName());
        // The stream goes straight to the PC: its ip and port, then GetDown with iHash the PC hash
        // "h4sh", hash the movie hash "abc" and guid the device's unique ID.
        assertEquals("http://" + pc.ip() + ":" + pc.port() + "/GetDown?iHash=h4sh&hash=abc&guid=" + AndroidDevicesUtil.getUniqueID(),
                String.valueOf(play[0].getData()));
        // Opening the URL fetches from the PC server object, so the URL is shown to be usable, not
        // only well formed.
        try (InputStream stream = new URL(String.valueOf(play[0].getData())).openStream()) {
            assertArrayEquals(new byte[] {7, 8, 9}, stream.readAllBytes());
        }
        // The subtitles_location extra names a local file that holds the SAMI text served for the
        // movie.
        assertEquals("<SAMI></SAMI>", new String(Files.readAllBytes(Paths.get(play[0].getStringExtra("subtitles_location"))), "UTF-8"));

        // back lists the folder above it
        activity.onBackPressed();
        // Layout runs inside the wait because the rows that replace the folder's contents after
        // back only appear as children once the list is laid out again.
        await(() -> {
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            return list.findViewById(R.id.text_directory_name) != null;
        });
        assertTrue(connect.availablConditionExit());
        assertEquals("Movies", ((TextView) list.findViewById(R.id.text_directory_name)).getText().toString());

        // a long press on the server bar removes the server after the confirmation; the list then reloads without it
        int lists = cloud.callsTo("/kmp_connect/get_app_server_list/1").size();
        connect.getView().findViewById(R.id.container_server_info).performLongClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button1).performClick();
        await(() -> cloud.callsTo("/kmp_connect/get_app_server_list/1").size() > lists);
        // The reload may still be applying after its request is seen, so half a second more of
        // main-looper idling passes before the checks.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertNull(KmpConnectControler.INSTANCE.getSelectedConnectServerEntry());
        // With no selected server, the subtitle option in the cloud bar is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_connect_subtitle).getVisibility());
    }

    @Test
    public void aNewDeviceSeesThePinEntryAndAWrongPinIsRefused() throws Exception {
        cloud = new VendorServer().useAsProxy();
        pc = new ConnectPcServer("h4sh");
        cloud.addPcServer("123456789", "4321", "Living room PC", "h4sh", pc.ip(), pc.port());
        PreferenceUtil.INSTANCE.setKmpConnectDeviceSeq("");
        CloudPagerActivity activity = Robolectric.buildActivity(CloudPagerActivity.class).setup().get();
        KmpConnectFragment connect = showKmpConnect(activity);
        // A device with no server yet sees the pin entry at once, before registration has
        // finished.
        assertEquals(View.VISIBLE, connect.getView().findViewById(R.id.scrollview_kmp_connect_auth).getVisibility());

        await(() -> "1".equals(PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq()));
        ((EditText) connect.getView().findViewById(R.id.edit_pin_no)).setText("123456789");
        ((EditText) connect.getView().findViewById(R.id.edit_pin_pwd)).setText("0000");
        // 0000 is not the password 4321 that the cloud holds for this pin, so the click is
        // refused.
        connect.getView().findViewById(R.id.btn_register).performClick();
        String refused = connect.getString(R.string.connect_server_add_error);
        // The expected text comes from the string resource, and toastText reads it from the
        // toast's own view.
        await(() -> ShadowToast.getLatestToast() != null && refused.equals(toastText()));
        assertEquals(refused, toastText());
    }

    /** The Cloud tab, then its KMP Connect tab, as a user swipes to them. */
    private static KmpConnectFragment showKmpConnect(CloudPagerActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Idling after each step lets each pager create its pages, so the inner pager and then the
        // fragment's view exist before they are used.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1);
        ViewPager browsers = (ViewPager) pager.findViewById(R.id.cloud_viewpager);
        shadowOf(Looper.getMainLooper()).idle();
        browsers.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 of the inner pager's adapter is the KMP Connect page.
        return (KmpConnectFragment) ((CloudMediaPagerSlidingAdapter) browsers.getAdapter()).getItem(1);
    }

    /**
     * The toast uses a custom view, so its text is read from that view's text_toast.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString();
    }

    /**
     * Polls every 20 ms for up to 15 s, idling the main looper each round so callbacks posted by
     * background replies run; on timeout it returns quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
