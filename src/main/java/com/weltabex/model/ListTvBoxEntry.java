package com.weltabex.model;

import java.util.ArrayList;

/**
 * The TV box programme list as the server's reply gives it.
 */
public class ListTvBoxEntry implements BaseMessage {
    private ArrayList<TvBoxEntry> tvBoxEntries = new ArrayList<>();

    public ArrayList<TvBoxEntry> getTvBoxEntries() {
        return tvBoxEntries;
    }

    public void setTvBoxEntries(ArrayList<TvBoxEntry> tvBoxEntries) {
        this.tvBoxEntries = tvBoxEntries;
    }

    @Override
    public void getResult(ResponseEntry resultEntry) {
    }
}
