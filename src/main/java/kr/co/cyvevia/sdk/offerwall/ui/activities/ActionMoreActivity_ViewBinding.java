/*
 * Connects an ActionMoreActivity's four view fields to views found by id under a source view, and
 * later releases them; the constructor must run before unbind, which may run only once.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import kr.co.cyvevia.sdk.R;

public class ActionMoreActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind, where null marks the bindings as cleared.
     */
    public ActionMoreActivity target;

    @UiThread
    public ActionMoreActivity_ViewBinding(ActionMoreActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, using the quoted
        // field name in the message.
        target.toolbarActionMoreTitle = Utils.findRequiredViewAsType(source, R.id.tb_action_bar_more_title, "field 'toolbarActionMoreTitle'", Toolbar.class);
        target.tlActionMoreMenu = Utils.findRequiredViewAsType(source, R.id.tl_action_more_menu, "field 'tlActionMoreMenu'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_action_more_menu, "field 'viewPager'", ViewPager.class);
        target.tvHistoryDateLimit = Utils.findRequiredViewAsType(source, R.id.tv_history_date_limit, "field 'tvHistoryDateLimit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActionMoreActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views, so a second unbind call hits the check above.
        this.target = null;

        // Nulling the view fields drops the activity's references to these views.
        target.toolbarActionMoreTitle = null;
        target.tlActionMoreMenu = null;
        target.viewPager = null;
        target.tvHistoryDateLimit = null;
    }
}
