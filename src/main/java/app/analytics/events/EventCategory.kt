package app.analytics.events

/**
 * 事件分类，运营分析统计维度码
 */
enum class EventCategory {

    /**
     * 用户激活
     */
    ACTIVATE,

    /**
     * K 打开App
     */
    K_OPEN_APP,

    /**
     * 主tab
     */
    MAIN_TAB,

    /**
     * 照片
     */
    PHOTO,

    /**
     * 美颜
     */
    BEAUTIFY,

    /**
     * 美颜之模板
     */
    BEAUTIFY_MORPH,

    /**
     * 美颜之祝福语
     */
    BEAUTIFY_BLESSING,

    /**
     * 宝箱
     */
    TREASURE_CHEST,

    /**
     * K 退出App对话弹窗
     */
    K_EXIT_APP_DIALOG;
}
