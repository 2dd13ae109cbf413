// Replacement for the network library's wrapper: the answer to a call, and its callback.
package app.wrapper_net

import com.bytedance.retrofit2.Call

interface RetrofitCallback<T> {
    fun onFailure(call: Call<T?>?, e: Throwable?)

    fun onResponse(call: Call<T?>?, response: RetrofitResponse<T?>?)
}

class RetrofitResponse<T>(val code: Int, private val body: T) {
    fun isSuccessful(): Boolean {
        return code in 200..299
    }

    fun body(): T {
        return body
    }
}
