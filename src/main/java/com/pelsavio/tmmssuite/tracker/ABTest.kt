/*
 * Reads settings from RemoteConfigManager by key and turns each raw string into a typed value,
 * falling back to a fixed default when the value is missing, "none" or fails to parse. Every
 * getter reads the config again on each call, and nothing is cached here. init records the first
 * launch time in AppPrefs.mmkv and starts a fetch whose result reaches onConfigFetched. On
 * success, onConfigFetched copies the ABTEST_KEYS values into AppContextHolder.remoteConfigValues
 * and the tracker, then schedules the retention alarm, repaints the footer and pushes the category
 * list; the in-app update check runs whether the fetch succeeded or not. The retention alarm
 * depends on the first_launch_time that init writes, and the two notification builders post
 * through both NotificationManager and NotificationDispatcher.
 */
package com.pelsavio.tmmssuite.tracker

import app.alarm.AlarmScheduler
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.l0_2
import app.AppContextHolder
import app.Utils
import com.tencent.mmkv.MMKV
import com.pelsavio.android.base.accessibility.TmA11yService
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.FooterController
import com.pelsavio.tmmssuite.consumer.main.ui.MainActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.localsurvey.NpsTimeConfig
import app.config.AppUtils
import enums.OrdinalMapper
import sellerel.FeatureDemoItem
import app.hub.flags.HubPrefs
import app.inappupdate.InAppUpdateHelper
import app.license.LicenseUtils
import app.lifecycle.LocaleMapper
import locator.ServiceLocator
import logutil.ConcatLog
import matcher.DomainMatcher
import app.misc2.NotificationHelper
import app.model.NotificationMessage
import app.model.TimeValue
import app.notice.model.NotificationConfig
import app.notice.model.ReminderType
import app.notice.manager.NotificationDispatcher
import org.json.JSONObject
import permission.PermissionChecker
import prefs.AppPrefs
import app.remoteconfig.RemoteConfigManager
import settings.AppSettings
import sss.SssStatus
import mellera.MelleRaMode
import java.net.URL

class ABTest private constructor() : ABTestBase() {
    companion object {
        const val ABTEST_FOOTER = "footer_color"
        const val ABTEST_RETENTION = "retention"
        const val ABTEST_SKU_DEFAULT = "iap_purchase_item"
        const val ABTEST_SKU_DEFAULT_MONTHLY = "iap_item_monthly"
        const val AI_CHATBOT_ENABLE = "ai_chatbot_enable"
        const val AUTH_WEBVIEW_ALLOW = "auth_webview_allow"
        const val CHAT_SUPPORT = "chat_support"
        const val EXPIRE_NOTIFICATION_CONDITION = "expire_notification_condition"
        const val FACEBOOK_VERSION_CONTROL_ON = "facebook_version_control_on"
        const val FEATURE_ITEM_ORDER = "feature_item_order"
        const val FORCE_TRADITIONAL_AUTH = "force_traditional_auth"
        const val FRAUD_BUSTER_LEVEL = "fraud_buster_level"
        const val FRAUD_SCAM_REMINDER_DAYS = "fraud_scam_reminder_days"
        const val IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_GLOBAL = "IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_Global"
        const val IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_JP = "IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_JP"
        const val INTEGRITY_KEY = "integrity_key"
        const val IN_APP_REPORT_INTERVAL = "in_app_report_interval"
        const val IN_APP_REPORT_NOTI = "in_app_report_noti"
        const val IN_APP_REPORT_SCHEDULE = "in_app_report_schedule"
        const val IN_APP_UPDATE_VERSIONS = "in_app_update_versions"
        const val IS_IN_APP_UPDATE_ON = "is_in_app_update_on"
        const val IS_MALICIOUS_URL_FEEDBACK_ON = "is_malicious_url_feedback_on"
        const val IS_MORE_EC_FOR_PAYMENT_FAILURE = "is_more_ec_for_payment_failure"
        const val IS_SKU_CACHE_AVAILABLE = "is_sku_cache_available"
        const val IS_UNINSTALL_IN_OPTION_MENU = "is_uninstall_in_option_menu"
        private const val LOG_TAG = "ABTest"
        const val NPS_SURVEY_LINK = "nps_survey_link"
        const val NPS_SURVEY_LINK_FREE = "nps_survey_link_free"
        const val NPS_TIME_CONFIG = "nps_time_config"
        const val PREDICTION_ENABLE = "prediction_enable"
        const val PREMIUM_EXTENSION_SLOGAN = "premium_extension_slogan"
        const val PRE_INSTALL_EXTRA_RULE2 = "pre_install_extra_rule2"
        const val PRE_INSTALL_EXTRA_RULE2_CONDITION = "pre_install_extra_rule2_condition"
        const val PRE_INSTALL_EXTRA_RULE2_VERSION = "pre_install_extra_rule2_version"
        const val PURCHASED_NOTI = "purchased_noti"
        const val PURCHASED_NOTI_CONTENT = "purchased_noti_content"
        const val PURCHASED_NOTI_TITLE = "purchased_noti_title"
        const val PURCHASE_INTRO_MONTHLY_SKU = "purchase_intro_monthly_sku"
        const val PURCHASE_INTRO_POP_DAYS_TO_NOTICE = "purchase_intro_pop_days_to_notice"
        const val PURCHASE_INTRO_POP_DURATION = "purchase_intro_pop_duration"
        const val PURCHASE_INTRO_POP_SKU = "purchase_intro_pop_sku"
        const val PURCHASE_INTRO_YEARLY_SKU = "purchase_intro_yearly_sku"
        const val PURCHASE_SKUS_DISPLAY_MODE = "purchase_skus_display_mode"
        const val PURCHASE_UI_STYLE = "purchase_ui_style"
        const val PWP_PROMOTION = "pwp_promotion"
        const val PWP_PROMOTION_TYPE = "pwp_promotion_type"
        const val SKU_CACHE_TTL = "sku_cache_ttl"
        const val SKU_RECOMMENDED = "sku_recommended"
        const val SUBSCRIPTION_GRACE_PERIOD_NOTI = "subscription_grace_period_noti"
        const val SUBSCRIPTION_ON_HOLD_NOTI = "subscription_on_hold_noti"
        const val TRY_MODE_APP_ENABLE = "try_more_apps_enable"
        const val TRY_MORE_APPS_LINK = "try_more_apps_link"
        const val TWITTER_VERSION_CONTROL_ON = "twitter_version_control_on"
        const val URL_RATING_FEEDBACK_ENABLED = "url_rating_feedback_enabled"
        const val USE_ACCOUNT_SERVICE_API = "use_account_service_api"
        const val WELCOME_INTRO_MODE = "welcome_intro_mode"
        const val WHAT_IS_NEW_CONTENT = "what_is_new_content"
        const val WIFI_PIN_CERTIFICATE = "wifi_pin_certificate"
        const val WTP_FN_CATEGORY = "wtp_fn_category"
        /**
         * Returned unchanged by the wtpScamMatchRate getter, since no config key is read for it.
         */
        private const val WTP_SCAM_MATCH_RATE_DEFAULT: Double = 0.5

        /**
         * Only these keys are copied into AppContextHolder.remoteConfigValues and reported to the
         * tracker after a successful fetch. Keys such as SKU_CACHE_TTL, FRAUD_SCAM_REMINDER_DAYS
         * or IN_APP_UPDATE_VERSIONS are read only when their getters are called. A new key must be
         * added here by hand before it is copied or reported.
         */
        private val ABTEST_KEYS: Array<String> = arrayOf(
            ABTEST_FOOTER,
            ABTEST_RETENTION,
            ABTEST_SKU_DEFAULT,
            ABTEST_SKU_DEFAULT_MONTHLY,
            PWP_PROMOTION,
            CHAT_SUPPORT,
            AI_CHATBOT_ENABLE,
            PREDICTION_ENABLE,
            WIFI_PIN_CERTIFICATE,
            NPS_SURVEY_LINK,
            NPS_SURVEY_LINK_FREE,
            NPS_TIME_CONFIG,
            PREMIUM_EXTENSION_SLOGAN,
            SKU_RECOMMENDED,
            URL_RATING_FEEDBACK_ENABLED,
            FRAUD_BUSTER_LEVEL,
            WTP_FN_CATEGORY,
            WHAT_IS_NEW_CONTENT,
            IN_APP_REPORT_NOTI,
            IN_APP_REPORT_SCHEDULE,
            IS_UNINSTALL_IN_OPTION_MENU,
            PURCHASE_UI_STYLE,
            PURCHASE_SKUS_DISPLAY_MODE,
            FEATURE_ITEM_ORDER,
            WELCOME_INTRO_MODE,
            FACEBOOK_VERSION_CONTROL_ON,
            TWITTER_VERSION_CONTROL_ON,
            SUBSCRIPTION_GRACE_PERIOD_NOTI,
            SUBSCRIPTION_ON_HOLD_NOTI,
            PURCHASED_NOTI,
            PURCHASED_NOTI_TITLE,
            PURCHASED_NOTI_CONTENT,
            IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_JP,
            IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_GLOBAL
        )

        /**
         * Process-wide guard that lets the retention alarm be scheduled at most once per process.
         * It is set even when the target time has already passed, so a later call in the same
         * process never schedules anything.
         */
        private var sSetRetentionAlarm = false

        @JvmStatic
        @Synchronized
        fun checkSetRetention(context: Context?) {
            val retention: Long = getRetention()
            if (retention > 0L && null != context && !sSetRetentionAlarm) {
                Utils.logNoticeTagged(
                    LOG_TAG,
                    "Retention after " + retention + " hours since first launching"
                )
                // Hours become milliseconds and are added to the stored first launch. For example,
                // a retention of 24 gives 24 × 3,600,000 = 86,400,000 ms after first_launch_time.
                // If first_launch_time is still 0 because init never ran, the target falls near
                // the epoch, delay comes out negative and no alarm is set.
                val retentionTime: Long = retention * 1000L * 60 * 60 + AppPrefs.mmkv.getLong(
                    "first_launch_time", 0
                )
                val delay = retentionTime - System.currentTimeMillis()
                Utils.logNoticeTagged(
                    LOG_TAG,
                    "Retention after " + delay / (1000 * 60) + " minutes since now"
                )
                // A target that has already passed schedules nothing. The guard below is still
                // set, so this check is not tried again in this process.
                if (delay > 0) {
                    Utils.logNoticeTagged(LOG_TAG, "setAlarmCheckForRetention at $retentionTime")
                    AlarmScheduler.registerRetentionAlarm(context, retentionTime)
                }
                sSetRetentionAlarm = true
            }
        }

        /**
         * Kotlin's toBoolean is true only for "true" in any letter case, so "1" or "yes" give
         * false, and a null value gives false through the elvis.
         */
        @JvmStatic
        fun getAiChatBotEnable(): Boolean {
            val racString: String? =
                RemoteConfigManager.getValue(AI_CHATBOT_ENABLE)
            l0_2.w("ai_chatbot_enable: ", racString, LOG_TAG)
            try {
                return racString?.toBoolean() ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Builds the feature guide cards. Each title comes from resources through
         * AppContextHolder.context. The third constructor argument is the value passed here (the
         * fraud card passes 4 and the wifi card 3), and it is not the add position. With an empty
         * or unparsable feature_item_order every card qualifies, so the list holds up to five
         * entries and can also end up empty.
         */
        @JvmStatic
        fun getFeatureItemOrderArray(): ArrayList<FeatureDemoItem> {
            val newData: ArrayList<FeatureDemoItem> = ArrayList<FeatureDemoItem>()

            // A feature id missing from feature_item_order keeps its card shown. An id placed
            // tenth in the list hides its card. Cards are always added in this fixed order
            // whatever positions the config gives, and the config is read and parsed again for
            // each check.
            if (getFeatureItemOrder()[1] != 10) {
                Utils.logSevere("FeaturesGuideView ListCardAdapter add pre-install")
                newData.add(
                    FeatureDemoItem(
                        AppContextHolder.context
                            .getResources()
                            .getString(R.string.gp_blocker_setting_primary),
                        2131231685,
                        1
                    )
                )
                Utils.logSevere("FeaturesGuideView data size after add pre-install " + newData.size)
            }
            // The second card needs both conditions: its id must not be placed tenth, and the
            // package com.android.chrome must be installed.
            if (getFeatureItemOrder()[2] != 10 &&
                AppUtils.isPackageInstalled(
                    AppContextHolder.context,
                    "com.android.chrome"
                )
            ) {
                Utils.logSevere("FeaturesGuideView ListCardAdapter add webguard")
                newData.add(
                    FeatureDemoItem(
                        AppContextHolder.context
                            .getResources()
                            .getString(R.string.content_shield),
                        2131231743,
                        2
                    )
                )
                Utils.logSevere("FeaturesGuideView data size after add webguard " + newData.size)
            }
            if (getFeatureItemOrder()[3] != 10) {
                Utils.logSevere("FeaturesGuideView ListCardAdapter add symenix")
                newData.add(
                    FeatureDemoItem(
                        AppContextHolder.context
                            .getResources()
                            .getString(R.string.fraud_buster_title_new),
                        R.drawable.img_symenix,
                        4
                    )
                )
                Utils.logSevere("FeaturesGuideView data size after add symenix " + newData.size)
            }
            if (getFeatureItemOrder()[4] != 10) {
                Utils.logSevere("FeaturesGuideView ListCardAdapter add wifi checker")
                newData.add(
                    FeatureDemoItem(
                        AppContextHolder.context
                            .getResources().getString(R.string.wifi_checker),
                        2131231745,
                        3
                    )
                )
                Utils.logSevere("FeaturesGuideView data size after add wifi checker " + newData.size)
            }
            if (getFeatureItemOrder()[5] != 10) {
                Utils.logSevere("FeaturesGuideView ListCardAdapter add evrivo")
                newData.add(
                    FeatureDemoItem(
                        AppContextHolder.context
                            .getResources()
                            .getString(R.string.mainui_evrivo_feature),
                        2131231670,
                        5
                    )
                )
                Utils.logSevere("FeaturesGuideView data size after add evrivo " + newData.size)
            }
            Utils.logSevere("FeaturesGuideView data size before return " + newData.size)
            return newData
        }

        /**
         * Reads footer_color as one or two color strings split on semicolons or whitespace, for
         * example "#1A73E8;#FFFFFF" for background and text. Returns null for a missing, empty or
         * "none" value, and for any color that Color.parseColor rejects.
         */
        @JvmStatic
        fun getFooterColor(): FooterColor? {
            val result: String? =
                RemoteConfigManager.getValue(ABTEST_FOOTER)
            l0_2.w("footer_color: ", result, LOG_TAG)
            val colorArray: Array<String>? = getArraySplitBySem(result)
            // getArraySplitBySem returns null for an empty or "none" value. It can never return a
            // zero-length array for a non-blank value, but the size check covers both cases.
            if (colorArray == null || colorArray.size < 1) {
                return null
            }
            val value: FooterColor =
                FooterColor()
            try {
                value.backgroundColor = Color.parseColor(colorArray[0])
                // With one color, textColor stays as the FooterColor constructor left it. Any
                // entries after the second are ignored.
                if (colorArray.size >= 2) {
                    value.textColor = Color.parseColor(colorArray[1])
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return value
        }

        /**
         * A null or empty value gives false. Otherwise toBoolean decides, and it does not throw,
         * so only "true" in any letter case enables the option.
         */
        @JvmStatic
        fun getIsUninstallInOptionMenu(): Boolean {
            val result: String? =
                RemoteConfigManager.getValue(
                    IS_UNINSTALL_IN_OPTION_MENU
                )
            Utils.logDiagnosticTagged(LOG_TAG, "is_uninstall_in_option_menu: " + result)
            if (!TextUtils.isEmpty(result)) {
                try {
                    return result!!.toBoolean()
                } catch (e: Exception) {
                }
            }
            return false
        }

        /**
         * Picks the JP or Global config key from the device locale and returns the raw JSON
         * string, or null when unset. setPurchasedNotification hands this string to
         * NotificationConfig.fromJson.
         */
        @JvmStatic
        val newPurchasedNotificationConfig: String?
            get() {
                val locale: String = LocaleMapper.formatLocale(
                    AppContextHolder.context.getResources().getConfiguration().locale.toString(),
                    "_"
                )
                Utils.logInfoTagged(LOG_TAG, "getNewPurchasedNotificationConfig locale = " + locale)
                val configKey: String
                // contains is case-sensitive. Any formatted locale that contains the substring JP
                // selects the JP key, and every other locale selects the Global key.
                if (locale.contains("JP")) {
                    Utils.logDiagnosticTagged(LOG_TAG, "getNewPurchasedNotificationConfig from jp")
                    configKey = IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_JP
                } else {
                    Utils.logDiagnosticTagged(LOG_TAG, "getNewPurchasedNotificationConfig from global")
                    configKey = IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_GLOBAL
                }
                return RemoteConfigManager.getValue(configKey)
            }

        /**
         * Returns "" when AppContextHolder.context is null, when the value is missing or empty, or
         * when it is "none" in any letter case. Otherwise it returns the value trimmed of
         * characters up to and including space, so " abc " becomes "abc". The context is checked
         * but not otherwise used.
         */
        @JvmStatic
        fun getNpsSurveyLink(): String {
            var survey_link: String? =
                RemoteConfigManager.getValue(NPS_SURVEY_LINK)
            val context: Context? = AppContextHolder.context
            if (context == null) {
                return ""
            }
            if (TextUtils.isEmpty(survey_link)) {
                survey_link =
                    ""
            } else if ("none".equals(survey_link, ignoreCase = true)) {
                survey_link =
                    ""
            }
            return survey_link?.trim { it <= ' ' } ?: ""
        }

        /**
         * Follows the same rules as getNpsSurveyLink, applied to nps_survey_link_free. The two
         * methods only stay consistent if they are changed together.
         */
        @JvmStatic
        fun getNpsSurveyLinkFree(): String {
            var survey_link: String? =
                RemoteConfigManager.getValue(NPS_SURVEY_LINK_FREE)
            val context: Context? = AppContextHolder.context
            if (context == null) {
                return ""
            }
            if (TextUtils.isEmpty(survey_link)) {
                survey_link =
                    ""
            } else if ("none".equals(survey_link, ignoreCase = true)) {
                survey_link =
                    ""
            }
            return survey_link?.trim { it <= ' ' } ?: ""
        }

        /**
         * Returns false when the value is empty. Otherwise only "true" in any letter case gives
         * true. checkPredictionEnable calls this after each successful fetch.
         */
        @JvmStatic
        fun getPredictionEnable(): Boolean {
            val prediction: String? =
                RemoteConfigManager.getValue(PREDICTION_ENABLE)
            Utils.logDiagnosticTagged(LOG_TAG, "prediction_enable: $prediction")
            if (!TextUtils.isEmpty(prediction)) {
                try {
                    return prediction!!.toBoolean()
                } catch (e: Exception) {
                }
            }
            return false
        }

        /**
         * Parses retention hours. A null value throws from !!, and non-numeric text throws
         * NumberFormatException; both are caught and give 0. Zero or a negative number disables
         * the alarm, because checkSetRetention requires a value above 0.
         */
        @JvmStatic
        fun getRetention(): Long {
            val result: String? =
                RemoteConfigManager.getValue(ABTEST_RETENTION)
            var lResult: Long = 0
            try {
                lResult = result!!.toLong()
            } catch (e: Exception) {
            }
            return lResult
        }

        /**
         * Must run before checkSetRetention can produce a meaningful target time, since it stores
         * the first launch time that the retention countdown starts from.
         */
        @JvmStatic
        fun init(context: Context) {
            val mmkv: MMKV = AppPrefs.mmkv
            // Written only when absent or not positive, so later launches keep the first value and
            // the retention clock does not restart.
            if (mmkv.getLong("first_launch_time", 0) <= 0) {
                // Retention is counted from the first launch time.
                mmkv.putLong(
                    "first_launch_time",
                    System.currentTimeMillis()
                )
            }
            // Constructs an instance without keeping a reference to it.
            ABTest()
            Utils.logWarningTagged(LOG_TAG, "start to fetch remote config")
            // The callback passes the fetch result and the context given here to onConfigFetched.
            // The result is cast to Boolean, so a result of any other type throws at this point.
            RemoteConfigManager.fetchWithInterval(-1L) { fetchSuc: Any? ->
                onConfigFetched(context, fetchSuc as Boolean)
            }
        }

        /**
         * A null or empty value gives false. Otherwise only "true" in any letter case enables URL
         * rating feedback.
         */
        @JvmStatic
        val isFeedbackUrlRating: Boolean
            get() {
                val result: String? =
                    RemoteConfigManager.getValue(
                        URL_RATING_FEEDBACK_ENABLED
                    )
                Utils.logDiagnosticTagged(LOG_TAG, "url_rating_feedback_enabled: " + result)
                if (!TextUtils.isEmpty(result)) {
                    try {
                        return result!!.toBoolean()
                    } catch (e: Exception) {
                    }
                }
                return false
            }

        /**
         * Same rules as isFeedbackUrlRating, applied to sku_recommended: empty gives false, and
         * otherwise only "true" in any letter case gives true.
         */
        @JvmStatic
        val isSkuRecommended: Boolean
            get() {
                val result: String? =
                    RemoteConfigManager.getValue(
                        SKU_RECOMMENDED
                    )
                Utils.logDiagnosticTagged(LOG_TAG, "sku_recommended: " + result)
                if (!TextUtils.isEmpty(result)) {
                    try {
                        return result!!.toBoolean()
                    } catch (e: Exception) {
                    }
                }
                return false
            }

        /**
         * Handles the fetch result. The success branch copies values, schedules the retention
         * alarm, updates tracking and the footer, and sets the category list. The in-app update
         * check after the if runs for both success and failure.
         */
        @JvmStatic
        fun onConfigFetched(context: Context, fetchSuc: Boolean): Unit {
            if (fetchSuc) {
                // Marks the manager initialised only on success. A failed fetch leaves the flag as
                // it was.
                RemoteConfigManager.initialized = true
                Utils.logDiagnosticTagged(LOG_TAG, "Succeeded to fetch remote config")
                val item_params: Bundle = Bundle()
                for (key in ABTEST_KEYS) {
                    var result: String? =
                        RemoteConfigManager.getValue(key)
                    // The shared map receives the raw value, null included. The bundle below gets
                    // "" in place of null, so every key in ABTEST_KEYS appears in the tracked
                    // bundle.
                    AppContextHolder.remoteConfigValues.put(key, result)
                    if (result == null) {
                        result = ""
                    }
                    item_params.putString(key, result)
                }
                // Runs after the values are copied, so the retention and prediction checks read
                // the freshly fetched config. checkSetRetention still schedules at most once per
                // process.
                checkSetRetention(context)
                checkPredictionEnable(context)
                FireBaseTracker.getInstance(context)
                    .trackAllRemoteConfigItems(item_params)

                // Only a MainActivity context has a footer to repaint. Other contexts, and a
                // MainActivity whose controller is null, skip this step.
                if (context is MainActivity) {
                    val controller: FooterController? = context.controller
                    if (controller != null) {
                        controller.updateFooterColor("Succeeded to fetch config")
                    }
                }

                // Passes either the parsed category list or the default array from
                // getWtpFNCategory.
                ServiceLocator.getInstance().setWtpFNCategory(getWtpFNCategory())
            } else {
                Utils.logWarningTagged(LOG_TAG, "Failed to fetch remote config.")
            }
            // Runs on success and failure alike, and passes "" when the key has no value, so the
            // in-app update check is always called with a string.
            InAppUpdateHelper.checkCloudConfig(
                RemoteConfigManager.getValue(
                    IN_APP_UPDATE_VERSIONS
                ) ?: "", false
            )
        }

        /**
         * Builds and optionally posts the purchase notification from the locale-specific JSON
         * config. The notification id, the PendingIntent request code and the tag id are all
         * 26419. Nothing is posted when the title or description is empty, or when needToShow is
         * not 1.
         */
        @JvmStatic
        fun setPurchasedNotification(context: Context) {
            val config: NotificationConfig = NotificationConfig.fromJson(
                newPurchasedNotificationConfig
            )

            // Without a NotificationManager the method returns before building anything or
            // recording any tracking event.
            val nm: NotificationManager? =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (nm == null) {
                return
            }

            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
            AppUtils.setNotificationDefaults(1, builder, context)

            // A category with ordinal 1 uses the no-protection title unless
            // NotificationConfig.shouldShowScanResult() is true. Every other category uses the
            // normal title. The description below and the intent extras follow the same choice.
            val title: String? = NotificationConfig.formatScanResult(
                if (OrdinalMapper.ordinal(config.category) != 1 || NotificationConfig.shouldShowScanResult())
                    config.notificationTitle
                else
                    config.scanResultNoProtectionNotifyTitle
            )
            ConcatLog.debug("getTitle ", title, "d")
            val desc: String? = NotificationConfig.formatScanResult(
                if (OrdinalMapper.ordinal(config.category) != 1 || NotificationConfig.shouldShowScanResult())
                    config.notificationDesc
                else
                    config.scanResultNoProtectionNotifyDesc
            )
            Log.d("d", "getDesc $desc")

            // Opens TrackedLauncher with Trigger 41. setRetentionNotification opens the same
            // launcher with Trigger 21, so the two notifications can be told apart.
            val intent: Intent = Intent(
                context.applicationContext,
                TrackedLauncher::class.java
            )
            intent.putExtra("Trigger", 41)
            // Three branches: a category other than 1 and a category of 1 with a scan result both
            // send the normal action and URL, and a category of 1 without one sends the
            // no-protection pair. The URL extra is added only when it is not empty, so the
            // launcher sees no extra rather than "".
            if (OrdinalMapper.ordinal(config.category) != 1) {
                intent.putExtra(
                    "com.pelsavio.notificationcenter.model.PurchasedNotificationModel.EXTRA_ACTION",
                    kotlinx.serialization.json.internal.a_2.x(config.notificationAction)
                )
                if (!TextUtils.isEmpty(config.notificationOpenUrl)) {
                    intent.putExtra(
                        "com.pelsavio.notificationcenter.model.PurchasedNotificationModel.EXTRA_URL",
                        config.notificationOpenUrl
                    )
                }
            } else if (NotificationConfig.shouldShowScanResult()) {
                intent.putExtra(
                    "com.pelsavio.notificationcenter.model.PurchasedNotificationModel.EXTRA_ACTION",
                    kotlinx.serialization.json.internal.a_2.x(config.notificationAction)
                )
                if (!TextUtils.isEmpty(config.notificationOpenUrl)) {
                    intent.putExtra(
                        "com.pelsavio.notificationcenter.model.PurchasedNotificationModel.EXTRA_URL",
                        config.notificationOpenUrl
                    )
                }
            } else {
                intent.putExtra(
                    "com.pelsavio.notificationcenter.model.PurchasedNotificationModel.EXTRA_ACTION",
                    kotlinx.serialization.json.internal.a_2.x(config.scanResultNoProtectionNotifyAction)
                )
                if (!TextUtils.isEmpty(config.scanResultNoProtectionNotifyOpenUrl)) {
                    intent.putExtra(
                        "com.pelsavio.notificationcenter.model.PurchasedNotificationModel.EXTRA_URL",
                        config.scanResultNoProtectionNotifyOpenUrl
                    )
                }
            }

            // Tagging happens before the empty check below, so the intent is tagged even when
            // nothing is posted.
            NotificationHelper.tagIntent(
                26419, title, desc, intent
            )

            // An empty title or description stops here. No PendingIntent or notification is
            // created, and neither the triggered nor the not-triggered event is recorded.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
                return
            }
            // Request code 26419 is also the notification id. With FLAG_UPDATE_CURRENT, a matching
            // pending intent already held under this code has its extras replaced by the ones set
            // here. FLAG_IMMUTABLE is added on API 23 and later.
            val pi: PendingIntent? =
                PendingIntent.getActivity(
                    context, 26419, intent,
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                )
            AppUtils.setNotificationContent(builder, title, desc, pi)
            NotificationHelper.tagBuilder(
                26419, title, desc, builder
            )
            val notification: Notification =
                builder.build()
            // Assignment replaces any flags the builder set, leaving FLAG_AUTO_CANCEL as the only
            // one, so tapping the notification dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL

            // Only a needToShow of exactly 1 posts the notification. Any other value records the
            // not-triggered event instead.
            if (config.needToShow == 1) {
                nm.notify(26419, notification)
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackPurchasedNotificationTriggered(
                        kotlinx.serialization.json.internal.a_2.y(config.category)
                    )
                // Also hands the same id, intent and texts to NotificationDispatcher, with null
                // title or description replaced by "".
                NotificationDispatcher.instance.postIntentNotification(
                    26419,
                    -1,
                    title ?: "",
                    desc ?: "",
                    true,
                    intent,
                    1,
                    true,
                    ReminderType.DETECTION
                )
            } else {
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackPurchasedNotificationNotTriggered()
            }
        }

        /**
         * Chooses the welcome intro mode by precedence. SSS status, an sss login type, an
         * activation code, or the is_saga flag in HubPrefs each force DIRECT before the config is
         * consulted. Only after all four checks does welcome_intro_mode pick FULL or LITE.
         */
        @JvmStatic
        fun melleRaMode(): MelleRaMode? {
            if (SssStatus.isSss()) {
                return MelleRaMode.DIRECT
            }

            // With no stored login type, the domain match is skipped and the user counts as not
            // SSS.
            val loginType: String? = AppPrefs.getLoginType()
            var isSssUser =
                if (loginType != null)
                    DomainMatcher.matchesDomain(
                        loginType, "sss", true
                    )
                else false

            if (isSssUser || SssStatus.hasActivationCode()) {
                return MelleRaMode.DIRECT
            }
            if (HubPrefs.mmkv.getBoolean(
                    "is_saga",
                    false
                )
            ) {
                return MelleRaMode.DIRECT
            }

            val configValue: String? =
                RemoteConfigManager.getValue(WELCOME_INTRO_MODE)
            // Both comparisons are exact and case-sensitive, so "Full", "LITE", "none" or a
            // missing value all end in DIRECT.
            if ("full" == configValue) {
                return MelleRaMode.FULL
            }
            if ("lite" == configValue) {
                return MelleRaMode.LITE
            }

            return MelleRaMode.DIRECT
        }

        /**
         * Splits auth_webview_allow on commas without trimming. "a, b" yields "a" and " b", and
         * "a,,b" keeps the empty middle entry. Only trailing empty entries are dropped. A null or
         * empty value returns an empty list.
         */
        @JvmStatic
        fun authWebViewAllows(): List<String> {
            val racString: String? =
                RemoteConfigManager.getValue(AUTH_WEBVIEW_ALLOW)
            val result: ArrayList<String> = ArrayList<String>()
            if (!TextUtils.isEmpty(racString)) {
                try {
                    result.addAll(racString!!.split(",".toRegex()).dropLastWhile { it.isEmpty() })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return result
        }

        @JvmStatic
        @Synchronized
        fun checkPredictionEnable(context: Context) {
            if (getPredictionEnable()) {
                FireBaseTracker.getInstance(context).trackPredictResult()
            }
        }

        /**
         * A null value gives false. Otherwise only "true" in any letter case forces traditional
         * auth.
         */
        @JvmStatic
        fun forceTraditionalAuth(): Boolean {
            val auth: String? =
                RemoteConfigManager.getValue(FORCE_TRADITIONAL_AUTH)
            try {
                return auth?.toBoolean() ?: false
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return false
        }

        /**
         * "5" gives 5. A null value, an empty value or non-numeric text ends in the catch and
         * gives 2.
         */
        @JvmStatic
        fun fraudScamReminderDays(): Int {
            val days: String? =
                RemoteConfigManager.getValue(FRAUD_SCAM_REMINDER_DAYS)
            try {
                return days!!.toInt()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return 2
        }

        /**
         * Returns null for a null, empty or "none" value in any letter case. Otherwise it trims
         * the value and splits on runs of semicolons or whitespace, so "#111111 ; #222222;" gives
         * two entries after the trailing empty one is dropped. A leading semicolon would still
         * leave an empty first entry.
         */
        private fun getArraySplitBySem(target: String?): Array<String>? {
            var values: Array<String>? = null
            if (!TextUtils.isEmpty(target) && !target.equals("none", ignoreCase = true)) {
                values = target!!.trim { it <= ' ' }.split("[;\\s]+".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
            }
            return values
        }

        /**
         * Fixed at 2, with no config key read.
         */
        @JvmStatic
        fun getClassicTipMode(): Int {
            return 2
        }

        /**
         * Parses expire_notification_condition as a JSON integer array with Gson. Malformed JSON,
         * or a missing value (which leaves a null that the cast rejects), ends in the catch and
         * gives an empty list.
         */
        @JvmStatic
        fun getExpireNotificationsCondition(): MutableList<Int> {
            val racString: String? =
                RemoteConfigManager.getValue(
                    EXPIRE_NOTIFICATION_CONDITION
                )
            var expireNotificationsCondition: IntArray
            expireNotificationsCondition = try {
                com.google.gson.Gson().fromJson(
                    racString, IntArray::class.java
                ) as IntArray
            } catch (e: Exception) {
                e.printStackTrace()
                IntArray(0)
            }

            val expireNotificationsConditionList: MutableList<Int> =
                ArrayList<Int>()
            try {
                for (i in expireNotificationsCondition.indices) {
                    // Each value is negated, so "[7,3,1]" becomes [-7, -3, -1].
                    expireNotificationsConditionList.add(-expireNotificationsCondition[i])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return expireNotificationsConditionList
        }

        @JvmStatic
        val expiredDescriptionString: Int
            get() {
                val resId: Int = R.string.health_check_activity_device_scan_text_renew_2use_premium_features
                return resId
            }

        /**
         * Uses the free-trial string only when isOptTrialMode is true. In every other case it uses
         * the expired string.
         */
        @JvmStatic
        fun getExpiredString(context: Context): Int {
            val resId: Int
            resId = if (isOptTrialMode(context)) R.string.premium_start_free_trial else R.string.premium_expired
            return resId
        }

        /**
         * Maps each feature id listed in the config to its 1-based position.
         */
        @JvmStatic
        fun getFeatureItemOrder(): MutableMap<Int, Int> {
            val itemOrder: String? =
                RemoteConfigManager.getValue(FEATURE_ITEM_ORDER)
            // The initial capacity of 2 is only a starting size, and the map grows as more ids are
            // parsed.
            val featureItemOrder: HashMap<Int, Int> = HashMap<Int, Int>(2)

            try {
                val itemOrderArray: Array<String> =
                    itemOrder!!.split(",".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()

                // "3,1,5" maps 3→1, 1→2 and 5→3. A repeated id keeps its last position. Entries
                // are not trimmed, so " 1" fails to parse. The first failure stops the loop and
                // keeps the entries parsed before it, so "3,x,5" gives only 3→1. A null value
                // gives an empty map.
                for (i in itemOrderArray.indices) {
                    val reportOrder: Int =
                        itemOrderArray[i].toInt()
                    val orderNumber: Int =
                        i + 1
                    featureItemOrder.put(
                        reportOrder,
                        orderNumber
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return featureItemOrder
        }

        /**
         * Accepts levels 0 through 3 only. "2" gives 2, while "5", "-1", null or non-numeric text
         * all give 0.
         */
        @JvmStatic
        fun getSymeNixLevel(): Int {
            val result: String? =
                RemoteConfigManager.getValue(FRAUD_BUSTER_LEVEL)
            try {
                val level: Int = result!!.toInt()
                if (level >= 0 && level <= 3) {
                    return level
                }
            } catch (e: Exception) {
            }
            return 0
        }

        /**
         * Defaults to 6. Only the exact lowercase "none" is skipped. "None" reaches toInt, fails
         * and also keeps 6, as does a null value.
         */
        @JvmStatic
        fun getLorraDorSchedule(): Int {
            val string: String? =
                RemoteConfigManager.getValue(
                    IN_APP_REPORT_SCHEDULE
                )
            var expirationDay = 6
            if (string != null && "none" != string) {
                Utils.logDiagnosticTagged(LOG_TAG, "in_app_report_schedule: " + string)
                try {
                    expirationDay = string.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return expirationDay
        }

        /**
         * Returns -1 when the value is missing or not an integer, so callers can tell "unset"
         * apart from 0.
         */
        @JvmStatic
        fun getIntroPricePopDaysToNotice(): Int {
            var daysToNotice: Int = -1
            val v: String? =
                RemoteConfigManager.getValue(
                    PURCHASE_INTRO_POP_DAYS_TO_NOTICE
                )
            try {
                daysToNotice = v!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return daysToNotice
        }

        /**
         * The config gives seconds, and the result is in milliseconds: "30" gives 30,000. A
         * missing or bad value gives 0.
         */
        @JvmStatic
        fun getIntroPricePopDurationInMillis(): Long {
            var duration: Long = 0
            val v: String? =
                RemoteConfigManager.getValue(
                    PURCHASE_INTRO_POP_DURATION
                )
            try {
                duration = v!!.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return duration * 1000
        }

        /**
         * Returns the raw value, which can be null or untrimmed.
         */
        @JvmStatic
        fun getIntroPricePopSku(): String? {
            return RemoteConfigManager.getValue(
                PURCHASE_INTRO_POP_SKU
            )
        }

        /**
         * Defaults are 90 days (7,776,000,000 ms) and 365 days (31,536,000,000 ms). A value such
         * as "30:180" gives 2,592,000,000 ms and 15,552,000,000 ms.
         */
        @JvmStatic
        fun getNpsTimeConfig(): NpsTimeConfig {
            val result: String? =
                RemoteConfigManager.getValue(NPS_TIME_CONFIG)
            var config: NpsTimeConfig =
                NpsTimeConfig(7776000000L, 31536000000L)

            if (result == null || TextUtils.isEmpty(result) || "none".equals(
                    result,
                    ignoreCase = true
                )
            ) {
                return config
            }

            val allValues: Array<String>? =
                result.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Exactly two colon-separated fields are required. "30:180:1" or "30" keep the
            // defaults, and so does a field that fails toInt. The multiply is done in Long, so
            // large day counts do not overflow Int.
            if (allValues != null && allValues.size == 2) {
                try {
                    // Values are given in days
                    val monthlyThreshold: Long =
                        allValues[0].trim { it <= ' ' }
                            .toInt() * 86400000L
                    val annualThreshold: Long =
                        allValues[1].trim { it <= ' ' }
                            .toInt() * 86400000L
                    config = NpsTimeConfig(monthlyThreshold, annualThreshold)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return config
        }

        /**
         * Trimmed value, or "" when the key has no value.
         */
        @JvmStatic
        fun getPreInstallExtraRule2(): String {
            val value: String? =
                RemoteConfigManager.getValue(PRE_INSTALL_EXTRA_RULE2)
            return value?.trim { it <= ' ' } ?: ""
        }

        /**
         * Trimmed value, or "" when the key has no value.
         */
        @JvmStatic
        fun getPreInstallExtraRule2Condition(): String {
            val value: String? =
                RemoteConfigManager.getValue(PRE_INSTALL_EXTRA_RULE2_CONDITION)
            return value?.trim { it <= ' ' } ?: ""
        }

        /**
         * Returns 0 for a null or non-integer value.
         */
        @JvmStatic
        fun getPreInstallExtraRule2Version(): Int {
            val value: String? =
                RemoteConfigManager.getValue(PRE_INSTALL_EXTRA_RULE2_VERSION)
            try {
                return value!!.toInt()
            } catch (e: Exception) {
                return 0
            }
        }

        /**
         * Raw value, possibly null. isIntroPriceSupported treats null and empty alike.
         */
        @JvmStatic
        fun getPurchaseIntroMonthlySku(): String? {
            return RemoteConfigManager.getValue(
                PURCHASE_INTRO_MONTHLY_SKU
            )
        }

        /**
         * Raw value, possibly null. isIntroPriceSupported treats null and empty alike.
         */
        @JvmStatic
        fun getPurchaseIntroYearlySku(): String? {
            return RemoteConfigManager.getValue(
                PURCHASE_INTRO_YEARLY_SKU
            )
        }

        /**
         * Parses purchase_skus_display_mode, with a missing or bad value giving 0.
         */
        @JvmStatic
        fun getPurchaseSkusDisplayMode(): Int {
            val result: String? =
                RemoteConfigManager.getValue(PURCHASE_SKUS_DISPLAY_MODE)
            var mode: Int = 0
            try {
                mode = result!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A configured 1 is returned as 0, so 0 and 1 both reach callers as 0. Other integers,
            // such as 2, pass through unchanged.
            if (mode == 1) {
                mode = 0
            }
            return mode
        }

        /**
         * Returns the configured integer, or 1 when the value is missing or not an integer.
         */
        @JvmStatic
        fun getPurchaseUIStyle(): Int {
            val result: String? =
                RemoteConfigManager.getValue(PURCHASE_UI_STYLE)
            try {
                return result!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 1
        }

        /**
         * Expects JSON such as {"title":"…","content":"…"}. "none" in any letter case returns null
         * at once. A null value, malformed JSON or a missing title or content key throws inside
         * the try and also gives null.
         */
        @JvmStatic
        fun getReportNotificationContent(): NotificationMessage? {
            val racString: String? =
                RemoteConfigManager.getValue(
                    IN_APP_REPORT_NOTI
                )
            Utils.logDiagnosticTagged(LOG_TAG, "in_app_report_noti: $racString")

            var content: NotificationMessage? = null
            if ("none".equals(racString, ignoreCase = true)) {
                return null
            }
            try {
                val tmpJObject: JSONObject =
                    JSONObject(racString)
                val title: String =
                    tmpJObject.getString("title")
                val text: String =
                    tmpJObject.getString("content")
                content = NotificationMessage(title, text)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return content
        }

        /**
         * Defaults to a 7-day interval (604,800,000 ms). "14:3" gives 14 × 86,400,000 =
         * 1,209,600,000 ms.
         */
        @JvmStatic
        fun getReportTimeConfig(): TimeValue {
            val result: String? =
                RemoteConfigManager.getValue(
                    IN_APP_REPORT_INTERVAL
                )
            var config: TimeValue =
                TimeValue(604800000L)
            if (result == null || TextUtils.isEmpty(result) || "none".equals(
                    result,
                    ignoreCase = true
                )
            ) {
                return config
            }

            val allValues: Array<String>? =
                result.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Exactly two colon-separated fields are needed. The second must also parse as an
            // integer, or the catch keeps the default.
            if (allValues != null && allValues.size == 2) {
                try {
                    // Values are given in days
                    val duration: Long =
                        allValues[0].trim { it <= ' ' }
                            .toInt() * 86400000L
                    val reportExpiration: Int =
                        allValues[1].trim { it <= ' ' }
                            .toInt()
                    config = TimeValue(duration)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return config
        }

        /**
         * The config gives seconds. "3600" gives 3,600,000 ms, and "0" or a negative number gives
         * 0.
         */
        @JvmStatic
        fun getSkuCacheTTLInMillis(): Long {
            val result: String? =
                RemoteConfigManager.getValue(SKU_CACHE_TTL)
            if (result != null) {
                var ttl: Long = -1
                try {
                    ttl = result.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 7 days if parsing failed
                    return 604800000L
                }
                if (ttl > 0) {
                    // Return milliseconds if cache ttl > 0
                    return ttl * 1000
                }
                // Always fetch new data if ttl <= 0
                return 0
            }
            // 7 days if not given
            return 604800000L
        }

        /**
         * Returns the trimmed slogan, or "" when the value is missing, empty or "none" in any
         * letter case.
         */
        @JvmStatic
        fun getSloganForPremiumExtension(): String {
            val result: String? =
                RemoteConfigManager.getValue(PREMIUM_EXTENSION_SLOGAN)
            if (!TextUtils.isEmpty(result) && result != null && !"none".equals(
                    result,
                    ignoreCase = true
                )
            ) {
                return result.trim { it <= ' ' }
            }
            return ""
        }

        /**
         * Same parsing as getReportNotificationContent, applied to subscription_grace_period_noti:
         * "none" or any parse failure gives null.
         */
        @JvmStatic
        fun getSubscriptionGracePeriodNoti(): NotificationMessage? {
            val racString: String? =
                RemoteConfigManager.getValue(
                    SUBSCRIPTION_GRACE_PERIOD_NOTI
                )
            Utils.logDiagnosticTagged(LOG_TAG, "subscription_grace_period_noti: $racString")

            var content: NotificationMessage? = null
            if ("none".equals(racString, ignoreCase = true)) {
                return null
            }
            try {
                val tmpJObject: JSONObject =
                    JSONObject(racString)
                val title: String =
                    tmpJObject.getString("title")
                val text: String =
                    tmpJObject.getString("content")
                content = NotificationMessage(title, text)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return content
        }

        /**
         * Same parsing as getReportNotificationContent, applied to subscription_on_hold_noti:
         * "none" or any parse failure gives null.
         */
        @JvmStatic
        fun getSubscriptionOnHoldNoti(): NotificationMessage? {
            val racString: String? =
                RemoteConfigManager.getValue(
                    SUBSCRIPTION_ON_HOLD_NOTI
                )
            Utils.logDiagnosticTagged(LOG_TAG, "subscription_on_hold_noti: $racString")

            var content: NotificationMessage? = null
            if ("none".equals(racString, ignoreCase = true)) {
                return null
            }
            try {
                val tmpJObject: JSONObject =
                    JSONObject(racString)
                val title: String =
                    tmpJObject.getString("title")
                val text: String =
                    tmpJObject.getString("content")
                content = NotificationMessage(title, text)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return content
        }

        /**
         * Returns "" for a null value or "none" in any letter case, and otherwise the trimmed SKU.
         * isOptOutTrial treats "" as no SKU.
         */
        @JvmStatic
        fun getTrialSkuItem(): String {
            var item: String? =
                RemoteConfigManager.getValue(ABTEST_SKU_DEFAULT)
            if (item == null) {
                return ""
            }
            if ("none".equals(item, ignoreCase = true)) {
                item = ""
            } else {
                item = item.trim { it <= ' ' }
            }
            return item
        }

        /**
         * Same rules as getTrialSkuItem, applied to the monthly key.
         */
        @JvmStatic
        fun getTrialSkuItemMonthly(): String {
            var item: String? =
                RemoteConfigManager.getValue(ABTEST_SKU_DEFAULT_MONTHLY)
            if (item == null) {
                return ""
            }
            if ("none".equals(item, ignoreCase = true)) {
                item = ""
            } else {
                item = item.trim { it <= ' ' }
            }
            return item
        }

        /**
         * Turns each two-character backslash-n sequence from the config into a real line break, so
         * "A\nB" as typed in the config becomes two lines. A null or empty value gives "".
         */
        @JvmStatic
        fun getWhatsNewContent(): String {
            val result: String? =
                RemoteConfigManager.getValue(
                    WHAT_IS_NEW_CONTENT
                )
            Utils.logDiagnosticTagged(LOG_TAG, "what_is_new_content: $result")
            return if (!TextUtils.isEmpty(result)) result!!.replace("\\n", "\n") else ""
        }

        /**
         * Parses a comma-separated integer list and trims each entry, so "3, 7,12" gives [3, 7,
         * 12]. A blank value, or any entry that fails toInt (as the empty middle entry in "1,,2"
         * does), returns the single-element default array instead of a partial list.
         */
        @JvmStatic
        fun getWtpFNCategory(): Array<Int?> {
            val k: String =
                (RemoteConfigManager.getValue(
                    WTP_FN_CATEGORY
                ) ?: "").trim { it <= ' ' }
            val defaultArray: Array<Int?> = arrayOf<Int?>(93)
            if (k.isEmpty()) {
                return defaultArray
            }
            try {
                val strings: Array<String> =
                    k.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val ints: Array<Int?> = arrayOfNulls<Int>(strings.size)

                for (index in strings.indices) {
                    val v: String = strings[index].trim { it <= ' ' }
                    val category: Int = v.toInt()
                    ints[index] = category
                }
                return ints
            } catch (e: Exception) {
                return defaultArray
            }
        }

        /**
         * Fixed at false, with no config key read.
         */
        @JvmStatic
        fun getWtpScamBlock(): Boolean {
            return false
        }

        @JvmStatic
        val wtpScamMatchRate: Double
            get() {
                return WTP_SCAM_MATCH_RATE_DEFAULT
            }

        /**
         * A null value gives false. Otherwise only "true" in any letter case turns the control on.
         */
        @JvmStatic
        fun isFacebookVersionControlOn(): Boolean {
            val racString: String? =
                RemoteConfigManager.getValue(
                    FACEBOOK_VERSION_CONTROL_ON
                )
            try {
                return racString?.toBoolean() ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        @JvmStatic
        fun isForcedOOT(): Boolean {
            return true
        }

        /**
         * isForcedOOT always returns true, so this returns the same result as isOptOutTrial().
         */
        @JvmStatic
        fun isForcedOOTMode(): Boolean {
            return isForcedOOT() && isOptOutTrial()
        }

        /**
         * True when either the yearly or the monthly intro SKU is non-empty. The context is not
         * read.
         */
        @JvmStatic
        fun isIntroPriceSupported(context: Context): Boolean {
            val yearlyPrice: String? = getPurchaseIntroYearlySku()
            val monthlyPrice: String? = getPurchaseIntroMonthlySku()
            return !TextUtils.isEmpty(yearlyPrice) || !TextUtils.isEmpty(
                monthlyPrice
            )
        }

        /**
         * A null value gives false. Otherwise only "true" in any letter case gives true.
         */
        @JvmStatic
        fun isMoreECForPaymentFailure(): Boolean {
            val racString: String? =
                RemoteConfigManager.getValue(
                    IS_MORE_EC_FOR_PAYMENT_FAILURE
                )
            try {
                return racString?.toBoolean() ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Returns false as soon as the build check below fails, without looking at the SKUs.
         */
        @JvmStatic
        fun isOptOutTrial(): Boolean {
            Utils.logDiagnostic("isOptOutTrial item:" + getTrialSkuItem())
            if (!com.google.gson.internal.n_2.H()) {
                Utils.logDiagnostic("BuildTypes.isNabuGooglePlayBuild()==false")
                return false
            }
            // Needs at least one non-empty trial SKU together with a display mode of 1 from
            // getPurchaseSkusDisplayMode.
            val isOptOutTrial: Boolean =
                (!getTrialSkuItem().isEmpty() || !getTrialSkuItemMonthly()
                    .isEmpty())
                        && getPurchaseSkusDisplayMode() == 1
            // The diagnostic line calls each getter again, so the config is read a second time. It
            // logs those later reads rather than the values used to compute the result.
            Utils.logDiagnostic(
                "isOptOutTrial result:" + isOptOutTrial +
                        " getTrialSkuItem():" + getTrialSkuItem() +
                        " getTrialSkuItemMonthly():" + getTrialSkuItemMonthly() +
                        " getPurchaseSkusDisplayMode()" + getPurchaseSkusDisplayMode()
            )
            return isOptOutTrial
        }

        @JvmStatic
        fun isOptTrialMode(context: Context): Boolean {
            // All three must hold, checked in order and stopping early: opt-out trial mode, a
            // trial license according to NetworkJobManager, and an expired license.
            return isOptOutTrial() && NetworkJobManager.getInstance(context).isTrial()
                    && LicenseUtils.isExpired(context)
        }

        /**
         * A null value gives false. Otherwise only "true" in any letter case enables the SKU
         * cache.
         */
        @JvmStatic
        fun isSkuCacheAvailable(): Boolean {
            val value: String? =
                RemoteConfigManager.getValue(IS_SKU_CACHE_AVAILABLE)
            try {
                return value?.toBoolean() ?: false
            } catch (e: Exception) {
                //Avoid crash when parsing failed
                e.printStackTrace()
            }
            return false
        }

        /**
         * Same rules as isFacebookVersionControlOn: a null value gives false, and otherwise only
         * "true" in any letter case.
         */
        @JvmStatic
        fun isTwitterVersionControlOn(): Boolean {
            val racString: String? =
                RemoteConfigManager.getValue(
                    TWITTER_VERSION_CONTROL_ON
                )
            try {
                return racString?.toBoolean() ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Fixed at false, with no config key read.
         */
        @JvmStatic
        fun isWiFiCheckerPremiumMUI(): Boolean {
            return false
        }

        /**
         * Posts the retention reminder under id 26418, which is also the PendingIntent request
         * code and the tag id. The title and description come from resources, not from config.
         */
        @JvmStatic
        fun setRetentionNotification(context: Context) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            if (nm == null) {
                return
            }

            val intent: Intent = Intent(
                context.applicationContext,
                TrackedLauncher::class.java
            )
            intent.putExtra("Trigger", 21)
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
            AppUtils.setNotificationDefaults(1, builder, context)
            var title = 0
            var desc = 0
            // The alternate strings are chosen when permission check 9 passes and either
            // AppSettings is disabled or the TmA11yService service is off. In every other case the
            // default retention strings are used.
            if (PermissionChecker.hasPermission(context, 9) && (!AppSettings.isEnabled() || !TmA11yService.isServiceEnabled(
                    context
                ))
            ) {
                title = R.string.retention_notification_title_im
                desc = R.string.retention_notification_desc_im
            } else {
                title = R.string.retention_notification_title
                desc = R.string.retention_notification_desc
            }
            // Tags and NotificationDispatcher receive resource entry names rather than localised
            // text, while the system notification shows context.getString output.
            NotificationHelper.tagIntent(
                26418,
                context.resources.getResourceEntryName(title),
                context.resources.getResourceEntryName(desc),
                intent
            )
            val pi = PendingIntent.getActivity(
                context, 26418, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )
            AppUtils.setNotificationContent(
                builder,
                context.getString(title),
                context.getString(desc),
                pi
            )
            NotificationHelper.tagBuilder(
                26418,
                context.resources.getResourceEntryName(title),
                context.resources.getResourceEntryName(desc),
                builder
            )
            val n = builder.build()
            // Assignment leaves FLAG_AUTO_CANCEL as the only flag, so a tap dismisses the
            // notification.
            n.flags = Notification.FLAG_AUTO_CANCEL
            nm.notify(26418, n)
            // Unlike setPurchasedNotification, this posts unconditionally: there is no needToShow
            // check and no tracking event.
            NotificationDispatcher.instance.postSimpleNotification(
                26418, -1,
                context.resources.getResourceEntryName(title),
                context.resources.getResourceEntryName(desc), intent, 1,
                false, ReminderType.RECOMMEND
            )
        }

        /**
         * PIN certificate check default is true(check)
         *
         * @return Boolean
         */
        @JvmStatic
        fun shouldCheckCertificate(): Boolean {
            val checkCert: String? =
                RemoteConfigManager.getValue(WIFI_PIN_CERTIFICATE)
            Utils.logDiagnosticTagged(LOG_TAG, "wifi_pin_certificate: $checkCert")
            // "false" disables the check. Any other non-empty text that is not "true" in some
            // letter case, such as "no" or "0", also gives false.
            return if (!TextUtils.isEmpty(checkCert)) checkCert!!.toBoolean() else true
        }

        /**
         * An empty or missing value shows chat support. Otherwise only "true" in any letter case
         * does.
         */
        @JvmStatic
        fun shouldShowChatSupport(): Boolean {
            val prediction: String? =
                RemoteConfigManager.getValue(CHAT_SUPPORT)
            Utils.logDiagnosticTagged(LOG_TAG, "chat_support: $prediction")
            return if (!TextUtils.isEmpty(prediction)) prediction!!.toBoolean() else true
        }

        /**
         * A null value gives false. Otherwise only "true" in any letter case enables the option.
         */
        @JvmStatic
        fun tryMoreAppsEnabled(): Boolean {
            val racString: String? =
                RemoteConfigManager.getValue(
                    TRY_MODE_APP_ENABLE
                )
            try {
                return racString?.toBoolean() ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Returns the raw value only when it parses both as a URL and as a URI. A null value or
         * malformed text makes the constructor throw, which gives "". A returned value is not
         * trimmed.
         */
        @JvmStatic
        fun tryMoreAppsLink(): String? {
            val racString: String? =
                RemoteConfigManager.getValue(TRY_MORE_APPS_LINK)
            try {
                URL(racString).toURI() // for validation only here.
            } catch (e: Throwable) {
                e.printStackTrace()
                return ""
            }
            return racString
        }

        /**
         * A null value gives false. Otherwise only "true" in any letter case turns the account
         * service API on.
         */
        @JvmStatic
        fun useAccountServiceAPI(): Boolean {
            val racString: String? = RemoteConfigManager.getValue(USE_ACCOUNT_SERVICE_API)
            try {
                return racString?.toBoolean() ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
    }
}
