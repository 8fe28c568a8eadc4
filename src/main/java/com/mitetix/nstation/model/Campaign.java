/*
 * Plain data holder for one campaign, filled by CampaignManager.createCampaign and shown by
 * CampaignAdapter.
 */
package com.mitetix.nstation.model;

public class Campaign {
    public int campid;
    public String name;
    public String desc;
    /** 4: CPS (shopping), others: general */
    public int type;
    public double price;
    public String unit;
    public String url;
    public int adType;
    public int rewardType;
}
