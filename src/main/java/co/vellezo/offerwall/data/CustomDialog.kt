/*
 * Gson model of a server-defined dialog: a message, one positive button label and its callback
 * URL.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

class CustomDialog {
    @SerializedName("message") var message: String? = null
    @SerializedName("positive_button") var positiveButton: String? = null
    @SerializedName("positive_callback_url") var positiveCallbackUrl: String? = null
}
