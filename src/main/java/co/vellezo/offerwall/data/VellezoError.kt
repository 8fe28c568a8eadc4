package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

/** An error the server reports in a response body. */
class VellezoError {
    @SerializedName("code") var code: String? = null
    @SerializedName("message") var message: String? = null
}
