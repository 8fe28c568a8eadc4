/*
 * Checks RemoteConfig against a local AdServiceServer whose configs map holds string entries per
 * app id. update fetches those entries into a local store. The typed getters then parse a stored
 * string or return the caller's default. isUpdateRequired is false after a successful update and
 * still true after a failed one.
 */
package com.zenvitec.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvitec.lib.config.ConfigParams;
import com.zenvitec.lib.config.RemoteConfig;
import com.zenvitec.server.AdServiceServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private AdServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** listConfigs fills the local store; the getters parse it or fall back to the default. */
    @Test
    public void updateStoresTheListedConfigs() {
        Map<String, String> entries = new HashMap<>();
        entries.put("feed_count", "12");
        entries.put("ratio", "1.5");
        entries.put("enabled", "TRUE");
        server.configs.put("app-rc", entries);

        RemoteConfig config = new RemoteConfig(RuntimeEnvironment.getApplication(),
                new ConfigParams.Builder("app-rc").unitId(77L).build());
        config.update().blockingAwait();

        // The first recorded call shows how the request was made: the configs path, the unit id as
        // text and the app id under buzz-app-id.
        assertEquals("/config/v1/configs", server.calls.get(0).get("path"));
        assertEquals("77", server.calls.get(0).get("unit_id"));
        assertEquals("app-rc", server.calls.get(0).get("buzz-app-id"));
        assertEquals(12L, config.getLong("feed_count", 0L));
        // "1.5" does not parse as a long, so the default 5 comes back, while getDouble below reads
        // the same entry as 1.5.
        assertEquals(5L, config.getLong("ratio", 5L));
        assertEquals(1.5, config.getDouble("ratio", 0.0), 0.0);
        // "TRUE" written in capitals still reads as true.
        assertTrue(config.getBoolean("enabled", false));
        assertEquals("none", config.getString("missing", "none"));
        assertFalse(config.isUpdateRequired());
    }

    /** An unknown app fails the update, and nothing is stored or marked as updated. */
    @Test
    public void failedUpdateKeepsDefaults() {
        RemoteConfig config = new RemoteConfig(RuntimeEnvironment.getApplication(),
                new ConfigParams.Builder("app-unknown").build());
        // update returns a Completable here, and blockingGet returns its error instead of
        // throwing, so a non-null result means the update failed.
        assertTrue(config.update().blockingGet() != null);
        assertTrue(config.isUpdateRequired());
        assertEquals(3L, config.getLong("feed_count", 3L));
    }
}
