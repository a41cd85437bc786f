package app.base.util.ext

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.lib.base.App
import app.router.RouteNavigator

/**
 * Opens a url that matches no tab: "/..." is an app route, http(s) opens the H5 page, anything else
 * goes to the system (ACTION_VIEW).
 */
object WebUtils {
    fun loadUrlAnalysis(url: String) {
        when {
            url.startsWith("/") -> RouteNavigator.navigateTo(url)
            url.startsWith("http://") || url.startsWith("https://") ->
                RouteNavigator.navigateTo("/base/h5") { it.withString("url", url) }
            else -> try {
                App.getInstance().startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
