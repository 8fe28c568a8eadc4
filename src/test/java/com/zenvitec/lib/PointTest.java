/*
 * Checks PointUseCase, built through the Dagger component, against a local AdServiceServer that
 * maps auth tokens to balances and answers the app config from fields the test sets. Each useCase
 * call builds a new component for one token. setUp gives token-1 a balance of 350, and any other
 * token gets no balance.
 */
package com.zenvitec.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvitec.lib.apiclient.ApiException;
import com.zenvitec.lib.point.DaggerPointComponent;
import com.zenvitec.lib.point.PointModules;
import com.zenvitec.lib.point.PointParams;
import com.zenvitec.lib.point.domain.PointUseCase;
import com.zenvitec.server.AdServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointTest {
    private AdServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        server.balances.put("token-1", 350);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PointUseCase useCase(String token) {
        return DaggerPointComponent.builder()
                .pointModule(new PointModules(RuntimeEnvironment.getApplication(),
                        new PointParams.Builder("app-p").authToken(token).build()))
                .build()
                .pointUseCase();
    }

    /** The balance comes with the Bearer token; the app config decides isActivated. */
    @Test
    public void balanceAndAppConfig() {
        PointUseCase pointUseCase = useCase("token-1");
        assertEquals(350, (int) pointUseCase.getBalance().blockingGet());
        // server.calls keeps each request's recorded headers in order; the first call is the
        // balance request, which carries the token as a Bearer value.
        assertEquals("Bearer token-1", server.calls.get(0).get("authorization"));

        server.minRedeemAmount = 1;
        server.autoRedeem = true;
        server.pointRate = 10;
        assertEquals(10, pointUseCase.getAppConfig().blockingGet().getPointRate());
        // isActivated reports false with minRedeemAmount 1 and true with 2, so the second call
        // reads the changed config rather than an earlier answer.
        assertFalse(pointUseCase.isActivated().blockingGet());
        server.minRedeemAmount = 2;
        assertTrue(pointUseCase.isActivated().blockingGet());
    }

    /** A token the server doesn't know gives the error, not a balance. */
    @Test
    public void unknownTokenFails() {
        // materialize turns the failure into a notification, so blockingGet returns it instead of
        // throwing and the error can be inspected.
        Throwable error = useCase("other").getBalance().materialize().blockingGet().getError();
        assertTrue(error instanceof ApiException);
        assertEquals(401, ((ApiException) error).getCode());
    }
}
