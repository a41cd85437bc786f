/*
 * A non-cancelable alert dialog whose title, message and two buttons are filled through a view
 * binding inflated in onCreate. The setters write through that binding and do nothing while it is
 * null, so callers must run create() before setting content, as both companion helpers do. show
 * dismisses on either button and runs the callback only on confirm. showWithResult leaves
 * dismissal to the caller and reports which button was clicked.
 */
package com.norrotor.quicklymake.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.norrotor.quicklymake.databinding.DialogAlertCommonBinding
import com.jiuluo.newinfo.R

class AlertDialog constructor(context: Context) : Dialog(context, R.style.AlertDialogStyle) {

    var binding : DialogAlertCommonBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogAlertCommonBinding.inflate(layoutInflater)
        binding?.let { setContentView(it.root) }
        // Back press and outside touches are both disabled, so the dialog closes only through the
        // button listeners.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onStart() {
        super.onStart()
        val params = window?.attributes
        // Width is set in onStart, after the window exists; on a 1080-pixel-wide screen this gives
        // 896 pixels.
        params?.width = (ScreenUtils.getScreenWidth() * 0.83f).toInt()
        window?.attributes = params
    }

    override fun setTitle(title: Int) {
        setTitle(context.getString(title))
    }

    /**
     * Before onCreate the binding is null, so the title is dropped silently.
     */
    override fun setTitle(title: CharSequence?) {
        binding?.tvTitle?.text = title
    }


    fun setMessage(message: CharSequence?) {
        binding?.tvMessage?.text = message
    }

    fun setCancelButton(text: String?, color: Int, listener: View.OnClickListener) {
        binding?.btnCancel?.apply {
            this.text = text
            setTextColor(ColorUtils.getColor(color))
            setOnClickListener(listener)
        }

    }

    fun setConfirmButton(text: String?, color: Int, listener: View.OnClickListener) {
        binding?.btnConfirm?.apply {
            this.text = text
            setTextColor(ColorUtils.getColor(color))
            setOnClickListener(listener)
        }
    }

    companion object {

        fun show(
            context: Context,title: CharSequence? = "提示", message: String? = "",
            confirm: String? = "确定",
            confirmColor: Int = R.color.color_909090,
            cancel: String? = "取消",
            cancelColor: Int = R.color.color_303030,
            onConfirmClick: () -> Unit
        ): AlertDialog {
            return AlertDialog(context).apply {
                // create() triggers onCreate and inflates the binding; without it the setters
                // below would be ignored.
                create()
                setTitle(title)
                setMessage(message)
                setConfirmButton(confirm, confirmColor) {
                    // Dismisses first, then runs the caller's confirm action; the cancel button
                    // only dismisses.
                    dismiss()
                    onConfirmClick()
                }
                setCancelButton(cancel, cancelColor) {
                    dismiss()
                }
                show()
            }
        }

        /**
         * @param context Context
         * @param title 标题
         * @param message 描述
         * @param firstText 第一个按钮的文字描述(确定，登录等)
         * @param firstColor 第一个按钮的颜色
         * @param secondText 第二个按钮的文字描述(取消，退出等)
         * @param secondColor 第二个按钮的颜色
         * @param onClick 当点击按钮回调，index表示结果：第一个按钮点击为0，第二个按钮点击为1
         */
        fun showWithResult(
            context: Context,
            title: CharSequence?,
            message: String?,
            firstText: String?,
            firstColor: Int,
            secondText: String?,
            secondColor: Int,
            onClick: (index:Int,dialog:Dialog) -> Unit
        ): AlertDialog {
            return AlertDialog(context).apply {
                create()
                setTitle(title)
                setMessage(message)
                setConfirmButton(firstText, firstColor) {
                    // Here this is the AlertDialog from apply, passed so the callback can dismiss
                    // it; nothing dismisses automatically.
                    onClick(0,this)
                }
                setCancelButton(secondText, secondColor) {
                    onClick(1,this)
                }
                show()
            }
        }
    }


}
