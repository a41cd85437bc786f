package com.norrotor.quicklymake.ui.user

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.lib.base.bus.RxBus
import com.alibaba.android.arouter.facade.annotation.Route
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.rxBusBean.RedBagGetEvent

/**
 * The new-user red packet page: shows the extra "money" and tells listeners (the video tab's
 * withdraw tip) that the red packet has been taken.
 */
@Route(path = "/quickly/user/newred")
class NewRedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_red)
        val money = intent.getStringExtra("money").orEmpty()
        findViewById<TextView>(R.id.tv_new_red_money).text = getString(R.string.home_new_red_money, money)
        findViewById<Button>(R.id.btn_new_red_close).setOnClickListener { finish() }
        if (savedInstanceState == null) {
            RxBus.getInstance().post(RedBagGetEvent())
        }
    }
}
