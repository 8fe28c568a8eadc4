/*
 * Handles Flutter method-channel calls that drive the Fyber offer wall. initialize reads appId,
 * securityToken and an optional uid, then init() starts Fyber and sets the initialized flag only
 * on success. showOfferwall starts Fyber on demand if needed, then requests an offer wall for a
 * placement and launches it from the activity when one is available. dispose only clears the flag,
 * so a later initialize reads new arguments and a later showOfferwall restarts Fyber with the
 * stored credentials. Every branch answers the result exactly once, with success, error or
 * notImplemented.
 */
package com.prirovio.offerwall_sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.fyber.Fyber
import com.fyber.ads.AdFormat
import com.fyber.requesters.OfferWallRequester
import com.fyber.requesters.RequestCallback
import com.fyber.requesters.RequestError
import com.fyber.user.User
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FyberSDK(
    private var context: Context,
    private var activity: Activity
) :
    MethodChannel.MethodCallHandler {
    private lateinit var appId: String

    private lateinit var securityToken: String

    private lateinit var uid: String

    private var initialized: Boolean = false

    protected val OFFER_WALL_REQUEST_CODE: Int = 1234

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            SHOW_VIDEO_REWARDED_UNIT_FUNC -> {
                result.notImplemented()
            }

            INITIALIZE_FUNC -> {
                // When Fyber is already running, the arguments are ignored and success(true) is
                // returned.
                if(!initialized) {
                    val key = call.argument<String>("appId")
                    if(key == null) {
                        result.error("1", "appKey not found", null)
                        return
                    }
                    appId = key

                    val token = call.argument<String>("securityToken")
                    if(token == null) {
                        result.error("1", "securityToken not found", null)
                        return
                    }
                    securityToken = token

                    // A missing uid falls back to "tester" instead of failing.
                    uid = call.argument<String>("uid")
                        ?: "tester"

                    init()
                    // init() sets this only when Fyber starts.
                    if(!initialized) {
                        result.error("1", "Fyber start failed", null)
                        return
                    }
                }
                result.success(initialized)
                return
            }

            SHOW_OFFERWALL_UNIT_FUNC -> {
                if(!initialized) {
                    // If this is called before initialize, appId is unset and the lateinit read
                    // throws inside init()'s try. The flag then stays false, and this branch
                    // reports an error.
                    init()
                    if(!initialized) {
                        result.error("1", "Fyber not initialized", null)
                        return
                    }
                }

                val adUnitId = call.argument<String>("placementId")
                if(adUnitId == null) {
                    result.error("1", "placementId not found", null)
                    return
                }

                OfferWallRequester.create(object : RequestCallback {

                    override fun onAdAvailable(intent: Intent) {
                        // The offer wall's result comes back to this activity under
                        // OFFER_WALL_REQUEST_CODE.
                        ActivityCompat.startActivityForResult(this@FyberSDK.activity, intent, OFFER_WALL_REQUEST_CODE, null)
                    }

                    override fun onRequestError(requestError: RequestError) {
                        // An error has occurred
                        "Something went wrong with the request: ${requestError.description}"
                    }

                    override fun onAdNotAvailable(adFormat: AdFormat) {
                    }
                }).withPlacementId(adUnitId)
                    .closeOnRedirect(false)
                    .request(context)

                // Success means the request was sent, not that an offer wall was shown.
                // Availability is only known later in the callback.
                result.success(true)
                return
            }

            DISPOSE_FUNC -> {
                if(initialized) {
                    initialized = false
                }
                result.success(true)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    fun init() {
        try {
            // GDPR consent is set to true before Fyber starts.
            User.setGdprConsent(true, context)
            Fyber.with(appId, activity)
                .withUserId(uid)
                .withSecurityToken(securityToken)
                .start()
            initialized = true
        } catch (e: Exception) {
            try {
                e.printStackTrace();
            } catch (ex: Exception) {
            }
        }
    }

    companion object {
        private const val INITIALIZE_FUNC: String = "initialize"

        private const val SHOW_VIDEO_REWARDED_UNIT_FUNC = "showVideoRewarded"

        private const val SHOW_OFFERWALL_UNIT_FUNC: String = "showOfferwall"

        private const val DISPOSE_FUNC: String = "dispose"
    }
}
