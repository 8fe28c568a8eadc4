package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.ui.base.VellezoFragment

/** The detail screen of one ad. */
abstract class OfwDetailFragment : VellezoFragment(), OfwDetailContract.View
