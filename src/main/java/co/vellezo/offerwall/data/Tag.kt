/*
 * Gson model of one tag, with a numeric id, name and slug.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

class Tag {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String = ""
    @SerializedName("slug") var slug: String = ""
}
