/*
 * Tests PopHoverViewController, which reacts to control-service events on RxBus and drives a
 * HoverView. PopControlServiceShowPop fills the hover with a PopIconView, and
 * PopControlServicePopIconState with CLOSE closes it. One test hosts the hover as a window added
 * through WindowManager, the other inside an activity's content view. The companion's startSdk
 * rebuilds the SDK singletons with the given PopConfig, an ad config and an external-auth config,
 * so no SDK state from an earlier test remains.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.WindowManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAnonymousMessageView
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.click.ContinueCommand
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.server.AdServiceServer
import io.eldavik.hover.HoverView
import io.eldavik.hover.SideDock
import io.eldavik.hover.state.HoverViewState
import io.eldavik.hover.window.WindowViewController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The pop's floating icon over other apps, as the pop's control service shows it. */
@RunWith(RobolectricTestRunner::class)
class PopHoverViewControllerTest {
    private lateinit var server: AdServiceServer
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AdServiceServer().pointAll()
        // Pop unit "401" uses default settings, and popConfig() reads it back from the SDK.
        startSdk(context, PopConfig.Builder(FeedConfig.Builder("401").build()).build())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The !! throws if the SDK holds no PopConfig for "401".
     */
    private fun popConfig() = BuzzAdBenefitBase.getInstance().config.getUnitConfig("401", PopConfig::class.java)!!

    @Test
    fun showPopShowsTheIconOverOtherAppsAndCloseRemovesIt() {
        // Setting a user id makes the user non-anonymous, so the hover is expected to settle
        // collapsed rather than previewed.
        BuzzAdBenefit.setUserProfile(UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user").build())
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The hover is placed through WindowManager instead of a view tree, the way it appears
        // over other apps.
        val hoverView = HoverView.createForWindow(context, WindowViewController(windowManager), SideDock.SidePosition(0, 0.5f))
        // The controller is created before the event is published, since only a live controller
        // can react to it.
        val controller = PopHoverViewController(context, popConfig(), null, BuzzAdPopTheme.getDefault(), false, hoverView)

        RxBus.publish(PopControlServiceShowPop(params()))
        // Showing the icon takes main-looper work, and 2 s of idling lets the icon attach to its
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val icon = hoverView.getHoverContent()!!.iconView.view!!
        assertTrue(icon is PopIconView && icon.isAttachedToWindow)
        assertEquals(HoverViewState.Collapsed, hoverView.state)

        // CLOSE moves the hover to Closed and detaches the icon; release is called only after
        // these checks.
        RxBus.publish(PopControlServicePopIconState(PopIconState.CLOSE))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HoverViewState.Closed, hoverView.state)
        assertFalse(icon.isAttachedToWindow)
        controller.release()
    }

    /** A user with no user id gets the sign-in preview beside the icon. */
    @Test
    fun anAnonymousUserGetsTheSignInPreview() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Here the hover is an ordinary view set as the activity's content.
        val hoverView = HoverView.createForView(activity)
        activity.setContentView(hoverView)
        val controller = PopHoverViewController(activity, popConfig(), null, BuzzAdPopTheme.getDefault(), false, hoverView)

        // No user id was set in this test, so the show event ends in the Previewed state with the
        // anonymous message view.
        RxBus.publish(PopControlServiceShowPop(params()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(HoverViewState.Previewed, hoverView.state)
        val message = hoverView.getHoverContent()!!.messageView!!.view as DefaultPopAnonymousMessageView
        assertEquals(activity.getString(R.string.bz_pop_anonymous_preview_message), message.message)
        controller.release()
    }

    /**
     * The null is typed as Uri? so Kotlin can resolve that argument's type.
     */
    private fun params() = PopParams(true, false, 0, false, PopEventSession(), null as Uri?, EntryPoint(EntryPoint.Type.POP), null)

    companion object {
        /** A fresh SDK whose config holds the pop's config and the ad and external auth feature configs an app adds. */
        fun startSdk(context: Context, popConfig: PopConfig) {
            // Reflection clears BuzzAdBenefit's static instance field, and
            // BuzzAdBenefitBase.instance is also nulled, so init below builds a new SDK instead of
            // keeping the earlier one.
            BuzzAdBenefit::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            BuzzAdBenefitBase.instance = null
            com.zenvitec.lib.config.data.ConfigMetadataMemorySource.clear() // the process's remote config updates
            // The getter reads the profile from the SDK core on every access, so
            // IsAnonymousUsecase sees profile changes made after init, such as the user id set in
            // the first test.
            val session = object : BuzzAdSessionRepository {
                override val userProfile get() = BuzzAdBenefitBase.getInstance().core.userProfile
            }
            // This factory returns a ContinueCommand for any click, and with() returns the same
            // factory whatever context and unit it receives.
            val feedOpen = object : ClickCommandFactory {
                override fun getClickCommand(continueListener: com.zenvitec.buzzad.benefit.presentation.click.ContinueListener) = ContinueCommand(continueListener)
                override fun with(context: Context, unitId: String): ClickCommandFactory = this
            }
            BuzzAdBenefit.init(context, BuzzAdBenefitConfig.Builder(context)
                .setDefaultFeedConfig(popConfig.feedConfig)
                .setPopConfig(popConfig)
                .add(ConfigurableFeature.AD, AdConfig(IsAnonymousUsecase(session)))
                .add(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig(feedOpen))
                .build())
        }
    }
}
