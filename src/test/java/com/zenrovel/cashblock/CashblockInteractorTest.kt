/*
 * Checks each interactor against a CashblockServer that is set up with app app1 and that
 * BehaviorExecutor points at. The BlockDataStore singleton holds the app credentials and, after
 * login, the user id and access token that the interactors read. Interactors answer through
 * callbacks, which await turns into a blocking result by pumping the main looper, and ok unwraps a
 * Success or fails the test. The tests cover login and user calls, ticket earning and spending,
 * app, publisher and support queries, and a 401 answer that clears the stored session.
 */
package com.zenrovel.cashblock

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.zenrovel.cashblock.business.data.behavior.basement.BehaviorExecutor
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult
import com.zenrovel.cashblock.business.data.interact.basement.InteractDataResult.Success
import com.zenrovel.cashblock.business.data.interact.service.app.AppInteractor
import com.zenrovel.cashblock.business.data.interact.service.inventory.InventoryInteractor
import com.zenrovel.cashblock.business.data.interact.service.mission.MissionInteractor
import com.zenrovel.cashblock.business.data.interact.service.publisher.PublisherInteractor
import com.zenrovel.cashblock.business.data.interact.service.rewardbox.RewardBoxInteractor
import com.zenrovel.cashblock.business.data.interact.service.roulette.RouletteInteractor
import com.zenrovel.cashblock.business.data.interact.service.support.SupportInteractor
import com.zenrovel.cashblock.business.data.interact.service.user.UserInteractor
import com.zenrovel.cashblock.business.data.store.block.BlockDataStore
import com.zenrovel.cashblock.domain.model.user.entity.AgeVerifiedType
import com.zenrovel.cashblock.domain.model.user.entity.UserGender
import com.zenrovel.cashblock.domain.model.user.entity.UserProfile
import com.zenrovel.cashblock.standin.CashblockServer
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CashblockInteractorTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The store is a process-wide singleton, also returned to any interactor built with
     * getInstance. setUp overwrites only the app fields; the session fields are set by login.
     */
    private val store = BlockDataStore.getInstance(context)
    private lateinit var server: CashblockServer

    @Before
    fun setUp() {
        server = CashblockServer()
        server.addApp("app1", "secret1")
        BehaviorExecutor.baseUrl = server.baseUrl()
        store.update(blockAppId = "app1", blockAppSecret = "secret1")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The callback passed to call stores the result, which may happen even before call returns.
     * The loop pumps the main looper until a result exists or 10 s pass. On a timeout, result!!
     * throws instead of returning.
     */
    private fun <T> await(call: ((InteractDataResult<T>) -> Unit) -> Unit): InteractDataResult<T> {
        var result: InteractDataResult<T>? = null
        call { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    /**
     * Any non-Success result becomes an AssertionError carrying its text; a Success yields its
     * contract.
     */
    private fun <T> ok(call: ((InteractDataResult<T>) -> Unit) -> Unit): T = await(call).let { (it as? Success<T> ?: throw AssertionError(it.toString())).contract }

    /**
     * Logs in the profile kim and saves the returned user id and token in the store, so the
     * interactor calls that follow are made as this user.
     */
    private fun login(): String {
        val login = ok { UserInteractor.Login(context, store).putLogin(UserProfile("kim", UserGender.FEMALE, 1990), "adid-1", it) }
        store.update(blockUserId = login.userId, blockAccessToken = login.accessToken)
        return login.userId
    }

    @Test
    fun loginKeepsTheSessionAndTheUserCallsReachTheServer() {
        login()
        val user = UserInteractor.User(context, store)
        ok { user.postDeviceAdid("adid-2", it) }
        ok { user.putMe(2, "19900101", it) }
        // A birth date exactly 10 years before today must fail with UNDER_AGE.
        assertEquals("UNDER_AGE", (await { user.postVerifyAge(DateTime.now().minusYears(10).toString("yyyyMMdd"), it) } as InteractDataResult.Failure).error)
        ok { user.postVerifyAge("19900101", it) }
        // A fresh login of the same profile, through the singleton and with an empty adid, must
        // report the age verified just above as VERIFIED.
        assertEquals(AgeVerifiedType.VERIFIED, ok { UserInteractor.Login(context, BlockDataStore.getInstance(context)).putLogin(UserProfile("kim", UserGender.FEMALE, 1990), "", it) }.ageVerified)
    }

    @Test
    fun ticketsEarnedByMissionsAndBoxesAreSpentOnTheRoulette() {
        server.addMission("m1", 3, 5)
        server.addRewardBox("b1", "Box", 2)
        server.addRoulette("r1", "Roulette", "FF0000", 6, 100)
        val userId = login()
        val mission = MissionInteractor.Mission(context, store)
        // Balance trace: the mission adds 5 tickets and the box adds 2, for a balance of 7. The
        // roulette costs 6, leaving 1.
        assertEquals(false, ok { mission.postAction("m1", 2, it) }.completed)
        assertTrue(ok { mission.postAction("m1", 5, it) }.completed)
        assertEquals(3, ok { mission.retrieveMission("m1", it) }.progress)
        val box = RewardBoxInteractor.RewardBox(context, store)
        assertEquals(2, ok { box.postOpen(userId, "b1", it) }.rewardAmount)
        // Opening the same box a second time fails with ALREADY_OPENED.
        assertEquals("ALREADY_OPENED", (await { box.postOpen(userId, "b1", it) } as InteractDataResult.Failure).error)
        assertTrue(ok { box.retrieveBox("b1", it) }.opened)
        assertEquals(listOf("b1"), ok { box.retrieveBoxList(null, it) }.map { it.boxId })

        val tickets = InventoryInteractor.Ticket(context, store)
        assertEquals(7, ok { tickets.retrieveBalance(it) }.balance)
        val roulette = RouletteInteractor.Roulette(context, store)
        assertEquals(6, ok { roulette.retrieve("r1", it) }.useTicketAmount)
        // The color string FF0000 comes back as an opaque ARGB int, 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), ok { roulette.retrieveList(it) }.single().textColor)
        val participation = ok { roulette.postParticipate("r1", it) }
        assertEquals("100 points", participation.rewardText)
        // Only 1 ticket is left against a cost of 6, so a second spin fails.
        assertEquals("NOT_ENOUGH_TICKET", (await { roulette.postParticipate("r1", it) } as InteractDataResult.Failure).error)
        ok { roulette.postRankingMessage(participation.participateId, "lucky", it) }
        assertEquals("lucky", ok { roulette.retrieveRankingList(it) }.single().nickname)
        // History from the last day lists the amounts newest first: -6 for the spin, 2 for the
        // box, 5 for the mission.
        assertEquals(listOf(-6, 2, 5), ok { tickets.retrieveHistory(DateTime.now().minusDays(1), 1, 10, it) }.map { it.amount })
        assertEquals(1, ok { tickets.retrieveBalance(it) }.balance)
    }

    @Test
    fun appPublisherAndSupportAnswersComeFromTheServer() {
        server.addPublisher("pub", "key", "app1")
        server.putSetting("banner", "on")
        server.addNotice("n1", "Hello", "First")
        server.addNotice("n2", "Again", "Second")
        server.addPopup("p1", "http://img", "http://landing")
        server.setContactMessage("ad1", "Send a screenshot")
        // The publisher pub is linked to app1, so initialize returns app1's secret. It is called
        // before any login.
        assertEquals("secret1", ok { PublisherInteractor.Publisher(context, store).retrieveInitialize("pub", "key", "aaid", it) }.appSecret)
        login()
        // postEventLog takes no callback, so the test checks it afterwards through the server's
        // event log.
        AppInteractor.App(context, store).postEventLog("open", hashMapOf("screen" to "main"))
        // The unknown key x is absent from the answer, not mapped to an empty value.
        assertEquals(mapOf("banner" to "on"), ok { AppInteractor.Settings(context, store).retrieveSettings(listOf("banner", "x"), it) }.settings)
        assertEquals(1, server.eventLog().size)
        assertEquals(listOf("p1"), ok { SupportInteractor.Popups(context, store).retrievePopups(it) }.map { it.popupId })
        val notice = SupportInteractor.Notice(context, store)
        assertEquals("Second", ok { notice.retrieveNotice("n2", it) }.contents)
        assertEquals(listOf("n2"), ok { notice.retrieveNoticeList(1, 5, it) }.map { it.noticeId })
        val contact = SupportInteractor.Contact(context, store)
        assertEquals("Send a screenshot", ok { contact.retrieveContactRewardInfo("ad1", it) }.message)
        ok { contact.postContactReward(advertiseId = "ad1", title = "Missing", deviceAdid = "adid-1", response = it) }
        assertEquals(listOf("ad1"), ok { contact.retrieveContactRewardList(it) }.map { it.advertiseId })
    }

    @Test
    fun anUnauthorizedAnswerDropsTheStoredSessionButKeepsTheApp() {
        login()
        store.update(blockAccessToken = "expired")
        // After the token is replaced with an expired one, the balance call gets a 401. The test
        // expects the token and the user id to be cleared to empty strings while the app id stays.
        val failure = await { InventoryInteractor.Ticket(context, store).retrieveBalance(it) } as InteractDataResult.Failure
        assertEquals(401, failure.status)
        assertEquals("", store.blockAccessToken)
        assertEquals("", store.blockUserId)
        assertEquals("app1", store.blockAppId)
    }
}
