/*
 * Holds a point-reward message after a logged-in user's ad click and shows it as a snackbar on the
 * next resume; the snackbar's action opens the point history page. requestPointHistoryMessage
 * stores a weak anchor view and the text. ON_RESUME posts the shared runnable after one second,
 * and the runnable shows the snackbar only if the view still exists, then clears both. ON_DESTROY
 * drops any post that has not run. Subclasses supply the provider name and history URL.
 * setLifecycleObserver must be called for the hooks to run.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzresource.materialStyle
import com.zenvitec.lib.BuzzLog
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

private const val DELAY_MILLIS = 1000L

abstract class SnackBarManager(
    private val context: Context,
    private val loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase,
    private val loadExternalAuthAccountIdUseCase: LoadExternalAuthAccountIdUseCase
) : LifecycleObserver {
    private val logTag = "SnackBarManager"

    /**
     * Weak, so a pending message does not keep the view, and through it its screen, in memory.
     */
    private var anchorViewRef: WeakReference<View>? = null
    private var pendingMessage: String? = null

    abstract val providerName: String?
    abstract val pointHistoryUrl: String

    /**
     * Bound to the constructing thread's looper. On a thread without one it is null, and no
     * message is ever posted.
     */
    private val handler = Looper.myLooper()?.let { Handler(it) }

    // Single instance so that pending posts can be removed again
    private val messageRunnable = createMessageRunnable()

    private fun createMessageRunnable(): Runnable {
        return Runnable {
            showPendingSnackBar()
        }
    }

    private fun isCurrentProviderMatched(): Boolean {
        // Compares the subclass's provider name with the stored provider's id. With no stored
        // provider the right side is null.
        return providerName == loadExternalAuthCurrentProviderUseCase.execute()?.id
    }

    private fun openPointHistoryIfProviderMatched() {
        if (isCurrentProviderMatched()) {
            openPointHistoryPage()
        }
    }

    private fun openPointHistoryPage() {
        val uri = Uri.parse(pointHistoryUrl)
        val intent = Intent(Intent.ACTION_VIEW)
        // Needed because the context may not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = uri

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            BuzzLog.e(logTag, "openPointHistoryPage", e)
            Toast.makeText(
                context,
                context.getString(R.string.bz_launcher_error_browser),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun clearPendingMessage() {
        anchorViewRef?.clear()
        pendingMessage = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        handler?.removeCallbacks(messageRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // Removing before posting keeps repeated resumes within the delay to one queued show.
        if (!pendingMessage.isNullOrEmpty()) {
            handler?.removeCallbacks(messageRunnable)
            handler?.postDelayed(messageRunnable, DELAY_MILLIS)
        }
    }

    fun isLoggedIn(): Boolean {
        return (isCurrentProviderMatched() && !loadExternalAuthAccountIdUseCase.execute()
            .isNullOrEmpty())
    }

    fun requestPointHistoryMessage(view: View, ad: Ad) {
        if (!isLoggedIn()) {
            return
        }

        // Overwrites any earlier pending message. Showing waits for the next ON_RESUME.
        anchorViewRef = WeakReference(view)
        pendingMessage = getRewardMessage(ad)
    }

    fun setLifecycleObserver(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    private fun showPendingSnackBar() {
        val view = anchorViewRef?.get()
        val message = pendingMessage
        // If the view was collected, nothing shows and the message stays set. Later resumes retry
        // until a new request replaces it.
        if (view != null && message != null) {
            showSnackBar(view, message)
            clearPendingMessage()
        }
    }

    private fun getRewardMessage(ad: Ad) =
        if (ad.isActionType) {
            if (ad.isCps()) {
                context.getString(R.string.bz_extauth_snackbar_point_reward_cps)
            } else {
                context.getString(R.string.bz_extauth_snackbar_point_reward_cpa)
            }
        } else {
            context.getString(R.string.bz_extauth_snackbar_point_reward_cpm)
        }

    private fun showSnackBar(view: View?, message: String) {
        if (view == null) return
        val snackBar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackBar.materialStyle(context)
        snackBar.setAction(R.string.bz_extauth_snackbar_point_reward_button) {
            onSnackBarActionClick(it)
        }
        snackBar.setActionTextColor(BuzzAdTheme.globalTheme.colorPrimary(context))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from Lollipop. The large value lifts the snackbar above other
            // raised views.
            snackBar.view.elevation = 1000F
        }
        snackBar.show()
    }

    private fun onSnackBarActionClick(v: View?) {
        // Checked again at click time, since login state may change while the snackbar is up.
        if (isLoggedIn()) {
            openPointHistoryIfProviderMatched()
        }
    }
}
