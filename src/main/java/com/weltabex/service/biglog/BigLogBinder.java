/*
 * Turns each remote sendLog call into an entry on BigLogService's static pending list. That list
 * is also the monitor the worker waits on.
 */
package com.weltabex.service.biglog;

import com.weltabex.common.logging.AppLogger;

import java.util.List;

/**
 * The bound BigLogService's IBigLogService: sendLog queues the line for the service's worker.
 */
final class BigLogBinder extends IBigLogService.Stub {
    private final BigLogService service;

    BigLogBinder(BigLogService service) {
        this.service = service;
    }

    @Override
    public void sendLog(String type, String title) {
        List<BigLogEntry> entries = BigLogService.pendingEntries;
        // A null list means no service is running, so the line is logged and dropped.
        if (entries == null) {
            AppLogger.INSTANCE.log(BigLogService.TAG, "sendLog() without a running service: " + type);
            return;
        }
        synchronized (entries) {
            entries.add(new BigLogEntry(type, title));
            // Wakes the worker, which may be waiting on this same list for it to fill.
            entries.notifyAll();
        }
    }
}
