/*
 * Inflates its layout into itself and looks up four text views once in init. The setters write
 * text straight into those views. refresh and stop start and clear a scale animation on the
 * balance label.
 */
package com.norrotor.quicklymake.weigets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.jiuluo.newinfo.R

/**
 * Balance bar of the video and task tabs: balance and treasure values, a withdraw button and a
 * floating withdraw entry on the right. refresh() bounces the balance once, stop() ends it.
 */
class UserBalanceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnWithDrawListener {
        fun onWithDrawClick()
        fun onRightClick()
    }

    private val balanceText: TextView
    private val treasureText: TextView
    private val withdrawButton: TextView
    private val rightButton: TextView
    private var listener: OnWithDrawListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_user_balance, this, true)
        balanceText = findViewById(R.id.tv_balance)
        treasureText = findViewById(R.id.tv_treasure)
        withdrawButton = findViewById(R.id.tv_withdraw)
        rightButton = findViewById(R.id.tv_withdraw_right)
        // The click lambdas read listener at click time. Setting a listener later, or clearing it
        // to null, therefore needs no rebinding.
        withdrawButton.setOnClickListener { listener?.onWithDrawClick() }
        rightButton.setOnClickListener { listener?.onRightClick() }
    }

    fun setOnWithDrawListener(listener: OnWithDrawListener?) {
        this.listener = listener
    }

    fun setBalance(text: String) {
        balanceText.text = text
    }

    fun setTreasure(text: String?) {
        // A null treasure shows "0" instead of an empty label.
        treasureText.text = text ?: "0"
    }

    fun refresh() {
        // The label grows to 130% about its centre over 300 ms. One reverse repeat shrinks it
        // back, so the bounce lasts about 600 ms in all.
        val bounce = ScaleAnimation(
            1f, 1.3f, 1f, 1.3f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 300L
            repeatCount = 1
            repeatMode = Animation.REVERSE
        }
        balanceText.startAnimation(bounce)
    }

    fun stop() {
        balanceText.clearAnimation()
        treasureText.clearAnimation()
    }
}
