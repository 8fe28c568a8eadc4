// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served): a reward that a completed campaign earned and the app has yet to give.
package com.igaworks.adpopcorn.cores.model;

public class APClientRewardItem {
    private final String campaignKey;
    private final String campaignTitle;
    private final int rewardQuantity;
    private final String cv;
    private final String rtid;

    public APClientRewardItem(String campaignKey, String campaignTitle, int rewardQuantity, String cv, String rtid) {
        this.campaignKey = campaignKey;
        this.campaignTitle = campaignTitle;
        this.rewardQuantity = rewardQuantity;
        this.cv = cv;
        this.rtid = rtid;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public int getRewardQuantity() {
        return rewardQuantity;
    }

    public String getCV() {
        return cv;
    }

    public String getRTID() {
        return rtid;
    }
}
