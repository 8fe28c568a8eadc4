/*
 * Shows campaigns in a RecyclerView from one combined list, shown, which updateCampaigns and
 * setSortType rebuild from the two source lists. The sort type is compared with the localized
 * ns_sort_high and ns_sort_low strings. Any other value keeps the lists' own order. Each bound row
 * formats its price with the decimal count stored in the "NStationSDK" preferences, and a tap
 * opens the campaign through CampaignManager.
 */
package com.mitetix.nstation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetix.nstation.R;
import com.mitetix.nstation.common.CampaignManager;
import com.mitetix.nstation.common.Utils;
import com.mitetix.nstation.model.Campaign;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The campaign list: house campaigns first, then the others, each part in server order or sorted
 * by price (the sort labels ns_sort_high / ns_sort_low). A tap opens the campaign.
 */
public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.Holder> {
    private final Context context;
    private final CampaignManager cp;
    private List<Campaign> campaigns = new ArrayList<>();
    private List<Campaign> houseCampaigns = new ArrayList<>();
    /**
     * This is the only list the RecyclerView reads; adapter positions index into it.
     */
    private final List<Campaign> shown = new ArrayList<>();
    private String sortType;

    public CampaignAdapter(Context context, CampaignManager cp) {
        this.context = context;
        this.cp = cp;
    }

    public void updateCampaigns(List<Campaign> campaigns, List<Campaign> houseCampaigns, String sortType) {
        this.campaigns = campaigns;
        this.houseCampaigns = houseCampaigns;
        setSortType(sortType);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds shown but does not notify the RecyclerView; updateCampaigns follows it with
     * notifyDataSetChanged.
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
        shown.clear();
        shown.addAll(sorted(houseCampaigns));
        shown.addAll(sorted(campaigns));
    }

    private List<Campaign> sorted(List<Campaign> list) {
        // Sorting a copy keeps the source lists in server order for a later change of sort type.
        // List.sort is stable, so equal prices also keep server order.
        List<Campaign> copy = new ArrayList<>(list);
        Comparator<Campaign> byPrice = (a, b) -> Double.compare(a.price, b.price);
        if (context.getString(R.string.ns_sort_high).equals(sortType)) {
            copy.sort(byPrice.reversed());
        } else if (context.getString(R.string.ns_sort_low).equals(sortType)) {
            copy.sort(byPrice);
        }
        return copy;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ns_item_campaign, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Campaign c = shown.get(position);
        holder.name.setText(c.name);
        holder.desc.setText(c.desc);
        // The value is -1 when unset, which formatPrice treats as no decimals; it is read again on
        // every bind.
        int decimal = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE).getInt("PREFER_PRICE_DECIMAL", -1);
        holder.price.setText(Utils.formatPrice(decimal, c.price) + " " + c.unit);
        // The listener captures this row's campaign, so a recycled holder gets a new listener on
        // each bind.
        holder.itemView.setOnClickListener(v -> cp.open(c));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, desc, price;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.ns_tv_campaign_name);
            desc = view.findViewById(R.id.ns_tv_campaign_desc);
            price = view.findViewById(R.id.ns_tv_campaign_price);
        }
    }
}
