package com.pelsavio.tmmssuite.consumer.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelsavio.tmmssuite.consumer.login.ui.SignInJobsTest.dialogTexts;
import static com.pelsavio.tmmssuite.consumer.login.ui.SignInJobsTest.texts;
import static com.pelsavio.tmmssuite.consumer.login.ui.SignInJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.broadcast.IntroPriceNoticeCheckWorker;
import com.pelsavio.tmmssuite.consumer.license.billing.BillingPurchaseRecoverWorker;
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import billing2.BillingCache;
import billing2.BillingManager;
import billing2.IntroPriceChecker;

/** Purchase jobs (part account): Play Billing can't be reached here, so it answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashlyticsShadow.class, instrumentedPackages = "com.google.firebase.crashlytics")
public class PurchaseJobsTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startWorkManager(app);
        // BillingCache (an object) listens for the product list from its first use in the process, with the
        // application of that time; each test here has a new one
        IntentFilter productList = new IntentFilter("com.pelsavio.tmmssuite.GetProductInfoListRequest.succ");
        productList.addAction("com.pelsavio.tmmssuite.GetProductInfoListRequest.erro");
        app.registerReceiver(BillingCache.INSTANCE.getBroadcastReceiver(), productList, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * What the manifest's androidx.startup provider does at the start of the process; in this JVM each test has a new
     * application, so WorkManager's instance of an earlier one goes first.
     */
    public static void startWorkManager(Application app) throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // a device's package parser names the process after the package; Robolectric leaves it null, and
        // WorkManager's scheduler then takes this for a secondary process and runs no work
        app.getApplicationInfo().processName = app.getPackageName();
        WorkManager.initialize(app, new Configuration.Builder().build());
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
    public void introPriceFeatureListShowsEachFeaturesCardIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IntroPricePopActivity pop = Robolectric.buildActivity(IntroPricePopActivity.class).setup().get();
        pop.binding.seeFeaturesList.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AllFeaturesListActivity.class.getName(), next.getComponent().getClassName());
        AllFeaturesListActivity list = Robolectric.buildActivity(AllFeaturesListActivity.class, next).setup().get();
        LinearLayout rows = list.findViewById(R.id.all_features_list);
        // each feature's row has its dashboard card's icon (every row had the tutorials icon)
        Set<Integer> icons = new HashSet<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            AllFeaturesEntryFreeView row = (AllFeaturesEntryFreeView) rows.getChildAt(i);
            icons.add(shadowOf(row.getBinding().getIcon().getDrawable()).getCreatedFromResId());
        }
        assertEquals(FeatureCardInfo.selectFeatureIdList.size(), rows.getChildCount());
        assertEquals(rows.getChildCount(), icons.size());
    }

    @Test
    public void premiumFeaturesPurchaseTellsPlayCannotBeReached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PremiumFeaturesPurchaseActivity.class).setup();
        String unreachable = app.getString(R.string.in_app_billing_service_unreach_msg);
        waitFor(() -> dialogTexts().contains(unreachable));
        assertTrue(dialogTexts(), dialogTexts().contains(unreachable));
    }

    /** Waits (up to 10 s) for the work to reach the state. */
    static WorkInfo.State waitForWork(WorkManager wm, java.util.UUID id, WorkInfo.State state) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        WorkInfo info = wm.getWorkInfoById(id).get(5, TimeUnit.SECONDS);
        while (info.getState() != state && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            info = wm.getWorkInfoById(id).get(5, TimeUnit.SECONDS);
        }
        return info.getState();
    }

    @Test
    public void purchasePageSchedulesTheIntroPriceCheckWhichPlayAnswersWithNoOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ExtendProtection> page = Robolectric.buildActivity(ExtendProtection.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        page.pause().stop().destroy();
        WorkManager wm = WorkManager.getInstance(app);
        List<WorkInfo> infos = wm.getWorkInfosForUniqueWork("intro_price_notice_check").get(5, TimeUnit.SECONDS);
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        Object client = BillingManager.INSTANCE.getBillingClient();
        // a day later (WorkManager reads the real clock: the test marks the delay as met, keeping the work's id, as
        // work-testing's TestDriver.setInitialDelayMet does) the check runs and asks Play for the intro offer
        wm.updateWork(new OneTimeWorkRequest.Builder(IntroPriceNoticeCheckWorker.class).setId(infos.get(0).getId()).build())
                .get(5, TimeUnit.SECONDS);
        assertEquals(WorkInfo.State.SUCCEEDED, waitForWork(wm, infos.get(0).getId(), WorkInfo.State.SUCCEEDED));
        waitFor(() -> BillingManager.INSTANCE.getBillingClient() != client);
        assertNotSame(client, BillingManager.INSTANCE.getBillingClient());
        // Play can't be reached: no offer, so neither the popup nor the notification
        assertFalse(IntroPriceChecker.getStore().decodeBool("showPopupWhenEnterMainUI", false));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void purchaseRecoverWorkerAsksPlayOnlyAfterTheEulaAndPremiumStaysLocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManager wm = WorkManager.getInstance(app);
        // nothing in the app enqueues it: run as WorkManager runs a one-time request
        PreferenceHelper.getInstance(app).setEulaAccepted(false);
        Object client = BillingManager.INSTANCE.getBillingClient();
        OneTimeWorkRequest before = new OneTimeWorkRequest.Builder(BillingPurchaseRecoverWorker.class).build();
        wm.enqueue(before);
        assertEquals(WorkInfo.State.SUCCEEDED, waitForWork(wm, before.getId(), WorkInfo.State.SUCCEEDED));
        assertSame(client, BillingManager.INSTANCE.getBillingClient());
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        OneTimeWorkRequest after = new OneTimeWorkRequest.Builder(BillingPurchaseRecoverWorker.class).build();
        wm.enqueue(after);
        assertEquals(WorkInfo.State.SUCCEEDED, waitForWork(wm, after.getId(), WorkInfo.State.SUCCEEDED));
        // the pending purchases are asked of Play, which answers nothing here: premium stays locked
        assertNotSame(client, BillingManager.INSTANCE.getBillingClient());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkJobManager.getInstance(app).isFullLicense());
    }
}
