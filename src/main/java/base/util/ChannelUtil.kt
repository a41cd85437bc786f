package base.util

import android.content.Context
import android.content.pm.PackageManager
import com.blankj.utilcode.util.AppUtils

/**
 * Channel ids from the manifest meta-data ("CHANNEL", and "NEW_CHANNEL" for the packer's new
 * channel, which falls back to CHANNEL). Null when not set.
 */
object ChannelUtil {
    fun getChannel(context: Context): String? = metaData(context, "CHANNEL")

    fun getNewChannel(context: Context): String? = metaData(context, "NEW_CHANNEL") ?: getChannel(context)

    fun getPackageName(context: Context): String? = AppUtils.getAppPackageName()

    private fun metaData(context: Context, key: String): String? = try {
        context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
    } catch (e: Exception) {
        null
    }
}
