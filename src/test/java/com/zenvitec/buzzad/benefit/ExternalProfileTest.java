/*
 * Checks that the external-profile use case turns a server profile into the domain model and
 * passes an HTTP failure on unchanged. Each test starts a local AdServiceServer through pointAll,
 * resets and initializes the SDK with the builder's default config, and then takes the use case
 * from the base component. The test puts one unit's profile into server.externalProfiles and reads
 * it back with execute and blockingGet. It then asks for a unit that was never added and checks
 * the error.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class ExternalProfileTest {
    private AdServiceServer server;
    private GetExternalProfileUseCase useCase;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        // The reset comes before init, so each test starts from a fresh SDK instead of one that an
        // earlier test configured.
        BuzzAdBenefitBaseTest.resetSdk();
        Context context = RuntimeEnvironment.getApplication();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        useCase = BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().getExternalProfileUseCase();
    }

    @After
    public void tearDown() {
        // setUp makes a new server for each test, so each one is stopped here.
        server.stop();
    }

    /** The unit's external profile (the base component's use case, after init) comes back in the domain form; an unknown unit gives the HTTP error. */
    @Test
    public void externalProfileOfAUnit() throws Exception {
        // Only unit-1 is added. The nested extra object is read back below as a JSON tree, so
        // nested values must survive the mapping into ExternalProfile.
        server.externalProfiles.put("unit-1", new JSONObject().put("external_id", "ext-9").put("app_key", "key-3")
                .put("extra", new JSONObject().put("tier", "gold")));
        ExternalProfile profile = useCase.execute("unit-1").blockingGet();
        assertEquals("ext-9", profile.getExternalId());
        assertEquals("key-3", profile.getAppKey());
        assertEquals("gold", profile.getExtra().getAsJsonObject().get("tier").getAsString());

        // materialize turns the failure into a notification, so blockingGet returns the error
        // instead of throwing it. unit-2 was never added, and the assertions expect a 404
        // HttpException for it.
        Throwable error = useCase.execute("unit-2").materialize().blockingGet().getError();
        assertTrue(error instanceof HttpException);
        assertEquals(404, ((HttpException) error).code());
    }
}
