/*
 * Checks that what the app reports reaches MobclickAgent and, after decryption, the TestServer's
 * event, user-report and device-report lists. arrived waits until at least n events with a value
 * exist and returns the latest one. Tests compare against counts taken at the start, because
 * events from earlier work in the same sandbox stay on the server. The first test walks from
 * splash to a tab click. The others call ActionReporter, AdSdkReporter and DeviceInfo directly.
 */
package app.report

import android.Manifest
import android.view.View
import app.ads.report.ActionReporter
import app.ads.report.AdEventType
import app.ads.report.AdSdkReporter
import app.ads2.DeviceInfo
import app.ads2.OaidHelper
import app.ads2.UserManager
import app.adsdk.AdPlatform
import app.storage.UserPrefs
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.splash.SplashActivity
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import testutil.TestServer
import testutil.findByText

/** What the app reports reaches Umeng (stand-in) and, decrypted, the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReportTest {
    /**
     * Sets the host before any report is sent.
     */
    private val server = TestServer.start().also { System.setProperty("newinfo.api.host", it.baseUrl()) }  // one per sandbox
    private val app = RuntimeEnvironment.getApplication()

    private fun eventsOf(value: String) = server.events().filter { it.value == value }

    /**
     * Waits for n events with this value, so an already-counted earlier event cannot satisfy a
     * later check.
     */
    private fun arrived(value: String, n: Int = 1): StubServer.Event {
        TestServer.idleUntil { eventsOf(value).size >= n }
        return eventsOf(value).last()
    }

    @Test
    fun newUserFromSplashToTabClickIsReported() {
        UserManager.clearCache()  // the token cache outlives the per-test preferences
        // A baseline count, because the server may already hold activations from earlier runs.
        val activations = eventsOf("V_USER_ACITVATE").size
        // Permissions are granted up front, so the splash shows only the agreement dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Waits for both the agreement dialog and the visitor token, which arrive independently.
        TestServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && UserManager.hasToken() }
        val uid = UserManager.getUserId()!!
        assertEquals(uid, MobclickAgent.getProfileId())  // saveUserId told the analytics user
        // The number of user reports before consent, so the report triggered by consent can be
        // detected.
        val userReports = server.userReports().size
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        findByText(dialog, app.getString(com.jiuluo.newinfo.R.string.agreement_agree))!!.performClick()
        // A longer 15 s timeout for the splash to start the home page.
        TestServer.idleUntil(15_000) { shadowOf(app).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestServer.settle()

        // the user taps the second tab of the home screen
        var tab: View = findByText(main.binding!!.bottomNavigationBar, "任务")!!
        // Climbs from the text view to the clickable tab view.
        while (!tab.isClickable) tab = tab.parent as View
        tab.performClick()
        val click = arrived("V_MAIN_TAB_任务_CLICK")
        assertEquals("ID_APP" to "MAIN_TAB", click.id to click.key)
        // The same tab click also goes to MobclickAgent, under ID_APP with the value under
        // MAIN_TAB.
        assertTrue(MobclickAgent.getEvents().any { it.eventId == "ID_APP" && it.params == mapOf("MAIN_TAB" to "V_MAIN_TAB_任务_CLICK") })

        // activation went out once, under its category
        assertEquals("ACTIVATE", arrived("V_USER_ACITVATE", activations + 1).key)
        // A second activation call sends nothing new, so the count stays at baseline + 1.
        ActionReporter.reportAppActivate()
        TestServer.settle(300)
        assertEquals(activations + 1, eventsOf("V_USER_ACITVATE").size)

        // consent started the user report; the permission result sent the device report
        TestServer.idleUntil { server.userReports().size > userReports && server.deviceReports().any { it["uid"].asString == uid } }
        val common = server.userReports().last()["common"].asJsonObject
        assertEquals(uid, common["uid"].asString)
        assertEquals(android.os.Build.BRAND, common["brand"].asString)
        assertEquals("com.jiuluo.newinfo" to "official", common["pg"].asString to common["cid"].asString)
        // The common block has exactly these keys, no more and no fewer.
        assertEquals(setOf("cid", "n_cid", "pg", "v_name", "v_code", "os", "v_os", "brand", "uid", "reg_id"), common.keySet())
        val device = server.deviceReports().last { it["uid"].asString == uid }["device"].asJsonObject
        assertTrue(device.keySet().containsAll(listOf("imei", "mac", "ip", "ua")))
        // The OAID in the device report is non-empty and matches the one UserManager saved.
        assertTrue(UserManager.getOaid()!!.isNotEmpty() && UserManager.getOaid() == device["oaid"].asString)
    }

    @Test
    fun uploadEventCopiesTheMapAndAddsErrorThenParams() {
        val map = hashMapOf("K_COPY" to "V_COPY_1")
        ActionReporter.uploadEvent("ID_APP", map, "user-7", hashMapOf("extra" to "x"))
        // The sent params are the caller's map, then "error" set to the user ID, then the extra
        // params. The caller's map itself is left unchanged.
        assertEquals(mapOf("K_COPY" to "V_COPY_1", "error" to "user-7", "extra" to "x"), arrived("V_COPY_1").params)
        assertEquals(mapOf("K_COPY" to "V_COPY_1"), map)
        ActionReporter.uploadEvent("ID_APP", mapOf("K_COPY" to "V_COPY_2"), "user-7", hashMapOf("error" to "p"))
        // Params are applied after the user ID, so an "error" param overrides it.
        assertEquals("p", arrived("V_COPY_2").params["error"])  // params come after the userId
        // An empty user ID adds no "error" key, and null params add nothing.
        ActionReporter.uploadEvent("ID_APP", mapOf("K_COPY" to "V_COPY_3"), "", null)
        assertEquals(mapOf("K_COPY" to "V_COPY_3"), arrived("V_COPY_3").params)
    }

    @Test
    fun unknownCodesBecomeNAndUrlUnderscoresBecomeDashes() {
        AdSdkReporter.sendTabAdEvent(AdPlatform.NULL, AdEventType.SHOW, "tab_ad_1", "u9")
        // Underscores in the URL become dashes ("tab_ad_1" becomes "tab-ad-1"). Platform NULL
        // gives the key TAB_AD_NULL, and the user ID goes under "error".
        val tab = arrived("INTERSTITIAL_TAB_AD_tab-ad-1_SHOW")
        assertEquals("ID_AD_NEW" to "TAB_AD_NULL", tab.id to tab.key)
        assertEquals("u9", tab.params["error"])
        AdSdkReporter.sendTabAdEvent(AdPlatform.NULL, AdEventType.CLICK, "", null)
        // An empty URL is sent as N.
        arrived("INTERSTITIAL_TAB_AD_N_CLICK")
        AdSdkReporter.sendTreasureAdEvent(type = AdEventType.SHOW, vpnType = 9, treasureUseType = 9)
        // Type codes it does not know (9 and 9) become N in the value.
        assertEquals("TREASURE-REWAD-AD_NULL", arrived("REWARDVIDEOAD_N_AD_N_SHOW").key)
        ActionReporter.reportVideoTreasureClick(9, 9)
        arrived("V_VIDEO_TREASURE_N_N")
        ActionReporter.reportTreasureWithdrawalClick(1, 2, 2)
        assertEquals("K_VIDEO_TREASURE", arrived("V_VIDEO_TREASURE-WITHDRAWAL_DIALOG-AD_CLICK").key)

        // sendSdkData goes to Umeng only
        AdSdkReporter.sendSdkData(key = "ad1_SPLASH", value = "SDK_ONLY")
        // Waits 300 ms to make sure nothing arrives at the server.
        TestServer.settle(300)
        assertTrue(eventsOf("SDK_ONLY").isEmpty())
        assertEquals(mapOf("ad1_SPLASH" to "SDK_ONLY"), MobclickAgent.getEvents().last().params)
    }

    @Test
    fun oaidIsSavedOnlyWhenNonEmpty() {
        // Resets OaidHelper's supplier and the cached OAID, sets or removes the stub preference,
        // and returns what the getOaid callback delivered. "none" would mean the callback never
        // ran.
        fun fetch(stubId: String?): String? {
            OaidHelper::class.java.getDeclaredField("supplier").apply { isAccessible = true }.set(OaidHelper.getInstance(), null)
            UserPrefs.cachedOaid = null
            app.getSharedPreferences("msa_oaid_stub", 0).edit().apply { if (stubId == null) remove("oaid") else putString("oaid", stubId) }.commit()
            var got: String? = "none"
            DeviceInfo.getOaid { got = it }
            return got
        }
        // An empty ID reaches the callback but is not saved.
        assertEquals("", fetch(""))
        assertTrue(UserManager.getOaid().isNullOrEmpty())
        // With the stub value removed, the callback still gets a non-null ID, and that ID is
        // saved.
        val oaid = fetch(null)!!
        assertEquals(oaid, UserManager.getOaid())
        // later reads come from storage
        var again: String? = null
        // With the memory cache cleared, getOaid returns the stored ID directly and also passes it
        // to the callback.
        UserPrefs.cachedOaid = null
        assertEquals(oaid, DeviceInfo.getOaid { again = it })
        assertEquals(oaid, again)
    }
}
