/*
 * Robolectric tests for licence handling. signedIn writes an account, auth key, registration flag
 * and a LicenseInformation with a chosen expiry into PreferenceHelper, and each test then drives
 * one screen, receiver or helper against that state. Licence job results arrive as broadcasts
 * carrying a JobResult extra, and the main looper is idled so receivers run before anything is
 * asserted. The helpers waitFor, dialogTexts and texts come from SignInJobsTest, and
 * startWorkManager from PurchaseJobsTest. A server refusal is checked by its error code appearing
 * in the text the user is shown.
 */
package com.pelsavio.tmmssuite.consumer.license.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelsavio.tmmssuite.consumer.login.ui.SignInJobsTest.dialogTexts;
import static com.pelsavio.tmmssuite.consumer.login.ui.SignInJobsTest.texts;
import static com.pelsavio.tmmssuite.consumer.login.ui.SignInJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.CrashlyticsShadow;
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseJobsTest;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicense;
import com.pelsavio.tmmssuite.license.LicenseAlertDialog;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.config.ExpiryNotifier;

/** Activation code, licence transfer and licence state jobs (part account). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashlyticsShadow.class, instrumentedPackages = "com.google.firebase.crashlytics")
public class LicenseJobsTest {

    /** A signed-in account whose paid licence ends in the given number of days. */
    static void signedIn(Application app, String bizType, int days) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        prefs.setAccount("user@example.com");
        prefs.setAuthKey("auth-key");
        prefs.setFinishRegister(true);
        // The expiry is in seconds: now, plus days times 86400, plus one hour. For days 3 that is
        // now + 259200 + 3600 = now + 262800. The long literal 86400L makes the product long, so a
        // large day count cannot overflow int.
        long expire = System.currentTimeMillis() / 1000 + days * 86400L + 3600;
        // Status "Activated", the given bizType ("T" or "F" in these tests), the expiry as a
        // decimal string, and "N" as the last field.
        prefs.setLicenseStatus(new NetworkJobManager.LicenseInformation("Activated", bizType, String.valueOf(expire), "N"));
    }

    @Test
    public void activationCodeIsRefusedByTheLicenceServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // bizType "T" with three days left. The last assertion expects isTrial to stay true after
        // the refusal.
        signedIn(app, "T", 3);
        InputAKActivity page = Robolectric.buildActivity(InputAKActivity.class).setup().get();
        page.akInput.setText("ABCD-EFGH-IJKL");
        page.findViewById(R.id.btn_enter_ak_grid01).performClick();
        // A non-null jobId shows the code was sent as a job because an account is stored.
        assertNotNull(page.jobId);
        // waitFor polls until the job result reaches the page and the error view turns visible.
        waitFor(() -> page.errorView.getVisibility() == View.VISIBLE);
        // The refusal message has the server's error code formatted into input_ak_refused.
        assertEquals(app.getString(R.string.input_ak_refused, "95000505"), page.errorView.getText().toString());
        // No activity is started: after a refusal the user stays on the page.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(NetworkJobManager.getInstance(app).isTrial());
    }

    @Test
    public void activationCodeEmptyOrSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        // signedIn is not called here, so no account is stored.
        InputAKActivity page = Robolectric.buildActivity(InputAKActivity.class).setup().get();
        // With an empty field, the empty-code message is shown before any account or job step.
        page.findViewById(R.id.btn_enter_ak_grid01).performClick();
        assertEquals(app.getString(R.string.input_ak_empty), page.errorView.getText().toString());
        // without an account the code goes with the sign-in
        page.akInput.setText("ABCD-EFGH-IJKL");
        page.findViewById(R.id.btn_enter_ak_grid01).performClick();
        // No job is created without an account. The next started activity is the sign-in handler.
        assertNull(page.jobId);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppAuthHandleActivity.class.getName(), next.getComponent().getClassName());
        // The help link opens the page checked at the end of this class.
        page.findViewById(R.id.tv_how_to_get_ak).performClick();
        assertEquals(HowToGetAKActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transferLicenseShowsTheRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signedIn(app, "T", 3);
        // An empty GK_KEY extra is passed, and the server's refusal is expected to surface in a
        // dialog.
        Robolectric.buildActivity(TransferLicense.class, new Intent(app, TransferLicense.class).putExtra("GK_KEY", "")).setup();
        // dialogTexts gathers the text of the shown dialogs. waitFor waits until the refusal code
        // appears there, because the job finishes asynchronously.
        waitFor(() -> dialogTexts().contains("95000505"));
        assertTrue(dialogTexts(), dialogTexts().contains(app.getString(R.string.unable_to_continue)));
        assertTrue(dialogTexts(), dialogTexts().contains("95000505"));
    }

    @Test
    public void licenseAlertTellsExpiringFromExpired() {
        Application app = RuntimeEnvironment.getApplication();
        // Status "F" with 0 days left is expected to give the expiring title and the renew button.
        LicenseAlertDialog today = Robolectric.buildActivity(LicenseAlertDialog.class, new Intent(app, LicenseAlertDialog.class)
                .putExtra("LICENSE_STATUS", "F").putExtra("LICENSE_EXPIRE_DAY", 0)).setup().get();
        assertEquals(app.getString(R.string.popup_license_expire_title), today.titleText.getText().toString());
        assertEquals(app.getString(R.string.renew_now), today.okButton.getText().toString());
        // Status "T" with -8 days is expected to give the expired title, the buy button and a
        // visible expired note.
        LicenseAlertDialog expired = Robolectric.buildActivity(LicenseAlertDialog.class, new Intent(app, LicenseAlertDialog.class)
                .putExtra("LICENSE_STATUS", "T").putExtra("LICENSE_EXPIRE_DAY", -8)).setup().get();
        assertEquals(app.getString(R.string.popup_license_has_expired_title), expired.titleText.getText().toString());
        assertEquals(app.getString(R.string.buy_now), expired.okButton.getText().toString());
        assertEquals(View.VISIBLE, expired.expiredText.getVisibility());
    }

    @Test
    public void expiryNotifierPostsTheReminderOnAListedDay() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        signedIn(app, "F", 5);
        // With five days left, the call posts nothing, so five is not one of the days the notifier
        // reminds on.
        ExpiryNotifier.notifyExpiry(1, app);
        assertEquals(0, shadowOf(nm).size());
        // Rewriting the licence to seven days left makes the same call post notification 32222.
        signedIn(app, "F", 7);
        ExpiryNotifier.notifyExpiry(1, app);
        assertNotNull(shadowOf(nm).getNotification(32222));
    }

    @Test
    public void billingReceiverReactsToTheSetLicenseResult() {
        Application app = RuntimeEnvironment.getApplication();
        // An ".erro" SetLicenseRequest result carrying only an error code shows no toast.
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.SetLicenseRequest.erro").setPackage(app.getPackageName())
                .putExtra(JobResult.EXTRA_JOB_RESULT, new JobResult<>(95000505, "1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        // A ".succ" result carrying a LicenseInformation shows the subscription_updated toast.
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.SetLicenseRequest.succ").setPackage(app.getPackageName())
                .putExtra(JobResult.EXTRA_JOB_RESULT, new JobResult<>(
                        new NetworkJobManager.LicenseInformation("Activated", "F", "0", "Y"), "2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.subscription_updated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenShowsUpgradeWhenTheLicenceServerRefusesTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        signedIn(app, "F", 30);
        TmmsSuiteComMainEntry main = Robolectric.buildActivity(TmmsSuiteComMainEntry.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the screen registers its receivers 3.5 s after start
        // the licence stand-in's plain refusal changes nothing; an account refusal asks for the upgrade
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.GetLicenseRequest.erro").setPackage(app.getPackageName())
                .putExtra(JobResult.EXTRA_JOB_RESULT, new JobResult<>(95000505, "1")));
        shadowOf(Looper.getMainLooper()).idle();
        String upgrade = app.getString(R.string.dialog_eol_upgrade_needed);
        // Error 95000505 alone brings no upgrade dialog.
        assertFalse(dialogTexts().contains(upgrade));
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.GetLicenseRequest.erro").setPackage(app.getPackageName())
                .putExtra(JobResult.EXTRA_JOB_RESULT, new JobResult<>(95000518, "2")));
        shadowOf(Looper.getMainLooper()).idle();
        // Error 95000518 does bring up the upgrade dialog.
        assertTrue(dialogTexts(), dialogTexts().contains(upgrade));
    }

    @Test
    public void renewalPageCarriesTheAccountKey() {
        Application app = RuntimeEnvironment.getApplication();
        signedIn(app, "F", 3);
        // A key with a plus sign shows how the key is encoded into the renewal URL.
        PreferenceHelper.getInstance(app).setAuthKey("a+b");
        RenewTiSubscription page = Robolectric.buildActivity(RenewTiSubscription.class).setup().get();
        assertEquals(app.getString(R.string.renew_activite), page.getSupportActionBar().getTitle().toString());
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("Target=MobileGKRenew"));
        // The plus becomes %2B, and encoding again turns its percent sign into %25, so "a+b"
        // appears as a%252Bb. The key is URL-encoded twice.
        assertTrue(url, url.contains("&AUTHKEY=a%252Bb&"));
    }

    @Test
    public void introPriceCheckIsScheduledWhenTheClockIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager has to be initialised for the test before the receiver can enqueue work.
        PurchaseJobsTest.startWorkManager(app);
        WorkManager wm = WorkManager.getInstance(app);
        // Before the EULA is accepted, a time change enqueues nothing under this unique name.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // get blocks on the WorkManager future for up to five seconds.
        assertTrue(wm.getWorkInfosForUniqueWork("intro_price_notice_check").get(5, TimeUnit.SECONDS).isEmpty());
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        // The same broadcast after acceptance schedules exactly one unique work item, still in the
        // ENQUEUED state.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        List<WorkInfo> work = wm.getWorkInfosForUniqueWork("intro_price_notice_check").get(5, TimeUnit.SECONDS);
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    public void howToGetACodeShowsTheBundledPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HowToGetAKActivity page = Robolectric.buildActivity(HowToGetAKActivity.class).setup().get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The page loads an HTML file bundled in the app's assets.
        assertEquals("file:///android_asset/TMMS_How_to_get_activation_code.htm", url);
        // Opening the path after the asset prefix proves the file is packaged: open throws an
        // IOException when it is missing, which fails the test.
        app.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
