/*
 * Holds a fixed set of feature key strings that other code can test for membership.
 */
package app.chatbot;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class FeatureKeys {
    /**
     * setOf drops duplicates and keeps insertion order, so iteration follows the order written
     * here; the raw Set type hands elements back as Object.
     */
    public static final Set featureKeys = SetsKt.setOf(new String[]{"evrivo_shortcut", "app_freeze", "just_a_phone_mode", "smart_power_saver", "safe_install", "view_scan_results", "webguard_demo", "expire_noti", "promotion_noti", "pmac", "webguard_how", "preinstall_demo", "wifi_checker_demo", "things2fix", "scan", "web_guard", "wifi_checker", "fraud_buster", "evrivo", "system_tuner", "app_manager", "parental_control", "sns", "ldp", "report_alert_noti_scan", "report_bottom_notification", "fraud_buster_demo_sms", "fraud_buster_demo_noti"});
}
