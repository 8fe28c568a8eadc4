/*
 * Holds the ads in a public list filled through addItem and binds each ad to an
 * AdItemListViewHolder. The caller sets the display kind, which picks one view type for the whole
 * list: tab 3 and history mode get the history row, tab 2 and list mode the list row, and anything
 * else, null included, the card. onCreateViewHolder maps that view type back to a layout, and
 * onBindViewHolder fills the fields that every layout shares, plus those only some layouts have.
 */
package sdk.offerwall.internal.lib.modules.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.offerwall.core.consts.JOIN_CONDITION_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.OFFERWALL_DISPLAY_KIND;
import kr.co.cyvevia.sdk.offerwall.core.models.AdItem;
import kr.co.cyvevia.sdk.offerwall.ui.adapters.AdItemListViewHolder;

/**
 * The rows of an ad list: cards, list rows or join history rows, by the list's display kind.
 */
public class AdListAdapter extends RecyclerView.Adapter<AdItemListViewHolder> {
    public final List<AdItem> items = new ArrayList<>();
    public OFFERWALL_DISPLAY_KIND displayKind;

    public void addItem(AdItem item) {
        items.add(item);
        // Only the new last position is announced, so RecyclerView inserts one row instead of
        // rebinding the whole list.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (displayKind == OFFERWALL_DISPLAY_KIND.ACTION_MORE_TAB3 || displayKind == OFFERWALL_DISPLAY_KIND.HISTORY_MODE) {
            return OFFERWALL_DISPLAY_KIND.HISTORY_MODE.getKindNum();
        }
        if (displayKind == OFFERWALL_DISPLAY_KIND.ACTION_MORE_TAB2 || displayKind == OFFERWALL_DISPLAY_KIND.LIST_MODE) {
            return OFFERWALL_DISPLAY_KIND.LIST_MODE.getKindNum();
        }
        return OFFERWALL_DISPLAY_KIND.CARD_MODE.getKindNum();
    }

    @NonNull
    @Override
    public AdItemListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == OFFERWALL_DISPLAY_KIND.HISTORY_MODE.getKindNum() ? R.layout.item_pointclick_history
                : viewType == OFFERWALL_DISPLAY_KIND.LIST_MODE.getKindNum() ? R.layout.item_pointclick_list
                : R.layout.item_pointclick_card;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new AdItemListViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AdItemListViewHolder holder, int position) {
        AdItem item = items.get(position);
        holder.adItem = item;
        holder.tvAdTitle.setText(item.getAdName());
        // The reward text is parsed as a double and cut to a whole number before formatting, so
        // "1500.7" becomes 1500 and is shown through the holder's decimalFormat. A non-numeric
        // value throws NumberFormatException.
        holder.tvJoinProfit.setText(holder.decimalFormat.format((long) Double.parseDouble(item.getRewardView())));
        holder.tvAdProfitUnit.setText(item.getRewardUnit());
        holder.tvJoinAdCondition.setText(JOIN_CONDITION_KIND.getJoinCondition(item.getAdTypeSub()).getJoinCondition());
        if (holder.adSubNameView != null) holder.adSubNameView.setText(item.getAdSubName());
        // Layouts that have the finish check view are expected to have the in-progress view as
        // well. isRewarded shows exactly one of the two.
        if (holder.checkJoinFinishView != null) {
            holder.checkJoinFinishView.setVisibility(item.isRewarded() ? View.VISIBLE : View.GONE);
            holder.checkJoinInProgressView.setVisibility(item.isRewarded() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
