/*
 * Keeps a lazily made singleton that holds a Context, set by init and cleared by release.
 * createCampaign copies fields from one JSON object into a Campaign and uses defaults for missing
 * keys. open starts a view intent for the campaign url through the held Context.
 */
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

    /**
     * Missing keys fall back: campid to -1, type and price to 0, strings to empty. With a non-null
     * fallback optString returns a string, so open always has a non-null url to check.
     */
    public Campaign createCampaign(JSONObject json, int adType, int rewardType) {
        Campaign campaign = new Campaign();
        campaign.campid = json.optInt("campid", -1);
        campaign.name = json.optString("name", "");
        campaign.desc = json.optString("desc", "");
        campaign.type = json.optInt("type", 0);
        campaign.price = json.optDouble("price", 0);
        campaign.unit = json.optString("unit", "");
        campaign.url = json.optString("url", "");
        campaign.adType = adType;
        campaign.rewardType = rewardType;
        return campaign;
    }

    /** Opens the campaign's landing page. */
    public void open(Campaign campaign) {
        // Before init or after release nothing opens, and an empty url is skipped too.
        if (context == null || campaign.url.isEmpty()) {
            return;
        }
        // Any failure to start the activity, such as no app handling the url, is logged rather
        // than thrown.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.url)));
        } catch (Exception e) {
            AppLog.e("CampaignManager", "open " + campaign.url + " : " + e);
        }
    }
}
