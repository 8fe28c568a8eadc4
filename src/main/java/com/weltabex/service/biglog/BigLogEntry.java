package com.weltabex.service.biglog;

/**
 * One log line waiting to be sent: its type and title.
 */
final class BigLogEntry {
    final String type;
    final String title;

    BigLogEntry(String type, String title) {
        this.type = type;
        this.title = title;
    }
}
