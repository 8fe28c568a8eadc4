/*
 * Subclasses BaseFragment and overrides the loading indicator and error dialog helpers, each with
 * the same body as in BaseFragment, so calls behave the same as they do there.
 */
package co.vellezo.offerwall.ui.base

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView

import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.VellezoDialog

abstract class VellezoFragment : BaseFragment() {
    override fun setLoadingIndicator(active: Boolean) {
        try {
            // If the fragment is detached, requireActivity throws and the catch only prints the
            // trace, so the indicator is left as it was.
            requireActivity().runOnUiThread {
                val view = rootView.findViewById<ImageView?>(R.id.loading_indicator)
                view?.let {
                    it.visibility = if (active) View.VISIBLE else View.GONE
                    val animationDrawable = it.drawable as? AnimationDrawable
                    when {
                        animationDrawable == null -> {
                        }
                        active -> {
                            animationDrawable.start()
                        }
                        !active -> {
                            animationDrawable.stop()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The nullable context goes straight to the builder, unlike showError in BaseFragment, which
     * uses requireContext.
     */
    override fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create().show()
    }
}
