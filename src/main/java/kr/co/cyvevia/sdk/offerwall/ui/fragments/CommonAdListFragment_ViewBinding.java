/*
 * Connects CommonAdListFragment's four annotated view fields to the views with matching ids in the
 * inflated layout, and clears them again on unbind. ButterKnife.bind(this, view) in the fragment
 * finds this class by its name, runs the constructor, and returns the instance as the Unbinder
 * that the fragment keeps.
 */
package kr.co.cyvevia.sdk.offerwall.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kr.co.cyvevia.sdk.R;

public class CommonAdListFragment_ViewBinding implements Unbinder {
    public CommonAdListFragment target;

    @UiThread
    public CommonAdListFragment_ViewBinding(CommonAdListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, and the quoted field name appears in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_offerwall_ad_list, "field 'recyclerView'", RecyclerView.class);
        target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.tv_error_message, "field 'tvErrorMessage'", TextView.class);
        target.swprlRefreshOfferwallAdList = Utils.findRequiredViewAsType(source, R.id.swprl_refresh_offerwall_ad_list, "field 'swprlRefreshOfferwallAdList'", SwipeRefreshLayout.class);
        target.fabBackToTop = Utils.findRequiredViewAsType(source, R.id.fab_back_to_top, "field 'fabBackToTop'", FloatingActionButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonAdListFragment target = this.target;
        // A second unbind throws. target is nulled before the fields are cleared, so repeat calls
        // always hit this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvErrorMessage = null;
        target.swprlRefreshOfferwallAdList = null;
        target.fabBackToTop = null;
    }
}
