package com.weltabex.model;

/**
 * One usage log ("big log") line: its type and title.
 */
public class LogMessage {
    private final String type;
    private final String title;

    public LogMessage(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
