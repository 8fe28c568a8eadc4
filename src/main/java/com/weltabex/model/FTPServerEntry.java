/*
 * Holds one saved FTP server's connection settings as plain getter and setter pairs with no
 * checks.
 */
package com.weltabex.model;

/**
 * An FTP server the user keeps: address, port, account and the file name encoding.
 */
public class FTPServerEntry {
    private String server_ip;
    /**
     * The port is kept as text like every other field here, so nothing checks that it is a number
     * or in range.
     */
    private String server_port;
    private String server_id;
    private String server_pw;
    /**
     * Every field, this one included, is null until its setter runs, as the class sets no
     * defaults.
     */
    private String server_incoding;

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getServer_port() {
        return server_port;
    }

    public void setServer_port(String server_port) {
        this.server_port = server_port;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_pw() {
        return server_pw;
    }

    public void setServer_pw(String server_pw) {
        this.server_pw = server_pw;
    }

    public String getServer_incoding() {
        return server_incoding;
    }

    public void setServer_incoding(String server_incoding) {
        this.server_incoding = server_incoding;
    }
}
