/*
 * Turns a URI into an Intent to launch, or null. For vellezo URIs, offerwall paths open the ad
 * detail or list activity. The inappbrowser host opens a support or web view activity, chosen by
 * URL prefix. Any other scheme becomes an ACTION_VIEW intent, with query values optionally
 * overridden and the package pinned from the config's scheme table.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.vellezo.offerwall.networks.UriHandler
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.utils.VellezoLogger
import java.util.regex.Pattern

class VellezoUriParser {

    companion object {
        const val SCHEME_PREFIX = "vellezo"
        const val OFFERWALL_HOST = "offerwall"
        const val INAPPBROWSER_HOST = "inappbrowser"

        @JvmStatic
        fun process(context: Context, uri: Uri): Intent? = process(context, uri, null)

        @JvmStatic
        fun process(
            context: Context,
            uri: Uri,
            titleBar: String?,
            extraParams: Map<String, String>? = null
        ): Intent? {
            VellezoLogger.i("uri=%s", uri)
            var intent: Intent? = null
            if (SCHEME_PREFIX.equals(uri.scheme, ignoreCase = true)) {
                if (OFFERWALL_HOST.equals(uri.host, ignoreCase = true)) {
                    // matches needs the whole path to fit, so "/ads/12/x" fails here. The path
                    // must be non-null on offerwall URIs or the !! throws.
                    if (uri.path!!.matches(Regex("/ads/(\\w+)"))) {
                        // match uses find, and index 1 is the captured id: "/ads/123" gives
                        // ["/ads/123", "123"], so id is 123. \w also accepts letters, and an id
                        // that is not an int, such as "/ads/abc", gives no intent.
                        val id = match(uri.path!!, """/ads/(\w+)""")[1].toIntOrNull()

                        if (id != null) {
                            intent = Intent(context, OfwDetailActivity::class.java)
                            intent.putExtra(EXTRA_AD_ID, id)
                        }
                    } else if (uri.path!!.matches(Regex("/ads?(\\w+)"))) {
                        intent = Intent(context, OfwListActivity::class.java)
                        intent.putExtra(EXTRA_TAB_SLUG, uri.getQueryParameter("tab_slug") ?: "all")
                        intent.putExtra(EXTRA_TAG_SLUG, uri.getQueryParameter("tag_slug") ?: "all")
                        intent.putExtra("IS_SPLASH_SHOWN", true)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                } else if (INAPPBROWSER_HOST.equals(uri.host, ignoreCase = true)) {
                    // A missing url query becomes an empty string before default params are
                    // appended.
                    val url = uri.getQueryParameter("url").orEmpty().let {
                        UriHandler.appendDefaultParams(it)
                    }
                    val title = uri.getQueryParameter("title")

                    // Only URLs under the configured contact URL go to the support activity, which
                    // takes its title from the query. All other URLs use titleBar instead.
                    if (url.startsWith(VellezoInternal.serverInfo.contactUrl)) {
                        intent = Intent(context, VellezoInternal.supportActivity)
                        intent.putExtra("url", url)
                        intent.putExtra("title", title)
                    } else {
                        intent = Intent(context, VellezoInternal.detailWebViewActivity)
                        intent.putExtra("url", url)
                        intent.putExtra("title", titleBar)
                    }
                }
            } else {
                val builder = uri.buildUpon()
                // extraParams 의 값이 있다면 extraParams 의 값은 최우선으로 처리한다.
                if (extraParams != null) {
                    // Rebuilds the query from the URI's own keys, so only keys already present can
                    // be replaced: "?a=1&b=2" with {b=9, c=3} gives "?a=1&b=9". A repeated key
                    // keeps one entry with its first value. Without extraParams the URI passes
                    // unchanged.
                    builder.clearQuery()

                    uri.queryParameterNames.forEach {
                        // 새롭게 쌓아올린 쿼리 파라미터 중 우선적으로 교체되어야 할 것이 있는지 확인한다.
                        if (extraParams.containsKey(it)) {
                            builder.appendQueryParameter(it, extraParams[it])
                        } else {
                            builder.appendQueryParameter(it, uri.getQueryParameter(it))
                        }
                    }
                }

                intent = Intent(Intent.ACTION_VIEW, builder.build())
                // Each config entry whose scheme equals the URI's sets the target package, so with
                // several matches the last one wins. With none, the system chooses the handler.
                VellezoInternal.config.schemes?.forEach { (scheme, packageName) ->
                    if (uri.scheme == scheme) {
                        intent.setPackage(packageName)
                    }
                }
            }

            return intent
        }

        /**
         * Returns the whole match at index 0 followed by each capture group, or an empty list when
         * the pattern is found nowhere in source.
         */
        private fun match(source: String, pattern: String): List<String> {
            val matcher = Pattern.compile(pattern).matcher(source)
            val results = arrayListOf<String>()

            if (matcher.find()) {
                for (i in 0..matcher.groupCount()) {
                    results.add(matcher.group(i))
                }
            }

            return results
        }
    }
}
