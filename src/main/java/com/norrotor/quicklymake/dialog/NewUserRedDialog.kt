package com.norrotor.quicklymake.dialog

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ads.report.ActionReporter
import app.ads2.UserManager
import app.util.getStringRes
import com.jiuluo.newinfo.R

/**
 * New-user red packet, shown on create. Its open button marks the packet as taken on the saved
 * user and hands the click to onOpen (the video tab opens the red packet page).
 */
class NewUserRedDialog private constructor(
    fragment: Fragment,
    private val onOpen: (View) -> Unit
) : Dialog(fragment.requireContext(), R.style.TabDialogStyle) {

    companion object {
        fun create(fragment: Fragment, onOpen: (View) -> Unit): NewUserRedDialog {
            val dialog = NewUserRedDialog(fragment, onOpen)
            dialog.show()
            return dialog
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_new_user_red, null)
        setContentView(view)
        setCancelable(false)
        val money = UserManager.getRewardInfo()?.reward ?: ""
        view.findViewById<TextView>(R.id.tv_new_red_money).text =
            String.format(getStringRes(R.string.new_user_red_money, context), money)
        view.findViewById<View>(R.id.tv_new_red_open).setOnClickListener {
            ActionReporter.reportRedbagUserClick(1)
            UserManager.getUser()?.let { UserManager.saveUser(it.setUserNewRed()) }
            dismiss()
            onOpen(it)
        }
        view.findViewById<View>(R.id.tv_new_red_close).setOnClickListener { dismiss() }
        ActionReporter.reportRedbagUserClick(0)
    }
}
