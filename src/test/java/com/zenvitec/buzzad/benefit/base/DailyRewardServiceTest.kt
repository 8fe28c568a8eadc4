/*
 * Checks DailyRewardService's per-unit load, attendance and do-not-show-today logic against a
 * local server. setUp adds unattended rewards for unit-a and unit-b, each with its own callback
 * string, and initializes the SDK; tearDown stops the server. The await helper turns a Single into
 * a Result by subscribing and then idling the main looper in short steps for up to ten seconds.
 * Each test takes the service for its own unit id through getInstance.
 */
package com.zenvitec.buzzad.benefit.base

import android.os.Looper
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.server.AdServiceServer
import io.reactivex.Single
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DailyRewardServiceTest {
    private lateinit var server: AdServiceServer

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        BuzzAdBenefit.init(RuntimeEnvironment.getApplication(), BuzzAdBenefitConfig.Builder(RuntimeEnvironment.getApplication()).build())
        // Both units start unattended; unit-c is left out, so its load fails.
        for (unit in listOf("unit-a", "unit-b")) {
            server.dailyRewards[unit] = JSONObject()
                .put("entry_point", JSONObject().put("is_attended", false).put("reward_callback", "cb-$unit"))
                .put("details", JSONObject())
        }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the first success or error as a Result. If neither arrives within ten seconds,
     * result stays null and the !! throws a NullPointerException, which fails the test.
     */
    private fun <T> await(single: Single<T>): Result<T> {
        var result: Result<T>? = null
        single.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock ahead and runs the work due on it. The
            // sleep gives background threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        return result!!
    }

    @Test
    fun loadThenAttendChecksTheUserInOnce() {
        val service = DailyRewardService.getInstance("unit-a")
        // Before any load there is no cache, and that counts as expired.
        assertTrue(service.isCacheExpired())
        val loaded = await(service.loadDailyReward()).getOrThrow()
        assertFalse(loaded.entryPoint.isAttended)
        assertTrue(service.hasDailyRewardCache())
        assertFalse(service.isCacheExpired())

        // Attendance answers with the updated reward, and the test expects the same value in
        // service.dailyReward.
        val attended = await(service.requestAttendance()).getOrThrow()
        assertTrue(attended.entryPoint.isAttended)
        assertEquals("Checked in (unit-a)", attended.details.attendanceResultMessage)
        assertEquals(attended, service.dailyReward.value)

        // A second check-in is refused; the failure clears the data, so a third needs a new load.
        assertEquals(409, (await(service.requestAttendance()).exceptionOrNull() as HttpException).code())
        assertNull(service.dailyReward.value)
        // With the data cleared, attendance fails with an AdError of type NOT_INITIALIZED until
        // loadDailyReward runs again.
        assertEquals(AdError.AdErrorType.NOT_INITIALIZED,
            (await(service.requestAttendance()).exceptionOrNull() as AdError).adErrorType)
    }

    @Test
    fun doNotShowTodayHidesTheCheckInUntilTomorrow() {
        val service = DailyRewardService.getInstance("unit-b")
        assertTrue(service.isCheckInAvailable())
        // A mark set one second ago falls on today, so check-in is hidden.
        service.doNotShowTodayChecked(System.currentTimeMillis() - 1000)
        assertFalse(service.isCheckInAvailable())
        // A mark set a full day back no longer hides check-in.
        service.doNotShowTodayChecked(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
        assertTrue(service.isCheckInAvailable())
        // An unknown unit's load fails and leaves no data.
        assertTrue(await(DailyRewardService.getInstance("unit-c").loadDailyReward()).isFailure)
    }
}
