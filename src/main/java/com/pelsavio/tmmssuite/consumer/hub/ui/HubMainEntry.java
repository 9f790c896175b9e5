/*
 * Shows the hub of subscription extras and refreshes it on every resume. refresh reads which apps
 * the subscription includes and which are installed, then fills two cards, each titled to install
 * or to open its app, and shows the share and premium entries only when available. The five
 * tappable views each get a HubClickListener with their own index, and the public flags keep the
 * last refresh's state.
 */
package com.pelsavio.tmmssuite.consumer.hub.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.hub.HubClickListener;
import app.hub.flags.HubPrefs;
import app.hub.flags.PwmPackageHelper;

/**
 * The hub of the apps included in the subscription: the password manager and the Wi-Fi
 * protection app (install or open each), sharing the protection with another device, and the
 * premium service page.
 */
public class HubMainEntry extends TrackedActivity {
    public static final String PWP_PACKAGE = "com.pelsavio.wifiprotection";

    public boolean isShareEnabled = false;
    public boolean isFirstCardEnabled = false;
    public boolean isSecondCardEnabled = false;
    public boolean isPwpFirst = false;
    public boolean isPwpInstalled = false;
    public boolean isPwmInstalled = false;
    public boolean isPremiumServiceEnabled = false;

    /**
     * Opens the app's store page through the market scheme and falls back to the store's web page
     * when no app handles that scheme.
     */
    public static void openAppInstallPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_main);
        // Indexes 0 to 4 tell the shared listener class which view was tapped.
        findViewById(R.id.hub_back).setOnClickListener(new HubClickListener(this, 0));
        findViewById(R.id.hub_share).setOnClickListener(new HubClickListener(this, 1));
        findViewById(R.id.hub_first_card).setOnClickListener(new HubClickListener(this, 2));
        findViewById(R.id.hub_second_card).setOnClickListener(new HubClickListener(this, 3));
        findViewById(R.id.hub_premium_service).setOnClickListener(new HubClickListener(this, 4));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume updates the cards after the user returns from installing an
        // app.
        refresh();
    }

    /**
     * Installed means the package manager knows the package; a NameNotFoundException means it is
     * not.
     */
    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads what the subscription includes and what is installed, and shows the cards.
     */
    public void refresh() {
        boolean pwp = HubPrefs.isIncludingPwp();
        // The password manager card is offered when either the password manager or the identity
        // product is included.
        boolean pwm = HubPrefs.isIncludingPwm() || HubPrefs.isIncludingIdp();
        isPwpInstalled = isInstalled(PWP_PACKAGE);
        isPwmInstalled = isInstalled(PwmPackageHelper.PWM_PKG_JP);
        // When the Wi-Fi app is included it takes the first card and the password manager the
        // second. With only the password manager, it takes the first card: pwp false and pwm true
        // give first card on, second off.
        isPwpFirst = pwp;
        isFirstCardEnabled = pwp || pwm;
        // The second card appears only when both apps are included.
        isSecondCardEnabled = pwp && pwm;
        isShareEnabled = HubPrefs.getHasAvailableSeatsForPad();
        isPremiumServiceEnabled = HubPrefs.mmkv.getBoolean("is_including_premium_service", false);

        showCard(R.id.hub_first_card, R.id.hub_first_card_title, isFirstCardEnabled, isPwpFirst, isPwpFirst ? isPwpInstalled : isPwmInstalled);
        // The second card shows whichever app the first card does not, with that app's install
        // state.
        showCard(R.id.hub_second_card, R.id.hub_second_card_title, isSecondCardEnabled, !isPwpFirst, isPwpFirst ? isPwmInstalled : isPwpInstalled);
        findViewById(R.id.hub_share).setVisibility(isShareEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.hub_premium_service).setVisibility(isPremiumServiceEnabled ? View.VISIBLE : View.GONE);
    }

    private void showCard(int cardId, int titleId, boolean enabled, boolean isPwp, boolean installed) {
        findViewById(cardId).setVisibility(enabled ? View.VISIBLE : View.GONE);
        // The title is one format string filled with the app's name, open text when installed and
        // install text otherwise.
        int name = isPwp ? R.string.hub_pwp_title : R.string.hub_pwm_title;
        ((TextView) findViewById(titleId)).setText(getString(installed ? R.string.hub_open_app : R.string.hub_install_app, getString(name)));
    }
}
