/*
 * Wraps each server endpoint in one method that takes its address from ApiUrls and sends a request
 * through the inherited BaseRequest get or post helper. The response goes to the caller's
 * Callback. Only getConfig uses GET; every other method posts. Most bodies go through buildParams
 * from key/value pairs, and objects are first turned into JSON strings by GsonHelper. uploadDevice
 * sends the whole device bean under device, and reportWatching nests type and ecpm as a JSON
 * object under ad. createVideo alone skips buildParams and sends one field, data, which holds the
 * AES-encrypted JSON of its map; a null map encrypts an empty string instead.
 */
package app.http

import com.norrotor.quicklymake.bean.PhoneInfoBean
import app.crypto.AesUtils
import app.network.json.GsonHelper
import core.base.http.BaseRequest

/**
 * Methods are expression-bodied, so each returns whatever get or post returns. Every call passes
 * null as the first argument, and methods that give no params rely on the helper's default for
 * that parameter. takeTaskReward and walletAward turn their map into an array of pairs and spread
 * it into buildParams, so the map's keys become the request keys unchanged.
 */
class AppRequest : BaseRequest() {

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first reads build just one shared instance. The
         * constructor is still public, so separate instances can also be created.
         */
        val INSTANCE: AppRequest by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppRequest() }
    }
    // get 配置信息
    fun getConfig(callback: BaseRequest.Callback) = get(null, ApiUrls.configUrl, callback = callback)
    /*
     post 上报设备信息
     */
    fun uploadDevice(device: PhoneInfoBean, callback: BaseRequest.Callback) = post(null, ApiUrls.deviceUrl, params = buildParams("device" to GsonHelper.toJson(device)), callback = callback)
    /*
     post 开始看视频
     */
    fun beginVideo(extra:String,callback: BaseRequest.Callback) = post(null, ApiUrls.videoBeginUrl, params = buildParams("extra" to extra),  callback = callback)
    /*
     post 看视频结束
     */
    fun endVideo(extra:String,callback: BaseRequest.Callback) = post(null, ApiUrls.videoEndUrl, params = buildParams("extra" to extra),  callback = callback)
    /*
       post 看视频上报广告播放，结果在回调返回
    */
    fun reportWatching(extra:String,type:String,ecpm:String,callback: BaseRequest.Callback) =
        post(null, ApiUrls.videoWatchingUrl,
            params = buildParams("extra" to extra, "ad" to GsonHelper.toJson(mapOf("type" to type, "ecpm" to ecpm))),
            callback = callback)

    /*
       post 看视频完成领取奖励
    */
    fun getVideoReward(extra:String,callback: BaseRequest.Callback)=post(null, ApiUrls.videoRewardUrl,params = buildParams("extra" to extra),callback = callback)


    /*
       post 开始创作视频
    */
    fun createVideo(map: MutableMap<String, String>?,callback: BaseRequest.Callback)= post(null, ApiUrls.videoCreateUrl,params = mapOf("data" to AesUtils.encrypt(map?.let { GsonHelper.toJson(it) }?:"")),callback = callback)

    /**
     * Like beginVideo, endVideo and getVideoReward, it posts the caller's extra string under the
     * key extra, unchanged.
     */
    fun endCircle(extra: String,callback: BaseRequest.Callback)= post(null, ApiUrls.circleEndUrl,params = buildParams("extra" to extra),callback = callback)

    /*
      post 获取首页数据
     */
    fun getHome(callback: BaseRequest.Callback)= post(null, ApiUrls.homeUrl,callback = callback)


    /*
       post 获取当前页看视频得分
    */
    fun getVideoScore(page:Int,callback: BaseRequest.Callback)= post(null, ApiUrls.videoScoreUrl,params = buildParams("page" to page),callback = callback)

    /*
       post 提现首页
    */
    fun getWithdrawHome(callback: BaseRequest.Callback)= post(null, ApiUrls.withdrawHomeUrl,callback = callback)

    /*
       post 获取提现记录
    */
    fun getWithdrawRecord(page: Int, callback: BaseRequest.Callback)= post(null, ApiUrls.withdrawRecordUrl,params = buildParams("page" to page),callback = callback)

    /*
       post 申请提现
    */
    fun applyWithdraw(withdrawId: Int, callback: BaseRequest.Callback)= post(null, ApiUrls.withdrawApplyUrl,params = buildParams("withdrawId" to withdrawId),callback = callback)

    /*
       post 登陆
    */
    fun login(callback: BaseRequest.Callback)= post(null, ApiUrls.loginUrl,callback = callback)

    /*
       post 注销
    */
    fun destroyUser(uid: String, callback: BaseRequest.Callback)= post(null, ApiUrls.destroyUrl,params = buildParams("uid" to uid),callback = callback)

    /*
       post 退出
    */
    fun logout(uid: String, callback: BaseRequest.Callback)= post(null, ApiUrls.loginOutUrl,params = buildParams("uid" to uid),callback = callback)

    /*
       角标
    */
    fun getCornerMark(callback: BaseRequest.Callback)= post(null, ApiUrls.cornerMarkUrl,callback = callback)

    /*
       获取签到首页
    */
    fun getSignHome(callback: BaseRequest.Callback)= post(null, ApiUrls.signHomeUrl,callback = callback)


    /*
       签到领取奖励
    */
    fun getSignReward(signId: Int, callback: BaseRequest.Callback)= post(null, ApiUrls.signRewardUrl,params = buildParams("signId" to signId),callback = callback)

    /*
       任务首页
    */
    fun getTaskHome(callback: BaseRequest.Callback)= post(null, ApiUrls.taskHomeUrl,callback = callback)
    /*
       宝箱
    */
    fun getTreasure(callback: BaseRequest.Callback)= post(null, ApiUrls.treasureUrl,callback = callback)

    /*
       个人信息
    */
    fun getUserInfo(callback: BaseRequest.Callback)= post(null, ApiUrls.userInfoUrl,callback = callback)

    /*
       领取任务奖励（taskId），结果为 AwardDialogBean
    */
    fun takeTaskReward(params: Map<String, String>, callback: BaseRequest.Callback)= post(null, ApiUrls.taskRewardUrl,params = buildParams(*params.toList().toTypedArray()),callback = callback)

    /*
       钱包奖励（type），结果为 AwardDialogBean
    */
    fun walletAward(params: Map<String, String>, callback: BaseRequest.Callback)= post(null, ApiUrls.walletAwardUrl,params = buildParams(*params.toList().toTypedArray()),callback = callback)

    /*
       刷新余额，结果为 {"user": UserBalanceBean}
    */
    fun userBalanceRefresh(eventId: String, callback: BaseRequest.Callback)= post(null, ApiUrls.balanceRefreshUrl,params = buildParams("eventId" to eventId),callback = callback)

    /*
       上报奖励（广告来源、广告id）
    */
    fun forwardReportAward(eventId: String, awardType: String, sign: String, callback: BaseRequest.Callback)= post(null, ApiUrls.reportAwardUrl,params = buildParams("eventId" to eventId, "awardType" to awardType, "sign" to sign),callback = callback)





}
