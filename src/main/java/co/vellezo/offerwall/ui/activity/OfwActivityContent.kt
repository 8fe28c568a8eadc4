package co.vellezo.offerwall.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import co.vellezo.offerwall.ui.LoadingIndicator

/**
 * Sets an offerwall screen's content: a toolbar as the action bar (its title, an up button if asked
 * for, and room for a fragment's custom view) above the body, with the loading indicator over it.
 */
internal fun AppCompatActivity.setOfwContentView(body: View, title: String, showUp: Boolean) {
    val toolbar = Toolbar(this)
    val frame = FrameLayout(this).apply {
        addView(body, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(LoadingIndicator(this@setOfwContentView), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
    setContentView(LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(toolbar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addView(frame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
    })
    setSupportActionBar(toolbar)
    supportActionBar?.apply {
        setDisplayShowCustomEnabled(true)
        setDisplayHomeAsUpEnabled(showUp)
        this.title = title
    }
}
