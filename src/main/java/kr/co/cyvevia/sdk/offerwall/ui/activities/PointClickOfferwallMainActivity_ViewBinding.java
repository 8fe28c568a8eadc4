/*
 * Connects the main offerwall activity's view fields to the views in its inflated layout, and
 * releases them again. The constructor looks up each id in the source view, checks the widget
 * class and assigns the view to the matching field on the activity. The activity's fields are
 * usable only after construction. unbind() is the paired teardown; it may run once, and afterwards
 * every bound field on the activity is null.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import kr.co.cyvevia.sdk.R;

public class PointClickOfferwallMainActivity_ViewBinding implements Unbinder {
	/**
	 * Holds the activity while the bindings are live; it becomes null after unbind, which is how a
	 * repeated unbind is detected.
	 */
	public PointClickOfferwallMainActivity target;

	@UiThread
	public PointClickOfferwallMainActivity_ViewBinding(PointClickOfferwallMainActivity target, View source) {
		this.target = target;

		// Each lookup is required: if the id is missing from source or the view is not of the
		// given class, the call throws, and the quoted field name goes into the error message so
		// the failing binding can be found.
		target.tvActionBarMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_bar_main_title, "field 'tvActionBarMainTitle'", TextView.class);
		target.toolbarActionMainTitle = Utils.findRequiredViewAsType(source, R.id.tb_action_bar_main_title, "field 'toolbarActionMainTitle'", Toolbar.class);
		target.tvTotalAvailableRewardPointValue = Utils.findRequiredViewAsType(source, R.id.tv_total_available_reward_point_value, "field 'tvTotalAvailableRewardPointValue'", TextView.class);
		target.tvTotalAvailableRewardPointUnit = Utils.findRequiredViewAsType(source, R.id.tv_total_available_reward_point_unit, "field 'tvTotalAvailableRewardPointUnit'", TextView.class);
		target.btnMoveToMore = Utils.findRequiredViewAsType(source, R.id.btn_move_to_more, "field 'btnMoveToMore'", ImageButton.class);
		target.vpAdList = Utils.findRequiredViewAsType(source, R.id.vp_ad_list, "field 'vpAdList'", ViewPager.class);
		target.tlAdType = Utils.findRequiredViewAsType(source, R.id.tl_ad_type, "field 'tlAdType'", TabLayout.class);
		target.rlFullscreenArea = Utils.findRequiredViewAsType(source, R.id.rl_fullscreen_area, "field 'rlFullscreenArea'", RelativeLayout.class);
		target.rlTabArea = Utils.findRequiredViewAsType(source, R.id.rl_tab_area, "field 'rlTabArea'", RelativeLayout.class);
		target.vpAdListInterstitial = Utils.findRequiredViewAsType(source, R.id.vp_ad_list_interstitial, "field 'vpAdListInterstitial'", ViewPager.class);
		target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.tv_error_message, "field 'tvErrorMessage'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PointClickOfferwallMainActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is dropped before the fields are cleared, so a second unbind fails on the
		// check above rather than clearing the fields twice.
		this.target = null;

		target.tvActionBarMainTitle = null;
		target.toolbarActionMainTitle = null;
		target.tvTotalAvailableRewardPointValue = null;
		target.tvTotalAvailableRewardPointUnit = null;
		target.btnMoveToMore = null;
		target.vpAdList = null;
		target.tlAdType = null;
		target.rlFullscreenArea = null;
		target.rlTabArea = null;
		target.vpAdListInterstitial = null;
		target.tvErrorMessage = null;
	}
}
