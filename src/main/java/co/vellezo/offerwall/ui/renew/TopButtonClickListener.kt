package co.vellezo.offerwall.ui.renew

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Scrolls the list that shows the adapter back to its first row. */
class TopButtonClickListener(private val adapter: RecyclerView.Adapter<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        var parent = v.parent
        while (parent != null && !(parent is RecyclerView && parent.adapter === adapter)) parent = parent.parent
        (parent as? RecyclerView)?.smoothScrollToPosition(0)
    }
}
