/*
 * Binds the ad row holder's views. The icon is optional and the four text views are required;
 * unbind clears all five fields.
 */
package kr.co.cyvevia.sdk.offerwall.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.cyvevia.sdk.R;

public class AdItemListViewHolder_ViewBinding implements Unbinder {
	public AdItemListViewHolder target;

	@UiThread
	public AdItemListViewHolder_ViewBinding(AdItemListViewHolder target, View source) {
		this.target = target;

		// An optional lookup returns null when the id is absent, which matches the @Nullable icon
		// field; a view of the wrong class still throws.
		target.ivAdIcon = Utils.findOptionalViewAsType(source, R.id.iv_ad_icon, "field 'ivAdIcon'", ImageView.class);
		// Required lookups throw when the layout lacks the id, and the quoted field name appears
		// in the message.
		target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'tvAdTitle'", TextView.class);
		target.tvJoinProfit = Utils.findRequiredViewAsType(source, R.id.tv_join_ad_profit, "field 'tvJoinProfit'", TextView.class);
		target.tvAdProfitUnit = Utils.findRequiredViewAsType(source, R.id.tv_join_ad_profit_unit, "field 'tvAdProfitUnit'", TextView.class);
		target.tvJoinAdCondition = Utils.findRequiredViewAsType(source, R.id.tv_join_ad_condition, "field 'tvJoinAdCondition'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AdItemListViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields, so a repeated unbind throws instead of running again.
		this.target = null;

		target.ivAdIcon = null;
		target.tvAdTitle = null;
		target.tvJoinProfit = null;
		target.tvAdProfitUnit = null;
		target.tvJoinAdCondition = null;
	}
}
