/*
 * Wraps a list of KmpConnecterContentEntry items for use as a BaseMessage. The list starts as an
 * empty ArrayList, and the setter replaces it with the caller's list reference, which may be null.
 */
package com.weltabex.model;

import java.util.ArrayList;
import java.util.List;

public class ListConnectContentEntry implements BaseMessage
{
    private List<KmpConnecterContentEntry> mConnectContentEntries;

    public ListConnectContentEntry()
    {
        mConnectContentEntries = new ArrayList<>();
    }

    public List<KmpConnecterContentEntry> getConnectContentEntries()
    {
        return mConnectContentEntries;
    }

    public void setConnectContentEntries(List<KmpConnecterContentEntry> connectServerEntries)
    {
        mConnectContentEntries = connectServerEntries;
    }

    @Override public void getResult(ResponseEntry resultEntry)
    {

    }
}
