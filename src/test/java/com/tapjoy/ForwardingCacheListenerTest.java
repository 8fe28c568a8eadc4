/*
 * Checks that ForwardingCacheListener passes each onCachingComplete value, in call order, to the
 * listener given with its TJCorePlacement; the collecting list ends as 1 then 2.
 */
package com.tapjoy;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ForwardingCacheListenerTest {

    @Test
    public void forwardsEachCachingResultToTheListenerItHolds() {
        List<Integer> results = new ArrayList<>();
        TJCacheListener forwarding = new ForwardingCacheListener(new TJCorePlacement(), results::add);

        forwarding.onCachingComplete(1);
        forwarding.onCachingComplete(2);

        assertEquals(Arrays.asList(1, 2), results);
    }
}
