/*
 * Checks LotteryUseCase against a local AdServiceServer that serves one ticket from its
 * lotteryTicket JSON and answers draws for it. setUp builds the use case by hand from Retrofit up
 * through the API, the remote data source with its mapper, and the repository. await subscribes to
 * a Single and runs the main looper until it yields. Tests change the server's ticket in place
 * between calls.
 */
package com.zenvitec.lottery

import android.os.Looper
import com.zenvitec.lottery.api.LotteryServiceApi
import com.zenvitec.lottery.data.LotteryMapper
import com.zenvitec.lottery.data.LotteryRemoteDataSource
import com.zenvitec.lottery.data.LotteryRepositoryImpl
import com.zenvitec.lottery.di.LotteryModule
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.server.AdServiceServer
import io.reactivex.Single
import org.json.JSONArray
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
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LotteryTest {
    private lateinit var server: AdServiceServer
    private lateinit var useCase: LotteryUseCase

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        // Lottery 42, drawable, day 3, winning numbers 1 to 6; the ticket holds two numbers, 7 and
        // 8.
        server.lotteryTicket = JSONObject().put("lottery", JSONObject().put("id", "42").put("is_drawable", true).put("day", 3)
            .put("winning_numbers", JSONArray(listOf(1, 2, 3, 4, 5, 6)))).put("numbers", JSONArray(listOf(7, 8)))
        // As PottoModule's @LotteryHttpClient Retrofit: the host of ServerDomain.LOTTERY.
        val retrofit = Retrofit.Builder().baseUrl(ServerUrlSettings[ServerDomain.LOTTERY, "/"].url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        val api: LotteryServiceApi = LotteryModule.provideLotteryServiceApi(retrofit)
        useCase = LotteryUseCase(LotteryRepositoryImpl(LotteryRemoteDataSource(api, LotteryMapper())))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Loops every 5 ms, moving the looper 10 ms each time, until the Single gives a value or an
     * error or 10 s pass; on timeout, result!! throws.
     */
    private fun <T> await(single: Single<T>): Result<T> {
        var result: Result<T>? = null
        single.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        return result!!
    }

    @Test
    fun getLotteryThenDrawAddsTheDaysNumberToTheTicket() {
        val ticket = await(useCase.getLottery()).getOrThrow()
        // The id arrives as the string "42" and is mapped to 42L.
        assertEquals(42L, ticket.lottery.id)
        // The two numbers are padded with nulls to six slots.
        assertEquals(listOf(7, 8, null, null, null, null), ticket.numbers)
        assertTrue(ticket.drawable())
        assertEquals(listOf(2, 3), ticket.getDrawableIndices())

        val drawn = await(useCase.draw(ticket.lottery.id)).getOrThrow()
        // One draw adds exactly one number: afterwards three slots are set and index 3 is still
        // null.
        assertEquals(3, drawn.numbers.count { it != null })
        assertNull(drawn.numbers[3])
        assertFalse(drawn.failed())
    }

    @Test
    fun aDrawOfAnotherLotteryOrWithNothingDueFails() {
        // No lottery with id 7 exists on the server, so this draw ends in HTTP 404.
        assertEquals(404, (await(useCase.draw(7)).exceptionOrNull() as HttpException).code())
        // The server's ticket object is changed in place, so the requests that follow see it as
        // not drawable.
        server.lotteryTicket.getJSONObject("lottery").put("is_drawable", false)
        assertEquals(400, (await(useCase.draw(42)).exceptionOrNull() as HttpException).code())
        val ticket = await(useCase.getLottery()).getOrThrow()
        assertFalse(ticket.lottery.active)
        assertTrue(ticket.failed())
    }
}
