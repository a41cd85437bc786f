/*
 * Provides an inert ad facade: the SDK, service, privacy and lifecycle hooks do nothing, ads
 * report as enabled and no permissions are required.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Intent

class AdHelper {

    companion object {
        private var enabled: Boolean = true

        fun initAdSdk(application: Application) {}
        fun startAdService(application: Application) {}
        /**
         * The callback runs synchronously with -1 before this method returns, and no ad is shown.
         */
        fun showSplashAd(activity: Activity, callback: AdResultCallback) {
            callback.onResult(-1)
        }
        fun isAdEnabled(): Boolean = enabled
        fun getRequiredPermissions(): List<String> = emptyList()
        fun initPrivacy(application: Application) {}
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
        fun onBackground() {}
        fun resume() {}
    }

    interface AdResultCallback {
        fun onResult(result: Int)
    }
}
