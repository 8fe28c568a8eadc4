/*
 * Wraps a list of ConnectServerEntry records for use as a BaseMessage. The list starts as an empty
 * ArrayList, and the setter stores the caller's list itself, not a copy.
 */
package com.weltabex.model;

import java.util.ArrayList;
import java.util.List;

public class ListConnectServerEntry implements BaseMessage
{
    private List<ConnectServerEntry> mConnectServerEntries;

    public ListConnectServerEntry()
    {
        mConnectServerEntries = new ArrayList<>();
    }

    public List<ConnectServerEntry> getConnectServerEntries()
    {
        return mConnectServerEntries;
    }

    public void setConnectServerEntries(List<ConnectServerEntry> connectServerEntries)
    {
        mConnectServerEntries = connectServerEntries;
    }

    @Override public void getResult(ResponseEntry resultEntry)
    {

    }
}
