/*
 * Holds a fixed table of remote-config entries in configItems and can write the whole table as
 * JSON into an MMKV store. Each entry is a RemoteConfigInfo built from four arguments: the same
 * string twice, a line of text or null, and a string or null. saveConfigData turns the array into
 * JSON with Gson and stores it under "current_data" in the "remote_config_data_savor" store,
 * replacing what was there. Nothing in this object reads the stored JSON back, and the table
 * itself stays in memory.
 */
package app.remoteconfig

import app.debug.RemoteConfigInfo
import com.google.gson.GsonBuilder
import com.tencent.mmkv.MMKV

/**
 * As a Kotlin object, RemoteConfig creates its fields on first access, so that first access is
 * also what opens the MMKV store.
 */
object RemoteConfig {

    /**
     * MMKV.mmkvWithID needs MMKV.initialize to have run in this process, so the first use of
     * RemoteConfig must come after that. The ID keeps this data apart from the other MMKV stores
     * the app opens, such as "AiChatbotUtil".
     */
    val cache: MMKV = MMKV.mmkvWithID("remote_config_data_savor")

    /**
     * Starts false; saveConfigData neither sets nor reads it.
     */
    var loaded = false

    /**
     * Every value is a string whatever it stands for, so readers must parse it. The forms are
     * "true"/"false", "on", whole numbers, ":"-separated pairs such as "90:365" and "7:14", a
     * comma list, a JSON array of signed day counts, and SKU ids. "none" is a value of its own,
     * distinct from the empty string used by eight entries and from the null used by three:
     * in_app_update_versions, what_is_new_content and is_uninstall_in_option_menu. The array is a
     * val, but its slots can still be replaced, and saveConfigData writes whatever they hold at
     * call time.
     */
    val configItems =
        arrayOf(
            RemoteConfigInfo(
                "footer_color",
                "footer_color",
                null,
                "none"
            ),
            RemoteConfigInfo(
                "retention",
                "retention",
                "hours after first launch, 0 means no need to retention",
                "0"
            ),
            RemoteConfigInfo(
                "iap_purchase_item",
                "iap_purchase_item",
                "30 days trial default subscription item, yearly",
                "msmoan_us_gp_ar1year_19.99_optouttrial"
            ),
            RemoteConfigInfo(
                "iap_item_monthly",
                "iap_item_monthly",
                "30 days trial default subscription item, monthly",
                "msmoan_us_gp_ar1month_4.99_optouttrial"
            ),
            RemoteConfigInfo(
                "pwp_promotion",
                "pwp_promotion",
                "pwp promotion",
                "true"
            ),
            RemoteConfigInfo(
                "pwp_promotion_type",
                "pwp_promotion_type",
                "pwp promotion type",
                "0"
            ),
            RemoteConfigInfo(
                "chat_support",
                "chat_support",
                "chat support",
                "true"
            ),
            RemoteConfigInfo(
                "ai_chatbot_enable",
                "ai_chatbot_enable",
                "when configuration is true,show ai chatbot icon",
                "false"
            ),
            RemoteConfigInfo(
                "prediction_enable",
                "prediction_enable",
                "when configuration is true,feedback a event to firebase",
                "false"
            ),
            RemoteConfigInfo(
                "wifi_pin_certificate",
                "wifi_pin_certificate",
                "when configuration is true,wifi will check the certificate pin",
                "true"
            ),
            RemoteConfigInfo(
                "nps_survey_link",
                "nps_survey_link",
                "the url for nps survey",
                "none"
            ),
            RemoteConfigInfo(
                "nps_survey_link_free",
                "nps_survey_link_free",
                "the url for nps survey for no license users",
                "none"
            ),
            RemoteConfigInfo(
                "nps_time_config",
                "nps_time_config",
                "time config for nps survey",
                "90:365"
            ),
            RemoteConfigInfo(
                "premium_extension_slogan",
                "premium_extension_slogan",
                null,
                "none"
            ),
            RemoteConfigInfo(
                "sku_recommended",
                "sku_recommended",
                "display recommended label at first sku of purchase page",
                "false"
            ),
            RemoteConfigInfo(
                "url_rating_feedback_enabled",
                "url_rating_feedback_enabled",
                "feedback url rating event",
                "false"
            ),
            RemoteConfigInfo(
                "in_app_update_versions",
                "in_app_update_versions",
                "which online versions can trigger in-app update",
                null
            ),
            RemoteConfigInfo(
                "what_is_new_content",
                "what_is_new_content",
                "what's new content for upgraded version",
                null
            ),
            RemoteConfigInfo(
                "fraud_buster_level",
                "fraud_buster_level",
                "what kind of content will be send to the backend",
                "0"
            ),
            RemoteConfigInfo(
                "wtp_fn_category",
                "wtp_fn_category",
                "which category would trigger wtp fn feedback",
                "93"
            ),
            RemoteConfigInfo(
                "is_in_app_update_on",
                "is_in_app_update_on",
                "whether in app update is turned on",
                "on"
            ),
            RemoteConfigInfo(
                "is_malicious_url_feedback_on",
                "is_malicious_url_feedback_on",
                "whether malicious url feedback is turned on",
                "on"
            ),
            RemoteConfigInfo(
                "in_app_report_interval",
                "in_app_report_interval",
                "in app report interval for trial:full users",
                "7:14"
            ),
            RemoteConfigInfo(
                "is_sku_cache_available",
                "is_sku_cache_available",
                "Whether preload Play Store SKUs enabled.",
                "false"
            ),
            RemoteConfigInfo(
                "sku_cache_ttl",
                "sku_cache_ttl",
                "TTL of Play Store SKUs cache (unit: seconds)",
                "604800"
            ),
            RemoteConfigInfo(
                "in_app_report_noti",
                "in_app_report_noti",
                "in app report notification title and content",
                "none"
            ),
            RemoteConfigInfo(
                "in_app_report_schedule",
                "in_app_report_schedule",
                "which day in the week should in app report notification be triggered",
                "6"
            ),
            RemoteConfigInfo(
                "expire_notification_condition",
                "expire_notification_condition",
                "json array of days when showing expire notifications, " +
                        "for MUI,VMB 2y-GK,VBM AK,Trial, exclude AR,VBM GK(not 2y) and ISP builds, " +
                        "negative means after expiration, positive means before expiration",
                "[-10,-7,-3,-1,0,1,3,7,10,30]"
            ),
            RemoteConfigInfo(
                "is_uninstall_in_option_menu",
                "is_uninstall_in_option_menu",
                "uninstall button in option menu or settings",
                null
            ),
            RemoteConfigInfo(
                "purchase_ui_style",
                "purchase_ui_style",
                "UI style of purchase pages. 0: old style; 1: new style (added in 12.10)",
                "0"
            ),
            RemoteConfigInfo(
                "purchase_skus_display_mode",
                "purchase_skus_display_mode",
                "purchase SKUs display mode 0:classical 2:intro",
                "1"
            ),
            RemoteConfigInfo(
                "purchase_intro_pop_sku",
                "purchase_intro_pop_sku",
                "The SKU used in introductory price pop page.",
                "msmoan_us_gp_ar1month_introprice_3month"
            ),
            RemoteConfigInfo(
                "purchase_intro_pop_duration",
                "purchase_intro_pop_duration",
                "how long can introductory price page can exist, used for countdown timer, unit:second.",
                "86400"
            ),
            RemoteConfigInfo(
                "purchase_intro_pop_days_to_notice",
                "purchase_intro_pop_days_to_notice",
                "how many days a user keeps in FREE mode to show intro-price notification. Negative means don't show notice.",
                "30"
            ),
            RemoteConfigInfo(
                "purchase_intro_monthly_sku",
                "purchase_intro_monthly_sku",
                "introductory price monthly SKU.",
                "msmoan_jp_ar1month_introprice_3month"
            ),
            RemoteConfigInfo(
                "purchase_intro_yearly_sku",
                "purchase_intro_yearly_sku",
                "introductory price yearly SKU.",
                "msmoan_jp_ar1year_introprice_1year"
            ),
            RemoteConfigInfo(
                "is_more_ec_for_payment_failure",
                "is_more_ec_for_payment_failure",
                "is higher frequency EC enabled if subscription payment failure found.",
                "true"
            ),
            RemoteConfigInfo(
                "feature_item_order",
                "feature_item_order",
                "arrange feature order PREINSTALL_SCAN(1), WEB_GUARD(2), WIFI_CHECKER(4), FRAUD_BUSTER(3).",
                "1,2,3,4,5"
            ),
            RemoteConfigInfo(
                "force_traditional_auth",
                "force_traditional_auth",
                "should use traditional auth method by force.",
                "false"
            ),
            RemoteConfigInfo(
                "use_account_service_api",
                "use_account_service_api",
                "use account service API to fetch user info or not(from access_token).",
                "true"
            ),
            RemoteConfigInfo(
                "fraud_scam_reminder_days",
                "fraud_scam_reminder_days",
                "how many days to send reminder notification to open scam/fraud with valid license.",
                "0"
            ),
            RemoteConfigInfo(
                "try_more_apps_link",
                "try_more_apps_link",
                "(NABU) link of 'try more apps', empty means show all Northwind prods in Play Store.",
                ""
            ),
            RemoteConfigInfo(
                "try_more_apps_enable",
                "try_more_apps_enable",
                "(NABU) whether enable 'try more apps' entries.",
                "true"
            ),
            RemoteConfigInfo(
                "pre_install_extra_rule2_version",
                "pre_install_extra_rule2_version",
                "version of rule, should be updated to larger number after changing rules.",
                "0"
            ),
            RemoteConfigInfo(
                "pre_install_extra_rule2",
                "pre_install_extra_rule2",
                "rules for detecting app name / dev name.",
                ""
            ),
        RemoteConfigInfo(
            "pre_install_extra_rule2_condition",
            "pre_install_extra_rule2_condition",
            "rules for judging whether the detected results are available.",
            ""
        ),
        RemoteConfigInfo(
                "auth_webview_allow",
                "auth_webview_allow",
                "allowed FQDN for app auth webview",
                ""
            ),
            RemoteConfigInfo(
                "welcome_intro_mode",
                "welcome_intro_mode",
                "content display mode in welcome features intro page.",
                "false"
            ),
            RemoteConfigInfo(
                "facebook_version_control_on",
                "facebook_version_control_on",
                "is facebook version control on?",
                "false"
            ),
            RemoteConfigInfo(
                "twitter_version_control_on",
                "twitter_version_control_on",
                "is twitter version control on?",
                "false"
            ),
            RemoteConfigInfo(
                "subscription_grace_period_noti",
                "subscription_grace_period_noti",
                "subscription grace period notification",
                "none"
            ),
            RemoteConfigInfo(
                "subscription_on_hold_noti",
                "subscription_on_hold_noti",
                "subscription on hold notification",
                "none"
            ),
            RemoteConfigInfo(
                "purchased_noti",
                "purchased_noti",
                "enable purchased notification",
                "false"
            ),
            RemoteConfigInfo(
                "purchased_noti_title",
                "purchased_noti_title",
                "enable purchased notification title",
                ""
            ),
            RemoteConfigInfo(
                "purchased_noti_content",
                "purchased_noti_content",
                "enable purchased notification content",
                ""
            ),
            RemoteConfigInfo(
                "IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_JP",
                "IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_JP",
                "purchased notification content json",
                ""
            ),
            RemoteConfigInfo(
                "IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_Global",
                "IAP_NEW_PURCHASE_NOTIFICATION_CONFIG_Global",
                "purchased notification content json",
                ""
            )
        )

    /**
     * Serialises the whole configItems array and overwrites the previous "current_data" text. A
     * default Gson instance does not write nulls, so fields of RemoteConfigInfo that hold null are
     * left out of the JSON.
     */
    fun saveConfigData() {
        // Any Throwable, errors included, is caught and printed. A failure in toJson therefore
        // leaves the previously stored text in place, and the caller gets no signal.
        try {
            // Gson reads the RemoteConfigInfo fields by reflection and writes a JSON array whose
            // elements follow the order of configItems.
            val json = GsonBuilder().create().toJson(configItems)
            // The text can be read back with decodeString on the same key from the same MMKV ID.
            cache.encode("current_data", json)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
