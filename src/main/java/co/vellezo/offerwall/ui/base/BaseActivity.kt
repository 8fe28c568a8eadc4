package co.vellezo.offerwall.ui.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController

import androidx.appcompat.app.AppCompatActivity

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.utils.VellezoLogger

import java.util.concurrent.atomic.AtomicInteger

/**
 * Base Activity
 */
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to views created or restored
        // during creation.
        setTheme(R.style.Vellezo_AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        // On a first launch there is no saved state, so there is nothing to restore.
        savedInstanceState ?: return

        if (savedInstanceState.containsKey(EXTRA_APP_ID)) {
            val appId = savedInstanceState.getString(EXTRA_APP_ID)
            try {
                // Rebuilds VellezoInternal from saved state when the activity is recreated without
                // it, and initializes only once. Failures are printed rather than rethrown, so the
                // activity still opens.
                if (!VellezoInternal.isInitialized) {
                    VellezoInternal.initialize(applicationContext, appId)
                }
                val uid = savedInstanceState.getString(EXTRA_UID, null)
                if (uid != null) {
                    VellezoInternal.params.uid = uid
                    VellezoLogger.i("load uid from state : ${VellezoInternal.params.uid}")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed()
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys are read back in onCreate to restore appId and uid.
        outState.putString(EXTRA_APP_ID, VellezoInternal.params.appId)
        outState.putString(EXTRA_UID, VellezoInternal.params.uid)
        super.onSaveInstanceState(outState)
    }

    fun setSystemUiLightStatusBar(isLightStatusBar: Boolean) {
        val window = window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // If insetsController is null, nothing changes. The mask argument limits the
                // change to the light-status-bar bit.
                window.insetsController?.let { controller ->
                    val typeAppearanceLightStatusBar = if (isLightStatusBar) {
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    } else {
                        0
                    }
                    controller.setSystemBarsAppearance(
                        typeAppearanceLightStatusBar,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            } else {
                // Get the current flags of the status bar
                var flags = window.decorView.systemUiVisibility
                // Update the value of the light status bar flag
                if (isLightStatusBar) {
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                // Apply the updated flags to the system UI visibility
                window.decorView.systemUiVisibility = flags
            }
        }
    }


    companion object {

        private const val EXTRA_APP_ID = "APP_ID"
        private const val EXTRA_UID = "UID"

        val sNextGeneratedId = AtomicInteger(1)

        /**
         * Generate a value suitable for use in used to identify views within a layout.
         *
         * @return a generated ID value, always > 0.
         */
        fun generateViewId(): Int {
            // View.generateViewId does not exist below API 17, so a local counter is used there.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                generateViewIdSdk17Under()
            } else {
                View.generateViewId()
            }
        }

        fun generateViewIdSdk17Under(): Int {
            // Compare-and-set retry, at most 11 tries (0..10 inclusive). It returns the value
            // before the increment: a counter at 5 returns 5 and stores 6. After 0x00FFFFFF the
            // counter wraps to 1, so returned IDs stay between 1 and 0x00FFFFFF.
            for (i in 0..10) {
                val result: Int = sNextGeneratedId.get()
                var newValue: Int = result + 1
                if (newValue > 0x00FFFFFF) newValue =
                    1 // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result
                }
            }
            // Reached only after 11 lost races, and a fixed value is returned instead of retrying.
            return 432432532
        }
    }
}
