/*
 * Hosts the pop unit's FeedFragment in a FrameLayout built in code, with a hidden close button in
 * the bottom-end corner. The unit id in the launch intent selects the PopConfig from the SDK
 * config; with no config the activity finishes before any view is built. While the activity is
 * open, RxBus events drive it: one finishes it, one shows the close button, and one swaps the feed
 * for the pedometer history. The icon's COLLAPSE on destroy is sent only when onCreate got as far
 * as building the views.
 */
package com.zenvitec.buzzad.benefit.pop

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometerHistory
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The pop's content: the feed of the pop unit. While it is open the floating icon hides (its place
 * becomes the close button); it collapses again once the content closes.
 */
class PopContentActivity : AppCompatActivity() {

    private val disposables = CompositeDisposable()
    private lateinit var closeButton: Button
    private var popConfig: PopConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The feed's toolbar, when it is the pop's, gets the pop's menus (also for a restored feed).
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            (fragment as? FeedFragment)?.let { feed -> feed.toolbarHolderListener = { setUpToolbar(it, feed.buzzRoulette) } }
        }
        // The attach listener is registered before super.onCreate so that it also sees a
        // FeedFragment the fragment manager restores during super.onCreate.
        super.onCreate(savedInstanceState)
        // Null when the intent lacks the extra; then no config lookup happens and the activity
        // finishes below.
        val unitId = intent.getStringExtra(EXTRA_UNIT_ID)
        val popConfig = unitId?.let { BuzzAdBenefitBase.getInstance().config.getUnitConfig(it, PopConfig::class.java) }
        // Kept in a field for setUpToolbar, which runs later from the feed's toolbar callback.
        this.popConfig = popConfig
        // Finishing here leaves closeButton uninitialised, and onDestroy checks that to skip the
        // COLLAPSE event.
        if (popConfig == null) {
            finish()
            return
        }
        // The container needs this id: the fragment transactions below add to
        // R.id.bz_feed_container and replace in it.
        val container = FrameLayout(this).apply { id = R.id.bz_feed_container }
        // Hidden until a PopContentActivityCloseButton event arrives; a click only finishes the
        // activity.
        closeButton = Button(this).apply {
            setText(android.R.string.cancel)
            visibility = View.GONE
            setOnClickListener { finish() }
        }
        setContentView(FrameLayout(this).apply {
            addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Added second, so the FrameLayout draws the button above the feed, anchored
            // bottom-end.
            addView(closeButton, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END
            ))
        })
        // Only on a fresh start: after recreation the fragment manager restores the FeedFragment,
        // and adding it again would stack a second feed.
        if (savedInstanceState == null) {
            // Null when the bundle or the entry point is absent; it is then passed on to the feed
            // as null.
            val entryPoint = intent.getBundleExtra(EXTRA_BUNDLE)?.getParcelable<EntryPoint>(EXTRA_POP_ENTRY_POINT)
            supportFragmentManager.beginTransaction()
                .add(R.id.bz_feed_container, FeedFragment().apply {
                    arguments = Bundle().apply {
                        // The feed runs on the pop's own FeedConfig, the same one the unit id
                        // lookup found.
                        putSerializable(FeedHandler.EXTRA_FEED_CONFIG, popConfig.feedConfig)
                        putParcelable(FeedHandler.EXTRA_ENTRY_POINT, entryPoint)
                    }
                })
                .commit()
        }
        // Each subscription is observed on the main thread because finish() and view changes must
        // run there; all of them go into disposables, which onDestroy clears.
        RxBus.register(PopContentActivityFinish::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { finish() }
            .addTo(disposables)
        RxBus.register(PopContentActivityCloseButton::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { closeButton.visibility = View.VISIBLE }
            .addTo(disposables)
        // The pedometer header's steps open the step history over the feed; its back button returns.
        RxBus.register(PopNavigateToPedometerHistory::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // replace takes the feed fragment out of the container; the back stack entry lets
                // back navigation bring it back.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.bz_feed_container, PedometerHistoryFragment.newInstance())
                    .addToBackStack(null)
                    .commit()
            }
            .addTo(disposables)
        // Sent on every create that found a config, including a recreation after a configuration
        // change.
        RxBus.publish(PopControlServicePopIconState(PopIconState.HIDE))
    }

    /** The pop toolbar's Potto and Pedometer menus show when the pop has them; the roulette is the feed's. */
    private fun setUpToolbar(holder: FeedToolbarHolder, roulette: SdkFeedGame) {
        // Does nothing when no PopConfig was found.
        val popConfig = popConfig ?: return
        // Holders of other types are left as the feed set them up.
        if (holder is DefaultPopToolbarHolder) {
            holder.setShouldShowPotto(popConfig.pottoConfig != null)
            holder.setShouldShowPedometer(popConfig.pedometerConfig != null)
            holder.setFeedConfig(popConfig.feedConfig)
            // A new tracker for each toolbar setup, keyed by the pop's unit id.
            holder.setPopEventTracker(PopEventTracker(popConfig.unitId, AttributeMapBuilderImpl()))
            holder.setRoulette(roulette)
        }
    }

    override fun onDestroy() {
        // Stops the RxBus subscriptions so no event reaches a destroyed activity; clear, unlike
        // dispose, leaves the container usable.
        disposables.clear()
        // True only when onCreate got past the config check, so finishing for a missing config
        // sends no COLLAPSE.
        if (::closeButton.isInitialized) {
            RxBus.publish(PopControlServicePopIconState(PopIconState.COLLAPSE))
        }
        super.onDestroy()
    }

    /**
     * EXTRA_UNIT_ID selects the PopConfig; EXTRA_BUNDLE carries a Bundle whose
     * EXTRA_POP_ENTRY_POINT parcelable is handed to the feed.
     */
    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UNIT_ID"
        const val EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_BUNDLE"
        const val EXTRA_POP_ENTRY_POINT = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_ENTRY_POINT"
    }
}
