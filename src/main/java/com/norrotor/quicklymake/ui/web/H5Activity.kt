/*
 * Hosts one WebView for the page named by the "url" extra. onCreate sets it up before reading the
 * extra, onBackPressed walks its history, and onDestroy releases it and drops the reference.
 */
package com.norrotor.quicklymake.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.jiuluo.newinfo.R

/**
 * A plain web page: loads the extra "url" in a WebView; back goes back in the page history first.
 */
@Route(path = "/base/h5")
class H5Activity : AppCompatActivity() {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        webView = findViewById<WebView>(R.id.web_h5).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // With a plain WebViewClient set, links load inside this WebView and are not handed to
            // another app.
            webViewClient = WebViewClient()
        }
        val url = intent.getStringExtra("url")
        // A null or whitespace-only extra closes the activity at once. The WebView was already
        // created, so onDestroy still destroys it.
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        webView?.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy. Nulling the field afterwards makes any
        // later webView?. call do nothing.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
