/*
 * Tests the rating module end to end under Robolectric against a local GsdkServer and the host
 * services that RatingExample registers. JUnit builds a fresh instance for each test, so each test
 * gets its own server, event list and RatingService from setUp. Process-wide state in MarketHelper
 * and PraiseDialogRequester is reset in setUp because it outlives a test. Helpers show the rating
 * dialog or the praise view, and read the next market intent started. The tests then check titles,
 * callback order, market jumps, channel rules, analytics and the network wrapper.
 */
package com.bytedance.ttgame.module.rating

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import app.optional.rating.MarketHelper
import app.optional.rating.RatingAnalytics
import app.optional.rating.RatingApi
import app.wrapper_net.RetrofitCallback
import app.wrapper_net.RetrofitResponse
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.rating.RatingExample.Companion.CHANNEL
import com.bytedance.ttgame.module.rating.RatingExample.Companion.MARKET
import com.bytedance.ttgame.module.rating.RatingExample.Companion.channelSettings
import com.bytedance.ttgame.module.rating.RatingExample.Companion.installMarketApp
import com.bytedance.ttgame.module.rating.RatingExample.Companion.registerHost
import com.bytedance.ttgame.module.rating.api.IRatingService
import com.bytedance.ttgame.module.rating.api.IRatingViewCallback
import com.bytedance.ttgame.module.rating.api.callback.CustomDialogManager
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig
import com.bytedance.ttgame.module.rating.impl.R
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.GsdkServer
import g.wrapper_praise_dialog_sdk.PraiseDialogRequester
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * Robolectric supplies the Android framework, the shadow dialogs and the package manager the tests
 * inspect.
 */
@RunWith(RobolectricTestRunner::class)
class RatingServiceTest {
    /**
     * Created once per test instance, so each test has a server on its own free port, and tearDown
     * stops it; "Rate us" is the doc the dialog title is expected to show.
     */
    private val server = GsdkServer("Rate us")
    /**
     * Collects the rating callbacks in the order they fire, so the tests can check ordering as
     * well as which callbacks ran.
     */
    private val events = mutableListOf<String>()
    private lateinit var rating: IRatingService
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Re-registers every host service and points ChannelConstants at this test's server,
        // replacing whatever an earlier test registered.
        rating = registerHost(channelSettings(CHANNEL), server)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        installMarketApp(activity)
        // MarketHelper is a process-wide object, so a market package set by an earlier test would
        // otherwise leak into this one.
        MarketHelper.setMarketPackage(null)
        // Code 0 makes the server-judged check decline; serverJudgedPraiseDialogShowsOnlyOn100
        // expects a show only once the code is 100.
        PraiseDialogRequester.serverCode = 0
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun showRating(): Dialog? {
        // Each callback records its event, so a test can compare the sequence.
        rating.showRatingView(activity, object : IRatingViewCallback {
            override fun onShow() { events += "show" }
            override fun onDismiss() { events += "dismiss" }
            override fun onCancelBtnClick() { events += "cancel" }
            override fun onSubmitBtnClick() { events += "submit" }
        })
        // Gives null when no dialog was shown, which
        // ratingDialogStaysHiddenWhenBodyReportsNoSuccess relies on.
        return ShadowDialog.getLatestDialog()
    }

    private fun title(dialog: Dialog) = dialog.findViewById<TextView>(R.id.dialog_title).text.toString()

    /**
     * Counts calls to onCustomRatingShow during showRatingView; the count is read right after the
     * call returns, so only shows made before it returns are counted.
     */
    private fun showPraise(defaultDialog: Boolean = false, serverJudge: Boolean = false): Int {
        var shows = 0
        rating.setCustomUICallback(object : ICustomRatingDialog {
            override fun onCustomRatingShow() { shows++ }
        })
        rating.showRatingView(activity, object : IRatingConfig {
            override fun needShowDefaultDialog() = defaultDialog
            override fun serverJudge() = serverJudge
        })
        return shows
    }

    /**
     * nextStartedActivity removes and returns the next started intent, or null if none. The check
     * requires the market link to carry this app's own package name. The result is the package the
     * intent was limited to.
     */
    private fun marketIntentPackage() = shadowOf(activity).nextStartedActivity?.let {
        assertEquals("market://details?id=" + activity.packageName, it.dataString)
        it.`package`
    }

    @Test
    fun ratingDialogShowsServerDocAsTitle() {
        val dialog = showRating()!!
        assertTrue(dialog.isShowing)
        assertEquals("Rate us", title(dialog))
        assertEquals(listOf("show"), events)
    }

    @Test
    fun ratingDialogKeepsDefaultTitleWhenDocIsEmptyOrRequestFails() {
        // The default title is the string resource formatted with an empty argument, which is what
        // the dialog keeps when no doc arrives.
        val defaultTitle = activity.getString(R.string.gsdk_rating_content, "")
        // An empty doc keeps the default title, as does a failed request below.
        server.doc = ""
        assertEquals(defaultTitle, title(showRating()!!))
        // The server is stopped as soon as it starts, so its URL points at a closed port and the
        // doc request fails.
        ChannelConstants.GSDK_SERVER_URL = GsdkServer("Down").apply { stop() }.url
        val dialog = showRating()!!
        assertTrue(dialog.isShowing)
        assertEquals(defaultTitle, title(dialog))
    }

    @Test
    fun ratingDialogStaysHiddenWhenBodyReportsNoSuccess() {
        // Any message other than "success" in the body must keep the dialog hidden and fire no
        // callback.
        server.message = "busy"
        assertNull(showRating())
        assertEquals(listOf<String>(), events)
    }

    @Test
    fun submitReportsThenOpensMarketAndDismisses() {
        // Set directly rather than through a channel rule, so only the rating dialog's submit path
        // is tested here.
        MarketHelper.setMarketPackage(MARKET)
        val dialog = showRating()!!
        dialog.findViewById<Button>(R.id.submit).performClick()
        // Submit is reported before the dialog is dismissed, the reverse of the cancel order
        // below.
        assertEquals(listOf("show", "submit", "dismiss"), events)
        assertEquals(MARKET, marketIntentPackage())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun submitWithoutThatMarketAppStartsNothing() {
        // No activity in this package handles market links, so the submit click must start
        // nothing.
        MarketHelper.setMarketPackage("com.other.market")
        showRating()!!.findViewById<Button>(R.id.submit).performClick()
        assertNull(marketIntentPackage())
    }

    @Test
    fun cancelDismissesThenReportsCancel() {
        showRating()!!.findViewById<Button>(R.id.cancel).performClick()
        // Cancel dismisses first and reports cancel after.
        assertEquals(listOf("show", "dismiss", "cancel"), events)
    }

    @Test
    fun dismissRatingViewAndReleaseCloseTheDialog() {
        val dialog = showRating()!!
        rating.dismissRatingView()
        assertFalse(dialog.isShowing)
        val next = showRating()!!
        // The second dialog was opened after dismissRatingView, so this shows release closes a
        // dialog on its own.
        Lifecycle().onRelease(SubModuleContext(activity))
        assertFalse(next.isShowing)
    }

    @Test
    fun praiseDialogShowsDefaultDialogWithChannelMarket() {
        // With the default dialog on, the custom UI is never called, so the count is 0.
        assertEquals(0, showPraise(defaultDialog = true))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The AlertDialog delivers button clicks through the main looper's handler, so the looper
        // is idled before the started intent is read.
        ShadowLooper.idleMainLooper()
        // setUp cleared MarketHelper, so MARKET here must have come from the channel rule through
        // the module.
        assertEquals(MARKET, marketIntentPackage())
    }

    @Test
    fun praiseDialogShowsOnlyOnChannelHitOrWithoutRules() {
        // "[{" cannot be parsed as a rule list.
        val broken = JSONObject().put("gsdk_rating_channel", "[{")
        // Each settings object re-registers the host, so each praise request runs with a fresh
        // RatingService.
        val shows = listOf(channelSettings("other"), JSONObject(), broken).map {
            rating = registerHost(it, server)
            showPraise()
        }
        // A rule for another channel blocks the dialog (0); no rules (1) and unparsable rules (1)
        // both let it show.
        assertEquals(listOf(0, 1, 1), shows)
    }

    @Test
    fun serverJudgedPraiseDialogShowsOnlyOn100() {
        // With server judging on, code 0 blocks the show, and setting the code to 100 lets the
        // next request show.
        assertEquals(0, showPraise(serverJudge = true))
        PraiseDialogRequester.serverCode = 100
        assertEquals(1, showPraise(serverJudge = true))
    }

    @Test
    fun customUiButtonsAreLoggedAndReachThePraiseState() {
        assertEquals(1, showPraise())
        // The module exposes the state's callback through CustomDialogManager while the custom UI
        // is up, so the game can press the praise button by hand.
        CustomDialogManager.getInstance().getIPraiseDialogCallback()!!.onPraiseBtnClick()
        assertEquals(MARKET, marketIntentPackage())
        // The module logger writes under its name, gsdk_rating_service, so the button log is found
        // by that tag.
        assertTrue(ShadowLog.getLogsForTag("gsdk_rating_service").any { it.msg.endsWith("点击了 -> praise") })
    }

    @Test
    fun analyticsReachHostSendLogAndMonitor() {
        // The sendLog in the host writes each event as the name followed by its JSON params under
        // gsdk_send_log, which the first assertion matches.
        RatingAnalytics.sendExposureLog()
        RatingAnalytics.sendClickLog("submit")
        assertEquals(
            listOf("rating_exposure {}", """rating_click {"click_button":"submit"}"""),
            ShadowLog.getLogsForTag("gsdk_send_log").map { it.msg }
        )
        // Each analytics call also yields one monitor event named data_points, so two calls give
        // 2.
        assertEquals(2, ShadowLog.getLogsForTag("gsdk_rating_service").count { it.msg.startsWith("monitor data_points") })
    }

    /**
     * Works only because enqueue here runs the request and the callback before returning; a
     * failure is rethrown as an AssertionError so the test fails.
     */
    private fun <T> body(call: Call<T>): T? {
        var body: T? = null
        call.enqueue(object : RetrofitCallback<T> {
            override fun onFailure(call: Call<T?>?, e: Throwable?) = throw AssertionError(e)
            override fun onResponse(call: Call<T?>?, response: RetrofitResponse<T?>?) {
                body = response!!.body()
            }
        })
        return body
    }

    @Test
    fun ratingApiSendsQueryAndFormThroughHostNetwork() {
        // Built from the host's IRetrofitService, so the host's common parameter aid=1128 is
        // available to calls that ask for it.
        val api = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(server.url).create(RatingApi::class.java)
        // The URL already has "?", so aid is joined with "&"; the trailing space stands for the
        // empty GET body in the server's echo.
        assertEquals("GET /page?x=1&aid=1128 ", body(api.fetchUrl(true, server.url + "/page?x=1", 100)))
        // Without common params the echo is "GET /page " (10 characters), and the length limit of
        // 6 cuts it to "GET /p".
        assertEquals("GET /p", body(api.fetchUrl(false, server.url + "/page", 6)))
        // The query map goes into the URL, and the space in the form value reaches the server as
        // "+".
        assertEquals(
            "POST /form?q=1 name=a+b",
            body(api.postForm(100, server.url + "/form", mapOf("q" to "1"), mapOf("name" to "a b")))
        )
    }
}
