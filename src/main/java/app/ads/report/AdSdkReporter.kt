/*
 * Formats ad lifecycle reports from an AdPlatform, an AdPosition and an AdEventType, all
 * interpolated by their string form. The reports are sent through the inherited sendAdDataUser,
 * which by default uses ReportId.ID_AD_NEW and both uploads the event and records it with Umeng.
 * sendSdkData is the exception: it calls MobclickAgent directly with ReportId.ID_AD_SDK and skips
 * the encrypted upload in uploadEvent.
 */
package app.ads.report

import app.adsdk.AdPlatform
import app.adsdk.AdPosition
import app.analytics.events.ReportId
import app.lib.base.App
import app.network.json.GsonHelper
import com.blankj.utilcode.util.LogUtils
import com.umeng.analytics.MobclickAgent

object AdSdkReporter : BaseAdReporter() {
    // 广告SDK事件，只上报友盟
    fun sendSdkData(id: String = ReportId.ID_AD_SDK.name, key: String, value: String, userId: String? = null){
        val map = HashMap<String, String>()
        map[key] = value
        LogUtils.dTag("友盟上报", "$id-${GsonHelper.toJson(map)}")
        MobclickAgent.onEvent(App.getInstance(), id, map)
    }

    // 主界面弹窗广告上报，page：0 默认弹窗，1 退出弹窗
    fun sendMainAdEvent(key: AdPlatform? = AdPlatform.NULL, adType: AdPosition, type: AdEventType, page: Int, userId: String? = null){
        // Page 0 maps to "POP", page 1 to "EXIT" and any other page to an empty segment. For
        // example, page 1 with CLICK gives "<adType>_MAIN_EXIT_N_CLICK" under the key
        // "MAIN_<key>".
        val adNameType = when(page){
            0->"POP"
            1->"EXIT"
            else -> ""
        }
        val nType = type.name
        val value = "${adType}_MAIN_${adNameType}_N_${nType}"
        sendAdDataUser(key = "MAIN_$key", value = value, userId = userId)
    }

    // TAB插屏广告上报，url为空时填N，其中的"_"替换为"-"
    fun sendTabAdEvent(adType: AdPlatform, type: AdEventType, url: String, userId: String?){
        // An empty url becomes "N", and underscores become hyphens, so "a_b" turns into "a-b".
        // This keeps the url from adding extra separators to the underscore-joined value.
        val idStr = if(url.isEmpty()){
            "N"
        }else{
            if(url.contains("_")){
                url.replace("_", "-")
            }else{
                url
            }
        }
        val key = "TAB_AD_$adType"
        // The type segment is always AdPosition.INTERSTITIAL, whatever adType is passed.
        val value = "${AdPosition.INTERSTITIAL}_TAB_AD_${idStr}_$type"
        sendAdDataUser(key = key, value = value, userId = userId)
    }

    // 激励视频广告上报
    fun sendRewardAdEvent(key: AdPlatform? = AdPlatform.NULL, adType: AdPosition? = AdPosition.REWARDVIDEOAD, type: AdEventType, page: String = "", position: Int = 1, taskId: String? = "N", userId: String? = null){
        // For example, page "HOME", position 2, taskId "T1" and SHOW give the key
        // "HOME-REWARD-AD_<key>" and the value "<adType>_HOME_AD_T1-2_SHOW".
        val keyStr = "${page}-REWARD-AD_$key"
        val valueStr = "${adType}_${page}_AD_${taskId}-${position}_$type"
        sendAdDataUser(key = keyStr, value = valueStr, userId = userId)
    }

    // 开屏广告上报
    fun sendSplashAdEvent(key: AdPlatform, adDetailType: AdPosition, type: AdEventType, adTypes: String, page: String, userId: String? = null){
        val valueStr = "${adDetailType}_${page}_${adTypes}_N_${type}"
        sendAdDataUser(key = "SPLASH-AD_$key", value = valueStr, userId = userId)
    }

    // 宝藏广告上报
    // vpnType：1 视频，2 任务
    // treasureUseType：1 提现，2 宝箱，3 任务
    fun sendTreasureAdEvent(key: AdPlatform? = AdPlatform.NULL, adType: AdPosition? = AdPosition.REWARDVIDEOAD, type: AdEventType, vpnType: Int, treasureUseType: Int, userId: String? = null){
        // Codes outside the listed ones keep the label "N".
        var vpnTypeStr = "N"
        when(vpnType){
            1->{
                vpnTypeStr = "VIDEO"
            }
            2->{
                vpnTypeStr = "TASK"
            }
        }

        var treasureUseTypeStr = "N"
        when(treasureUseType){
            1->{
                treasureUseTypeStr = "TREASURE-WITHDRAWAL"
            }
            2->{
                treasureUseTypeStr = "TREASURE-BOX"
            }
            3->{
                treasureUseTypeStr = "TREASURE-TASK"
            }
        }

        // For example, vpnType 1, treasureUseType 2 and CLICK give
        // "<adType>_VIDEO_AD_TREASURE-BOX_CLICK".
        val keyStr = "TREASURE-REWAD-AD_$key"
        val valueStr = "${adType}_${vpnTypeStr}_AD_${treasureUseTypeStr}_$type"
        sendAdDataUser(key = keyStr, value = valueStr, userId = userId)
    }
}
