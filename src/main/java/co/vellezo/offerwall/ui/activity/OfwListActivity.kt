package co.vellezo.offerwall.ui.activity

import android.net.Uri
import android.os.Bundle
import co.vellezo.offerwall.EXTRA_DETAIL_TITLE
import co.vellezo.offerwall.EXTRA_ERROR_MESSAGE
import co.vellezo.offerwall.EXTRA_KEEP_PARENT
import co.vellezo.offerwall.EXTRA_TAB_SLUG
import co.vellezo.offerwall.EXTRA_TAG_SLUG
import co.vellezo.offerwall.EXTRA_VIEW_URL
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.ui.OfwListLayout
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment

/**
 * The offerwall list: opens on the tab and tag asked for; with an ad's view URL it opens that ad's
 * detail on top (and leaves unless the list is to be kept as its parent), or shows why the ad can't
 * be joined.
 */
class OfwListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listLayout = OfwListLayout(this)
        setOfwContentView(listLayout, VellezoInternal.config.offerwallListTitle, false)
        supportFragmentManager.executePendingTransactions()

        val tabSlug = intent.getStringExtra(EXTRA_TAB_SLUG)
        val tagSlug = intent.getStringExtra(EXTRA_TAG_SLUG)
        (supportFragmentManager.findFragmentById(listLayout.id) as? OfwListPagerFragment)?.presenter?.let { presenter ->
            tabSlug?.let { presenter.selectedTabSlug = it }
            presenter.selectedTagSlug = tagSlug
        }
        if (savedInstanceState == null) openAd()
    }

    private fun openAd() {
        intent.getStringExtra(EXTRA_ERROR_MESSAGE)?.let { message ->
            VellezoDialog.Builder(this).setMessage(message).setSubmitButton("확인", null).create().show()
            return
        }
        val viewUrl = intent.getStringExtra(EXTRA_VIEW_URL) ?: return
        val detail = VellezoUriParser.process(this, Uri.parse(viewUrl)) ?: return
        detail.putExtra("title", intent.getStringExtra(EXTRA_DETAIL_TITLE))
        startActivity(detail)
        if (!intent.getBooleanExtra(EXTRA_KEEP_PARENT, false)) finish()
    }
}
