/*
 * A lottery as parsed by Gson from the lottery service, with getters that turn missing fields into
 * defaults.
 */
package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A lottery as the lottery service sends it (int64 ids as strings). */
public class V1Lottery {
    @SerializedName("id")
    private String id;
    @SerializedName("is_drawable")
    private Boolean isDrawable;
    @SerializedName("day")
    private Integer day;
    @SerializedName("winning_numbers")
    private List<Integer> winningNumbers;

    public String getId() {
        return id;
    }

    /**
     * A missing is_drawable reads as false, a missing day as 0 and missing winning numbers as a
     * new empty list.
     */
    public boolean isDrawable() {
        return isDrawable != null && isDrawable;
    }

    public int getDay() {
        return day == null ? 0 : day;
    }

    public List<Integer> getWinningNumbers() {
        return winningNumbers == null ? new ArrayList<>() : winningNumbers;
    }
}
