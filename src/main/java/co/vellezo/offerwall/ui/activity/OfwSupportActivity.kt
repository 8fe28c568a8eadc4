package co.vellezo.offerwall.ui.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import co.vellezo.offerwall.VellezoInternal

/** The help (contact) page: the in-app browser in the support page's action bar colour. */
open class OfwSupportActivity : OfwDetailWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(VellezoInternal.supportActionbarColor))
    }
}
