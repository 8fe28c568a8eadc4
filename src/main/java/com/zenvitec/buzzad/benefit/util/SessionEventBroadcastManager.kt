/*
 * Turns RxBus session events into BroadcastReceiver callbacks. Registering subscribes a receiver
 * to SessionChangedEvent or SessionReadyEvent and stores the Disposable in one map keyed by
 * receiver. Unregistering removes that entry and disposes it. Each event arrives on the main
 * thread as onReceive with an empty Intent. A receiver holds at most one entry, so registering it
 * a second time for either event is skipped with a log, and either unregister method drops
 * whichever subscription it has.
 */
package com.zenvitec.buzzad.benefit.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.event.SessionChangedEvent
import com.zenvitec.buzzad.benefit.event.SessionReadyEvent
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

object SessionEventBroadcastManager {
    /**
     * Shared by both event types, so both unregister methods act on the same entries.
     */
    private val receiverDisposables = HashMap<BroadcastReceiver, Disposable>()

    @JvmStatic
    fun registerSessionChangedBroadcastReceiver(
        context: Context,
        broadcastReceiver: BroadcastReceiver
    ) {
        // A duplicate registration keeps the existing subscription untouched.
        if (receiverDisposables.containsKey(broadcastReceiver).not()) {
            receiverDisposables[broadcastReceiver] = RxBus.register(SessionChangedEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { notifyChangedReceiver(broadcastReceiver, context, it) }) { logChangedError(it) }
        } else {
            BuzzLog.d(TAG_NAME, "the broadcastReceiver is already registered")
        }
    }

    @JvmStatic
    fun registerSessionReadyBroadcastReceiver(
        context: Context,
        broadcastReceiver: BroadcastReceiver,
        userProfile: UserProfile?
    ) {
        // With a session key already present, the session counts as ready. The receiver is then
        // called at once on the caller's thread and nothing is subscribed.
        if (userProfile == null || userProfile.sessionKey == null) {
            if (receiverDisposables.containsKey(broadcastReceiver).not()) {
                // Unlike the changed path, this one has no subscribeOn, so subscribing happens on
                // the caller's thread.
                receiverDisposables[broadcastReceiver] = RxBus.register(SessionReadyEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { notifyReadyReceiver(broadcastReceiver, context, it) }) { logReadyError(it) }
            } else {
                BuzzLog.d(TAG_NAME, "the broadcastReceiver is already registered")
            }
        } else {
            // The empty Intent carries no data, so receivers get only a signal.
            broadcastReceiver.onReceive(context, Intent())
        }
    }

    @JvmStatic
    fun unregisterSessionChangedBroadcastReceiver(broadcastReceiver: BroadcastReceiver) {
        // remove returns null for an unknown receiver, so unregistering twice does nothing.
        val disposable = receiverDisposables.remove(broadcastReceiver)
        disposable?.dispose()
    }

    @JvmStatic
    fun unregisterSessionReadyBroadcastReceiver(broadcastReceiver: BroadcastReceiver) {
        val disposable = receiverDisposables.remove(broadcastReceiver)
        disposable?.dispose()
    }

    private fun notifyChangedReceiver(
        broadcastReceiver: BroadcastReceiver,
        context: Context,
        event: SessionChangedEvent
    ) {
        // The event's contents are not forwarded to the receiver.
        broadcastReceiver.onReceive(context, Intent())
    }

    private fun logChangedError(e: Throwable) {
        BuzzLog.d(TAG_NAME, e)
    }

    private fun notifyReadyReceiver(
        broadcastReceiver: BroadcastReceiver,
        context: Context,
        event: SessionReadyEvent
    ) {
        broadcastReceiver.onReceive(context, Intent())
    }

    private fun logReadyError(e: Throwable) {
        BuzzLog.d(TAG_NAME, e)
    }

    private const val TAG_NAME = "SessionReadyBroadcastManager"
}
