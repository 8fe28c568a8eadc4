/*
 * Mutable record of string fields (identifiers such as sd_sq, server_sq and device_sq, two IP
 * address strings, hash, port, status and AvailableIP) plus an int mode. Most fields are public
 * and also have getters and setters, so direct field writes and setter calls change the same
 * state. Only mPinNumber and mode are private.
 */
package com.weltabex.model;

public class ConnectServerEntry
{
    /**
     * Named values for mode; MODE_NORMAL (0) is the constructor default.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DELETE = 1;

    public String sd_sq;
    public String server_name;
    public String server_sq;
    public String device_sq;
    private String mPinNumber;
    public String ip_addr_auth;
    public String ip_addr_private;
    public String hash;
    /**
     * The port is held as a String, not as a number.
     */
    public String port;
    public String status;
    public String AvailableIP;

    private int mode;

    public ConnectServerEntry()
    {
        mPinNumber = "";
        AvailableIP = "";
        mode = MODE_NORMAL;
    }

    public String getAvailableIP()
    {
        return AvailableIP;
    }

    public void setAvailableIP(String availableIP)
    {
        AvailableIP = availableIP;
    }

    public String getSd_sq()
    {
        return sd_sq;
    }

    public void setSd_sq(String sd_sq)
    {
        this.sd_sq = sd_sq;
    }

    public String getServer_sq()
    {
        return server_sq;
    }

    public void setServer_sq(String server_sq)
    {
        this.server_sq = server_sq;
    }

    public String getDevice_sq()
    {
        return device_sq;
    }

    public void setDevice_sq(String device_sq)
    {
        this.device_sq = device_sq;
    }

    public String getServer_name()
    {
        return server_name;
    }

    public void setServer_name(String server_name)
    {
        this.server_name = server_name;
    }

    public String getPinNumber()
    {
        return mPinNumber;
    }

    public void setPinNumber(String pinNumber)
    {
        mPinNumber = pinNumber;
    }

    public String getIp_addr_auth()
    {
        return ip_addr_auth;
    }

    public void setIp_addr_auth(String ip_addr_auth)
    {
        this.ip_addr_auth = ip_addr_auth;
    }

    public String getIp_addr_private()
    {
        return ip_addr_private;
    }

    public void setIp_addr_private(String ip_addr_private)
    {
        this.ip_addr_private = ip_addr_private;
    }

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * No range check: values other than MODE_NORMAL or MODE_DELETE are stored as given.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }
}
