/*
 * Runs the rating module under Robolectric as a host and a game would use it. It starts a local
 * GsdkServer and registers the host services and a RatingService in ModuleManager. It gives the
 * activity a market app, then shows the rating dialog and the praise view. Last, it releases the
 * module through Lifecycle. The companion helpers are imported by RatingServiceTest, so both set
 * up the host the same way.
 */
package com.bytedance.ttgame.module.rating

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.SdkConfig
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.rating.api.IRatingService
import com.bytedance.ttgame.module.rating.api.IRatingViewCallback
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig
import com.bytedance.ttgame.module.rating.impl.R
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.GsdkServer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

/**
 * Does the host's part under Robolectric: starts the stand-in server, registers the stand-in host
 * services and the module, then calls the module as a game would.
 */
@RunWith(RobolectricTestRunner::class)
class RatingExample {
    /**
     * Shared with RatingServiceTest, which imports each of these members; keep their behaviour
     * stable for both.
     */
    companion object {
        /**
         * Used both as the host's channelOp in SdkConfig and, through channelSettings(CHANNEL), as
         * the channel of the rule, so by default the host's channel hits the rule.
         */
        const val CHANNEL = "huawei"
        /**
         * Serves both as the rule's market_package and as the package of the activity that
         * installMarketApp registers, so a market intent limited to this package finds an
         * activity.
         */
        const val MARKET = "com.example.market"

        /** Registers the host services, then the module, as the host SDK does at start. */
        fun registerHost(settings: JSONObject?, server: GsdkServer): IRatingService {
            // The server listens on a free port, so its URL is only known at run time and is
            // written into the global setting before anything reads it.
            ChannelConstants.GSDK_SERVER_URL = server.url
            // The appId "1128" matches the "aid" common parameter given to IRetrofitService below.
            ModuleManager.registerService(IMainInternalService::class.java, IMainInternalService(SdkConfig("1128", CHANNEL)))
            ModuleManager.registerService(IGsdkSettingsService::class.java, IGsdkSettingsService(settings))
            ModuleManager.registerService(IRetrofitService::class.java, IRetrofitService(mapOf("aid" to "1128")))
            ModuleManager.registerService(ISdkMonitorLogService::class.java, ISdkMonitorLogService())
            // ModuleManager keeps one service per type in a map, so calling registerHost again
            // replaces every service here, including the RatingService, rather than adding a
            // second one.
            ModuleManager.registerService(IRatingService::class.java, RatingService())
            // The lookup returns the instance registered just above, so the non-null assertion
            // holds.
            return ModuleManager.getService(IRatingService::class.java)!!
        }

        fun channelSettings(channel: String): JSONObject {
            // The rule list is stored as a JSON string under the key, not as a nested array;
            // channelSettings("huawei") yields the string
            // [{"channel":"huawei","market_package":"com.example.market"}].
            return JSONObject().put("gsdk_rating_channel", """[{"channel":"$channel","market_package":"$MARKET"}]""")
        }

        /** Installs a stand-in market app that opens market:// links. */
        fun installMarketApp(activity: Activity) {
            // The activity class name is the package plus ".Details", e.g.
            // com.example.market.Details.
            val component = ComponentName(MARKET, "$MARKET.Details")
            val filter = IntentFilter(Intent.ACTION_VIEW).apply {
                // Android resolves implicit intents passed to startActivity only to activities
                // whose filter has CATEGORY_DEFAULT, so without it no market link would open.
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("market")
            }
            shadowOf(activity.packageManager).apply {
                // The activity is added to the package manager before its filter, so the filter
                // has a component to attach to.
                addActivityIfNotPresent(component)
                addIntentFilterForActivity(component, filter)
            }
        }
    }

    @Test
    fun run() {
        // Routes Timber and android.util.Log output to the console, so the module's log lines show
        // when the example runs.
        Timber.plant(Timber.DebugTree())
        ShadowLog.stream = System.out
        // This text is the doc the server returns for the rating dialog's title.
        val server = GsdkServer("Enjoying the game? Give it five stars!")
        val rating = registerHost(channelSettings(CHANNEL), server)
        // setup() takes the activity through create, start and resume, so it can show dialogs.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The market app is installed before any dialog can try to open a market link.
        installMarketApp(activity)

        // This overload takes the game's button and visibility callbacks; each one only prints
        // here.
        rating.showRatingView(activity, object : IRatingViewCallback {
            override fun onShow() = println("Game: rating dialog shown")
            override fun onDismiss() = println("Game: rating dialog dismissed")
            override fun onCancelBtnClick() = println("Game: cancel clicked")
            override fun onSubmitBtnClick() = println("Game: submit clicked")
        })
        // Robolectric returns the last dialog shown, which here is the rating dialog opened just
        // above.
        val dialog = ShadowDialog.getLatestDialog()
        println("Rating dialog title: " + dialog.findViewById<TextView>(R.id.dialog_title).text)

        // The custom UI callback is set before the config overload is called, so it is in place if
        // the praise dialog is handed to the game instead of the default dialog.
        rating.setCustomUICallback(object : ICustomRatingDialog {
            override fun onCustomRatingShow() = println("Game: custom rating UI shown")
        })
        rating.showRatingView(activity, object : IRatingConfig {
            // False means the praise library does not show its own AlertDialog and hands the state
            // to the listener instead.
            override fun needShowDefaultDialog() = false
            override fun serverJudge() = false
        })

        // Releases the module with the activity as context; the value printed next shows whether
        // the rating dialog is still open.
        Lifecycle().onRelease(SubModuleContext(activity))
        println("Host released the module; rating dialog showing: " + dialog.isShowing)
        // Stops the HTTP server so its thread and port do not outlive the example.
        server.stop()
    }
}
