package testutil

import android.app.Activity
import android.view.View
import app.adsdk.PlaceholderAdActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Brings up the full-screen ad that the app started, as the system does: [host] (when given) pauses under
 * the ad's activity, [during] runs while it shows, and once the ad has finished [host] resumes.
 */
fun showAd(host: ActivityController<*>?, during: (Activity) -> Unit = {}) {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    TestServer.idleUntil { app.peekNextStartedActivity()?.component?.className == PlaceholderAdActivity::class.java.name }
    host?.pause()
    val ad = Robolectric.buildActivity(PlaceholderAdActivity::class.java, app.nextStartedActivity).setup()
    during(ad.get())
    TestServer.idleUntil { ad.get().isFinishing }
    ad.pause()
    host?.resume()
    ad.stop().destroy()
}

/** Taps the shown ad's skip or close button, which is to be seen. */
fun closeAd(ad: Activity) = ad.window.decorView.findViewWithTag<View>("ad_close").let { check(it.isShown); it.performClick() }
