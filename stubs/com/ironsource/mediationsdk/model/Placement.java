// Plain stand-in for the ironSource mediation SDK (closed ad SDK, not served): a rewarded placement and its reward.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int placementId;
    private final String placementName;
    private final boolean isDefault;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(int placementId, String placementName, boolean isDefault, String rewardName, int rewardAmount) {
        this.placementId = placementId;
        this.placementName = placementName;
        this.isDefault = isDefault;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public int getPlacementId() {
        return placementId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
