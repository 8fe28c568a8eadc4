/*
 * Connects the detail screen's eleven view fields to views found by id in the given root, and
 * clears them again. The constructor looks up each id with findRequiredViewAsType. That call
 * throws when the id is missing or the view has another type, and the message names the field.
 * unbind nulls the stored activity first and then each field, so the bindings can be released only
 * once. Code that touches these fields after unbind meets null.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.cyvevia.sdk.R;

public class AdItemDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null.
   */
  public AdItemDetailActivity target;

  @UiThread
  public AdItemDetailActivity_ViewBinding(AdItemDetailActivity target, View source) {
    this.target = target;

    target.tbAdItemDetailTitle = Utils.findRequiredViewAsType(source, R.id.tb_ad_item_detail_title, "field 'tbAdItemDetailTitle'", Toolbar.class);
    target.tvActionbarAdItemDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_bar_ad_item_detail_title, "field 'tvActionbarAdItemDetailTitle'", TextView.class);
    target.ivAdIcon = Utils.findRequiredViewAsType(source, R.id.iv_ad_icon, "field 'ivAdIcon'", ImageView.class);
    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'tvAdTitle'", TextView.class);
    target.tvAdSubName = Utils.findRequiredViewAsType(source, R.id.tv_ad_subName, "field 'tvAdSubName'", TextView.class);
    target.rlJoinAdButtonArea = Utils.findRequiredViewAsType(source, R.id.rl_join_ad_button_area, "field 'rlJoinAdButtonArea'", RelativeLayout.class);
    target.tvJoinAdCondition = Utils.findRequiredViewAsType(source, R.id.tv_join_ad_condition, "field 'tvJoinAdCondition'", TextView.class);
    target.tvJoinAdProfit = Utils.findRequiredViewAsType(source, R.id.tv_join_ad_profit, "field 'tvJoinAdProfit'", TextView.class);
    target.tvJoinAdProfitUnit = Utils.findRequiredViewAsType(source, R.id.tv_join_ad_profit_unit, "field 'tvJoinAdProfitUnit'", TextView.class);
    target.tvJoinAdDetailInfo = Utils.findRequiredViewAsType(source, R.id.tv_join_ad_detail_info, "field 'tvJoinAdDetailInfo'", TextView.class);
    target.btnAskQuestion = Utils.findRequiredViewAsType(source, R.id.btn_ask_question, "field 'btnAskQuestion'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdItemDetailActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated or overlapping unbind is detected by the check
    // above.
    this.target = null;

    target.tbAdItemDetailTitle = null;
    target.tvActionbarAdItemDetailTitle = null;
    target.ivAdIcon = null;
    target.tvAdTitle = null;
    target.tvAdSubName = null;
    target.rlJoinAdButtonArea = null;
    target.tvJoinAdCondition = null;
    target.tvJoinAdProfit = null;
    target.tvJoinAdProfitUnit = null;
    target.tvJoinAdDetailInfo = null;
    target.btnAskQuestion = null;
  }
}
