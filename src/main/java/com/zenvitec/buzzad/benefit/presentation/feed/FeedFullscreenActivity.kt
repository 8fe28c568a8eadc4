package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The feed of the unit FeedHandler hands over, on the whole screen.
 */
class FeedFullscreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.bz_feed_container }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.bz_feed_container, feedFragment(this))
                .commit()
        }
    }

    companion object {
        /**
         * The feed fragment of the config, entry point and preload state the activity's intent carries.
         */
        internal fun feedFragment(activity: AppCompatActivity) = FeedFragment().apply {
            arguments = activity.intent.extras?.let { Bundle(it) } ?: Bundle()
        }
    }
}
