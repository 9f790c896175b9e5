/*
 * Drives a screen's options menu. prepareOptionsMenu shows, hides and retitles items from license
 * state, build flags and A/B tests. onMenuItemSelected maps a tapped item id to an activity launch
 * or action, usually followed by a telemetry call. The caller sets browserUrl and finishAfterOpen,
 * and both methods read them: an empty URL hides the open-in-browser item, and the flag decides
 * whether the screen closes after opening it. rateApp is a separate entry point that opens the
 * store page.
 */
package menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.ChatSupportActivity;
import com.pelsavio.tmmssuite.ContactSupportActivity;
import com.pelsavio.tmmssuite.HelpActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.RateDialogActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity;
import com.pelsavio.tmmssuite.consumer.uninstall.Uninstall;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker;

import landedor.LandeDorHelper;

import app.Utils;

import app.config.AppUtils;

import app.license.LicenseUtils;

import app.license.PaymentStatusNotifier;

import app.lifecycle.LocaleMapper;

import app.misc2.CrossPromotionUtils;

import app.url.UrlUtils;

import prefs.AppPrefs;

import sss.SssStatus;

public final class MenuActions {

    /**
     * May be an Activity or not; the home action casts it, while finish and closeMenu check first.
     */
    public final Context context;

    /**
     * A null or empty value hides the open-in-browser item when the menu is prepared.
     */
    public String browserUrl = null;
    public boolean finishAfterOpen = false;

    /**
     * Returns true for every id it handles and false otherwise, so the caller can fall back to its
     * own handling.
     */
    public final boolean onMenuItemSelected(int itemId) {
        Intent intent;

        switch (itemId) {
            case android.R.id.home:
                // Requires context to be an Activity; any other Context throws ClassCastException
                // here.
                AppUtils.onHomePressed((Activity) this.context);
                return true;

            case R.id.item_extend:
                PurchaseTriggerTracker.trackPurchaseEntry(this.context, "fromMenu");
                intent = com.bumptech.glide.d_2.m(this.context, "menu_common", false);
                // When the popup call returns true, the purchase intent is not started, but the
                // sidebar buy telemetry below is still sent.
                if (!PaymentStatusNotifier.INSTANCE.showPaymentStatusPopup(this.context)) {
                    intent.putExtra("from", "tmms_menu");
                    this.context.startActivity(intent);
                }
                TelemetryCollectionManager.mainPageSidebarTapBuy();
                return true;

            case R.id.item_rate:
                intent = new Intent(this.context, RateDialogActivity.class);
                intent.putExtra("rate_extra_from", "fromManual");
                this.context.startActivity(intent);
                TelemetryCollectionManager.mainPageSidebarTapFeedback();
                return true;

            case R.id.item_share:
                intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", this.context.getString(R.string.share_subject));
                // The lowercased locale, e.g. en_US becoming en_us, is normalized and placed into
                // the redirect link, which is then inserted into the share_content text.
                intent.putExtra("android.intent.extra.TEXT", String.format(this.context.getString(R.string.share_content), String.format("http://go.share.example/fb/redirect/app/%1$s", LocaleMapper.normalizeLocale(this.context.getResources().getConfiguration().locale.toString().toLowerCase()))));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(Intent.createChooser(intent, this.context.getString(R.string.share)));
                TelemetryCollectionManager.mainPageSidebarTapShare();
                return true;

            case R.id.item_try_more_apps:
                CrossPromotionUtils.showCrossPromotion(this.context, "TMMS_settings");
                TelemetryCollectionManager.mainPageSidebarTapCrossPromotion();
                return true;

            case R.id.item_chat_support:
                // Stores 3 under open_chat_support_times before the support screen opens.
                AppPrefs.editor.putInt("open_chat_support_times", 3);
                // LandeDorHelper.enabled selects the contact screen over the chat screen.
                this.context.startActivity(LandeDorHelper.enabled ? new Intent(this.context, ContactSupportActivity.class) : new Intent(this.context, ChatSupportActivity.class));
                TelemetryCollectionManager.mainPageSidebarTapSupport();
                return true;

            case R.id.item_settings:
                this.context.startActivity(new Intent(this.context, SettingsActivity.class));
                TelemetryCollectionManager.mainPageSidebarTapSettings();
                return true;

            case R.id.item_help:
                this.context.startActivity(new Intent(this.context, HelpActivity.class));
                TelemetryCollectionManager.aiChatbotLaunchHelp();
                return true;

            case R.id.item_open_in_browser:
                // Failures in opening are printed and swallowed, and the item still counts as
                // handled. The screen finishes only when opening did not throw and context is an
                // Activity.
                try {
                    AppUtils.openUrl(this.context, this.browserUrl);
                    if (this.finishAfterOpen && (this.context instanceof Activity)) {
                        ((Activity) this.context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.item_uninstall:
                FireBaseTracker.getInstance(this.context.getApplicationContext()).trackUninstallClick();
                this.context.startActivity(new Intent(this.context, Uninstall.class));
                return true;

            default:
                return false;
        }
    }

    /**
     * The order matters because later steps override earlier ones. Extend visibility is set first
     * from auto-renew and expiry, then the SSS check can override it, then the n_2.D() branch can
     * override both. For example, with auto-renew on and the license expired, the first step shows
     * the item and the SSS step hides it again.
     */
    public final void prepareOptionsMenu(Menu menu) {
        setMenuItemVisible(menu, R.id.item_open_in_browser, !TextUtils.isEmpty(this.browserUrl));

        n_2.E();
        // Share is hidden here on every call; later steps can only keep it hidden.
        setMenuItemVisible(menu, R.id.item_share, false);

        if (n_2.C() || n_2.G()) {
            setMenuItemVisible(menu, R.id.item_rate, true);
        } else {
            setMenuItemVisible(menu, R.id.item_rate, false);
        }

        if (ABTest.shouldShowChatSupport()) {
            // Chat support is prepared before its item becomes visible.
            AppUtils.prepareChatSupport(this.context);
            setMenuItemVisible(menu, R.id.item_chat_support, true);
        } else {
            setMenuItemVisible(menu, R.id.item_chat_support, false);
        }

        if (ABTest.getIsUninstallInOptionMenu()) {
            setMenuItemVisible(menu, R.id.item_uninstall, true);
        } else {
            setMenuItemVisible(menu, R.id.item_uninstall, false);
        }

        // Trial licenses get the buy title; all others get the renew title. This can be replaced
        // below when n_2.D() is true.
        setExtendTitle(menu, NetworkJobManager.getInstance(this.context).isTrial() ? R.string.buy_activite : R.string.renew_activite);

        if (NetworkJobManager.getInstance(this.context).isAutoRenew() && !LicenseUtils.isExpired(this.context)) {
            setMenuItemVisible(menu, R.id.item_extend, false);
        } else {
            setMenuItemVisible(menu, R.id.item_extend, true);
        }

        if (SssStatus.isSss()) {
            if (NetworkJobManager.getInstance(this.context).isAutoRenew()) {
                setMenuItemVisible(menu, R.id.item_extend, false);
            } else {
                setMenuItemVisible(menu, R.id.item_extend, true);
            }
        }

        // The apps item is hidden on every call.
        setMenuItemVisible(menu, R.id.item_apps, false);

        // Hides share, rate and try-more-apps, and retitles extend as activate, shown only without
        // auto-renew. These calls use findItem directly, without the exception guard of the
        // helpers.
        if (n_2.D()) {
            MenuItem item = menu.findItem(R.id.item_extend);
            if (item != null) {
                item.setTitle(R.string.activate);
                if (!NetworkJobManager.getInstance(this.context).isAutoRenew()) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            MenuItem item2 = menu.findItem(R.id.item_share);
            if (item2 != null) {
                item2.setVisible(false);
            }
            MenuItem item3 = menu.findItem(R.id.item_rate);
            if (item3 != null) {
                item3.setVisible(false);
            }
            MenuItem item4 = menu.findItem(R.id.item_try_more_apps);
            if (item4 != null) {
                item4.setVisible(false);
            }
        }

        // Runs after the previous block, so the A/B test can show try-more-apps again even after
        // n_2.D() hid it.
        if (n_2.H()) {
            setMenuItemVisible(menu, R.id.item_try_more_apps, ABTest.tryMoreAppsEnabled());
        }
    }

    public MenuActions(Context context) {
        this.context = context;
    }

    /** Closes the options menu of the screen, when the context is one. */
    public final void closeMenu() {
        if (this.context instanceof Activity) {
            ((Activity) this.context).closeOptionsMenu();
        }
    }

    /**
     * A missing item is ignored, and exceptions are printed rather than thrown, so menu
     * preparation continues.
     */
    public static void setExtendTitle(Menu menu, int titleRes) {
        try {
            MenuItem item = menu.findItem(R.id.item_extend);
            if (item != null) {
                item.setTitle(titleRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every visibility step: an id absent from this menu is skipped, and any exception
     * is printed and swallowed.
     */
    public static void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
        try {
            MenuItem item = menu.findItem(itemId);
            if (item != null) {
                item.setVisible(visible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the store page in the market app when possible, otherwise in a browser
    public final void rateApp() {
        Intent intent = new Intent("android.intent.action.VIEW");

        // The market URI is used only when both checks pass; otherwise the web store page is
        // tried.
        if (UrlUtils.INSTANCE.canOpenMarket(this.context) && UrlUtils.INSTANCE.isGsfInstalled(this.context)) {
            intent.setData(Uri.parse("market://details?id=" + this.context.getApplicationContext().getPackageName()));
            // Restricting the package keeps the market URI from opening in any other app.
            intent.setPackage("com.android.vending");
            this.context.startActivity(intent);
        } else {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.context.getApplicationContext().getPackageName()));
                // Only the browser attempt is guarded; if no activity can handle it, a notice is
                // logged and nothing opens.
                intent.addCategory("android.intent.category.BROWSABLE");
                this.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Utils.logNoticeTagged("MenuCommonOperation", " no browser could be opened for rating");
            }
        }
    }
}
