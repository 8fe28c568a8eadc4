/*
 * Binds the splash activity's three text views from its layout, and clears them again on unbind.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.cyvevia.sdk.R;

public class PointClickSplashActivity_ViewBinding implements Unbinder {
	public PointClickSplashActivity target;

	@UiThread
	public PointClickSplashActivity_ViewBinding(PointClickSplashActivity target, View source) {
		this.target = target;

		// All three lookups are required and typed: a missing id or a view that is not a TextView
		// throws, and the message names the field.
		target.tvTotalAvailableRewardPointValue = Utils.findRequiredViewAsType(source, R.id.tv_total_available_reward_point_value, "field 'tvTotalAvailableRewardPointValue'", TextView.class);
		target.tvTotalAvailableRewardPointUnit = Utils.findRequiredViewAsType(source, R.id.tv_total_available_reward_point_unit, "field 'tvTotalAvailableRewardPointUnit'", TextView.class);
		target.tvDoNotShowToday = Utils.findRequiredViewAsType(source, R.id.tv_do_not_show_today, "field 'tvDoNotShowToday'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PointClickSplashActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a second unbind hit the exception above.
		this.target = null;

		target.tvTotalAvailableRewardPointValue = null;
		target.tvTotalAvailableRewardPointUnit = null;
		target.tvDoNotShowToday = null;
	}
}
