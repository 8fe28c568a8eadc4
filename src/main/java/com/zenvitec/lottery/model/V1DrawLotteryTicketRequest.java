package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

/** Asks to draw the next number of the user's ticket of a lottery. */
public class V1DrawLotteryTicketRequest {
    @SerializedName("lottery_id")
    private String lotteryId;

    public V1DrawLotteryTicketRequest lotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
        return this;
    }
}
