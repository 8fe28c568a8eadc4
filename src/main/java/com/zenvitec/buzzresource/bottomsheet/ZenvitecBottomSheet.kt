/*
 * Hosts one fragment in a bottom sheet whose behavior is set up in code: hideable, skipping the
 * collapsed state and opened expanded, so dragging down leads straight to hidden, which finishes
 * the activity. The fragment comes from a provider class passed as a Serializable extra and
 * instantiated by reflection. startActivity is the way in: it packs the provider class, the
 * arguments and the height choice into the intent.
 */
package com.zenvitec.buzzresource.bottomsheet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenvitec.buzzresource.R

/**
 * A screen that shows one fragment in a bottom sheet over the app: the fragment of the
 * [FragmentProvider] class the intent names (KEY_VIEW_PROVIDER), with the intent's arguments, as
 * high as its content (KEY_WRAP_CONTENT) or the whole screen. Dragging the sheet down or a tap
 * outside it closes the screen.
 */
open class ZenvitecBottomSheet : AppCompatActivity() {

    /**
     * Gives the fragment a ZenvitecBottomSheet shows; its class needs a constructor without
     * arguments.
     */
    interface FragmentProvider {
        fun getFragment(): Fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bz_zenvitec_bottom_sheet)
        val container = findViewById<ViewGroup>(R.id.zenvitecBottomSheetContainer)
        // Without the extra (default false) the sheet fills the height; with it, the layout's own
        // height is kept.
        if (!intent.getBooleanExtra(KEY_WRAP_CONTENT, false)) {
            container.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val behavior = ZenvitecViewPagerBottomSheetBehavior<View>()
        behavior.isHideable = true
        // A drag down from expanded goes to hidden rather than stopping at a peek height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
        (container.layoutParams as CoordinatorLayout.LayoutParams).behavior = behavior
        findViewById<View>(R.id.zenvitecBottomSheetOutside).setOnClickListener { finish() }

        // On recreation the fragment manager restores the fragment, so it is only added on a first
        // create.
        if (savedInstanceState == null) {
            @Suppress("UNCHECKED_CAST")
            val providerClass = intent.getSerializableExtra(KEY_VIEW_PROVIDER) as Class<out FragmentProvider>?
            if (providerClass == null) {
                // With no provider class there is nothing to show, so the screen closes at once.
                finish()
                return
            }
            // newInstance needs an accessible constructor without arguments; otherwise it throws
            // and onCreate fails.
            val fragment = providerClass.newInstance().getFragment()
            fragment.arguments = intent.getBundleExtra(KEY_ARGS)
            supportFragmentManager.beginTransaction()
                .replace(R.id.zenvitecBottomSheetContainer, fragment)
                .commit()
        }
    }

    companion object {
        const val KEY_VIEW_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER"
        const val KEY_WRAP_CONTENT = "com.zenvitec.buzzresource.bottomsheet.KEY_WRAP_CONTENT"
        const val KEY_ARGS = "com.zenvitec.buzzresource.bottomsheet.KEY_ARGS"

        /**
         * providerClass must implement FragmentProvider; its type is not checked here, only when
         * the sheet calls getFragment on it.
         */
        @JvmStatic
        fun startActivity(context: Context, providerClass: Class<*>, args: Bundle?, wrapContent: Boolean) {
            val intent = Intent(context, ZenvitecBottomSheet::class.java)
                .putExtra(KEY_VIEW_PROVIDER, providerClass)
                .putExtra(KEY_ARGS, args)
                .putExtra(KEY_WRAP_CONTENT, wrapContent)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
