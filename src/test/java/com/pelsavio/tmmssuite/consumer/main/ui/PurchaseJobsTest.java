package com.pelsavio.tmmssuite.consumer.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Purchase jobs (part account): Play Billing can't be reached here, so it answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashlyticsShadow.class, instrumentedPackages = "com.google.firebase.crashlytics")
public class PurchaseJobsTest {

    @Before
    public void startProviders() {
        // the system creates the manifest's providers at start (androidx.startup sets up WorkManager); Robolectric
        // creates one when it is first used
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderClient client = app.getContentResolver()
                .acquireContentProviderClient(app.getPackageName() + ".androidx-startup");
        if (client != null) client.close();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    @Test
    public void extendProtectionWithoutPlayBillingStaysLocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExtendProtection page = Robolectric.buildActivity(ExtendProtection.class,
                new Intent(app, ExtendProtection.class).putExtra("from", "test")).setup().get();
        waitFor(() -> page.binding.inAppNotSupportView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.binding.inAppNotSupportView.getVisibility());
        assertEquals(View.GONE, page.buyItemsLayout.getVisibility());
        assertFalse(NetworkJobManager.getInstance(app).isFullLicense());
    }

    @Test
    public void extendProtectionLinksOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExtendProtection page = Robolectric.buildActivity(ExtendProtection.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        // "learn more" carries no tag: the premium support intro opens (it threw before)
        page.binding.premiumSupportButton.performClick();
        assertEquals(PurchasePremSupportIntro.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.rl_enter_ac).performClick();
        Intent ak = shadowOf(app).getNextStartedActivity();
        assertEquals(InputAKActivity.class.getName(), ak.getComponent().getClassName());
        assertEquals(110, ak.getIntExtra("from_page", -1));
    }

    @Test
    public void premiumFeaturesBuyOpensThePurchasePageUnlessPaymentIsOnHold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PremiumFeaturesActivity page = Robolectric.buildActivity(PremiumFeaturesActivity.class,
                new Intent(app, PremiumFeaturesActivity.class).putExtra("from", "menu")).setup().get();
        assertEquals(app.getString(R.string.buy_activite), page.buyButton.getText().toString());
        page.buyButton.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExtendProtection.class.getName(), next.getComponent().getClassName());
        assertEquals("menu", next.getStringExtra("from"));
        // Play reported the subscription on hold: the buy button shows that instead
        PreferenceHelper.getInstance(app).setIAPNotificationTypes(
                "[{\"time\":1,\"notificationType\":\"SUBSCRIPTION_RENEWED\"},{\"time\":2,\"notificationType\":\"SUBSCRIPTION_ON_HOLD\"}]");
        Thread.sleep(260); // past the click debounce (250 ms of wall time)
        page.buyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(dialogTexts(), dialogTexts().contains(app.getString(R.string.notify_title_account_hold)));
    }

    @Test
    public void purchasePageWithoutPlansShowsTheError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PurchaseActivity.class).setup();
        // the licence server refuses the product list, so there is no plan to show
        waitFor(() -> dialogTexts().contains("#ERROR_CODE#"));
        assertTrue(dialogTexts(), dialogTexts().contains("#ERROR_CODE# 7600501"));
        assertFalse(NetworkJobManager.getInstance(app).isFullLicense());
    }

    @Test
    public void introPricePurchaseIsAnsweredUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(IntroPricePopActivity.class).setup();
        // Play Billing answers BILLING_UNAVAILABLE (3)
        waitFor(() -> dialogTexts().contains("#ERROR_CODE#"));
        assertTrue(dialogTexts(), dialogTexts().contains("#ERROR_CODE# 3"));
        assertFalse(NetworkJobManager.getInstance(app).isFullLicense());
    }

    @Test
    public void premiumFeaturesPurchaseTellsPlayCannotBeReached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PremiumFeaturesPurchaseActivity.class).setup();
        String unreachable = app.getString(R.string.in_app_billing_service_unreach_msg);
        waitFor(() -> dialogTexts().contains(unreachable));
        assertTrue(dialogTexts(), dialogTexts().contains(unreachable));
    }
}
