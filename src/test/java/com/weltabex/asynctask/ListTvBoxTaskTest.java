/*
 * Checks that ListTvBoxTask fetches /tvbox/kmp_tvbox.js and turns its items into TvBoxEntry
 * objects. The file is a JavaScript variable assignment of a JSON object whose bytes are EUC-KR
 * encoded. Each entry must keep its title, prg_id and ch_url. The listener gets a ResponseEntry
 * whose base message is a ListTvBoxEntry.
 */
package com.weltabex.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.weltabex.model.ListTvBoxEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.model.TvBoxEntry;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ListTvBoxTaskTest {
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer().useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theEucKrTvBoxListBecomesItsEntries() throws Exception {
        // The body is a var assignment ending in a semicolon, not bare JSON, so the task has to
        // get past that wrapper before parsing.
        String js = "var kmp_tvbox = {\"mkdate\":\"20261215\",\"count\":\"1\",\"player\":\"kmp\",\"items\":[{\"userid\":\"u1\","
                + "\"prg_id\":\"7\",\"title\":\"뉴스 특보\",\"ch_url\":\"http://tv.example/7.m3u8\",\"multibit\":\"1\"}]};";
        // The header declares ISO-8859-1 while the bytes are EUC-KR. The Korean title only comes
        // through intact if the task decodes as EUC-KR and ignores the declared charset.
        server.putFile("/tvbox/kmp_tvbox.js", js.getBytes(Charset.forName("EUC-KR")), "application/javascript; charset=ISO-8859-1");

        AtomicReference<ResponseEntry> result = new AtomicReference<>();
        // The task runs on the thread pool executor, and its result reaches the listener only as
        // the main looper is pumped below.
        new ListTvBoxTask(RuntimeEnvironment.getApplication(), result::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
        // callsTo records the host each request named, which fixes which server the list is taken
        // from.
        assertEquals("imgcdn.partner.example", server.callsTo("/tvbox/kmp_tvbox.js").get(0).host);
        List<TvBoxEntry> entries = ((ListTvBoxEntry) result.get().getResultBaseMessage()).getTvBoxEntries();
        assertEquals(1, entries.size());
        assertEquals("뉴스 특보", entries.get(0).getTitle());
        assertEquals("7", entries.get(0).getPrgId());
        assertEquals("http://tv.example/7.m3u8", entries.get(0).getChUrl());
    }
}
