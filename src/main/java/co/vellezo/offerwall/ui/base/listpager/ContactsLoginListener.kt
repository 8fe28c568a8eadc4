package co.vellezo.offerwall.ui.base.listpager

import co.vellezo.offerwall.LoginListener
import co.vellezo.offerwall.VellezoInternal

/** Opens the help page once the user has logged in. */
class ContactsLoginListener : LoginListener {
    override fun success() {
        VellezoInternal.showHelp()
    }
}
