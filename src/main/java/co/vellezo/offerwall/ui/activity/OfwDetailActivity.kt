/*
 * Hosts the detail fragment for one ad: builds the screen, creates the fragment from the
 * configured class and wires a presenter to it.
 */
package co.vellezo.offerwall.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import co.vellezo.offerwall.EXTRA_AD_ID
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailPresenter
import co.vellezo.offerwall.ui.base.detail.OfwDetailFragment
import co.vellezo.offerwall.utils.replaceFragmentInActivity

/** The detail screen of the ad with the id in EXTRA_AD_ID. */
class OfwDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A generated id lets the fragment transaction target this container.
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setOfwContentView(container, intent.getStringExtra("title") ?: VellezoInternal.config.offerwallDetailTitle, false)

        // A missing extra gives id 0.
        val adId = intent.getIntExtra(EXTRA_AD_ID, 0)
        // The configured class needs a no-argument constructor, or newInstance throws.
        val fragment = VellezoInternal.ofwDetailFragment.getDeclaredConstructor().newInstance()
        // Not stored here: the presenter attaches itself to the fragment in its init block.
        DefaultOfwDetailPresenter(adId, fragment, applicationContext)
        replaceFragmentInActivity(fragment, container.id)
    }

    fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }
}
