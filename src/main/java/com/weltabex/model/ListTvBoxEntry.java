/*
 * Collects the TV box entries and the list's date, count and player from a server reply.
 */
package com.weltabex.model;

import java.util.ArrayList;

/**
 * The TV box programme list as the server's reply gives it.
 */
public class ListTvBoxEntry implements BaseMessage {
    /**
     * Starts empty rather than null, so getTvBoxEntries returns a usable list until
     * setTvBoxEntries replaces it.
     */
    private ArrayList<TvBoxEntry> tvBoxEntries = new ArrayList<>();
    private String mkdate;
    private int count;
    private String player;

    public ArrayList<TvBoxEntry> getTvBoxEntries() {
        return tvBoxEntries;
    }

    public void setTvBoxEntries(ArrayList<TvBoxEntry> tvBoxEntries) {
        this.tvBoxEntries = tvBoxEntries;
    }

    public void setMkdate(String mkdate) {
        this.mkdate = mkdate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    @Override
    public void getResult(ResponseEntry resultEntry) {
    }
}
