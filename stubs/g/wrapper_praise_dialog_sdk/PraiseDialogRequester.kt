// Replacement for the praise dialog library: shows its default dialog or hands a new state to the
// app's listener. checkDialogEnable stands in for the library's server and answers with the code
// that the host sets.
package g.wrapper_praise_dialog_sdk

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

interface PraiseCallback {
    fun onResult(code: Int, message: String?)
}

object PraiseDialogRequester {
    var serverCode = 0

    fun getInstance(): PraiseDialogRequester {
        return this
    }

    fun checkDialogEnable(beginTime: Long, endTime: Long, callback: PraiseCallback) {
        callback.onResult(serverCode, null)
    }

    fun showPraiseDialog(context: Context, eventFrom: String) {
        val state = PraiseDialogState(context, eventFrom)
        if (PraiseDialogManager.config?.isShowDefaultDialog() == true) {
            AlertDialog.Builder(context)
                .setMessage("Do you like this app?")
                .setPositiveButton("Praise") { _, _ -> state.onPraiseBtnClick() }
                .setNegativeButton("Feedback") { _, _ -> state.onFeedbackBtnClick() }
                .setOnDismissListener { state.onDialogDismiss() }
                .show()
            state.onDialogShow()
        } else {
            PraiseDialogCfgManager.listener?.onShowDialog(state)
        }
    }
}

class PraiseDialogState(private val context: Context, private val eventFrom: String) {
    fun onDialogShow() {
        Log.i("praise_dialog", "show, from $eventFrom")
    }

    fun onDialogDismiss() {
        Log.i("praise_dialog", "dismiss, from $eventFrom")
    }

    fun onFeedbackBtnClick() {
        Log.i("praise_dialog", "feedback, from $eventFrom")
    }

    fun onPraiseBtnClick() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .setPackage(PraiseDialogManager.config?.getMarketPackage())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
            context.startActivity(intent)
        }
    }
}
