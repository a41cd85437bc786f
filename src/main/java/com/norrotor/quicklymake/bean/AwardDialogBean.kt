/*
 * Holds an award dialog's data: extra text, a reward score and one button.
 */
package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

data class AwardDialogBean(
    val extra: String,
    val reward: Reward,
    val button: Button
) : BaseBean() {
    data class Reward(
        val score: Long
    ) : BaseBean()

    data class Button(
        val type: String,
        val text: String,
    ) : BaseBean() {
        /**
         * True only when type is exactly the case-sensitive string "video".
         */
        fun isTriggerVideo() = type == "video"
    }

}
