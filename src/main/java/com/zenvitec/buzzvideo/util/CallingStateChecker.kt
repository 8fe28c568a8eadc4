/*
 * Reports phone call state to a single listener, mapping ringing and off-hook to onStateCalling
 * and idle to onStateIdle. start first tries to register a telephony listener. If that throws a
 * RuntimeException, it falls back to reading the call state in a Handler loop every 500 ms. stop
 * unregisters the telephony listener, cancels all pending Handler tasks and drops the listener, so
 * any later state report reaches no one.
 */
package com.zenvitec.buzzvideo.util

import android.content.Context
import android.os.Handler
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import java.util.Objects

import javax.inject.Inject

class CallingStateChecker @Inject constructor(context: Context) {
    interface OnCallingStateChangedListener {
        fun onStateIdle()
        fun onStateCalling()
    }

    companion object

    private val appContext: Context = context.applicationContext
    private val handler = Handler()
    private var listener: OnCallingStateChangedListener? = null
    private val pollTask: Runnable = object : Runnable {
        override fun run() {
            val telephonyManager =
                Objects.requireNonNull(appContext.getSystemService(Context.TELEPHONY_SERVICE)) as TelephonyManager
            dispatchCallState(telephonyManager.callState)
            // The task reschedules itself, so polling runs until stop clears the handler's queue,
            // and each cycle reports the state again even when it has not changed.
            handler.postDelayed(this, 500)
        }
    }

    private fun listenForPhoneState(context: Context, events: Int) {
        val telephonyManager =
            Objects.requireNonNull(context.getSystemService(Context.TELEPHONY_SERVICE)) as TelephonyManager
        telephonyManager.listen(phoneListener, events)
    }

    fun start(listener: OnCallingStateChangedListener) {
        this.listener = listener
        try {
            listenForPhoneState(appContext, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: RuntimeException) {
            // Listening is not possible here; poll the call state instead
            handler.post(pollTask)
        }
    }

    fun stop() {
        try {
            listenForPhoneState(appContext, PhoneStateListener.LISTEN_NONE)
            // This also cancels the poll loop in case start fell back to polling.
            handler.removeCallbacksAndMessages(null)
        } catch (e: RuntimeException) {
            // Unregistering can throw here when start also failed, and then the poll loop is
            // running, so it is still cancelled.
            handler.removeCallbacksAndMessages(null)
        }
        listener = null
    }

    private fun dispatchCallState(callState: Int) {
        when (callState) {
            TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> listener?.onStateCalling()
            TelephonyManager.CALL_STATE_IDLE -> listener?.onStateIdle()
        }
    }

    private val phoneListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            dispatchCallState(state)
            super.onCallStateChanged(state, incomingNumber)
        }
    }
}
