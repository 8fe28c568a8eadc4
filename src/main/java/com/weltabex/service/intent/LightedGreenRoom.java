package com.weltabex.service.intent;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while broadcast work is in the room: the first s_enter takes a partial wake
 * lock and the last s_leave releases it. Services register while they live; when the last one
 * unregisters, a lock still held is released.
 */
public class LightedGreenRoom {
    private static LightedGreenRoom room;

    private final PowerManager.WakeLock wakeLock;
    private int visitors;
    private int clients;

    private LightedGreenRoom(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "weltabex:LightedGreenRoom");
        wakeLock.setReferenceCounted(false);
    }

    public static synchronized void setup(Context context) {
        if (room == null) {
            room = new LightedGreenRoom(context.getApplicationContext());
        }
    }

    public static synchronized void s_enter() {
        if (room != null && room.visitors++ == 0) {
            room.wakeLock.acquire();
        }
    }

    public static synchronized void s_leave() {
        if (room != null && room.visitors > 0 && --room.visitors == 0) {
            room.wakeLock.release();
        }
    }

    public static synchronized void s_registerClient() {
        if (room != null) {
            room.clients++;
        }
    }

    public static synchronized void s_unRegisterClient() {
        if (room != null && room.clients > 0 && --room.clients == 0) {
            if (room.wakeLock.isHeld()) {
                room.wakeLock.release();
            }
            room.visitors = 0;
        }
    }

    public static synchronized boolean isLighted() {
        return room != null && room.wakeLock.isHeld();
    }
}
