/*
 * Tests InterstitialAdsviser, which tries its ordered placements one after another and reports
 * through a callback only the first that loads, a blocking failure, or a need for age
 * verification. A placement that does not answer is skipped once the per-placement timeout has run
 * on the main looper's clock. A ServerSocket that is bound but never accepts leaves image requests
 * to it without an answer, which provides that case. Remaining loaders sit in loaderQueues, which
 * shows how far the waterfall has gone.
 */
package com.zenrovel.cashblock

import android.app.Activity
import android.os.Looper
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserError
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserErrorUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserNetworkUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialAdsviser
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialCallback
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialProperty
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader.InterstitialLoaderBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterstitialAdsviserTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private var loaded: InterstitialLoaderBase? = null

    /**
     * Each callback appends one string to events, and onLoaded also keeps the loader so the test
     * can show it.
     */
    private val callback = object : InterstitialCallback {
        override fun onNeedAgeVerification() { events += "age" }
        override fun onLoaded(loader: InterstitialLoaderBase, unitType: InterstitialUnit, networkUnit: AdsviserNetworkUnit) {
            loaded = loader
            events += "loaded $unitType $networkUnit"
        }
        override fun onFailed(error: AdsviserError) { events += "failed ${error.code}" }
        override fun onOpened() { events += "opened" }
        override fun onClicked() { events += "clicked" }
        override fun onComplete(isComplete: Boolean) { events += "complete $isComplete" }
    }

    /**
     * Fifty rounds of idling the main looper and sleeping 10 ms, about half a second, let
     * background loads finish and post their results.
     */
    private fun settle() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theWaterfallSkipsAFailedAndATimedOutPlacementAndReportsTheFirstThatLoads() {
        ServerSocket(0).use { hanging ->
            val adsviser = InterstitialAdsviser(
                ownerActivity = activity,
                placementAppKey = "app-key",
                properties = listOf(
                    InterstitialProperty(InterstitialUnit.INTERSTITIAL, placementID = ""),
                    InterstitialProperty(InterstitialUnit.INTERSTITIAL_HOUSE, houseImageUrl = "http://127.0.0.1:${hanging.localPort}/ad.png"),
                    InterstitialProperty(InterstitialUnit.INTERSTITIAL_VIDEO, placementID = "video-1"),
                ),
                placementTimeout = 1_000L,
                ageVerifier = { true },
                callback = callback,
            )
            // The INTERSTITIAL placement with an empty id fails without any event, and the house
            // image then waits on the silent socket, so nothing is reported yet.
            adsviser.requestAD()
            settle()
            assertEquals(emptyList<String>(), events)
            // Advancing the clock by the 1 000 ms timeout skips the house placement, and the video
            // placement loads, reported as ADPOPCORN.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
            settle()
            assertEquals(listOf("loaded INTERSTITIAL_VIDEO ADPOPCORN"), events)
            // Five more seconds pass with no further event, so no timeout left over from earlier
            // placements fires after a load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_000))
            assertEquals(1, events.size)
            // Showing reports opened and then passes true to the show callback.
            loaded!!.show { events += "shown $it" }
            assertEquals(listOf("opened", "shown true"), events.drop(1))
        }
    }

    @Test
    fun aDestroyedAdsviserTriesNoFurtherPlacementOnTimeout() {
        ServerSocket(0).use { hanging ->
            val properties = listOf(
                InterstitialProperty(InterstitialUnit.INTERSTITIAL_HOUSE, houseImageUrl = "http://127.0.0.1:${hanging.localPort}/ad.png"),
                InterstitialProperty(InterstitialUnit.INTERSTITIAL_VIDEO, placementID = "video-1"),
            )
            // Positional arguments: the activity, the app key, the properties, a 1 000 ms timeout,
            // an age check that always passes, null, and the callback.
            val adsviser = InterstitialAdsviser(activity, "app-key", properties, 1_000L, { true }, null, callback)
            adsviser.requestAD()
            settle()
            // Destroying while the house placement waits means the timeout that fires next starts
            // nothing, so the video loader is still in the queue.
            adsviser.onDestroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
            settle()
            assertEquals(emptyList<String>(), events)
            assertEquals(1, adsviser.loaderQueues.size)
        }
    }

    @Test
    fun aBlockedLoadEndsTheWaterfallAndAnUnverifiedAgeStartsNothing() {
        val properties = listOf(
            InterstitialProperty(InterstitialUnit.INTERSTITIAL_NATIVE, placementID = "native-1"),
            InterstitialProperty(InterstitialUnit.INTERSTITIAL_BOX, placementID = "box-1"),
        )
        var verified = false
        // The age check reads verified each time, so changing the local variable later changes
        // what the next requestAD sees.
        val adsviser = InterstitialAdsviser(activity, "", properties, 1_000L, { verified }, null, callback)
        adsviser.requestAD()
        settle()
        // With the age unverified, only onNeedAgeVerification fires and both loaders stay queued.
        assertEquals(listOf("age"), events)
        assertEquals(2, adsviser.loaderQueues.size)

        verified = true
        // Once verified, the blocked result of the first load ends the waterfall. The next request
        // then finds no queue, and that failure is checked with no settle in between.
        adsviser.requestAD()
        settle()
        adsviser.requestAD()
        assertEquals(listOf("age", "failed ${AdsviserErrorUnit.BLOCKED}", "failed ${AdsviserErrorUnit.NOT_EXISTS_QUEUE}"), events)
    }
}
