/*
 * Shows a rating dialog when asked, fetches an optional title for it from the server, and sends a
 * user who presses submit to an app market page. showRating closes any earlier dialog and builds a
 * new one with this manager as its callback, then starts the request. The dialog is shown when the
 * request fails, or when it succeeds and the body's success flag is set. Dialog events are logged
 * and passed on to the caller's callback, and submit also opens the market. The activity, dialog
 * and caller callback from the latest showRating call are kept in fields.
 */
package app.optional.rating

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import app.wrapper_net.RetrofitCallback
import app.wrapper_net.RetrofitResponse
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.rating.api.IRatingViewCallback
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import timber.log.Timber

class RatingManager : IRatingViewCallback {
    // log tag
    private val logTag = "gsdk_rating"

    private var activity: Activity? = null

    fun getDialog(): RatingDialog? {
        return mRatingDialog
    }

    private var mRatingDialog: RatingDialog? = null

    // 显示评一评
    fun showRating(activity: Activity, callback: IRatingViewCallback) {
        this.activity = activity
        mCallback = callback
        mRatingDialog?.let {
            // 关闭之前
            it.setCallback(null)
            it.dismiss()
        }

        mRatingDialog = RatingDialog(activity).apply {
            setCallback(this@RatingManager)
        }

        fetchRatingConfig()
    }

    private fun fetchRatingConfig() {
        // The `!!` throws if no retrofit service is registered, so nothing is fetched or shown.
        ModuleManager.getService(
            IRetrofitService::class.java
        )!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(
            RatingApi::class.java
        ).fetchComment(true).also {
            it.enqueue(object : RetrofitCallback<RatingResponse> {
                override fun onFailure(call: Call<RatingResponse?>?, e: Throwable?) {
                    getDialog()?.show()
                }

                override fun onResponse(
                    call: Call<RatingResponse?>?,
                    response: RetrofitResponse<RatingResponse?>?
                ) {
                    // If the HTTP response is unsuccessful or the body's success flag is false,
                    // the dialog is not shown, unlike in onFailure.
                    if (response != null && response.isSuccessful()) {
                        if (response.body()!!.isSuccess) {
                            val ratingDoc = response.body()!!.getData()
                            // A missing data object or doc both become "", so the dialog keeps its
                            // own title. A doc of "Enjoying the game?" becomes the title.
                            val config = if (ratingDoc == null) "" else ratingDoc.getDoc() ?: ""
                            if (!TextUtils.isEmpty(config)) {
                                getDialog()?.setTitle(config)
                            }
                            getDialog()?.show()
                        }
                    }
                }
            })
        }
    }

    // 关闭评一评
    fun dismissRating() {
        mRatingDialog?.dismiss()
    }

    /**
     * Set on each showRating call; every forwarding method checks it for null first.
     */
    private var mCallback: IRatingViewCallback? = null

    // region rating
    override fun onShow() {
        super.onShow()
        if (mCallback != null) {
            mCallback!!.onShow()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (mCallback != null) {
            mCallback!!.onDismiss()
        }
    }

    override fun onCancelBtnClick() {
        Timber.tag(logTag).i("Click Cancel Button")
        if (mCallback != null) {
            mCallback!!.onCancelBtnClick()
        }
    }

    override fun onSubmitBtnClick() {
        Timber.tag(logTag).i("Click Submit Button")
        if (mCallback != null) {
            mCallback!!.onSubmitBtnClick()
        }
        // The market jump runs after the caller's callback, whatever the caller does.
        jumpToMarket()
    }
    // end region

    private fun jumpToMarket() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse("market://details?id=" + activity?.applicationContext?.packageName)
        val packageName = MarketHelper.getMarketPackage()

        // With an empty market package the intent stays open, so any app that handles market URIs
        // can resolve it.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName)
        }

        val context = activity
        if (context != null) {
            // Checking first avoids an ActivityNotFoundException from startActivity when no app
            // can handle the intent.
            if (canResolveIntent(context, intent)) {
                Timber.tag(logTag).i("jump to app market. packageName: $packageName")
                context.startActivity(intent)
            } else {
                Timber.tag(logTag).w("cannot ResolveIntent, so cannot jump to market. packageName: $packageName")
            }
        }
    }

    private fun canResolveIntent(context: Context, intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        var ret = false
        try {
            val pm = context.packageManager
            // MATCH_DEFAULT_ONLY keeps only activities in the default category, which are the ones
            // an implicit startActivity can launch. Any exception is logged and counts as not
            // resolvable.
            val list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            ret = list != null && list.size > 0
        } catch (e: Throwable) {
            Timber.tag(logTag).w("queryIntentActivities has error, error: ${e.message}")
        }
        return ret
    }
}
