// Stand-in for XPopup (com.lxj.xpopup.XPopup, JitPack-only library): a builder that sets a popup's
// options; the popup itself is a simple overlay (see core.BasePopupView).
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

class XPopup {
    class Builder(private val context: Context) {
        private var clickThrough = false
        private var centerHorizontal = false
        private var offsetY = 0

        /** Touches outside the popup reach the views below (and do not dismiss it). */
        fun isClickThrough(b: Boolean) = apply { clickThrough = b }
        fun isCenterHorizontal(b: Boolean) = apply { centerHorizontal = b }
        fun offsetY(px: Int) = apply { offsetY = px }

        fun asCustom(popup: BasePopupView): BasePopupView {
            popup.clickThrough = clickThrough
            popup.centerHorizontal = centerHorizontal
            popup.offsetY = offsetY
            return popup
        }
    }
}
