/*
 * Tests Potto against the local AdServiceServer. The view model is wired by hand from PottoModule
 * and LotteryModule providers, then fetches a lottery ticket, draws a number and loads an ad. The
 * two dialog fragments are shown in an AppCompatActivity. setUp stores a ticket for drawable
 * lottery 42 on day 3, with six winning numbers and the ticket's numbers 7 and 8; tests edit that
 * JSON before fetching. Replies arrive asynchronously, so each step waits with
 * FeedToolbarTest.await on the LiveData it expects.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoDrawnNumberDialogFragment
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoResultDialogFragment
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest
import com.zenvitec.lottery.LotteryUseCase
import com.zenvitec.lottery.data.LotteryMapper
import com.zenvitec.lottery.data.LotteryRemoteDataSource
import com.zenvitec.lottery.data.LotteryRepositoryImpl
import com.zenvitec.lottery.di.LotteryModule
import com.zenvitec.server.AdServiceServer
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Potto: the week's lottery ticket from the lottery service, the day's draw, the Potto ad and the dialogs. */
@RunWith(RobolectricTestRunner::class)
class PottoTest {
    private lateinit var server: AdServiceServer
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        FeedToolbarTest.startSdk(context)
        // The ticket's own numbers 7 and 8 fill the first two day slots, and "day" 3 places the
        // lottery on its third day.
        server.lotteryTicket = JSONObject().put("lottery", JSONObject().put("id", "42").put("is_drawable", true).put("day", 3)
            .put("winning_numbers", JSONArray(listOf(1, 2, 3, 4, 5, 6)))).put("numbers", JSONArray(listOf(7, 8)))
    }

    @After
    fun tearDown() = server.stop()

    /** As PottoModule and LotteryModule provide them to the Potto screen. */
    private fun viewModel(config: PottoConfig): PottoViewModel {
        // The lottery API comes from the module providers, so requests go through the same
        // Retrofit setup as the Potto screen.
        val api = LotteryModule.provideLotteryServiceApi(PottoModule.provideLotteryRetrofit(context))
        // The use case wraps the repository, which wraps the remote data source and its mapper.
        // Potto state goes to its own "potto-test" store, so it stays apart from other stores.
        return PottoViewModel(
            config,
            LotteryUseCase(LotteryRepositoryImpl(LotteryRemoteDataSource(api, LotteryMapper()))),
            PottoStateUseCase(PreferenceStore(context, "potto-test")),
            com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper(context),
            PottoModule.providePottoAdLoader(config),
            "pop-1",
        )
    }

    @Test
    fun fetchDrawAndLoadAd() {
        server.ads.put("potto-9", listOf(BuzzAdNativeTest.ad(server, 5, "NATIVE", 10)))
        val viewModel = viewModel(PottoConfig.Builder("potto-9").build())
        // With only a unit id given, the title resource is pop_potto_title.
        assertEquals(R.string.pop_potto_title, viewModel.titleResId)

        viewModel.fetchLotteryTicket()
        FeedToolbarTest.await { viewModel.potto.value != null }
        val potto = viewModel.potto.value!!
        assertEquals(42L, potto.lotteryId)
        // Six day slots: the ticket's two numbers fill the first two and the rest are null.
        assertEquals(listOf(7, 8, null, null, null, null), potto.items.map { it.number })
        assertEquals(listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), potto.items.map { it.date })
        // Day 3 with two numbers drawn: yesterday's and today's slots are drawable.
        assertEquals(listOf(false, false, true, true, false, false), potto.items.map { it.drawable })
        assertTrue(potto.drawable)
        assertFalse(potto.failed)

        // getDrawnNumber is taken before draw, because once a number is drawn it returns null.
        val drawn = viewModel.getDrawnNumber()!!
        viewModel.draw()
        FeedToolbarTest.await { drawn.value != null }
        // The drawn number lands in slot index 2, the slot for day 3.
        assertEquals(viewModel.potto.value!!.items[2].number, drawn.value)
        // Once a number is drawn the screen gets no second drawn-number source.
        assertNull(viewModel.getDrawnNumber())

        viewModel.load()
        // Waiting for either outcome means a failed load ends the wait and then fails the
        // assertion below, instead of timing out.
        FeedToolbarTest.await { viewModel.nativeAd.value != null || viewModel.nativeAdError.value != null }
        assertEquals("Ad 5", viewModel.nativeAd.value!!.ad.creative!!.title)
        // Potto's ad row: its own call to action on the pop's native ad view.
        val holder = PottoAdViewHolder(context)
        val adView = holder.getView()
        // getView is called before bind; bind fills the title and sets the call to action to
        // pop_potto_button.
        holder.bind(viewModel.nativeAd.value!!)
        assertEquals("Ad 5", adView.findViewById<TextView>(R.id.textTitle).text.toString())
        assertEquals(context.getString(R.string.pop_potto_button), adView.findViewById<TextView>(R.id.textCta).text.toString())
    }

    @Test
    fun aFailedFetchOrDrawIsReported() {
        // Turning is_drawable off in the stored JSON before fetching makes the ticket come back
        // failed.
        server.lotteryTicket.getJSONObject("lottery").put("is_drawable", false)
        val viewModel = viewModel(PottoConfig.Builder("potto-9").build())
        viewModel.fetchLotteryTicket()
        FeedToolbarTest.await { viewModel.potto.value != null }
        // An inactive lottery a day behind: the ticket failed and nothing is drawn.
        assertTrue(viewModel.potto.value!!.failed)
        // Drawing on a failed ticket sets no draw error; idling first lets any posted update land.
        viewModel.draw()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewModel.drawPottoError.value)

        // With the server stopped, a new view model's fetch fails and sets pottoError.
        server.stop()
        val offline = viewModel(PottoConfig.Builder("potto-9").build())
        offline.fetchLotteryTicket()
        FeedToolbarTest.await { offline.pottoError.value != null }
    }

    @Test
    fun dialogs() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // showNow commits the fragment at once, so requireView works on the next line.
        val drawnDialog = PottoDrawnNumberDialogFragment.newInstance(17)
        drawnDialog.showNow(activity.supportFragmentManager, PottoDrawnNumberDialogFragment.TAG)
        assertEquals("17", drawnDialog.requireView().findViewById<TextView>(R.id.lotteryNumber).text.toString())
        // Clicking OK dismisses the dialog, and idling runs that fragment transaction before
        // isAdded is checked.
        drawnDialog.requireView().findViewById<TextView>(R.id.okButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(drawnDialog.isAdded)

        // A LOSE result shows the uncollected title, and its numbers are laid out in order, so the
        // second child shows 8.
        val result = PottoResultDialogFragment.newInstance(PottoResultDialogFragment.PottoResultType.LOSE, listOf(7, 8, 9), false)
        result.showNow(activity.supportFragmentManager, PottoResultDialogFragment.TAG)
        val view = result.requireView()
        assertEquals(context.getString(R.string.pop_potto_dialogue_result_title_uncollected), view.findViewById<TextView>(R.id.titleView).text)
        assertEquals("8", view.findViewById<android.view.ViewGroup>(R.id.resultNumbersView).getChildAt(1).findViewById<TextView>(R.id.textView).text)
    }
}
