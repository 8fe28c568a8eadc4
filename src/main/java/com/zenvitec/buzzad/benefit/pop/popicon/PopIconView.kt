/*
 * Shows the pop icon as a round, elevated image that bounces whenever a PopMotionEvent arrives on
 * the RxBus. The bus subscription lives in one CompositeDisposable. It is created in init, cleared
 * on detach, and created again on attach only when the container is empty, so one subscription
 * exists while the view is attached. Each event posts a bounce to the main looper two seconds
 * later. The setIcon overloads choose built-in drawables for the negative constants and otherwise
 * show the given resource or bitmap.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.eventbus.PopMotionEvent
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The context is wrapped in the AppCompat theme so AppCompat attributes resolve whatever theme the
 * caller's context carries.
 */
class PopIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(ContextThemeWrapper(context, R.style.Theme_AppCompat), attrs, defStyleAttr) {

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * The initializer does not run the setter, so no oval background exists until theme is
     * assigned. Assigning it after setIcon(DEFAULT_IDLE) replaces that transparent background with
     * the primary color.
     */
    var theme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme
        set(value) {
            field = value
            setBackgroundDrawable(value.colorPrimary(context))
            invalidate()
        }

    init {
        scaleType = ImageView.ScaleType.CENTER
        // Elevation is only available from Lollipop, so older devices get the icon without a
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = resources.getDimension(R.dimen.bz_pop_elevation)
        }

        // Each PopMotionEvent schedules one bounce. The subscription is made here and renewed
        // on each attach after a detach.
        registerMotionEvents()
    }

    private fun registerMotionEvents() {
        RxBus.register(PopMotionEvent::class.java)
            .subscribe({
                handleMotionEvent(this, it)
            }, {
                logMotionEventError(it)
            })
            .addTo(disposables)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The size is zero only after onDetachedFromWindow cleared it. On the first attach the
        // init subscription is still held, so this check prevents a second subscription that would
        // bounce twice per event.
        if (disposables.size() == 0) {
            registerMotionEvents()
        }
    }

    private fun handleMotionEvent(view: PopIconView, event: PopMotionEvent) {
        view.scheduleBounceAnimation()
    }

    private fun logMotionEventError(e: Throwable?) {
        BuzzLog.d("PopIconView", "PopMotionEvent RxBus Error: ${e?.message}")
    }

    private fun createSelectedIconDrawable() = ContextCompat.getDrawable(context, R.drawable.bz_default_pop_icon_selected)

    /**
     * The launcher icon is rasterized into a square bitmap whose side is the app-launcher
     * dimension.
     */
    private fun createAppIconDrawable(): Drawable? =
        createScaledDrawable(
            context.applicationInfo.icon,
            resources.getDimensionPixelSize(R.dimen.bz_pop_icon_app_launcher_drawable_size), resources.getDimensionPixelSize(R.dimen.bz_pop_icon_app_launcher_drawable_size)
        )

    private fun createRewardIconDrawable(): Drawable? =
        createScaledDrawable(
            theme.rewardIcon,
            resources.getDimensionPixelSize(R.dimen.bz_pop_icon_reward_drawable_size), resources.getDimensionPixelSize(R.dimen.bz_pop_icon_reward_drawable_size)
        )

    /**
     * Each call posts its own delayed task. Two events close together therefore give two bounces,
     * each two seconds after its event.
     */
    private fun scheduleBounceAnimation() {
        Handler(Looper.getMainLooper()).postDelayed({ playBounceAnimation(this) }, 2000L)
    }

    private fun setBackgroundDrawable(@ColorInt color: Int) {
        setBackground(
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
        )
    }

    override fun onDetachedFromWindow() {
        // Clearing keeps the container usable, so onAttachedToWindow can subscribe again.
        this.disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Only DEFAULT_IDLE changes the background; the other cases keep whatever background is set.
     * Any value other than the three constants is passed on as a drawable resource id.
     */
    fun setIcon(resId: Int) {
        when (resId) {
            DEFAULT_CLOSE -> {
                setImageDrawable(createSelectedIconDrawable())
            }
            DEFAULT_REWARD_READY -> {
                setImageDrawable(createRewardIconDrawable())
            }
            DEFAULT_IDLE -> {
                setBackgroundDrawable(ContextCompat.getColor(context, android.R.color.transparent))
                setImageDrawable(createAppIconDrawable())
            }
            else -> {
                setImageResource(resId)
            }
        }
    }

    /**
     * Returns null when getDrawable yields nothing. Otherwise the drawable is drawn into an
     * ARGB_8888 bitmap of width by height and wrapped with this view's resources.
     */
    private fun createScaledDrawable(@DrawableRes id: Int, width: Int, height: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, id)
        drawable ?: return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return BitmapDrawable(this.resources, Bitmap.createScaledBitmap(bitmap, width, height, true))
    }

    fun setIcon(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }

    /**
     * A fresh animator is inflated on each call, so overlapping bounces do not share state.
     */
    private fun playBounceAnimation(view: PopIconView) {
        val set = AnimatorInflater.loadAnimator(view.context, R.animator.pop_icon_bounce_animator)
        set.setTarget(view)
        set.start()
    }

    /**
     * These values are negative so setIcon can tell them apart from the resource ids it otherwise
     * passes to setImageResource.
     */
    companion object {
        const val DEFAULT_IDLE = -1
        const val DEFAULT_REWARD_READY = -2
        const val DEFAULT_CLOSE = -3
    }
}
