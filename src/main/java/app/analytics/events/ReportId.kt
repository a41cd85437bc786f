package app.analytics.events

/**
 * 上报ID
 */
enum class ReportId {
    /**
     * 主应用
     */
    ID_APP,

    /**
     * 新的广告ID
     */
    ID_AD_NEW,

    /**
     * 广告SDK ID
     */
    ID_AD_SDK,

    /**
     * 广告ID
     */
    ID_AD;
}
