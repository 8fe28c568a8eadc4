/*
 * Mutable holder for three strings, mDeviceSeq, mServerSq and mResultMsg, read and written only
 * through its getters and setters, and usable wherever a BaseMessage is expected.
 */
package com.weltabex.model;

public class ConnectInfoEntry implements BaseMessage
{
    private String mDeviceSeq;
    private String mServerSq;
    private String mResultMsg;

    /**
     * All three fields start as empty strings, so the getters return "" rather than null until a
     * setter stores null.
     */
    public ConnectInfoEntry()
    {
        mDeviceSeq = "";
        mServerSq = "";
        mResultMsg = "";
    }

    public String getDeviceSeq()
    {
        return mDeviceSeq;
    }

    public void setDeviceSeq(String deviceSeq)
    {
        mDeviceSeq = deviceSeq;
    }

    public String getServerSq()
    {
        return mServerSq;
    }

    public void setServerSq(String serverSq)
    {
        mServerSq = serverSq;
    }

    public String getResultMsg()
    {
        return mResultMsg;
    }

    public void setResultMsg(String resultMsg)
    {
        mResultMsg = resultMsg;
    }

    @Override public void getResult(ResponseEntry resultEntry)
    {

    }
}
