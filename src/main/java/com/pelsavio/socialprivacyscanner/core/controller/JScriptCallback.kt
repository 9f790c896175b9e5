/*
 * Receives calls from page JavaScript through @JavascriptInterface and turns them into Handler
 * messages: what 2 for a config result, 4 for logged in, and 3 for a scan result. socialAppType 0
 * routes to sFbHandler and 1 to sTwHandler. These are static fields that must be set before the
 * script calls; any other type or a null handler drops the call.
 */
package com.pelsavio.socialprivacyscanner.core.controller

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.webkit.JavascriptInterface
import app.Utils

/**
 * The call back from javascript.
 * Forwards the calls to the handler registered for the social app type.
 */
class JScriptCallback(val socialAppType: Int) {
  companion object {
    @JvmField
    var sFbHandler: Handler? = null

    @JvmField
    var sTwHandler: Handler? = null
  }

  fun log(msg: String) {
    Utils.logDiagnostic(msg)
  }

  @JavascriptInterface
  fun notifyConfigResult(strJson: String) {
    // Only this log keeps strJson; the message that is sent carries no data.
    Utils.logDiagnostic("notifyConfigResult socialAppType: $socialAppType - $strJson")

    val m = Message.obtain()
    m.what = 2

    val handler = when (socialAppType) {
      0 -> sFbHandler
      1 -> sTwHandler
      else -> return
    } ?: return

    handler.sendMessage(m)
  }

  @JavascriptInterface
  fun notifyLoggedIn() {
    Utils.logDiagnostic("notifyLoggedIn socialAppType: $socialAppType")

    val handler = when (socialAppType) {
      0 -> sFbHandler
      1 -> sTwHandler
      else -> return
    } ?: return

    handler.sendEmptyMessage(4)
  }

  @JavascriptInterface
  fun notifyScanResult(strJson: String) {
    Utils.logDiagnostic("notifyScanResult socialAppType: $socialAppType - $strJson")

    val m = Message.obtain()
    val b = Bundle()
    // The receiving handler reads the JSON under scan, with call_back_from_js set to true.
    b.putString("scan", strJson)
    b.putBoolean("call_back_from_js", true)
    m.data = b
    m.what = 3

    val handler = when (socialAppType) {
      0 -> sFbHandler
      1 -> sTwHandler
      else -> return
    } ?: return
    handler.sendMessage(m)
  }
}
