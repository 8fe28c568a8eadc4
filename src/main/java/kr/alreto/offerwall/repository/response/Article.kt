/*
 * Holds one article's id and link so it can be passed between Android components as a Parcelable.
 * The parcel constructor reads the fields in the same order writeToParcel writes them: id first,
 * then link.
 */
package kr.alreto.offerwall.repository.response

import android.os.Parcel
import android.os.Parcelable

class Article() : Parcelable {

    var articleId: Long = 0
    var link: String? = null

    constructor(parcel: Parcel) : this() {
        articleId = parcel.readLong()
        link = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(articleId)
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Article> {
        override fun createFromParcel(parcel: Parcel): Article {
            return Article(parcel)
        }

        override fun newArray(size: Int): Array<Article?> {
            return arrayOfNulls(size)
        }
    }
}
