/*
 * Wraps an ArrayList of SubtitleEntry for use as a BaseMessage. The list starts null, so callers
 * must handle null until setSubtitleEntries stores one.
 */
package com.weltabex.model;

import java.util.ArrayList;

public class ListSubtitleEntry implements BaseMessage
{
    private ArrayList<SubtitleEntry> subtitleEntries;

    public ListSubtitleEntry()
    {
        subtitleEntries = null;
    }

    public ArrayList<SubtitleEntry> getSubtitleEntries()
    {
        return subtitleEntries;
    }

    public void setSubtitleEntries(ArrayList<SubtitleEntry> subtitleEntries)
    {
        this.subtitleEntries = subtitleEntries;
    }

    @Override public void getResult(ResponseEntry resultEntry)
    {

    }
}
