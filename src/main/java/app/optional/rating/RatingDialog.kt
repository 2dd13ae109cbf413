/*
 * Shows a dialog with the app's icon and a title built from its label, and forwards its lifecycle
 * and button clicks to an optional IRatingViewCallback. Touching outside the dialog does not close
 * it. The layout is set and the views are bound in the constructor, so setCallback must be called
 * before show for onShow to reach the callback. Each button click dismisses the dialog, which also
 * fires onDismiss.
 */
package app.optional.rating

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.ttgame.module.rating.api.IRatingViewCallback
import com.bytedance.ttgame.module.rating.impl.R

/**
 * desc: 评价弹窗
 */
class RatingDialog : Dialog, View.OnClickListener {
    private var callback: IRatingViewCallback? = null

    /**
     * The content view must be set before bindViews, since findViewById finds nothing until then.
     */
    constructor(context: Context) : super(context, R.style.gsdk_rating_Dialog) {
        setContentView(R.layout.gsdk_rating_default_dialog)
        setCanceledOnTouchOutside(false)
        bindViews()
    }

    fun setCallback(callback: IRatingViewCallback?) {
        this.callback = callback
    }

    private fun bindViews() {
        val icon = findViewById<ImageView>(R.id.icon_app)
        icon.setImageDrawable(getAppIcon(context))

        val title = findViewById<TextView>(R.id.dialog_title)
        title.text = context.getString(
            R.string.gsdk_rating_content, getAppName(context)
        )

        findViewById<Button>(R.id.cancel).setOnClickListener(this)
        findViewById<Button>(R.id.submit).setOnClickListener(this)
    }

    /**
     * Any failure, such as a missing label resource, leaves the name empty, and the title is then
     * formatted with an empty string.
     */
    private fun getAppName(context: Context): String {
        var name = ""
        try {
            val appContext = context.applicationContext
            val appInfo = appContext.packageManager.getPackageInfo(
                context.packageName, 0
            )
            name = context.resources.getString(appInfo.applicationInfo.labelRes)
        } catch (ignored: Exception) {
        }
        return name
    }

    /**
     * Returns null when the package is not found, which leaves the icon view blank.
     */
    private fun getAppIcon(context: Context): Drawable? {
        var icon: Drawable? = null
        try {
            val appContext = context.applicationContext
            val packageManager = appContext.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName, 0
            )
            icon = packageManager?.getApplicationIcon(applicationInfo)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return icon
    }

    override fun show() {
        super.show()
        callback?.onShow()
    }

    override fun dismiss() {
        super.dismiss()
        callback?.onDismiss()
    }

    override fun onClick(v: View?) {
        // Cancel dismisses first, so the callback sees onDismiss before onCancelBtnClick. Submit
        // reports onSubmitBtnClick before onDismiss.
        if (v == findViewById<Button>(R.id.cancel)) {
            dismiss()
            callback?.onCancelBtnClick()
        } else if (v == findViewById<Button>(R.id.submit)) {
            callback?.onSubmitBtnClick()
            dismiss()
        }
    }

    /**
     * Replaces the formatted title that bindViews set.
     */
    fun setTitle(title: String) {
        val gsdkRatingTitle = findViewById<TextView>(R.id.dialog_title)
        gsdkRatingTitle.text = title
    }
}
