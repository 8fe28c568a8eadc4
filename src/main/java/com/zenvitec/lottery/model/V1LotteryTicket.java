package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The user's ticket of a lottery: the numbers drawn so far, in order. */
public class V1LotteryTicket {
    @SerializedName("lottery")
    private V1Lottery lottery;
    @SerializedName("numbers")
    private List<Integer> numbers;

    public V1Lottery getLottery() {
        return lottery;
    }

    public List<Integer> getNumbers() {
        return numbers == null ? new ArrayList<>() : numbers;
    }
}
