package co.vellezo.offerwall.networks

import android.net.Uri
import co.vellezo.offerwall.VellezoInternal

object UriHandler {
    /** Fills the {UID}-style placeholders of a URL with the SDK's parameters (URL-encoded). */
    fun replaceParams(url: String?): String {
        var result = url ?: ""
        VellezoInternal.params.toHash().forEach { (key, value) -> result = result.replace(key, Uri.encode(value)) }
        return result
    }

    /** Appends the SDK's parameters to the query of a URL, keeping those it already has. */
    fun appendDefaultParams(url: String): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        VellezoInternal.params.toHashSmall().forEach { (key, value) ->
            if (uri.getQueryParameter(key) == null) builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }
}
