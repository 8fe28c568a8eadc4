package com.zenvitec.point.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's point balance, as a decimal string.
 */
public class V1GetBalanceResponse {
  @SerializedName("amount")
  private String amount;

  public String getAmount() {
    return amount;
  }
}
