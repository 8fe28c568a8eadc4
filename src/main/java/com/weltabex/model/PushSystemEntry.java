package com.weltabex.model;

/**
 * A system push message (notice or event): title, image, message text, target URL and its type
 * (the PUSH_TYPE ordinal).
 */
public class PushSystemEntry implements BaseMessage {

    public enum PUSH_TYPE {
        // The ordinals are the push types the notification's tap hands on (NotificationIntentRecevier: 1 a
        // notice, 2 an event, else the target URL); the values are the hosts of its mediapush:// links.
        NONE(""), NOTICE("app_notice"), EVENT("app_event");

        private final String type;

        PUSH_TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private String title;
    private String image;
    private String data;
    private String targetUrl;
    private int type = PUSH_TYPE.NONE.ordinal();

    public PushSystemEntry() {
    }

    /**
     * A push as the system event broadcast carries it (GCMIntentService); its description is the
     * same message text as its data.
     */
    public PushSystemEntry(int type, String title, String description, String targetUrl, String image, String data) {
        this.type = type;
        this.title = title;
        this.targetUrl = targetUrl;
        this.image = image;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The message text, as the notification shows it (the data the push carried). */
    public String getDescription() {
        return data;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void getResult(ResponseEntry resultEntry) {
    }
}
