package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import javax.inject.Inject

/**
 * The feed of the unit FeedHandler hands over, in a sheet over the lower part of the screen; a tap
 * above the sheet closes it.
 */
class FeedBottomSheetActivity : AppCompatActivity() {
    // What the feed component injects (FeedBottomSheetActivity_MembersInjector).
    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    @Inject
    lateinit var authManager: AuthManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this).apply { setOnClickListener { finish() } }
        val sheetHeight = resources.displayMetrics.heightPixels * SHEET_HEIGHT_PERCENT / 100
        val container = FrameLayout(this).apply {
            id = R.id.bz_feed_container
            isClickable = true
        }
        root.addView(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sheetHeight, Gravity.BOTTOM))
        setContentView(root)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.bz_feed_container, FeedFullscreenActivity.feedFragment(this))
                .commit()
        }
    }

    companion object {
        private const val SHEET_HEIGHT_PERCENT = 80
    }
}
