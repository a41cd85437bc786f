/*
 * Gathers device identifiers and network details: the OAID, the Android ID, the http.agent user
 * agent, the IMEI, an IP address and the Wi-Fi MAC address. The OAID is cached through UserManager
 * and requested from OaidHelper only when no cached value exists. Most getters catch exceptions
 * and return an empty string or null instead of throwing, so callers must handle both. The MAC
 * lookup uses a different source for each Android API range. The IP lookup falls back from the
 * Wi-Fi connection info to the first non-loopback interface address.
 */
package app.ads2

import android.app.Application
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.lib.base.App
import com.blankj.utilcode.util.LogUtils
import com.bun.miitmdid.interfaces.IdSupplier
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.lang.reflect.Method
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Locale

object DeviceInfo {

    /**
     * Initialises OaidHelper only when UserManager holds no OAID. Any exception is printed and
     * swallowed.
     */
    fun initOaid(app: Application) {
        try {
            val oaid = UserManager.getOaid()
            if (oaid == null || oaid.isEmpty()) {
                OaidHelper.getInstance().init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the cached OAID at once, which is null or empty when none is stored. In that case
     * the supplier receives the value later from the OaidHelper callback. Otherwise the supplier
     * is invoked synchronously with the cached value before this returns.
     */
    fun getOaid(supplier: ((oaid: String?) -> Unit)?): String? {
        val oaid = UserManager.getOaid()
        if (TextUtils.isEmpty(oaid)) {
            OaidHelper.getInstance().requestOaid(App.getInstance()) {
                onOaidSupplied(supplier, it)
            }
        } else {
            supplier?.invoke(oaid)
        }
        return oaid
    }

    /**
     * Stores the OAID only when it is non-empty, so an empty result never overwrites the cache.
     * The supplier is still invoked, even with a null or empty value.
     */
    private fun onOaidSupplied(
        supplier: ((oaid: String?) -> Unit)?,
        idSupplier: IdSupplier?
    ) {
        val oaid: String? = idSupplier?.getOAID()
        if (!oaid.isNullOrEmpty()) {
            UserManager.saveOaid(oaid)
        }
        LogUtils.dTag("android_oaid", idSupplier)
        supplier?.invoke(oaid)
    }

    /**
     * Android ID
     */
    fun getAndroidId(context: Context): String {
        // Any exception yields an empty string instead of an ID.
        return try {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取ua
     */
    fun getUserAgent(): String {
        return try {
            // Reads the JVM http.agent property and returns an empty string when the property is
            // unset or the read throws.
            return System.getProperty("http.agent", "") ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取imei
     */
    fun getImei(context: Context): String {
        var deviceId = ""
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // From Lollipop on, getImei is looked up by reflection. Below that, deviceId is used,
            // and a null result returns the empty string. Any failure, such as a missing method or
            // a denied permission, leaves deviceId empty.
            deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val method: Method = telephonyManager.javaClass.getMethod("getImei")
                method.invoke(telephonyManager) as String
            } else {
                telephonyManager.deviceId ?: return deviceId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return deviceId
    }

    /**
     * Treats the int as low byte first. For example, 0x0100A8C0 gives 192.168.0.1.
     */
    fun intToIp(ip: Int): String? {
        return (ip and 0xFF).toString() + "." +
                (ip shr 8 and 0xFF) + "." +
                (ip shr 16 and 0xFF) + "." +
                (ip shr 24 and 0xFF)
    }

    fun getInterfaceIpAddress(): String? {
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                val inetAddresses = networkInterface.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv6. If none is found, or a SocketException occurs, it returns an empty
                    // string.
                    if (!inetAddress.isLoopbackAddress) {
                        return inetAddress.hostAddress.toString()
                    }
                }
            }
        } catch (e: SocketException) {
            LogUtils.eTag("WifiPreference IpAddress", e.toString())
        }

        return ""
    }

    /**
     * 获取IP
     */
    fun getWifiIpAddress(context: Context): String? {
        var ipAddress: String? = ""
        try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo: WifiInfo = wifiManager.connectionInfo
            // A WifiInfo address of 0 switches to the interface scan. Any exception leaves the
            // empty string.
            ipAddress = if (wifiInfo.ipAddress == 0) getInterfaceIpAddress() else intToIp(wifiInfo.ipAddress)
        } catch (e: Exception) {
        }
        return ipAddress
    }

    /**
     * 获取Mac地址
     */
    fun getMacAddress(context: Context): String? {
        val sdkInt = android.os.Build.VERSION.SDK_INT
        // Below M, the WifiInfo value is used. On M, the wlan0 sysfs file is read. From N on, the
        // wlan0 interface's hardware address is used.
        return if (sdkInt < android.os.Build.VERSION_CODES.M) {
            getMacAddressFromWifiInfo(context)
        } else if (sdkInt >= android.os.Build.VERSION_CODES.M && sdkInt < android.os.Build.VERSION_CODES.N) {
            readWlanMacFile()
        } else if (sdkInt >= android.os.Build.VERSION_CODES.N) {
            getMacFromInterface()
        } else {
            ""
        }
    }

    fun readWlanMacFile(): String? {
        var macAddress: String?
        try {
            // Takes only the first line of the command output, trimmed. The result is null when
            // there is no output or an IOException occurs.
            val process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
            val reader = LineNumberReader(InputStreamReader(process.inputStream))
            var line = reader.readLine()
            line = line?.trim()
            macAddress = line
        } catch (e: IOException) {
            e.printStackTrace()
            macAddress = null
        }
        return macAddress
    }

    private fun getMacAddressFromWifiInfo(context: Context?): String? {
        if (context == null) {
            return ""
        }
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        //获取Mac信息
        var wifiInfo: WifiInfo? = null
        try {
            wifiInfo = wifiManager.connectionInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (wifiInfo == null) {
            return null
        }
        // Upper-cased with an English locale, so the case conversion does not depend on the device
        // language.
        var macAddress = wifiInfo.macAddress
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.uppercase(Locale.ENGLISH)
        }
        return macAddress
    }

    /**
     * @return String
     * @Description 获取WLAN0 MAC地址（仅限7.0及以上）
     */
    private fun getMacFromInterface(): String? {
        var result = ""
        try {
            val networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in networkInterfaces) {
                // Only wlan0 is used. A missing wlan0 interface or a null hardware address gives
                // an empty string.
                if (!networkInterface.name.equals("wlan0", ignoreCase = true)) {
                    continue
                }
                val mac = networkInterface.hardwareAddress ?: return ""
                val sb = StringBuilder()
                for (b in mac) {
                    // Each byte becomes two upper-case hex digits plus a colon. For example, six
                    // bytes give 17 characters once the trailing colon is deleted.
                    sb.append(String.format("%02X:", b))
                }
                if (!TextUtils.isEmpty(sb)) {
                    sb.deleteCharAt(sb.length - 1)
                }
                result = sb.toString()
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

}
