/*
 * Sends a video reward postback through RequestRewardPostbackUseCase, built on a fresh SDK base's
 * video event dispatcher, and checks what the test server records. A session's reward is recorded
 * once, a repeat fails with a 409 RewardError, and an empty postback URL makes no call at all.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError;
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestRewardPostbackUseCase;
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase;
import com.zenvitec.server.AdServiceServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video ad's reward postback, as the video player's use case sends it through the SDK's base. */
@RunWith(RobolectricTestRunner.class)
public class VideoRewardPostbackTest {
    private AdServiceServer server;
    private RequestRewardPostbackUsecase usecase;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        Context context = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so init builds a new base for this test rather than keeping
        // one from an earlier test.
        Field instance = BuzzAdBenefit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BuzzAdBenefitBase.instance = null;
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        usecase = new RequestRewardPostbackUseCase(
                BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().videoEventDispatcher());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postsTheSessionsRewardOnce() {
        String postbackUrl = server.baseUrl() + "/v1/video/postback";
        // blockingAwait returns true only if the Completable completes within five seconds; an
        // error would be thrown instead.
        assertTrue(usecase.requestRewardPostback(postbackUrl, "session-1").blockingAwait(5, TimeUnit.SECONDS));
        assertEquals(List.of("session-1"), List.copyOf(server.rewardedVideoSessions));

        // blockingGet on a Completable returns its error, or null if it completes, so the second
        // postback must fail.
        Throwable again = usecase.requestRewardPostback(postbackUrl, "session-1").blockingGet();
        assertTrue(again instanceof RewardError);
        assertEquals(409, ((RewardError) again).getCode());
    }

    @Test
    public void anEmptyPostbackUrlFailsWithoutACall() {
        // The calls are counted first so the check below proves the empty URL never reaches the
        // server.
        int calls = server.calls.size();
        Throwable error = usecase.requestRewardPostback("", "session-2").blockingGet();
        assertTrue(error instanceof IllegalStateException);
        assertEquals(calls, server.calls.size());
    }
}
