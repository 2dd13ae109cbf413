/*
 * Declares the HTTP calls the rating module makes. A fixed-path GET's JSON is mapped to
 * RatingResponse. A GET and a form-encoded POST go to caller-given URLs and return the raw body as
 * a String. The boolean arguments choose whether common parameters are added.
 */
package app.optional.rating

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.MaxLength
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url

interface RatingApi {
    @GET("/gsdk/doc/comment")
    fun fetchComment(
        @AddCommonParam addGsdkCommonParams: Boolean
    ): Call<RatingResponse>

    @GET
    fun fetchUrl(
        @AddCommonParam addGsdkCommonParams: Boolean?,
        @Url url: String?,
        @MaxLength maxLength: Int
    ): Call<String>

    @FormUrlEncoded
    @POST
    fun postForm(
        @MaxLength maxLength: Int,
        @Url url: String,
        @QueryMap queryParams: Map<String, String>,
        @FieldMap(encode = true)  body: Map<String, String>
    ): Call<String>
}
