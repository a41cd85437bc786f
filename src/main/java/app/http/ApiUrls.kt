/*
 * Keeps each server endpoint as a private absolute-address constant under one host and one
 * versioned path prefix. Each one is exposed through a read-only getter that returns it unchanged.
 * Callers such as AppRequest read only the getters. The single derived value is baseUrl, which is
 * cut from the event-upload address so that other code can append a path to it.
 */
package app.http

object ApiUrls {
    /**
     * Each address repeats the full host and prefix, and no getter composes them. Moving the
     * server therefore means editing every constant here.
     */
    private val GET_CONFIG_URL = "https://api.videoapp.example/api/v1/getConfig"
    private val HOME_URL = "https://api.videoapp.example/api/v1/home"
    private val CIRCLE_END_URL = "https://api.videoapp.example/api/v1/circle/end"
    private val VIDEO_CREATE_URL = "https://api.videoapp.example/api/v1/video/create"
    private val VIDEO_REWARD_URL = "https://api.videoapp.example/api/v1/video/getReward"
    private val VIDEO_BEGIN_URL = "https://api.videoapp.example/api/v1/video/begin"
    private val VIDEO_END_URL = "https://api.videoapp.example/api/v1/video/end"
    private val WITHDRAW_HOME_URL = "https://api.videoapp.example/api/v1/withdraw/home"
    private val WITHDRAW_APPLY_URL = "https://api.videoapp.example/api/v1/withdraw/apply"
    private val WITHDRAW_RECORD_URL = "https://api.videoapp.example/api/v1/withdraw/record"
    private val VIDEO_WATCHING_URL = "https://api.videoapp.example/api/v1/video/watching"
    private val DEVICE_URL = "https://api.videoapp.example/api/v1/user/device"
    private val VIDEO_SCORE_URL = "https://api.videoapp.example/api/v1/home/getVideoScore"
    private val TASK_HOME_URL = "https://api.videoapp.example/api/v1/task/home"
    private val SIGN_HOME_URL = "https://api.videoapp.example/api/v1/sign/home"
    private val SIGN_REWARD_URL = "https://api.videoapp.example/api/v1/sign/getReward"
    private val LOGIN_OUT_URL = "https://api.videoapp.example/api/v1/user/loginOut"
    private val DESTROY_URL = "https://api.videoapp.example/api/v1/user/destroy"
    private val LOGIN_URL = "https://api.videoapp.example/api/v1/user/login"
    private val TREASURE_URL = "https://api.videoapp.example/api/v1/treasure/getTreasure"
    private val CORNER_MARK_URL = "https://api.videoapp.example/api/v1/config/getCornerMark"
    private val USER_INFO_URL = "https://api.videoapp.example/api/v1/user/getUserInfo"
    private val TASK_REWARD_URL = "https://api.videoapp.example/api/v1/task/getReward"
    private val WALLET_AWARD_URL = "https://api.videoapp.example/api/v1/wallet/award"
    private val BALANCE_REFRESH_URL = "https://api.videoapp.example/api/v1/user/balanceRefresh"
    private val REPORT_AWARD_URL = "https://api.videoapp.example/api/v1/report/award"
    /**
     * The event-upload address has no getter of its own and is read only through baseUrl, which
     * applies removeSuffix. An address ending in /api/v1/event/upload gives one ending in
     * /api/v1/, with the slash kept. If this path stopped ending in exactly event/upload,
     * removeSuffix would return the whole address unchanged, and appending event/upload to baseUrl
     * would repeat the segment.
     */
    private val EVENT_UPLOAD_URL = "https://api.videoapp.example/api/v1/event/upload"
    private val USER_REPORT_URL = "https://api.videoapp.example/api/v1/user/report"

    // 配置
    val configUrl: String get() = GET_CONFIG_URL
    /**
     * These are custom get() accessors, so each read calls a method that returns the matching
     * private constant.
     */
    val videoWatchingUrl: String get() = VIDEO_WATCHING_URL
    val videoRewardUrl: String get() = VIDEO_REWARD_URL
    val deviceUrl: String get() = DEVICE_URL
    val videoBeginUrl: String get() = VIDEO_BEGIN_URL
    val videoEndUrl: String get() = VIDEO_END_URL
    val videoCreateUrl: String get() = VIDEO_CREATE_URL
    val circleEndUrl: String get() = CIRCLE_END_URL
    val homeUrl: String get() = HOME_URL
    val videoScoreUrl: String get() = VIDEO_SCORE_URL
    val loginUrl: String get() = LOGIN_URL
    val withdrawHomeUrl: String get() = WITHDRAW_HOME_URL
    val withdrawRecordUrl: String get() = WITHDRAW_RECORD_URL
    val withdrawApplyUrl: String get() = WITHDRAW_APPLY_URL
    val destroyUrl: String get() = DESTROY_URL
    val loginOutUrl: String get() = LOGIN_OUT_URL
    val cornerMarkUrl: String get() = CORNER_MARK_URL
    //签到
    val signRewardUrl: String get() = SIGN_REWARD_URL
    val signHomeUrl: String get() = SIGN_HOME_URL
    //任务
    val taskHomeUrl: String get() = TASK_HOME_URL
    val taskRewardUrl: String get() = TASK_REWARD_URL

    //宝箱
    val treasureUrl: String get() = TREASURE_URL
    //个人信息
    val userInfoUrl: String get() = USER_INFO_URL
    val balanceRefreshUrl: String get() = BALANCE_REFRESH_URL
    //钱包奖励、奖励上报
    val walletAwardUrl: String get() = WALLET_AWARD_URL
    val reportAwardUrl: String get() = REPORT_AWARD_URL
    //事件上报、用户上报（CommonHttpManager 用 baseUrl + "event/upload"）
    val baseUrl: String get() = EVENT_UPLOAD_URL.removeSuffix("event/upload")
    val userReportUrl: String get() = USER_REPORT_URL



}
