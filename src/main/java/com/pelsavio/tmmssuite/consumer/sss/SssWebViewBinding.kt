package com.pelsavio.tmmssuite.consumer.sss

import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * Views of activity_sss_web_view.
 */
class SssWebViewBinding(
    val root: LinearLayout,
    val close: ImageView,
    val progressBar: LinearProgressIndicator,
    val titleView: TextView,
    val webView: WebView
)
