/*
 * Maps the rating API's JSON reply. It counts as a success only when code is 0 and message is
 * exactly success, so the defaults read as a failure.
 */
package app.optional.rating

import com.google.gson.annotations.SerializedName

class RatingResponse {
    @SerializedName("code")
    private var code = 0

    @SerializedName("message")
    private var message: String = ""

    @SerializedName("data")
    private var data: RatingDoc? = null

    fun getData(): RatingDoc? {
        return data
    }

    val isSuccess: Boolean
        get() = code == 0 && "success" == message
}
