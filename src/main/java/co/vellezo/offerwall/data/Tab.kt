/*
 * Gson model of one list tab: its display name and slug.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

class Tab {
    @SerializedName("name") var name: String = ""
    @SerializedName("slug") var slug: String = ""
}
