package co.vellezo.offerwall.ui.base.listpager

import co.vellezo.offerwall.ui.base.VellezoFragment

/** The offerwall list screen: the tabs and a page per tab. */
abstract class OfwListPagerFragment : VellezoFragment(), OfwListPagerContract.View
