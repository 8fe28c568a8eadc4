/*
 * Holds one file or folder from a KMP Connect server's content list as text fields on top of
 * MediaEntry. The fields are filled through setters and read through the matching getters, and the
 * class also implements BaseMessage.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;

/**
 * A file or folder on a KMP Connect server, as its content list (XML) gives it.
 */
@SuppressLint("ParcelCreator")
public class KmpConnecterContentEntry extends MediaEntry implements BaseMessage {
    /**
     * All fields start null; no constructor sets a default.
     */
    private String fid;
    private String subname;
    private String curname;
    private String rid;
    private String hash;
    private String runtime;
    private String title;
    /**
     * Size and runtime are kept as the text the server sent, not as numbers; anything that sorts
     * or sums them must parse them first.
     */
    private String size;
    private String ext;
    private String status;
    /**
     * The subtitle is held twice, as a path and as a URL, each set on its own; setting one leaves
     * the other unchanged.
     */
    private String subtitlePath;
    private String subtitleUrl;
    private String playUrl;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getCurname() {
        return curname;
    }

    public void setCurname(String curname) {
        this.curname = curname;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public String toString() {
        // Prints only fid, title, rid and hash; the other fields, including the play and subtitle
        // links, are left out.
        return "KmpConnecterContentEntry{fid=" + fid + ", title=" + title + ", rid=" + rid + ", hash=" + hash + "}";
    }

    /**
     * Ignores the ResponseEntry it is given and changes no field.
     */
    @Override
    public void getResult(ResponseEntry resultEntry) {
    }
}
