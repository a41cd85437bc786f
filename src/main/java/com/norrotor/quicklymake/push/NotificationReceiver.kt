/*
 * Opens the home screen when a broadcast with the action "notification_clicked" arrives; a null
 * intent or any other action is ignored.
 */
package com.norrotor.quicklymake.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.launcher.ARouter

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "notification_clicked") {
            // NEW_TASK is added because the navigation starts from a receiver rather than an
            // activity; the route is the same path MainActivity declares in its @Route.
            ARouter.getInstance().build("/quickly/homepage")?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)?.navigation()
        }
    }
}
