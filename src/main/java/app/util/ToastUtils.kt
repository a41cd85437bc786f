package app.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import app.lib.base.App

/**
 * Shows a short toast; a null or empty message shows nothing. Without a context the App is used.
 */
fun showToast(msg: CharSequence?, context: Context?) {
    if (msg.isNullOrEmpty()) return
    val ctx = context ?: App.getInstance()
    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
}

/**
 * The string resource, or "" without a context.
 */
fun getStringRes(@StringRes id: Int, context: Context?): String = context?.getString(id) ?: ""
