/*
 * Robolectric tests that drive the sign-in screens, the SSO account list, the create-account forms
 * and the start of the AppAuth flow, and check the error text or the next started activity each
 * one produces. Three static helpers are shared here and also imported by PurchaseJobsTest:
 * waitFor pumps the main looper until a condition holds, texts collects every TextView text under
 * a view, and dialogTexts applies that to the latest showing dialog. Tests whose input reaches a
 * server wait on dialog text. Tests whose input is refused on the device assert straight after the
 * click. Where two clicks follow each other, a 260 ms sleep comes between them.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountPwdPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountDialog;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountPageActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.CrashlyticsShadow;
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity;
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.accountsetup.AccountInfo;
import prefs.AppPrefs;

/** Sign-in and create-account jobs (part account). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashlyticsShadow.class, instrumentedPackages = "com.google.firebase.crashlytics")
public class SignInJobsTest {

    /**
     * Polls in wall time because the awaited answer can come from background threads. Each round
     * idles the main looper so posted callbacks run, then sleeps 10 ms. At the 5 s deadline it
     * returns without failing, so the caller's assertion afterwards is what reports a timeout.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever the step that made the condition true posted, so the caller
        // asserts on settled UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk. A view that is both a TextView and a ViewGroup adds its own text before
     * its children's. Buttons are TextViews, so their labels are included too. For example, a
     * title "Error" above a message "Wrong" gives "Error\nWrong\n".
     */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Looks only at the most recent dialog. It returns "" when there is none or it is no longer
     * showing, so callers' contains checks come out false instead of throwing.
     */
    public static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    @Test
    public void signInFromPageIsRefusedByTheSignInServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(app, Login.class).putExtra("from_page", 112)).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("user@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        // The click sends the typed address and password. In the test environment the server
        // refuses them, so the wait looks for the wrong-address-or-password text in a dialog.
        login.findViewById(R.id.sign_in).performClick();
        String wrong = app.getString(R.string.address_or_password_wrong);
        waitFor(() -> dialogTexts().contains(wrong));
        // Passing dialogTexts() as the message makes a failure print what the dialog did show.
        assertTrue(dialogTexts(), dialogTexts().contains(wrong));
    }

    @Test
    public void signInPopupShowsTheRefusalAsIncorrect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignInPopupActivity popup = Robolectric.buildActivity(SignInPopupActivity.class,
                new Intent(app, SignInPopupActivity.class).putExtra("account", "someone@example.com")).setup().get();
        assertEquals("so***@example.com", ((TextView) popup.findViewById(R.id.signin_account)).getText().toString());
        ((EditText) popup.findViewById(R.id.password_chk_edit)).setText("abc");
        popup.findViewById(R.id.password_chk_ok).performClick();
        TextView error = popup.findViewById(R.id.tv_error_msg);
        // too short: refused before anything is sent
        assertEquals(app.getString(R.string.incorrect), error.getText().toString());
        // The three-character password is refused locally, so no credential id has been made.
        assertNull(popup.credentialId);
        // Clearing the error lets the wait below notice the server's answer, which is the same
        // "incorrect" string that is already there.
        error.setText("");
        Thread.sleep(260); // past the click debounce (250 ms of wall time)
        ((EditText) popup.findViewById(R.id.password_chk_edit)).setText("secret123");
        popup.findViewById(R.id.password_chk_ok).performClick();
        // The credential id exists right after the click, before any answer arrives, so the
        // request is set up during the click itself.
        assertNotNull(popup.credentialId);
        waitFor(() -> error.getText().length() > 0);
        assertEquals(app.getString(R.string.incorrect), error.getText().toString());
    }

    @Test
    public void ssoLoginListsTheKnownAccountAndShowsTheRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored SSO list is seeded before the activity is built. Its single entry, with
        // credential_id "c1", becomes the one row asserted below.
        AppPrefs.mmkv.putString("sso_list", "[{\"credential_id\":\"c1\",\"account_info\":"
                + "{\"first_name\":\"A\",\"last_name\":\"\",\"email\":\"known@example.com\"}}]");
        SsoLoginActivity sso = Robolectric.buildActivity(SsoLoginActivity.class,
                new Intent(app, SsoLoginActivity.class).putExtra("from_page", 112)).setup().get();
        ListView list = sso.findViewById(R.id.sso_account_list);
        // Robolectric does not lay out ListView rows on its own; without populateItems the list
        // would report zero children.
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertTrue(texts(list.getChildAt(0)).contains("known@example.com"));
        // Tapping the known account signs in with its stored credential, which the server refuses
        // like a typed password.
        list.getChildAt(0).performClick();
        String wrong = app.getString(R.string.address_or_password_wrong);
        waitFor(() -> dialogTexts().contains(wrong));
        assertTrue(dialogTexts(), dialogTexts().contains(wrong));
    }

    @Test
    public void createAccountRefusesAMalformedEmail() {
        Application app = RuntimeEnvironment.getApplication();
        CreateAccountBaseInfoPageActivity page = Robolectric.buildActivity(CreateAccountBaseInfoPageActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_email)).setText("user@@example");
        ((EditText) page.findViewById(R.id.et_name_1)).setText("Taro");
        ((EditText) page.findViewById(R.id.et_name_2)).setText("Yamada");
        ((EditText) page.findViewById(R.id.et_phone)).setText("0312345678");
        // "user@@example" has a doubled "@", and the form refuses it before sending anything: no
        // progress dialog appears and accountEmail stays "".
        page.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.invalid_account), page.emailErrorView.getText().toString());
        assertNull(page.progressDialog);
        assertEquals("", page.accountEmail);
    }

    @Test
    public void createAccountNamesAndPhoneAreChecked() {
        Application app = RuntimeEnvironment.getApplication();
        CreateAccountBaseInfoPageActivity page = Robolectric.buildActivity(CreateAccountBaseInfoPageActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_email)).setText("user@example.com");
        ((EditText) page.findViewById(R.id.et_name_1)).setText("");
        ((EditText) page.findViewById(R.id.et_name_2)).setText("a<b");
        ((EditText) page.findViewById(R.id.et_phone)).setText("+81312345678");
        // One click reports all three errors at once, so checking stops at no single field: an
        // empty first name, a second name containing "<", and a phone number starting with "+".
        page.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.input_empty), page.name1ErrorView.getText().toString());
        assertEquals(app.getString(R.string.invalid_username), page.name2ErrorView.getText().toString());
        assertEquals(app.getString(R.string.invalid_phone), page.phoneErrorView.getText().toString());
        assertNull(page.progressDialog);
    }

    @Test
    public void createAccountPasswordPageRefusesAShortOrUnmatchedPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo info = new AccountInfo();
        info.accountName = "user@example.com";
        CreateAccountPwdPageActivity page = Robolectric.buildActivity(CreateAccountPwdPageActivity.class,
                new Intent(app, CreateAccountPwdPageActivity.class).putExtra("account_info", info)).setup().get();
        assertEquals("user@example.com", page.emailView.getText().toString());
        // Five characters is too short, so the length hint appears on the first field and nothing
        // is sent.
        page.pwdInput.setText("abc12");
        page.repwdInput.setText("abc12");
        page.createButton.performClick();
        assertEquals(app.getString(R.string.pwd_remainder_short_hint), page.pwdErrorView.getText().toString());
        assertNull(page.progressDialog);
        Thread.sleep(260); // past the click debounce (250 ms of wall time)
        // Both entries are nine characters long and differ only in the last one, so the length
        // check passes and the mismatch error shows on the repeat field.
        page.pwdInput.setText("abcdefgh1");
        page.repwdInput.setText("abcdefgh2");
        page.createButton.performClick();
        assertEquals(app.getString(R.string.create_account_pwd_not_match), page.repwdErrorView.getText().toString());
        assertNull(page.progressDialog);
    }

    @Test
    public void setUpAccountSignInStartsTheAppAuthFlow() {
        Application app = RuntimeEnvironment.getApplication();
        SetUpAccountPageActivity page = Robolectric.buildActivity(SetUpAccountPageActivity.class).setup().get();
        page.findViewById(R.id.btn_sign_in).performClick();
        // no stored client token and no known account: the OIDC session is ended first, then the sign-in follows
        Intent next = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity returns recorded starts in order, so this is the page's intent.
        // The dialog's intent is read after its own click.
        assertEquals(AppAuthHandleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a_end_session", next.getStringExtra("flag_action"));
        // The caller id is the starting activity's toString(). The dialog check below shows that
        // each caller passes its own.
        assertEquals(page.toString(), next.getStringExtra("k_end_session_cb_caller_id"));
        // SetUpAccountDialog is an activity with a btn_sign_in of its own, and it takes the same
        // end-session route.
        SetUpAccountDialog dialog = Robolectric.buildActivity(SetUpAccountDialog.class).setup().get();
        dialog.findViewById(R.id.btn_sign_in).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppAuthHandleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dialog.toString(), next.getStringExtra("k_end_session_cb_caller_id"));
    }

    @Test
    public void appAuthSignInClosesWhenTheIssuerCannotBeReached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what AppAuthUtils.startAuthActivity hands on once the old session has ended
        AppAuthHandleActivity handle = Robolectric.buildActivity(AppAuthHandleActivity.class,
                new Intent(app, AppAuthHandleActivity.class).putExtra("flag_action", "a_auth")).setup().get();
        // The issuer cannot be reached from the test, so the activity finishes itself, and the
        // null check shows nothing else was started.
        waitFor(handle::isFinishing);
        assertTrue(handle.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
