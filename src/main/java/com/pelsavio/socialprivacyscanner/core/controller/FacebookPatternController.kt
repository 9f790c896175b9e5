/*
 * Drives a WebView through Facebook's settings pages for four tasks: checking login, scanning
 * privacy, changing one setting, and logging out. For each task, start() loads a page or runs
 * script, and process() takes each loaded URL. It matches the URL exactly or by prefix, then
 * either injects fbJSLib and calls one of its global functions, redirects to the mobile site, or
 * reports through the page-finished listener. Scans and setting changes wait 8000 ms through
 * mDelayHandler before running. Errors reach the received-error listener in every task except the
 * login check.
 */
package com.pelsavio.socialprivacyscanner.core.controller

import android.os.Handler
import android.webkit.WebView
import app.Utils
import debug.DebugLog
import com.pelsavio.socialprivacyscanner.core.inter.PageFinishedListener
import com.pelsavio.socialprivacyscanner.core.inter.PageStartedListener
import com.pelsavio.socialprivacyscanner.core.inter.ReceivedErrorListener

class FacebookPatternController(view: WebView, handler: Handler?) :
  BasePatternController(0, view, handler) {

  /**
   * Treats a loaded URL starting with the privacy settings URL as a successful login, and any
   * other URL as a failure.
   */
  inner class FacebookCheckLogin : BaseWebViewConfig(0) {
    /**
     * This is set on the first processed URL and is not cleared in this class, so an instance
     * reports at most once and ignores later loads.
     */
    var isChecking = false

    /**
     * Synchronizing with the flag stops two loads that arrive together from both reporting.
     */
    @Synchronized
    override fun process(loadedUrl: String) {
      if (isChecking) {
        return
      }
      isChecking = true

      // The flag is already set here, so with no listener this instance's result is dropped for
      // good.
      val pageFinishedListener: PageFinishedListener = mPageFinishedListener ?: return

      if (loadedUrl.startsWith("https://www.facebook.com/settings/?tab=privacy")) {
        pageFinishedListener.onPageFinished("login_success")
      } else {
        pageFinishedListener.onPageFinished("login_fail")
      }
    }

    override fun start() {
      DebugLog.log("FacebookCheckLogin, current url: ", webView?.url, "SocialPrivacy")

      val pageStartedListener: PageStartedListener? = mPageStartedListener
      pageStartedListener?.onPageStarted()

      webView?.loadUrl("https://www.facebook.com/settings/?tab=privacy")
    }

    /**
     * This only logs; the received-error listener is not notified.
     */
    override fun error(code: Int, description: String, failingUrl: String) {
      Utils.logDiagnosticTagged("SocialPrivacy", "config setting error occur! $description")
    }
  }

  /**
   * Scans privacy by injecting fbJSLib and calling its scan function, on either the desktop
   * privacy tab or the mobile settings page.
   */
  inner class Privacy : BaseWebViewConfig(0) {
    override fun process(loadedUrl: String) {
      // These are exact matches only: the desktop privacy tab or a login page that leads back to
      // it. The page gets 8000 ms before the script runs.
      if (loadedUrl == "https://www.facebook.com/settings/?tab=privacy" ||
          loadedUrl == "http://www.facebook.com/login.php?next=https%3A%2F%2Fwww.facebook.com%2Fsettings%2F%3Ftab%3Dprivacy%26privacy_source%3Dsettings_menu" ||
          loadedUrl == "https://www.facebook.com/login.php?next=https%3A%2F%2Fwww.facebook.com%2Fsettings%2F%3Ftab%3Dprivacy%26privacy_source%3Dsettings_menu"
      ) {
        mDelayHandler.postDelayed({ scanFB() }, 8000)
      } else if (loadedUrl.startsWith("http://m.facebook.com/") ||
                 loadedUrl.startsWith("https://m.facebook.com/")) {
        // Any mobile-site URL goes to scanMFB, which decides for itself whether it is a settings
        // page.
        mDelayHandler.postDelayed({ scanMFB(loadedUrl) }, 8000)
      } else {
        Utils.logDiagnosticTagged("SocialPrivacy", "not match setting page $loadedUrl")
      }
    }

    override fun start() {
      mPageStartedListener?.onPageStarted()

      webView?.loadUrl("https://www.facebook.com/settings/?tab=privacy")
    }

    private fun scanFB() {
      Utils.logDiagnosticTagged("SocialPrivacy", "facebook scan privacy")

      // The callback only logs the value from defining the library; the next line starts the scan.
      webView?.evaluateJavascript(fbJSLib) { value ->
        Utils.logDiagnosticTagged("SocialPrivacy", "onReceiveValue value=$value")
      }

      webView?.loadUrl("javascript:TriggerScan();")

      // This reports an empty result right after triggering the scan, without waiting for the
      // script's outcome.
      mPageFinishedListener?.onPageFinished("")
    }

    /**
     * Any mobile URL other than the settings page or its login redirect is sent to the mobile
     * settings page, so that a later load can reach the scan branch.
     */
    private fun scanMFB(currentUrl: String) {
      if (currentUrl.startsWith("https://m.facebook.com/settings/") ||
          currentUrl.startsWith("http://m.facebook.com/login.php?next=https%3A%2F%2Fm.facebook.com%2Fsettings%2F&refsrc=http%3A%2F%2Fm.facebook.com%2Fsettings%2F&_rdr") ||
          currentUrl.startsWith("https://m.facebook.com/login.php?next=https%3A%2F%2Fm.facebook.com%2Fsettings%2F&refsrc=http%3A%2F%2Fm.facebook.com%2Fsettings%2F&_rdr")
      ) {
        Utils.logDiagnosticTagged("SocialPrivacy", "scan mFB privacy")

        webView?.evaluateJavascript(fbJSLib) { value ->
          Utils.logDiagnosticTagged("SocialPrivacy", "onReceiveValue value=$value")
        }

        webView?.loadUrl("javascript:TriggerMFBScan();")
      } else {
        webView?.loadUrl("https://m.facebook.com/settings/")
      }

      // Both branches reach this line, so an empty result is also reported when only a redirect
      // was made.
      mPageFinishedListener?.onPageFinished("")
    }

    override fun error(code: Int, description: String, failingUrl: String) {
      Utils.logDiagnosticTagged("SocialPrivacy", "privacy error occur! $description")

      val receivedErrorListener: ReceivedErrorListener? = mReceivedErrorListener
      receivedErrorListener?.onReceivedError(code, description, failingUrl)
    }
  }

  /**
   * Changes one privacy setting, named by mBundle's itemId and current values, through the
   * script's SetFBPSetting on desktop or SetMFBPSetting on mobile.
   */
  inner class ConfigSetting : BaseWebViewConfig(0) {
    /**
     * flag whether to fix task loading issue
     */
    var isFixing = false

    /**
     * the total loaded time
     */
    var loadedTime = 1

    override fun process(loadedUrl: String) {
      if (loadedUrl == "https://www.facebook.com/settings/?tab=privacy" ||
          loadedUrl == "http://www.facebook.com/login.php?next=https%3A%2F%2Fwww.facebook.com%2Fsettings%2F%3Ftab%3Dprivacy%26privacy_source%3Dsettings_menu" ||
          loadedUrl == "https://www.facebook.com/login.php?next=https%3A%2F%2Fwww.facebook.com%2Fsettings%2F%3Ftab%3Dprivacy%26privacy_source%3Dsettings_menu"
      ) {
        // loadedTime starts at 1. The first matching load (1) schedules a delayed apply and raises
        // the count to 2; a second matching load (2 >= 2) applies at once. isFixing lets
        // configSettings run only once, whichever path gets there first.
        val curLoaded = loadedTime
        if (curLoaded >= 2) {
          if (!isFixing) {
            isFixing = true
            configSettings(false)
          }
        } else {
          loadedTime++

          // retry the desktop configuration once after a delay
          mDelayHandler.postDelayed({
            if (!isFixing) {
              isFixing = true
              configSettings(false)
            }
          }, 8000)
        }
      } else if (
          loadedUrl.startsWith("http://m.facebook.com/") ||
          loadedUrl.startsWith("https://m.facebook.com/") ||
          loadedUrl.startsWith("https://www.facebook.com/settings?ref=mb&drop")) {
        // Mobile URLs and the desktop settings?ref=mb&drop URL are handled on the mobile site.
        Utils.logDiagnosticTagged("SocialPrivacy", "config setting but not correct url, redirect to mFB")

        // Any other mobile URL is redirected to the mobile settings page. loadedTime is shared
        // with the desktop branch, so if a desktop load already raised it to 2, the first mobile
        // match applies immediately.
        if (loadedUrl != "https://m.facebook.com/settings/" &&
            !loadedUrl.startsWith("http://m.facebook.com/login.php?next=https%3A%2F%2Fm.facebook.com%2Fsettings%2F&refsrc=http%3A%2F%2Fm.facebook.com%2Fsettings%2F&_rdr") &&
            !loadedUrl.startsWith("https://m.facebook.com/login.php?next=https%3A%2F%2Fm.facebook.com%2Fsettings%2F&refsrc=http%3A%2F%2Fm.facebook.com%2Fsettings%2F&_rdr")
        ) {
          webView?.loadUrl("https://m.facebook.com/settings/")
        } else {
          val curLoaded = loadedTime
          if (curLoaded >= 2) {
            if (!isFixing) {
              isFixing = true
              configSettings(true)
            }
          } else {
            loadedTime++

            // retry the mobile configuration once after a delay
            mDelayHandler.postDelayed({
              if (!isFixing) {
                isFixing = true
                configSettings(true)
              }
            }, 8000)
          }
        }
        // This reports an empty result after every load in this branch, including redirects and
        // before any delayed apply has run.
        mPageFinishedListener?.onPageFinished("")
      } else {
        // Any URL outside both groups ends the task with url_not_found.
        mPageFinishedListener?.onPageFinished("url_not_found")
      }
    }

    override fun start() {
      DebugLog.log("FacebookConfigSetting, current url: ", webView?.url, "SocialPrivacy")

      mPageStartedListener?.onPageStarted()

      // Do ConfigSetting from desktop now
      webView?.loadUrl("https://www.facebook.com/settings/?tab=privacy")
    }

    /**
     * itemId is passed quoted, but current is inserted unquoted, so it must already be a script
     * literal such as true or a number. A missing bundle entry or a non-String value throws inside
     * the try and is only printed. isFixing is already true by then, so no later load retries.
     */
    private fun configSettings(activeMobileTab: Boolean) {
      webView?.evaluateJavascript(fbJSLib) { value ->
        Utils.logDiagnosticTagged("SocialPrivacy", "onReceiveValue value=$value")
      }
      try {
        val itemName = mBundle!!["itemId"] as String
        val current = mBundle!!["current"] as String
        val oprationType = webView ?: return
        if (activeMobileTab) {
          oprationType.loadUrl("javascript:SetMFBPSetting('$itemName',$current)")
        } else {
          oprationType.loadUrl("javascript:SetFBPSetting('$itemName',$current)")
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    override fun error(
      code: Int,
      description: String,
      failingUrl: String
    ) {
      Utils.logDiagnosticTagged("SocialPrivacy", "config setting error occur! $description")

      mReceivedErrorListener?.onReceivedError(code, description, failingUrl)
    }
  }

  /**
   * Logs out by running the script's logout(), and treats a URL containing stype=lo, or the plain
   * logout.php URL, as done.
   */
  inner class Logout : BaseWebViewConfig(0) {
    override fun process(loadedUrl: String) {
      if (loadedUrl.indexOf("stype=lo") != -1 ||
          loadedUrl == "http://www.facebook.com/logout.php"
      ) {
        Utils.logDiagnosticTagged("SocialPrivacy", "facebook logout success")

        // Passing true to clearCache also removes the disk cache, not just memory.
        webView?.clearFormData()
        webView?.clearHistory()
        webView?.clearCache(true)

        mPageFinishedListener?.onPageFinished("")
      } else if (loadedUrl == "https://www.facebook.com/settings/?tab=privacy") {
        // When start had to load the privacy page, the logout script runs here after it loads;
        // other URLs are ignored.
        webView?.evaluateJavascript(fbJSLib) { value ->
          Utils.logDiagnosticTagged("SocialPrivacy", "onReceiveValue value=$value")
        }

        webView?.loadUrl("javascript:logout();")
      }
    }

    override fun start() {
      val currentUrl = webView?.url
      DebugLog.log("FacebookLogout, current url: ", currentUrl, "SocialPrivacy")

      // With no current page there is nothing for logout() to act on, so the privacy page is
      // loaded and process continues from there.
      if (currentUrl != null) {
        if (currentUrl == "http://www.facebook.com/logout.php") {
          mPageFinishedListener?.onPageFinished("")
        } else {
          // activate js for click logout menu.
          webView?.evaluateJavascript(fbJSLib) { value ->
            Utils.logDiagnosticTagged("SocialPrivacy", "onReceiveValue value=$value")
          }

          webView?.loadUrl("javascript:logout();")
        }
      } else {
        // load the privacy settings page when there is no current page
        webView?.loadUrl("https://www.facebook.com/settings/?tab=privacy")
      }
    }

    override fun error(code: Int, description: String, failingUrl: String) {
      Utils.logDiagnosticTagged("SocialPrivacy", "logout error occur! $description")

      mReceivedErrorListener?.onReceivedError(code, description, failingUrl)
    }
  }
}
