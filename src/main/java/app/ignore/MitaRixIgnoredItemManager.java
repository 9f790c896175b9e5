/*
 * Turns the latest device-check state into "things to fix" items and publishes them for the
 * ignored-items screen. invokeSuspend works through a fixed sequence of candidates. Most
 * candidates re-read MitaRixStore.getCheckResult() and test one status field. Items the user can
 * ignore also check their flag in MitaRixStore.kv. A passing candidate fills a DialogConfig and
 * appends it to entries, queue or history of a fresh ItemLists, so the order of the blocks is the
 * order within each list. All strings come from the global AppContextHolder.context, which also
 * decides whether any item is built. create and invoke give each launch its own instance, bound to
 * the same IgnoreViewModel, before the body runs once and ends with one setValue on liveEvents.
 */
package app.ignore;

import android.content.Context;
import android.text.Html;

import androidx.lifecycle.MutableLiveData;

import app.AppContextHolder;
import app.auth.AppAuthUtils;
import app.license.LicenseUtils;
import app.permission.MitaRixAction;
import app.scan2.ScanSettings;
import app.scan2.ScanStats;

import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.socialprivacyscanner.util.SocialDataUsage;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.TimeAgo;
import com.pelsavio.tmmssuite.consumer.mitarix.data.MitaRixCheckResult;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.network.NetworkUtils;
import data.wifi.WifiHistoryRepository;

import dialog.config.DialogConfig;
import dialog.config.FacebookActionHandler;
import dialog.config.ItemLists;
import dialog.config.MitaRixActionHandler;
import dialog.config.MitaRixStore;
import dialog.config.TwitterActionHandler;

import sellerel.EvriVoConcernCount;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import text.HtmlFormatter;


/**
 * Coroutine body that builds the ignored-items screen: three lists (entries, queue, history)
 * filled from the latest check result, the scan statistics and the per-item "is_..._ignored"
 * preferences, then handed to viewModel.liveEvents. It has no suspension points, so a run goes
 * straight from start to the final hand-off.
 */
// DialogConfig is the "things to fix" item: title = item key, message = shown title, buttonText =
// description, progressMax = priority, checkboxLabel = action text, onConfirm / onCancel = main /
// secondary ("how it works") action, showCheck = has a secondary action, enabled = ignorable,
// isChecked = feature item (grouped apart while the licence is expired), cancelable = informational.
public final class MitaRixIgnoredItemManager extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * The view model whose liveEvents receives the finished ItemLists; create copies this
     * reference into every new instance, so all launches publish to the same view model.
     */
    public final IgnoreViewModel viewModel;

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new MitaRixIgnoredItemManager(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((MitaRixIgnoredItemManager) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value carries a failure. On a normal start the value is Unit, so
        // the check passes and the body runs straight through.
        ResultKt.throwOnFailure(obj);
        // The target is captured before any item is built. The final setValue then still reaches
        // the same live data when the context turns out to be missing.
        MutableLiveData liveData = this.viewModel.liveEvents;
        ItemLists itemLists = new ItemLists();
        Context context = AppContextHolder.context;
        // Every item needs a Context to load its strings. If the holder is still null, all three
        // lists stay empty, and that empty ItemLists is still posted at the end, so observers see
        // an empty screen rather than the previous value.
        if (context != null) {
            // An expired licence has two effects below: the scan-result item is shown whatever the
            // risk count, and it gets a different icon and a fixed description instead of the risk
            // summary.
            boolean isExpired = LicenseUtils.isExpired(context);
            int riskCount = ScanStats.getVirusCount();
            if (ScanSettings.isAppPrivacyScan()) {
                riskCount += ScanStats.getTotalRiskCount();
            }
            ArrayList<DialogConfig> entries = itemLists.entries;
            // Effective risk count is the threat count, plus privacy risks when app privacy scan is
            // on, minus PUA-cleaner detections unless PUA cleaner scan is on. Example: 5 threats, 2
            // privacy risks (on), 3 PUA-cleaner (off) gives 4, so the item shows. A result
            // of 0 or below hides it, unless the license is expired, which shows it whatever the
            // count.
            if ((!ScanSettings.isPuaCleanerScan() ? riskCount - ScanStats.getCleanerPuaCount() : riskCount) > 0 || isExpired) {
                DialogConfig dialogConfig = new DialogConfig();
                dialogConfig.title = "ScanResult";
                dialogConfig.message = context.getString(R.string.premium_security_scanner);
                dialogConfig.iconRes = isExpired ? 2131231475 : 2131231476;
                String description;
                // On an expired licence the description reuses the real-time-scan item text rather
                // than a count and a time.
                if (isExpired) {
                    description = context.getString(R.string.ttf_rt_scan_item_desc);
                } else {
                    // Any exception while reading the stats or formatting is caught here and
                    // leaves the description null, so one failing formatter cannot stop the rest
                    // of the list from being built.
                    try {
                        Context appContext = AppContextHolder.context;
                        if (appContext != null) {
                            // Recomputes the effective count with the same three terms as the
                            // visibility test above. These two must stay in step, or the number
                            // shown could differ from the one that decided whether the item
                            // appears.
                            String currentRiskCount = String.valueOf(ScanStats.getVirusCount()
                                    + (ScanSettings.isAppPrivacyScan() ? ScanStats.getTotalRiskCount() : 0)
                                    - (ScanSettings.isPuaCleanerScan() ? 0 : ScanStats.getCleanerPuaCount()));
                            long lastScanTime = ScanStats.getLatestScanTime();
                            // A single-entry map, keyed by the count string, with the last scan
                            // time in milliseconds as a string value. The TimeAgo built from it
                            // supplies both the string id and the relative-time text passed to
                            // HtmlFormatter.format.
                            HashMap<String, String> map = new HashMap<>();
                            map.put(currentRiskCount, String.valueOf(lastScanTime));
                            TimeAgo timeAgo = TimeAgo.fromMap(map, false);
                            // Html.fromHtml followed by toString keeps only the text, so any
                            // markup from the formatter does not reach buttonText, which is a
                            // plain String.
                            description = Html.fromHtml(HtmlFormatter.format(appContext, timeAgo.id, timeAgo.formatAgo(appContext))).toString();
                        } else {
                            description = null;
                        }
                    } catch (Exception e) {
                        description = null;
                    }
                }
                // Can be null at this point, when the holder lost its context or when the try
                // block threw.
                dialogConfig.buttonText = description;
                // Priority values are not in insertion order. After this item's 1.1, pay guard
                // gets 3.5 and real-time scan gets 1.2, so list order and priority order differ in
                // entries.
                dialogConfig.progressMax = 1.1f;
                dialogConfig.checkboxLabel = context.getString(R.string.ttf_action_view_details);
                // Not ignorable, and it reads no is_..._ignored key. The same pairing holds for
                // the items below whose enabled is set to false outright: real-time scan, web
                // guard, root, scan permission, draw-over, system tuner and battery.
                dialogConfig.enabled = false;
                dialogConfig.onConfirm = MitaRixAction.OPEN_SCANNING_RESULT;
                dialogConfig.isChecked = true;
                entries.add(dialogConfig);
            }
            MitaRixCheckResult evriVoResult = MitaRixStore.getCheckResult();
            // The pay-guard item is hidden only when a result exists with status 11, or when the
            // user ignored it. With no check result yet it is shown, and its description and label
            // then fall to their defaults.
            if (!(evriVoResult != null && evriVoResult.evriVoStatus == 11)
                    && !MitaRixStore.kv.getBoolean("is_pay_guard_ignored", false)) {
                DialogConfig dialogConfig2 = new DialogConfig();
                dialogConfig2.title = "EvriVo";
                dialogConfig2.message = context.getString(R.string.mainui_evrivo_feature);
                dialogConfig2.iconRes = 2131231489;
                MitaRixCheckResult evriVoResult2 = MitaRixStore.getCheckResult();
                Integer evriVoStatus = evriVoResult2 != null ? Integer.valueOf(evriVoResult2.evriVoStatus) : null;
                // Status 12 or 13 gives the set-up description. Status 14 depends on the concern
                // count. Any other status, or a null result, leaves buttonText unset.
                if (evriVoStatus != null) {
                    int status = evriVoStatus.intValue();
                    if (status == 12 || status == 13) {
                        dialogConfig2.buttonText = context.getString(R.string.ttf_pay_guard_item_desc);
                    } else if (status == 14) {
                        // Worked cases: a count of 0 reuses the set-up text, 1 uses the singular
                        // string, and 3 fills "3" into the plural string. A negative count would
                        // also take the plural branch.
                        int concernCount = EvriVoConcernCount.getConcernCount();
                        if (concernCount == 0) {
                            dialogConfig2.buttonText = context.getString(R.string.ttf_pay_guard_item_desc);
                        } else if (concernCount == 1) {
                            dialogConfig2.buttonText = context.getString(R.string.evrivo_ttf_concern_found);
                        } else {
                            dialogConfig2.buttonText = context.getString(R.string.evrivo_ttf_concerns_found, String.valueOf(concernCount));
                        }
                    }
                }
                dialogConfig2.progressMax = 3.5f;
                MitaRixCheckResult evriVoResult3 = MitaRixStore.getCheckResult();
                // The label reads "view details" only at status 14. A null result or any other
                // status gives "set up".
                dialogConfig2.checkboxLabel = (evriVoResult3 == null || evriVoResult3.evriVoStatus != 14) ? context.getString(R.string.ttf_action_set_up) : context.getString(R.string.ttf_action_view_details);
                dialogConfig2.enabled = true;
                dialogConfig2.onConfirm = MitaRixAction.OPEN_PAY_GUARD;
                dialogConfig2.isChecked = true;
                entries.add(dialogConfig2);
            }
            MitaRixCheckResult realtimeScanResult = MitaRixStore.getCheckResult();
            // Real-time scan appears only for a non-null result at status 12. It has no ignore
            // flag, so it stays until the status changes.
            if (realtimeScanResult != null && realtimeScanResult.realtimeScanStatus == 12) {
                DialogConfig dialogConfig3 = new DialogConfig();
                dialogConfig3.title = "RealtimeScan";
                dialogConfig3.message = context.getString(R.string.realtimescan);
                dialogConfig3.iconRes = 2131231475;
                dialogConfig3.buttonText = context.getString(R.string.ttf_rt_scan_item_desc);
                dialogConfig3.progressMax = 1.2f;
                dialogConfig3.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                dialogConfig3.enabled = false;
                dialogConfig3.onConfirm = MitaRixAction.OPEN_REAL_TIME_SCAN;
                dialogConfig3.isChecked = true;
                entries.add(dialogConfig3);
            }
            MitaRixCheckResult webGuardResult = MitaRixStore.getCheckResult();
            // Like real-time scan, web guard is gated on status 12 alone. Its secondary action
            // opens the demo rather than a second screen of the feature.
            if (webGuardResult != null && webGuardResult.webGuardStatus == 12) {
                DialogConfig dialogConfig4 = new DialogConfig();
                dialogConfig4.title = "WebGuard";
                dialogConfig4.message = context.getString(R.string.content_shield);
                dialogConfig4.iconRes = 2131231363;
                dialogConfig4.buttonText = context.getString(R.string.ttf_web_guard_item_desc);
                dialogConfig4.progressMax = 2.0f;
                dialogConfig4.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                dialogConfig4.enabled = false;
                dialogConfig4.onConfirm = MitaRixAction.OPEN_WEB_GUARD;
                dialogConfig4.showCheck = true;
                dialogConfig4.onCancel = MitaRixAction.OPEN_WEB_GUARD_DEMO;
                entries.add(dialogConfig4);
            }
            MitaRixCheckResult symeNixResult = MitaRixStore.getCheckResult();
            // A missing result defaults to 21, and 21 hides the item. So before any check there is
            // no item, and any other status shows it unless ignored.
            if ((symeNixResult != null ? symeNixResult.symeNixStatus : 21) != 21
                    && !MitaRixStore.kv.getBoolean("is_fraud_buster_ignored", false)) {
                DialogConfig dialogConfig5 = new DialogConfig();
                dialogConfig5.title = "SymeNix";
                dialogConfig5.message = context.getString(R.string.fraud_buster_title_new);
                dialogConfig5.iconRes = 2131231368;
                dialogConfig5.buttonText = context.getString(R.string.fraud_buster_card_desc_new2_SAGA);
                dialogConfig5.progressMax = 2.1f;
                dialogConfig5.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                dialogConfig5.enabled = true;
                dialogConfig5.onConfirm = MitaRixAction.OPEN_FRAUD_BUSTER_D;
                dialogConfig5.showCheck = true;
                // The secondary action comes from the shared MitaRixActionHandler object rather
                // than a MitaRixAction constant. Its meaning is therefore defined outside this
                // class.
                dialogConfig5.onCancel = MitaRixActionHandler.symeNixAction;
                dialogConfig5.isChecked = true;
                entries.add(dialogConfig5);
            }
            MitaRixCheckResult wifiResult = MitaRixStore.getCheckResult();
            // A default of 10 plays the same role as 21 above: without a check result the Wi-Fi
            // item is not built.
            int wifiStatus = wifiResult != null ? wifiResult.wifiCheckerStatus : 10;
            if (wifiStatus != 10 && !MitaRixStore.kv.getBoolean("is_wifi_checker_ignored", false)) {
                DialogConfig dialogConfig6 = new DialogConfig();
                dialogConfig6.title = "WiFiChecker";
                dialogConfig6.message = context.getString(R.string.wifi_checker);
                dialogConfig6.iconRes = 2131231478;
                MitaRixCheckResult wifiResult2 = MitaRixStore.getCheckResult();
                Integer wifiStatus2 = wifiResult2 != null ? Integer.valueOf(wifiResult2.wifiCheckerStatus) : null;
                String wifiDescription = "";
                // Mapping: 13 gives the "off" text, 11 the risky text, and 12 the no-password
                // text. 14 fills WifiHistoryRepository.Companion.getWifiCheckName2() into the
                // weak-password text. Any other status keeps the empty string, so the item shows
                // with a blank description.
                if (wifiStatus2 == null || wifiStatus2.intValue() != 13) {
                    if (wifiStatus2 != null && wifiStatus2.intValue() == 11) {
                        wifiDescription = context.getString(R.string.ttf_wifi_item_risky_desc);
                    } else if (wifiStatus2 != null && wifiStatus2.intValue() == 12) {
                        wifiDescription = context.getString(R.string.ttf_wifi_item_no_pwd_desc);
                    } else if (wifiStatus2 != null && wifiStatus2.intValue() == 14) {
                        NetworkUtils.INSTANCE.getWifiCheckComponent();
                        wifiDescription = context.getString(R.string.ttf_wifi_item_weak_pwd_desc, WifiHistoryRepository.Companion.getWifiCheckName2());
                    }
                } else {
                    wifiDescription = context.getString(R.string.ttf_wifi_item_off_desc);
                }
                dialogConfig6.buttonText = wifiDescription;
                MitaRixCheckResult wifiResult3 = MitaRixStore.getCheckResult();
                // The rule here is the reverse of pay guard: status 13 gives "set up", and every
                // other case, including a null result, gives "view details".
                dialogConfig6.checkboxLabel = (wifiResult3 == null || wifiResult3.wifiCheckerStatus != 13) ? context.getString(R.string.ttf_action_view_details) : context.getString(R.string.ttf_action_set_up);
                dialogConfig6.progressMax = 3.0f;
                dialogConfig6.enabled = true;
                dialogConfig6.onConfirm = MitaRixActionHandler.wifiCheckerAction;
                dialogConfig6.showCheck = true;
                dialogConfig6.isChecked = true;
                dialogConfig6.onCancel = MitaRixActionHandler.wifiCheckerDemoAction;
                entries.add(dialogConfig6);
            }
            MitaRixCheckResult lockScreenResult = MitaRixStore.getCheckResult();
            // Lock screen, unknown source and USB debugging share one gate: a non-null result at
            // status 12 and no ignore flag. None of them sets a secondary action.
            if (lockScreenResult != null && lockScreenResult.lockScreenStatus == 12
                    && !MitaRixStore.kv.getBoolean("is_lock_screen_ignored", false)) {
                DialogConfig dialogConfig7 = new DialogConfig();
                dialogConfig7.title = "LockScreen";
                dialogConfig7.message = context.getString(R.string.health_check_activity_check_screen_lock);
                dialogConfig7.iconRes = 2131231471;
                dialogConfig7.buttonText = context.getString(R.string.ttf_screen_lock_item_desc);
                dialogConfig7.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                dialogConfig7.progressMax = 4.0f;
                dialogConfig7.enabled = true;
                dialogConfig7.onConfirm = MitaRixActionHandler.lockScreenAction;
                entries.add(dialogConfig7);
            }
            MitaRixCheckResult unknownSourceResult = MitaRixStore.getCheckResult();
            if (unknownSourceResult != null && unknownSourceResult.unknownSourceStatus == 12
                    && !MitaRixStore.kv.getBoolean("is_unknown_source_ignored", false)) {
                DialogConfig dialogConfig8 = new DialogConfig();
                dialogConfig8.title = "UnknownSource";
                dialogConfig8.message = context.getString(R.string.ttf_unknown_source_item_title);
                dialogConfig8.iconRes = 2131231471;
                dialogConfig8.buttonText = context.getString(R.string.ttf_unknown_source_item_desc);
                dialogConfig8.checkboxLabel = context.getString(R.string.ttf_action_open_settings);
                dialogConfig8.progressMax = 5.0f;
                dialogConfig8.enabled = true;
                dialogConfig8.onConfirm = MitaRixActionHandler.unknownSourceAction;
                entries.add(dialogConfig8);
            }
            MitaRixCheckResult rootResult = MitaRixStore.getCheckResult();
            // This item has no onConfirm, no label and no ignore flag. A rooted device keeps it in
            // the list for as long as rootStatus stays 12.
            if (rootResult != null && rootResult.rootStatus == 12) {
                DialogConfig dialogConfig9 = new DialogConfig();
                dialogConfig9.title = "Root";
                dialogConfig9.iconRes = 2131231471;
                dialogConfig9.message = context.getString(R.string.health_check_activity_root_title);
                dialogConfig9.buttonText = context.getString(R.string.ttf_rooted_item_desc);
                dialogConfig9.cancelable = true;
                dialogConfig9.progressMax = 6.0f;
                dialogConfig9.enabled = false;
                entries.add(dialogConfig9);
            }
            MitaRixCheckResult usbDebugResult = MitaRixStore.getCheckResult();
            if (usbDebugResult != null && usbDebugResult.usbDebugStatus == 12
                    && !MitaRixStore.kv.getBoolean("is_usb_debug_ignored", false)) {
                DialogConfig dialogConfig10 = new DialogConfig();
                dialogConfig10.title = "UsbDebug";
                dialogConfig10.message = context.getString(R.string.ttf_usb_debug_item_title);
                dialogConfig10.iconRes = 2131231471;
                dialogConfig10.buttonText = context.getString(R.string.ttf_usb_debug_item_desc);
                dialogConfig10.checkboxLabel = context.getString(R.string.ttf_action_open_settings);
                dialogConfig10.progressMax = 7.0f;
                dialogConfig10.enabled = true;
                dialogConfig10.onConfirm = MitaRixAction.OPEN_USB_DEBUG_SETTINGS;
                entries.add(dialogConfig10);
            }
            // When AppAuthUtils.isPartnerOnboardOrCht() returns true, the parental-controls item
            // is skipped whatever its status.
            if (!AppAuthUtils.isPartnerOnboardOrCht()) {
                MitaRixCheckResult parentalControlsResult = MitaRixStore.getCheckResult();
                if (parentalControlsResult != null && parentalControlsResult.parentControlStatus == 12
                        && !MitaRixStore.kv.getBoolean("is_parent_control_ignored", false)) {
                    DialogConfig dialogConfig11 = new DialogConfig();
                    dialogConfig11.title = "ParentControl";
                    dialogConfig11.message = context.getString(R.string.parental_controls);
                    dialogConfig11.iconRes = 2131231359;
                    dialogConfig11.buttonText = context.getString(R.string.ttf_pc_item_desc);
                    dialogConfig11.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                    dialogConfig11.progressMax = 8.0f;
                    dialogConfig11.enabled = true;
                    dialogConfig11.onConfirm = MitaRixAction.OPEN_PARENTAL_CONTROLS;
                    entries.add(dialogConfig11);
                }
            }
            // The same check is read again and kept for the lost-device item. From here on, items
            // go to queue instead of entries.
            boolean isPartner = AppAuthUtils.isPartnerOnboardOrCht();
            ArrayList<DialogConfig> queue = itemLists.queue;
            if (!isPartner) {
                MitaRixCheckResult ldpResult = MitaRixStore.getCheckResult();
                if (ldpResult != null && ldpResult.ldpStatus == 12
                        && !MitaRixStore.kv.getBoolean("is_ldp_ignored", false)) {
                    DialogConfig dialogConfig12 = new DialogConfig();
                    dialogConfig12.title = "Ldp";
                    dialogConfig12.message = context.getString(R.string.antitheft_title);
                    dialogConfig12.iconRes = 2131231365;
                    dialogConfig12.buttonText = context.getString(R.string.ttf_ldp_item_desc);
                    dialogConfig12.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                    dialogConfig12.progressMax = 1.0f;
                    dialogConfig12.enabled = true;
                    dialogConfig12.onConfirm = MitaRixAction.OPEN_LOST_DEVICE_PROTECTION;
                    queue.add(dialogConfig12);
                }
            }
            AppAuthUtils.isPartnerOnboardOrCht();
            MitaRixCheckResult facebookResult = MitaRixStore.getCheckResult();
            // The first social-privacy item is hidden at status 21 and at status 20. A null result
            // passes both tests, so the item can appear before any check has run.
            if (!(facebookResult != null && facebookResult.facebookPrivacyStatus == 21)) {
                MitaRixCheckResult facebookResult2 = MitaRixStore.getCheckResult();
                if (!(facebookResult2 != null && facebookResult2.facebookPrivacyStatus == 20)) {
                    // an ignored item is still listed while privacy issues are found
                    boolean showFacebook = !MitaRixStore.kv.getBoolean("is_facebook_privacy_ignored", false);
                    if (!showFacebook) {
                        MitaRixCheckResult facebookResult3 = MitaRixStore.getCheckResult();
                        showFacebook = facebookResult3 != null && facebookResult3.facebookPrivacyStatus == 22;
                    }
                    if (showFacebook) {
                        DialogConfig dialogConfig13 = new DialogConfig();
                        dialogConfig13.title = "FacebookPrivacy";
                        dialogConfig13.message = context.getString(R.string.ttf_facebook_item_title);
                        dialogConfig13.iconRes = 2131231361;
                        MitaRixCheckResult facebookResult4 = MitaRixStore.getCheckResult();
                        Integer facebookStatus = facebookResult4 != null ? Integer.valueOf(facebookResult4.facebookPrivacyStatus) : null;
                        String facebookDescription = "";
                        // Status 22 fills the issue count from SocialDataUsage into the shared
                        // issues text, and 23 gives the unavailable text. A null result or a
                        // status without a branch keeps the empty string.
                        if (facebookStatus != null) {
                            int status = facebookStatus.intValue();
                            if (status == 21) {
                                facebookDescription = context.getString(R.string.ttf_facebook_item_not_login_desc);
                            } else if (status == 22) {
                                facebookDescription = context.getString(R.string.ttf_social_item_issues_desc, String.valueOf(SocialDataUsage.getFacebookPrivacyIssueCount()));
                            } else if (status == 23) {
                                facebookDescription = context.getString(R.string.ttf_social_item_unavailable);
                            }
                        }
                        dialogConfig13.buttonText = facebookDescription;
                        MitaRixCheckResult facebookResult5 = MitaRixStore.getCheckResult();
                        dialogConfig13.checkboxLabel = (facebookResult5 == null || facebookResult5.facebookPrivacyStatus != 21) ? context.getString(R.string.ttf_action_view_details) : context.getString(R.string.ttf_action_sign_in);
                        dialogConfig13.onConfirm = FacebookActionHandler.INSTANCE;
                        dialogConfig13.progressMax = 2.0f;
                        MitaRixCheckResult facebookResult6 = MitaRixStore.getCheckResult();
                        // Not ignorable at status 22. This matches the flag bypass above: an item
                        // forced back into the list while issues exist cannot be ignored again
                        // from it.
                        dialogConfig13.enabled = !(facebookResult6 != null && facebookResult6.facebookPrivacyStatus == 22);
                        dialogConfig13.isChecked = true;
                        queue.add(dialogConfig13);
                    }
                }
            }
            AppAuthUtils.isPartnerOnboardOrCht();
            MitaRixCheckResult twitterResult = MitaRixStore.getCheckResult();
            // The second social-privacy item mirrors the first with shifted codes: hidden at 23
            // and 20, forced past the ignore flag at 24, and made non-ignorable at 24. Its issue
            // count is read from SocialDataUsage separately.
            if (!(twitterResult != null && twitterResult.twitterPrivacyStatus == 23)) {
                MitaRixCheckResult twitterResult2 = MitaRixStore.getCheckResult();
                if (!(twitterResult2 != null && twitterResult2.twitterPrivacyStatus == 20)) {
                    // an ignored item is still listed while privacy issues are found
                    boolean showTwitter = !MitaRixStore.kv.getBoolean("is_twitter_privacy_ignored", false);
                    if (!showTwitter) {
                        MitaRixCheckResult twitterResult3 = MitaRixStore.getCheckResult();
                        showTwitter = twitterResult3 != null && twitterResult3.twitterPrivacyStatus == 24;
                    }
                    if (showTwitter) {
                        DialogConfig dialogConfig14 = new DialogConfig();
                        dialogConfig14.title = "TwitterPrivacy";
                        dialogConfig14.message = context.getString(R.string.ttf_twitter_item_title);
                        dialogConfig14.iconRes = 2131231361;
                        MitaRixCheckResult twitterResult4 = MitaRixStore.getCheckResult();
                        Integer twitterStatus = twitterResult4 != null ? Integer.valueOf(twitterResult4.twitterPrivacyStatus) : null;
                        String twitterDescription = "";
                        if (twitterStatus != null) {
                            int status = twitterStatus.intValue();
                            if (status == 23) {
                                twitterDescription = context.getString(R.string.ttf_twitter_item_not_login_desc);
                            } else if (status == 24) {
                                // For example, status 24 with three issues fills "3" into the same
                                // shared issues string the first social item uses.
                                twitterDescription = context.getString(R.string.ttf_social_item_issues_desc, String.valueOf(SocialDataUsage.getTwitterPrivacyIssueCount()));
                            } else if (status == 25) {
                                twitterDescription = context.getString(R.string.ttf_social_item_unavailable);
                            }
                        }
                        dialogConfig14.buttonText = twitterDescription;
                        MitaRixCheckResult twitterResult5 = MitaRixStore.getCheckResult();
                        // "Sign in" is chosen only when the status read here is 23. A null result
                        // or any other code gives "view details".
                        dialogConfig14.checkboxLabel = (twitterResult5 == null || twitterResult5.twitterPrivacyStatus != 23) ? context.getString(R.string.ttf_action_view_details) : context.getString(R.string.ttf_action_sign_in);
                        dialogConfig14.onConfirm = TwitterActionHandler.INSTANCE;
                        dialogConfig14.progressMax = 2.0f;
                        MitaRixCheckResult twitterResult6 = MitaRixStore.getCheckResult();
                        dialogConfig14.enabled = !(twitterResult6 != null && twitterResult6.twitterPrivacyStatus == 24);
                        dialogConfig14.isChecked = true;
                        queue.add(dialogConfig14);
                    }
                }
            }
            MitaRixCheckResult notificationResult = MitaRixStore.getCheckResult();
            // The history list starts here. The notification-permission item is the only history
            // item that reads an ignore flag and is marked ignorable.
            boolean notificationPermissionMissing = notificationResult != null && notificationResult.notificationPermissionStatus == 12;
            ArrayList<DialogConfig> history = itemLists.history;
            if (notificationPermissionMissing && !MitaRixStore.kv.getBoolean("is_notification_permission_ignored", false)) {
                DialogConfig dialogConfig15 = new DialogConfig();
                dialogConfig15.title = "NotificationPermission";
                dialogConfig15.message = context.getString(R.string.ttf_notification_perm_item_title);
                dialogConfig15.iconRes = 2131231471;
                dialogConfig15.buttonText = context.getString(R.string.ttf_notification_perm_item_desc);
                dialogConfig15.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                dialogConfig15.progressMax = 1.0f;
                dialogConfig15.enabled = true;
                dialogConfig15.onConfirm = MitaRixAction.OPEN_NOTIFICATION_PERMISSION;
                dialogConfig15.isChecked = false;
                history.add(dialogConfig15);
            }
            MitaRixCheckResult scanPermissionResult = MitaRixStore.getCheckResult();
            if (scanPermissionResult != null && scanPermissionResult.scanPermissionStatus == 12) {
                DialogConfig dialogConfig16 = new DialogConfig();
                dialogConfig16.title = "ScanPermission";
                dialogConfig16.message = context.getString(R.string.ttf_scan_notification_item_title);
                dialogConfig16.iconRes = 2131231471;
                dialogConfig16.buttonText = context.getString(R.string.ttf_scan_notification_item_desc);
                dialogConfig16.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                dialogConfig16.progressMax = 2.0f;
                dialogConfig16.enabled = false;
                dialogConfig16.onConfirm = MitaRixAction.OPEN_SCAN_NOTIFICATION;
                dialogConfig16.isChecked = false;
                history.add(dialogConfig16);
            }
            MitaRixCheckResult drawOverResult = MitaRixStore.getCheckResult();
            // Unlike most items above, this one triggers on status 11 rather than 12. The battery
            // item below does the same, so copying a neighbouring block means checking the code to
            // test.
            if (drawOverResult != null && drawOverResult.drawOverPermissionStatus == 11) {
                DialogConfig dialogConfig17 = new DialogConfig();
                dialogConfig17.title = "DrawOverPermission";
                dialogConfig17.message = context.getString(R.string.ttf_draw_over_item_title);
                dialogConfig17.iconRes = 2131231471;
                dialogConfig17.buttonText = context.getString(R.string.ttf_draw_over_item_desc);
                dialogConfig17.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                dialogConfig17.progressMax = 3.0f;
                dialogConfig17.enabled = false;
                dialogConfig17.onConfirm = MitaRixAction.OPEN_DRAW_OVER_PERMISSION;
                dialogConfig17.isChecked = false;
                history.add(dialogConfig17);
            }
            MitaRixCheckResult systemTunerResult = MitaRixStore.getCheckResult();
            if (systemTunerResult != null && systemTunerResult.systemTunerStatus == 12) {
                DialogConfig dialogConfig18 = new DialogConfig();
                dialogConfig18.title = "SystemTuner";
                dialogConfig18.message = context.getString(R.string.optimizer_title);
                dialogConfig18.iconRes = 2131231364;
                // The memory percentage is floored and then cast to int before formatting. For
                // example, 67.8 becomes 67.0 and is shown as "67".
                dialogConfig18.buttonText = context.getString(R.string.ttf_sys_tuner_item_desc, String.valueOf((int) (float) Math.floor(MpaUtils.getMemoryUsagePercent(AppContextHolder.context))));
                dialogConfig18.checkboxLabel = context.getString(R.string.ttf_action_view_details);
                dialogConfig18.progressMax = 4.0f;
                dialogConfig18.enabled = false;
                dialogConfig18.onConfirm = MitaRixAction.OPEN_SYSTEM_TUNER;
                dialogConfig18.isChecked = true;
                history.add(dialogConfig18);
            }
            MitaRixCheckResult ignoreBatteryResult = MitaRixStore.getCheckResult();
            // The battery item is the last one added to history. Its outcome is also reported to
            // the tracker on both branches.
            if (ignoreBatteryResult != null && ignoreBatteryResult.ignoreBatteryStatus == 11) {
                DialogConfig dialogConfig19 = new DialogConfig();
                dialogConfig19.title = "IgnoreBatteryPermission";
                dialogConfig19.message = context.getString(R.string.things_to_fix_ignore_battery_title);
                dialogConfig19.iconRes = 2131231471;
                dialogConfig19.buttonText = context.getString(R.string.things_to_fix_ignore_battery_desc);
                dialogConfig19.checkboxLabel = context.getString(R.string.ttf_action_set_up);
                dialogConfig19.progressMax = 5.0f;
                dialogConfig19.enabled = false;
                dialogConfig19.onConfirm = MitaRixAction.REQUEST_BATTERY_OPTIMIZATION_B;
                dialogConfig19.isChecked = false;
                history.add(dialogConfig19);
                // The tracker is told on this branch that the hint was shown, and on the else
                // branch that it was not, including when no check result exists. Nothing is
                // tracked when the context was null, because this code sits inside that check.
                FireBaseTracker.getInstance(AppContextHolder.context).trackIgnoreBatteryOptimizationsHintShow(true);
            } else {
                FireBaseTracker.getInstance(AppContextHolder.context).trackIgnoreBatteryOptimizationsHintShow(false);
            }
        }
        // LiveData.setValue must be called on the main thread, so this coroutine has to be
        // launched on a main-thread dispatcher. A new ItemLists replaces the previous value on
        // every run.
        liveData.setValue(itemLists);
        return Unit.INSTANCE;
    }

    public MitaRixIgnoredItemManager(IgnoreViewModel ignoreViewModel, Continuation continuation) {
        // Arity 2 tells the SuspendLambda base that it stands for a two-argument function (scope
        // and continuation), matching Function2. The continuation passed in is the caller that
        // will be resumed with the result.
        super(2, continuation);
        this.viewModel = ignoreViewModel;
    }
}
