package com.weltabex.model;

import android.annotation.SuppressLint;

/**
 * A house text ad (notice) shown among the media list: its text, click URL, the time it is shown
 * and its own type. Its content type is NOTICE.
 */
@SuppressLint("ParcelCreator")
public class HouseAdTextEntry extends ContentEntry {
    /** How often the ad is shown (its view value, compared without case). */
    public enum VIEW_TYPE {
        EVERYDAY("everyday");

        private final String value;

        VIEW_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String description;
    private String click;
    private long startTime;
    private long endTime;
    private int clickable;
    private String view;
    private String type;

    public HouseAdTextEntry() {
        setContentType(ContentType.NOTICE.getType());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getClickable() {
        return clickable;
    }

    public void setClickable(int clickable) {
        this.clickable = clickable;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    /** The ad's own type (as the ad server gives it); the content type stays NOTICE. */
    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
