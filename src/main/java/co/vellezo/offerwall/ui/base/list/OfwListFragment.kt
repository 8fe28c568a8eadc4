package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.ui.base.VellezoFragment

/** A page of the offerwall list: the ads of one tab. */
abstract class OfwListFragment : VellezoFragment(), OfwListContract.View
