/*
 * Holds the doc text parsed from JSON; it is empty until Gson fills it.
 */
package app.optional.rating

import com.google.gson.annotations.SerializedName

class RatingDoc {
    @SerializedName("doc")
    private var doc: String = ""

    fun getDoc(): String {
        return doc
    }
}
