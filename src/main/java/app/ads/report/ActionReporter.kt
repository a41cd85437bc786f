/*
 * Builds the key and value strings for user action events and sends each pair through the
 * inherited sendDataUser, which by default uses the ReportId.ID_APP event id. Integer codes are
 * turned into fixed labels before they go into the strings. An unknown code becomes an empty
 * segment or "N", depending on the method. Only reportAppActivate keeps state: a boolean in the
 * default SPUtils file that lets it report only while the flag is still true.
 */
package app.ads.report

import app.analytics.events.ReportEvent
import com.blankj.utilcode.util.SPUtils

object ActionReporter : BaseAdReporter() {

    /**
     * 提现子标题点击
     */
    fun reportWithdrawalSub(openType: Int = 1, sub: String? = ""){
        // openType and sub go into the value unchanged and are separated by a comma, so openType 2
        // with sub "A" gives "V_WITHDRAWAL_SUB_2,A_CLICK". A null sub prints as "null".
        sendDataUser(key = "K_WITHDRAWAL_SUB", value = "V_WITHDRAWAL_SUB_$openType,${sub}_CLICK")
    }
    /**
     * 上报事件
     */
    fun reportEvent(event: ReportEvent){
        // The key comes from the event's category name and the value from the event's own name.
        sendDataUser(key = event.getCategory().name, value = event.name)
    }

    /**
     * 应用激活，只上报一次
     */
    fun reportAppActivate(){
        // The default of true applies when the key has never been written, so the very first call
        // reports.
        val isFirst = SPUtils.getInstance().getBoolean("sp_key_app_acitvate", true)
        if(isFirst){
            val event = ReportEvent.V_USER_ACITVATE
            sendDataUser(key = event.getCategory().name, value = event.name)
            // The flag is set to false only after the send, so every later call, including one
            // after a restart, skips the report.
            SPUtils.getInstance().put("sp_key_app_acitvate", false)
        }
    }

    /**
     * 奖励点击
     * type = 0 单个
     * type = 1 多个
     */
    fun reportRewardClick(page: String, type: Int, userId: String?){
        // Type 0 maps to "SINGLE", type 1 to "MULTI" and any other code to an empty string. For
        // example, page "HOME" with type 1 gives "V_HOME_REWARD_MULTI_CLICK", while type 5 gives
        // "V_HOME_REWARD__CLICK".
        val typeStr = when(type){
            0->"SINGLE"
            1->"MULTI"
            else -> ""
        }
        sendDataUser(key = "${page}_REWARD", value = "V_${page}_REWARD_${typeStr}_CLICK")
    }

    /**
     * 底部红包点击
     */
    fun reportRedbagBottomClick(){
        sendDataUser(key = "REDBAG_BOTTOM", value = "V_REDBAG_BOTTOM_N_CLICK")
    }

    /**
     * 首页底部tab点击上报
     */
    fun reportMainTabClick(title: String){
        sendDataUser(key = "MAIN_TAB", value = "V_MAIN_TAB_${title}_CLICK")
    }

    /**
     * 红包用户上报
     * 0 显示
     * 1 点击
     */
    fun reportRedbagUserClick(type: Int){
        // An unknown type leaves the value as "V_REDBAG_USER_N_", with nothing after the last
        // underscore.
        val typeStr = when(type){
            0->"SHOW"
            1->"CLICK"
            else -> ""
        }
        sendDataUser(key = "REDBAG_USER", value = "V_REDBAG_USER_N_$typeStr")
    }

    /**
     * 奖励展示上报
     */
    fun reportRewardShow(page: String, userId: String?){
        // userId is placed in the value between REWARD and SHOW, and a null userId prints as
        // "null".
        sendDataUser(key = "${page}_REWARD", value = "V_${page}_REWARD_${userId}_SHOW")
    }

    /**
     * 签到上报
     */
    fun reportSignClick(type: Int, sensor: String?){
        // A type other than 0 or 1 matches no branch, so nothing is sent.
        when(type){
            0->{
                sendDataUser(key = "K_SIGN_DO", value = "V_SIGN_DO_${sensor}_CLICK")
            }
            1->{
                sendDataUser(key = "K_SIGN_TAKE", value = "V_SIGN_TAKE_${sensor}_CLICK")
            }
        }
    }
    /**
     * 任务上报
     */
    fun reportTaskClick(type: Int, sensor: String?){
        // This works like reportSignClick: types 0 and 1 pick DO or TAKE, and any other type sends
        // nothing.
        when(type){
            0->{
                sendDataUser(key = "K_TASK_DO", value = "V_TASK_DO_${sensor}_CLICK")
            }
            1->{
                sendDataUser(key = "K_TASK_TAKE", value = "V_TASK_TAKE_${sensor}_CLICK")
            }
        }
    }

    /**
     * 宝藏任务
     */
    fun reportTreasureTaskClick(){
        sendDataUser(key = "TREASURE_TASK", value = "V_TASK_TREASURE_TASK_CLICK")
    }

    /**
     * 宝藏提现上报
     *
     * @param taskType 1：视频 2：任务
     * @param childType 1：弹窗 2：弹窗广告 3：弹窗前往
     * @param operationType 1：展示 2：点击
     */
    fun reportTreasureWithdrawalClick(taskType: Int, childType: Int, operationType: Int){
        // Each code falls back to "N". For example, taskType 1, childType 2 and operationType 2
        // give the key "K_VIDEO_TREASURE" and the value
        // "V_VIDEO_TREASURE-WITHDRAWAL_DIALOG-AD_CLICK".
        val taskTypeStr = when(taskType){
            1->"VIDEO"
            2->"TASK"
            else -> "N"
        }
        val childTypeStr = when(childType){
            1->"DIALOG"
            2->"DIALOG-AD"
            3->"DIALOG-GO"
            else -> "N"
        }

        val operationTypeStr = when(operationType){
            1->"SHOW"
            2->"CLICK"
            else -> "N"
        }

        sendDataUser(key = "K_${taskTypeStr}_TREASURE", value = "V_${taskTypeStr}_TREASURE-WITHDRAWAL_${childTypeStr}_$operationTypeStr")
    }
    /**
     * 视频宝箱上报
     * videoTreasureSource 1：宝箱 2：弹窗
     * openType 1：展示 2：点击
     */
    fun reportVideoTreasureClick(videoTreasureSource: Int, openType: Int){
        val videoTreasureSourceStr = when(videoTreasureSource){
            1->"BOX"
            2->"DIALOG"
            else -> "N"
        }

        val openTypeStr = when(openType){
            1->"SHOW"
            2->"CLICK"
            else -> "N"
        }

        // For example, source 1 with openType 2 gives "V_VIDEO_TREASURE_BOX_CLICK".
        sendDataUser(key = "K_VIDEO_TREASURE", value = "V_VIDEO_TREASURE_$videoTreasureSourceStr" + "_" + "$openTypeStr")
    }
    /**
     * 浮窗提现点击
     */
    fun reportWithdrawalRightClick(fromSource: String?){
        // fromSource is used in both the key and the value, so a null source produces the key
        // "null_FLOAT".
        sendDataUser(key = "${fromSource}_FLOAT", value = "V_${fromSource}_WITHDRAWAL_RIGHT_CLICK")
    }

    /**
     * 提现记录点击
     */
    fun reportWithdrawalRecordClick(){
        sendDataUser(key = "K_WITHDRAWAL_RECORD", value = "V_WITHDRAWAL_BTN_RECORD_CLICK")
    }

    /**
     * 提现设置点击
     */
    fun reportWithdrawalSettingClick(){
        sendDataUser(key = "K_WITHDRAWAL_SETTING", value = "V_WITHDRAWAL_BTN_SETTING_CLICK")
    }
}
