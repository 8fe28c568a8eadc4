/*
 * Holds the views of one ad row in a RecyclerView and opens the ad's detail screen when the row is
 * tapped. The constructor binds the annotated views, chooses extra views and the join-status flag
 * from the display kind's ordinal, and then registers the click listener. A click starts
 * AdItemDetailActivity only when the row is not in join-status mode, SdkGlobals reports
 * availability for the context, and the click guard does not block it.
 */
package kr.co.cyvevia.sdk.offerwall.ui.adapters;

import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.offerwall.core.consts.OFFERWALL_DISPLAY_KIND;
import kr.co.cyvevia.sdk.offerwall.core.models.AdItem;
import kr.co.cyvevia.sdk.offerwall.ui.activities.AdItemDetailActivity;

public class AdItemListViewHolder extends RecyclerView.ViewHolder {
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.iv_ad_icon)
    @Nullable
    public ImageView ivAdIcon;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_ad_title)
    public TextView tvAdTitle;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_join_ad_profit)
    public TextView tvJoinProfit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_join_ad_profit_unit)
    public TextView tvAdProfitUnit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_join_ad_condition)
    public TextView tvJoinAdCondition;

    /**
     * These three are looked up only for ordinal 4 in the constructor; for every other display
     * kind they stay null.
     */
    public TextView checkJoinInProgressView;
    public TextView checkJoinFinishView;
    public TextView joinAdDateView;

    /**
     * Found only for ordinal 1; null for every other display kind.
     */
    public TextView adSubNameView;

    /**
     * Pattern with thousands grouping: for example, 12500 formats as "12,500" in a locale that
     * uses a comma separator.
     */
    public final DecimalFormat decimalFormat;

    public AdItem adItem;
    public boolean isJoinStatusMode;

    private void openAdDetail(View parentView, View clickView)
    {
        if(!isJoinStatusMode) {
            Context context = parentView.getContext();
            if (SdkGlobals.isAvailable(context)) {
                if (!SdkGlobals.clickGuard.isBlocked(false)) {
                    Intent intent = new Intent();
                    intent.setClassName(context, AdItemDetailActivity.class.getName());
                    // The field is read at click time, so the extra holds whatever item this
                    // holder has when the tap happens.
                    intent.putExtra("selected_ad_item", adItem);
                    context.startActivity(intent);
                }
            }
        }
    }

    public AdItemListViewHolder(View itemView, int kind) {
        super(itemView);

        decimalFormat = new DecimalFormat("#,###");

        ButterKnife.bind(this, itemView);

        // Branches on the enum's ordinal, not on a named constant. Ordinal 1 also finds the
        // sub-name view, 2 and 3 only look up the join button area, and 4 turns on join-status
        // mode with its three status views. Any other ordinal keeps every optional view null and
        // the flag false.
        switch (OFFERWALL_DISPLAY_KIND.getOfferwallLayoutModeKindByKindNum(kind).ordinal()) {
            case 1: {
                adSubNameView = itemView.findViewById(R.id.tv_ad_subName);
                RelativeLayout joinButtonArea = itemView.findViewById(R.id.rl_join_ad_button_area);
                isJoinStatusMode = false;
                break;
            }
            case 2:
            case 3: {
                RelativeLayout joinButtonArea = itemView.findViewById(R.id.rl_join_ad_button_area);
                isJoinStatusMode = false;
                break;
            }
            case 4:
                checkJoinInProgressView = itemView.findViewById(R.id.tv_check_join_ad_inprogress);
                checkJoinFinishView = itemView.findViewById(R.id.tv_check_join_ad_finish);
                joinAdDateView = itemView.findViewById(R.id.tv_join_ad_date);
                isJoinStatusMode = true;
                break;
        }

        // The listener passes itemView as the parent, and the launch context is taken from it;
        // isJoinStatusMode is checked again on every click.
        itemView.setOnClickListener(view -> openAdDetail(itemView, view));
    }
}
