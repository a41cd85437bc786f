/*
 * Gets the device's OAID through MdidSdkHelper and keeps the returned supplier in one shared,
 * lazily created instance. init asks for the supplier with the App context and passes a non-empty
 * OAID to UserManager. requestOaid answers later callers straight from the kept supplier once one
 * has been stored.
 */
package app.ads2

import android.content.Context
import app.lib.base.App
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

/**
 * Wraps the MSA OAID SDK: init fetches the OAID once and saves it; requestOaid answers with the
 * fetched supplier, fetching it first when needed.
 */
class OaidHelper private constructor() {
    private var supplier: IdSupplier? = null

    companion object {
        private val INSTANCE: OaidHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OaidHelper() }

        @JvmStatic
        fun getInstance(): OaidHelper = INSTANCE
    }

    fun init() {
        requestOaid(App.getInstance()) { idSupplier ->
            val oaid = idSupplier?.getOAID()
            if (!oaid.isNullOrEmpty()) UserManager.saveOaid(oaid)
        }
    }

    fun requestOaid(context: Context, callback: (IdSupplier?) -> Unit) {
        val cached = supplier
        if (cached != null) {
            callback(cached)
            return
        }
        try {
            MdidSdkHelper.InitSdk(context, true, IIdentifierListener { isSupport, idSupplier ->
                if (isSupport && idSupplier != null) supplier = idSupplier
                // An unsupported result hands null to the caller even if a supplier came with it,
                // and nothing is stored, so the next requestOaid calls InitSdk again.
                callback(if (isSupport) idSupplier else null)
            })
        } catch (e: Throwable) {
            e.printStackTrace()
            // A throwing InitSdk still answers the caller, with null, so code waiting on the
            // callback gets a result either way.
            callback(null)
        }
    }
}
