/*
 * Runs the device-to-PC connection flow end to end: a VendorServer is set up as proxy for the
 * cloud endpoints, and a ConnectPcServer created with the hash "h4sh" plays the PC. Each step is
 * an async task whose callback fills an AtomicReference, and run waits on that reference. The
 * first test chains the steps in the order the app needs them: register the device, add a server
 * by pin, list it, authorise the device's GUID, browse a folder, then check a video for its play
 * URL. The second test removes a server by the sd_sq key the cloud keeps for it.
 */
package com.weltabex.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.weltabex.model.ConnectInfoEntry;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.ConnectServerResponseEntry;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.model.ListConnectContentEntry;
import com.weltabex.model.ListConnectServerEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.standin.ConnectPcServer;
import com.weltabex.standin.VendorServer;
import com.weltabex.utils.AndroidDevicesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class KmpConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer cloud;
    private ConnectPcServer pc;

    @Before
    public void setUp() throws Exception {
        cloud = new VendorServer().useAsProxy();
        pc = new ConnectPcServer("h4sh");
    }

    @After
    public void tearDown() {
        pc.stop();
        cloud.stop();
    }

    /**
     * Runs the task on the thread-pool executor so its background work proceeds while this thread
     * sleeps and idles the main looper, where AsyncTask delivers its result callback; it waits at
     * most 20 seconds.
     */
    private ResponseEntry run(com.weltabex.asynctask.BaseAsyncTask task, AtomicReference<ResponseEntry> result, String... params) throws InterruptedException {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A task that never calls back leaves the reference null, so the timeout fails here rather
        // than with a cast error later.
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void aDeviceRegistersListsItsPcServerAndBrowsesItsFolder() throws Exception {
        AtomicReference<ResponseEntry> inserted = new AtomicReference<>();
        // The first device registered gets the sequence "1", and the later calls are keyed by that
        // value.
        String deviceSq = ((ConnectInfoEntry) run(new InsertDeviceAsyncTask(app, inserted::set, false), inserted)
                .getResultBaseMessage()).getDeviceSeq();
        assertEquals("1", deviceSq);
        // The uuid the cloud receives is the device's unique id, the same value the PC later has
        // to know.
        assertEquals(AndroidDevicesUtil.getUniqueID(), cloud.callsTo("/kmp_connect/insert_device").get(0).params.get("uuid"));

        // The user adds the PC server by its pin (insert_server_in_device, as the app's request sends it).
        cloud.addPcServer("1234", "pw", "Living room PC", "h4sh", pc.ip(), pc.port());
        AtomicReference<ResponseEntry> added = new AtomicReference<>();
        // The task's parameters are the device sequence, the pin and the password given to
        // addPcServer; the cloud answers with server sequence "100".
        assertEquals("100", ((ConnectServerResponseEntry) run(new InsertServerInDeviceAsyncTask(app, added::set, false), added, deviceSq, "1234", "pw")
                .getResultBaseMessage()).getServerSq());

        AtomicReference<ResponseEntry> listed = new AtomicReference<>();
        // Listing by device sequence returns exactly the one server added, with the name and port
        // of the PC.
        List<ConnectServerEntry> servers = ((ListConnectServerEntry) run(new ConnectListServerTask(app, listed::set, false), listed, deviceSq)
                .getResultBaseMessage()).getConnectServerEntries();
        assertEquals(1, servers.size());
        ConnectServerEntry server = servers.get(0);
        assertEquals("Living room PC", server.getServer_name());
        assertEquals(pc.port(), server.getPort());

        // SETGUID lets this device in; then LIST gives the folder's files.
        AtomicReference<ResponseEntry> auth = new AtomicReference<>();
        // The GUID check must succeed with code 200 before browsing, and afterwards the PC has the
        // device's unique id on record.
        assertEquals(200, run(new ConnectCheckGUIDAuth(app, server, auth::set), auth).getResultCode());
        assertTrue(pc.knows(AndroidDevicesUtil.getUniqueID()));

        Map<String, String> movie = new LinkedHashMap<>();
        movie.put("fid", "42");
        movie.put("title", "Holiday.mp4");
        movie.put("hash", "abc");
        movie.put("ext", "mp4");
        // Folder "0" on the PC is given one file, and the entry's available IP is set to the PC's
        // address before the contents request.
        pc.share("0", movie);
        server.setAvailableIP(pc.ip());
        AtomicReference<ResponseEntry> folder = new AtomicReference<>();
        List<KmpConnecterContentEntry> files = ((ListConnectContentEntry) run(new ConnectContentsXmlAsyncTask(app, server, folder::set), folder, "0", "0")
                .getResultBaseMessage()).getConnectContentEntries();
        assertEquals(1, files.size());
        assertEquals("Holiday.mp4", files.get(0).getTitle());
        assertEquals("42", files.get(0).getFid());

        // Before playing, the app checks the folder again and gets the file's play and subtitle URLs.
        AtomicReference<ResponseEntry> checked = new AtomicReference<>();
        KmpConnecterContentEntry video = (KmpConnecterContentEntry) run(new ConnectVideoCheckAsyncTask(app, server, files.get(0), checked::set, false),
                checked, "0", "0").getResultBaseMessage();
        // The play URL is built from the PC's IP and port, iHash from the server hash, hash from
        // the file's hash and guid from the device id.
        assertEquals("http://" + pc.ip() + ":" + pc.port() + "/GetDown?iHash=h4sh&hash=abc&guid=" + AndroidDevicesUtil.getUniqueID(), video.getPlayUrl());
    }

    @Test
    public void theDeviceRemovesAPcServerByItsSdSq() throws Exception {
        AtomicReference<ResponseEntry> inserted = new AtomicReference<>();
        String deviceSq = ((ConnectInfoEntry) run(new InsertDeviceAsyncTask(app, inserted::set, false), inserted)
                .getResultBaseMessage()).getDeviceSeq();
        cloud.addPcServer("1234", "pw", "Study PC", "h4sh", pc.ip(), pc.port());
        AtomicReference<ResponseEntry> added = new AtomicReference<>();
        run(new InsertServerInDeviceAsyncTask(app, added::set, false), added, deviceSq, "1234", "pw");
        // The cloud keys each device's servers by sd_sq; with one server added, the first key is
        // the one to delete.
        String sdSq = cloud.connectDevices.get(deviceSq).keySet().iterator().next();

        AtomicReference<ResponseEntry> deleted = new AtomicReference<>();
        // Deletion answers "SUCCESS", sends that sd_sq to the cloud and leaves the device with no
        // servers.
        assertEquals("SUCCESS", ((ConnectServerResponseEntry) run(new DeleteConnectServerAsyncTask(app, deleted::set, false), deleted, sdSq)
                .getResultBaseMessage()).getMessage());
        assertEquals(sdSq, cloud.callsTo("/kmp_connect/delete_server_in_device").get(0).params.get("sd_sq"));
        assertTrue(cloud.connectDevices.get(deviceSq).isEmpty());
    }
}
