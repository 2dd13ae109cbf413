// Replacement for the praise dialog library: its config, set up by init, and the listener that
// is handed the state when the app shows its own dialog.
package g.wrapper_praise_dialog_sdk

import android.app.Application

interface IPraiseDialogConfig {
    fun isShowDefaultDialog(): Boolean

    fun getMarketPackage(): String?
}

object PraiseDialogManager {
    var config: IPraiseDialogConfig? = null
        private set

    fun getInstance(): PraiseDialogManager {
        return this
    }

    fun init(config: IPraiseDialogConfig, application: Application) {
        this.config = config
    }
}

interface PraiseDialogListener {
    fun onShowDialog(state: PraiseDialogState?)
}

object PraiseDialogCfgManager {
    var listener: PraiseDialogListener? = null
        private set

    fun getInstance(): PraiseDialogCfgManager {
        return this
    }

    fun setListener(listener: PraiseDialogListener) {
        this.listener = listener
    }
}
