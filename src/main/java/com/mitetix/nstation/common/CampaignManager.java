package com.mitetix.nstation.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mitetix.nstation.model.Campaign;

import org.json.JSONObject;

/**
 * Makes campaigns from the server's list and opens the one the user picks.
 */
public class CampaignManager {
    private static CampaignManager instance;
    private Context context;

    public static synchronized CampaignManager getInstance() {
        if (instance == null) {
            instance = new CampaignManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }

    public Campaign createCampaign(JSONObject o, int adType, int rewardType) {
        Campaign c = new Campaign();
        c.campid = o.optInt("campid", -1);
        c.name = o.optString("name", "");
        c.desc = o.optString("desc", "");
        c.type = o.optInt("type", 0);
        c.price = o.optDouble("price", 0);
        c.unit = o.optString("unit", "");
        c.url = o.optString("url", "");
        c.adType = adType;
        c.rewardType = rewardType;
        return c;
    }

    /** Opens the campaign's landing page. */
    public void open(Campaign c) {
        if (context == null || c.url.isEmpty()) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(c.url)));
        } catch (Exception e) {
            AppLog.e("CampaignManager", "open " + c.url + " : " + e);
        }
    }
}
