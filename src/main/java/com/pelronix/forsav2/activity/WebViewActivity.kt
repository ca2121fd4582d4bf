/*
 * Shows a web page whose URL arrives in the launching intent.
 */
package com.pelronix.forsav2.activity

import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.pelronix.forsav2.R

class WebViewActivity : AppCompatActivity() {

    companion object {
        val EXTRA_URL = "extra.url"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // Without the extra, loadUrl is never called and the WebView stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { findViewById<WebView>(R.id.webview).loadUrl(it) }
    }
}
