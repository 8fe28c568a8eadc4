/*
 * Binds a fixed set of native ad views to an ad pool. Binding, unbinding and listener registration
 * are all passed to that pool under an integer ad key, which defaults to 0. The Builder gathers
 * the views, throws if any required view is missing, and attaches the new binder to a fresh pool
 * made from the unit id. Later, setPool can move the binder's view models into another pool, and
 * every call after that goes to the new pool.
 */
package com.zenvitec.buzzad.benefit.nativead2.api

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.nativead2.internal.presentation.NativeAd2PoolInternal
import com.zenvitec.buzzad.benefit.nativead2.internal.presentation.NativeAd2ViewComponents
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView

class NativeAd2ViewBinder private constructor(private val viewComponents: NativeAd2ViewComponents) {
    /**
     * Set only through setPool. The constructor is private and build calls setPool right after
     * constructing, so every binder made by the Builder has a pool before any other method runs.
     */
    private lateinit var internalPool: NativeAd2PoolInternal


    /**
     * Each listener method returns this so calls can be chained, and adKey tells the pool which
     * entry the listener belongs to.
     */
    @JvmOverloads
    fun addNativeAd2EventListener(
        nativeAd2EventListener: NativeAd2EventListener,
        adKey: Int = 0,
    ): NativeAd2ViewBinder {
        internalPool.addNativeAd2EventListener(adKey, nativeAd2EventListener)
        return this
    }

    @JvmOverloads
    fun addNativeAd2StateChangedListener(
        nativeAd2StateChangedListener: NativeAd2StateChangedListener,
        adKey: Int = 0,
    ): NativeAd2ViewBinder {
        internalPool.addNativeAd2StateChangedListener(adKey, nativeAd2StateChangedListener)
        return this
    }

    @JvmOverloads
    fun bind(adKey: Int = 0) {
        internalPool.bind(adKey, viewComponents)
    }

    fun dispose() {
        // The views are disposed first, then whichever pool this binder points to at that moment.
        viewComponents.dispose()
        internalPool.dispose()
    }

    @JvmOverloads
    fun removeNativeAd2EventListener(
        nativeAd2EventListener: NativeAd2EventListener,
        adKey: Int = 0,
    ): NativeAd2ViewBinder {
        internalPool.removeNativeAd2EventListener(adKey, nativeAd2EventListener)
        return this
    }

    @JvmOverloads
    fun removeNativeAd2StateChangedListener(
        nativeAd2StateChangedListener: NativeAd2StateChangedListener,
        adKey: Int = 0,
    ): NativeAd2ViewBinder {
        internalPool.removeNativeAd2StateChangedListener(adKey, nativeAd2StateChangedListener)
        return this
    }

    /**
     * The first call only stores the pool. Later calls return early for the same pool; otherwise
     * they move the view models under adKey and then switch pools.
     */
    fun setPool(adKey: Int, pool: NativeAd2Pool): Unit {
        if (this::internalPool.isInitialized) {
            // Compares the internal pools rather than the wrappers, so two NativeAd2Pool objects
            // sharing one internal pool count as the same.
            if (internalPool == pool.internalPool) {
                return
            }

            // The count is read from the target pool, before anything moves, and 10 or more
            // entries throw.
            if (pool.internalPool.getViewModelsSize() >= 10) {
                throw Exception("The pool is full. You can set up to 10 NativeAd2ViewBinder in that pool.")
            }

            // The move has to happen before the field is reassigned below, because it reads from
            // the current pool; the other order would move from the new pool into itself.
            internalPool.moveViewModelsTo(adKey, pool.internalPool)
        }
        internalPool = pool.internalPool
    }

    @JvmOverloads
    fun unbind(adKey: Int = 0) {
        internalPool.unbind(adKey, viewComponents)
    }

    class Builder {
        private var nativeAd2View: NativeAd2View? = null
        private var mediaView: MediaView? = null
        private var ctaView: CtaView? = null
        private var titleTextView: TextView? = null
        private var descriptionTextView: TextView? = null
        private var iconImageView: ImageView? = null
        private var sponsoredLayout: ViewGroup? = null
        /**
         * Views gather in the order added, duplicates included, and this same list is handed to
         * the components.
         */
        private val clickableViews = arrayListOf<View>()

        fun nativeAd2View(nativeAd2View: NativeAd2View): Builder {
            this.nativeAd2View = nativeAd2View
            return this
        }

        fun mediaView(mediaView: MediaView): Builder {
            this.mediaView = mediaView
            return this
        }

        fun ctaView(ctaView: CtaView): Builder {
            this.ctaView = ctaView
            return this
        }

        fun titleTextView(titleTextView: TextView): Builder {
            this.titleTextView = titleTextView
            return this
        }

        fun descriptionTextView(descriptionTextView: TextView): Builder {
            this.descriptionTextView = descriptionTextView
            return this
        }

        fun iconImageView(iconImageView: ImageView): Builder {
            this.iconImageView = iconImageView
            return this
        }

        fun sponsoredLayout(sponsoredLayout: ViewGroup): Builder {
            this.sponsoredLayout = sponsoredLayout
            return this
        }

        fun addClickableView(view: View): Builder {
            this.clickableViews.add(view)
            return this
        }

        @Throws(Exception::class)
        fun build(unitId: String): NativeAd2ViewBinder {
            // Checks run in argument order, so the exception names the first missing view in this
            // list; sponsoredLayout alone may stay null.
            val viewComponents = NativeAd2ViewComponents(
                nativeAd2View ?: throw Exception("NativeAd2View is not bound."),
                mediaView ?: throw Exception("MediaView is not bound."),
                ctaView ?: throw Exception("CtaView is not bound."),
                titleTextView ?: throw Exception("TitleTextView is not bound."),
                descriptionTextView ?: throw Exception("DescriptionTextView is not bound."),
                iconImageView ?: throw Exception("IconImageView is not bound."),
                sponsoredLayout,
                clickableViews,
            )
            // On this first setPool the field is not yet initialized, so the size check and move
            // are skipped and the key 0 goes unused.
            return NativeAd2ViewBinder(viewComponents).apply {
                setPool(0, NativeAd2Pool(unitId))
            }
        }
    }

    companion object
}
