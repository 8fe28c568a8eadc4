/*
 * The app's point config as parsed by Gson; the Long fields stay null when absent, and a missing
 * auto_redeem reads as false.
 */
package com.zenvitec.point.model;

import com.google.gson.annotations.SerializedName;

/**
 * The app's point config.
 */
public class V1GetAppConfigResponse {
  @SerializedName("min_redeem_amount")
  private Long minRedeemAmount;

  @SerializedName("auto_redeem")
  private boolean autoRedeem;

  @SerializedName("point_rate")
  private Long pointRate;

  public Long getMinRedeemAmount() {
    return minRedeemAmount;
  }

  public boolean isAutoRedeem() {
    return autoRedeem;
  }

  public Long getPointRate() {
    return pointRate;
  }
}
