/*
 * A daemon thread takes entries from the front of BigLogService's shared pending list, waiting on
 * the list while it is empty, and passes each one to service.sendLog. It stops when the list is
 * null, when it is interrupted, or after shutdown.
 */
package com.weltabex.service.biglog;

import java.util.List;

/**
 * Sends the queued log lines of a started BigLogService one after another until shutdown.
 */
final class BigLogWorker extends Thread {
    private final BigLogService service;
    /**
     * Volatile, so the loop sees shutdown's write from another thread.
     */
    private volatile boolean running = true;

    BigLogWorker(BigLogService service) {
        super("BigLogWorker");
        this.service = service;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            List<BigLogEntry> entries = BigLogService.pendingEntries;
            if (entries == null) {
                return;
            }
            BigLogEntry entry;
            synchronized (entries) {
                // Rechecks both conditions after every wake, which covers spurious wakeups and
                // shutdown.
                while (running && entries.isEmpty()) {
                    try {
                        entries.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                entry = entries.remove(0);
            }
            // Runs outside the lock, so binder callers can keep adding entries while this one is
            // sent.
            service.sendLog(entry);
        }
    }

    void shutdown() {
        running = false;
        interrupt();
    }
}
