/*
 * Builds the feed toolbar view and its right-side menu buttons, and decides whether the roulette
 * button is shown. getView creates the toolbar, then asks the menu factory for roulette and
 * settings buttons; each button click reports its MenuType to the menu click listener. The
 * roulette button starts hidden and becomes visible in onFeedInit only after the game launches
 * successfully, reports itself available, and the privacy policy is accepted. The menu factory
 * must be set before getView or no buttons are added, and setRoulette must be called before
 * onFeedInit or the roulette button stays hidden.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.ToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.ToolbarMenu
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class DefaultFeedToolbarHolder : BuzzToolbarHolder {
    /**
     * Assigned only in createToolbarView, so reading it before getView throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var toolbar: FeedToolbar
    private var menuFactory: ToolbarMenuFactory? = null
    /**
     * Holds every menu created, in the order added, so updateNotificationBadges can refresh each
     * one. Nothing here removes entries.
     */
    private val menus = mutableListOf<ToolbarMenu>()

    private var roulette: SdkFeedGame? = null
    /**
     * The theme is read when the toolbar is created, so calling setTheme after getView does not
     * recolor an existing icon.
     */
    private var theme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

    private var menuClickListener: BuzzToolbarHolder.MenuClickListener? = null
    /**
     * Set only when the factory produced a roulette menu. While it is null, onFeedInit does
     * nothing.
     */
    private var rouletteMenuLayout: MenuLayout? = null

    fun setTheme(zenvitecTheme: ZenvitecTheme<*>) {
        this.theme = zenvitecTheme
    }

    protected fun getTheme(): ZenvitecTheme<*> = theme

    private fun createToolbarView(context: Context): View {
        toolbar = FeedToolbar(context).apply {
            setIconResource(R.drawable.bz_ic_newspaper)
            setIconTint(theme.colorPrimary(context))
            setBackgroundColor(ContextCompat.getColor(context, R.color.bz_background_base))
            setTitle(context.getString(R.string.bz_feed_toolbar_title))
        }

        // These two calls set the order in which the buttons are added to the right side. The
        // inquiry button is added only if a subclass calls addInquiryMenuItemView.
        addRouletteMenuItemView(context)
        addSettingsMenuItemView(context)
        return toolbar
    }

    protected fun addInquiryMenuItemView(context: Context) {
        addMenuItemView(context, MenuType.INQUIRY)
    }

    protected fun addRouletteMenuItemView(context: Context) {
        addMenuItemView(context, MenuType.ROULETTE)?.let {
            rouletteMenuLayout = it
            // Stays hidden until checkRouletteAvailability calls onAvailable.
            it.visibility = View.GONE
        }
    }

    protected fun addSettingsMenuItemView(context: Context) {
        addMenuItemView(context, MenuType.SETTINGS)
    }

    private fun addMenuItemView(context: Context, menuType: MenuType): MenuLayout? {
        // If the factory is unset or returns null for this type, nothing is added or recorded, and
        // null is returned.
        val menu = menuFactory?.create(context, menuType) ?: return null

        menus.add(menu)

        val menuLayout = menu.getLayout()
        toolbar.addRightMenuButton(menuLayout)

        // menuClickListener is read at click time, so a listener set after the view is built still
        // receives clicks.
        menuLayout.setOnClickListener {
            menuClickListener?.onClick(menuType)
        }

        return menuLayout
    }

    override fun getView(activity: Activity, unitId: String): View {
        return createToolbarView(activity)
    }

    override fun onFeedInit(activity: Activity) {
        rouletteMenuLayout?.let { menuLayout ->
            checkRouletteAvailability(activity, object : RouletteAvailabilityListener {
                override fun onAvailable() {
                    menuLayout.visibility = View.VISIBLE
                    // Badges are refreshed for all menus, not only the roulette one, once the
                    // roulette becomes visible.
                    updateNotificationBadges()
                }

                override fun onNotAvailable() {
                    menuLayout.visibility = View.GONE
                }
            })
        }
    }

    override fun setToolbarMenuFactory(toolbarMenuFactory: FeedToolbarMenuFactory) {
        this.menuFactory = toolbarMenuFactory
    }

    override fun setToolbarMenuClickListener(toolbarMenuClickListener: BuzzToolbarHolder.MenuClickListener) {
        this.menuClickListener = toolbarMenuClickListener
    }

    override fun onTotalRewardUpdated(totalReward: Int) {
        // Do nothing.
    }

    override fun updateNotificationBadges() {
        menus.forEach {
            it.updateNotificationBadge()
        }
    }

    protected fun showInquiry() {
        menuClickListener?.onClick(MenuType.INQUIRY)
    }

    protected fun showRoulette() {
        menuClickListener?.onClick(MenuType.ROULETTE)
    }

    fun setRoulette(roulette: SdkFeedGame) {
        this.roulette = roulette
    }

    fun checkRouletteAvailability(
        context: Context,
        rouletteAvailabilityListener: RouletteAvailabilityListener,
    ) {
        // With no roulette set, neither listener callback is ever called. launch runs on the io
        // scheduler and its result is handled on the main thread.
        roulette?.let { roulette ->
            roulette.launch(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { isSuccess ->
                        if (isSuccess && roulette.isAvailable() && isPrivacyPolicyAccepted()) {
                            rouletteAvailabilityListener.onAvailable()
                        } else {
                            rouletteAvailabilityListener.onNotAvailable()
                        }
                    },

                    {
                        // A launch error is treated the same as an unavailable roulette.
                        rouletteAvailabilityListener.onNotAvailable()
                    },
                )
        }
    }

    fun getAvailableRouletteTicketCount(
        rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener,
    ) {
        // With no roulette set, the listener is never called. A failed fetch is reported as a
        // count of 0.
        roulette?.getNotificationCount()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                { count ->
                    rouletteAvailableTicketCountListener.onCountFetched(count)
                },

                {
                    rouletteAvailableTicketCountListener.onCountFetched(0)
                },
            )
    }

    @VisibleForTesting
    fun isPrivacyPolicyAccepted(): Boolean {
        // Reads the global singleton on each call, so the answer reflects the privacy policy state
        // at that moment.
        return BuzzAdBenefitBase.getInstance().benefitBaseComponent.privacyPolicyUseCase().isAccepted()
    }
}
