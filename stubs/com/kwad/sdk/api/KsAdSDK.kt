// Stand-in for the Kuaishou content SDK entry point (com.kwad.sdk.api.KsAdSDK, vendor AAR): init and the
// load manager that hands out content pages. The pages are plain placeholders (see KsContentPage).
package com.kwad.sdk.api

import android.content.Context

object KsAdSDK {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context): Boolean {
        this.context = context.applicationContext
        return true
    }

    private fun isInitSuccess(): Boolean = context != null

    @JvmStatic
    fun getLoadManager(): KsLoadManager = KsLoadManager

    object KsLoadManager {
        /** Null until [init] ran, as with the real SDK. */
        fun loadContentPage(scene: KsScene): KsContentPage? =
            if (isInitSuccess()) PlaceholderContentPage(scene.posId) else null
    }
}
