/*
 * Lists the analytics events the app reports and maps each one to an EventCategory, so a reported
 * event can be grouped under its statistics dimension. Several events share one category, and the
 * link between them lives only in getCategory.
 */
package app.analytics.events

/**
 * 事件，运营分析统计维度码
 */
enum class ReportEvent {


    /**
     * V 用户激活-点击
     */
    V_USER_ACITVATE,

    /**
     * V 打开开屏页
     */
    V_OPEN_SPLASH,

    /**
     * V 退出对话框-点击退出
     */
    V_EXIT_DIALOG_EXIT_CLICK,

    /**
     * V 退出对话框-点击继续
     */
    V_EXIT_DIALOG_CONTINUE_CLICK,

    /**
     * 照片编辑按钮-点击
     */
    PHOTO_EDIT_CLICK,

    /**
     * V 照片编辑-展示
     */
    PHOTO_EDIT_SHOW,

    /**
     * 删除按钮-点击
     */
    PHOTO_DELETE_CLICK,

    /**
     * 保存到相册按钮-点击
     */
    PHOTO_SAVE_CLICK,

    /**
     * 祝福小视频-点击
     */
    PHOTO_DETAIL_BLESSING_CLICK,

    /**
     * 美颜-V-模板-模板详情-展示
     */
    BEAUTIFY_MORPH_DETAIL_SHOW,

    /**
     * 开始制作小视频按钮-点击
     */
    BEAUTIFY_MORPH_VIDEO_MAKE_CLICK,

    /**
     * 保存到相册按钮-点击
     */
    BEAUTIFY_MORPH_SAVE_VIDEO_CLICK,

    /**
     * 发送给微信好友按钮-点击
     */
    BEAUTIFY_MORPH_SEND_PHOTO_CLICK,

    /**
     * 美颜-V-祝福语录-详情-展示
     */
    BEAUTIFY_BLESSING_DETAIL_SHOW,

    /**
     * 开始制作小视频按钮-点击
     */
    BEAUTIFY_BLESSING_VIDEO_MAKE_CLICK,

    /**
     * 保存到相册按钮-点击
     */
    BEAUTIFY_BLESSING_SAVE_VIDEO_CLICK,

    /**
     * 发送给微信好友按钮-点击
     */
    BEAUTIFY_BLESSING_SEND_PHOTO_CLICK,

    /**
     * 宝箱-宝箱封面-点击
     */
    TREASURE_CHEST_LESSING_CLICK,

    /**
     * 宝箱-开启界面-背景-点击
     */
    TREASURE_CHEST_BACKGROUND_CLICK,

    /**
     * 宝箱-开启成功弹窗-点击
     */
    TREASURE_CHEST_LEAD_CLICK;

    /**
     * Returns the category by naming every constant explicitly; the when has no else branch, so
     * adding a constant without a branch here fails to compile instead of falling into a default
     * category.
     */
    fun getCategory(): EventCategory {
        return when (this) {
            V_USER_ACITVATE -> EventCategory.ACTIVATE
            V_OPEN_SPLASH -> EventCategory.K_OPEN_APP
            V_EXIT_DIALOG_EXIT_CLICK, V_EXIT_DIALOG_CONTINUE_CLICK -> EventCategory.K_EXIT_APP_DIALOG
            // Example: PHOTO_DELETE_CLICK matches this branch and yields PHOTO, while
            // BEAUTIFY_MORPH_SAVE_VIDEO_CLICK, though its label matches PHOTO_SAVE_CLICK, yields
            // BEAUTIFY_MORPH below.
            PHOTO_EDIT_CLICK, PHOTO_EDIT_SHOW,
            PHOTO_SAVE_CLICK, PHOTO_DETAIL_BLESSING_CLICK, PHOTO_DELETE_CLICK -> EventCategory.PHOTO
            BEAUTIFY_MORPH_DETAIL_SHOW, BEAUTIFY_MORPH_SAVE_VIDEO_CLICK,
            BEAUTIFY_MORPH_SEND_PHOTO_CLICK, BEAUTIFY_MORPH_VIDEO_MAKE_CLICK -> EventCategory.BEAUTIFY_MORPH
            BEAUTIFY_BLESSING_DETAIL_SHOW, BEAUTIFY_BLESSING_VIDEO_MAKE_CLICK,
            BEAUTIFY_BLESSING_SAVE_VIDEO_CLICK, BEAUTIFY_BLESSING_SEND_PHOTO_CLICK -> EventCategory.BEAUTIFY_BLESSING
            // All three treasure chest events share the one TREASURE_CHEST category.
            TREASURE_CHEST_LEAD_CLICK, TREASURE_CHEST_LESSING_CLICK, TREASURE_CHEST_BACKGROUND_CLICK -> EventCategory.TREASURE_CHEST
        }
    }

}
