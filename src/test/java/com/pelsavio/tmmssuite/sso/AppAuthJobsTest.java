/*
 * Robolectric tests of the AppAuth sign-in, run against an HTTPS server started for each test on
 * loopback with a freshly generated self-signed certificate. startSignInServer serves the
 * discovery document and a token endpoint that records each request body and answers with tokens,
 * including an unsigned id token that echoes the nonce last read from an authorization URL. It
 * also points the HttpsURLConnection defaults and the tmms.server setting at this server, and
 * stopSignInServer restores them. throughWebView walks one request from AppAuthHandleActivity
 * through AppAuth's management activity and the app's web view to a simulated redirect, then
 * returns the result to the handler. The tests cover the account set-up sign-in, a page the user
 * closes, a refused sign-in, and an SSO sign-in when discovery is missing.
 */
package com.pelsavio.tmmssuite.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountPageActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.CrashlyticsShadow;
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection;
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity;
import com.pelsavio.tmmssuite.service.ServiceConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import net.openid.appauth.AppAuthWebViewActivity;
import net.openid.appauth.AuthorizationManagementActivity;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import app.auth.AppAuthUtils;
import prefs.AppPrefs;

/**
 * The AppAuth sign-in (part account) against a small HTTPS sign-in server inside the test (self-signed, trusted by
 * this test only): the issuer's discovery document, then the token endpoint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashlyticsShadow.class, instrumentedPackages = "com.google.firebase.crashlytics")
public class AppAuthJobsTest {

    private HttpsServer server;
    /**
     * The realm base URL; it is also the iss claim in the id token, so the two always match.
     */
    private String issuer;
    /**
     * Written on the test thread in throughWebView and read on the server's handler thread, hence
     * volatile.
     */
    private volatile String nonce;
    /**
     * Appended on server threads while the test thread reads it, so a concurrent list is used.
     */
    private final List<String> tokenRequests = new CopyOnWriteArrayList<>();
    /**
     * The JVM-wide defaults that were in place before, restored in stopSignInServer.
     */
    private SSLSocketFactory oldFactory;
    private HostnameVerifier oldVerifier;

    @Before
    public void startSignInServer() throws Exception {
        // A new 2048-bit RSA key pair for each test.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        // Self-signed: issuer and subject are both CN=localhost, valid from one day before now to
        // one day after.
        certGen.setSerialNumber(BigInteger.ONE);
        certGen.setIssuerDN(name);
        certGen.setSubjectDN(name);
        certGen.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        certGen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        certGen.setPublicKey(keys.getPublic());
        certGen.setSignatureAlgorithm("SHA256WithRSA");
        X509Certificate cert = certGen.generate(keys.getPrivate());
        // An in-memory PKCS12 store that holds the key with its certificate chain of one.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", keys.getPrivate(), "pw".toCharArray(), new X509Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "pw".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust material, so a connection made with this context accepts
        // this certificate.
        tmf.init(store);
        // the first TLS provider (Robolectric's Conscrypt) on both ends
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // Port 0 picks a free port; a backlog of 0 leaves the system default.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String base = "https://localhost:" + server.getAddress().getPort() + "/auth/realms/Consumer";
        issuer = base;
        // The discovery document places every endpoint under the realm base; the logout path is
        // what throughWebView expects for an end-session request.
        server.createContext("/auth/realms/Consumer/.well-known/openid-configuration", ex -> answer(ex, json(
                "issuer", issuer,
                "authorization_endpoint", base + "/auth",
                "token_endpoint", base + "/token",
                "end_session_endpoint", base + "/logout",
                "jwks_uri", base + "/certs",
                "response_types_supported", new JSONArray().put("code"),
                "subject_types_supported", new JSONArray().put("public"),
                "id_token_signing_alg_values_supported", new JSONArray().put("RS256"))));
        server.createContext("/auth/realms/Consumer/token", ex -> {
            // Each body is kept so tests can count exchanges and check the code that was sent.
            tokenRequests.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            long now = System.currentTimeMillis() / 1000;
            // iat is now and exp an hour later, both in seconds; the nonce is whatever
            // throughWebView last captured.
            String claims = json("iss", issuer, "sub", "s1", "aud", "YOUR_CLIENT_ID", "iat", now, "exp", now + 3600,
                    "nonce", nonce, "ConsumerAccountID", "acc-7", "email", "user@example.com");
            // Header alg none and an empty signature part, giving three dot-separated parts with
            // the last one empty.
            String idToken = b64("{\"alg\":\"none\"}") + "." + b64(claims) + ".";
            answer(ex, json("access_token", "at1", "token_type", "Bearer", "expires_in", 3600,
                    "refresh_token", "rt1", "id_token", idToken));
        });
        server.start();

        // test-only: this JVM trusts the test's own certificate for localhost
        oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        oldVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // The verifier accepts only the host name localhost.
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
        // the sign-in server's address is the setting tmms.server (the issuer takes https)
        System.setProperty(ServiceConfig.SERVER_SETTING, "http://localhost:" + server.getAddress().getPort() + "/");
        // Reloads the configuration so it picks up the property just set.
        ServiceConfig.initString(RuntimeEnvironment.getApplication());
        // Clearing the cached config and service makes the next sign-in fetch the discovery
        // document from this server.
        AppAuthUtils.authConfig = null;
        AppAuthUtils.authService = null;
        // sign-ins of earlier tests (another application) may have left their end-session callbacks
        AppAuthUtils.endSessionCallbacks.clear();
    }

    @After
    public void stopSignInServer() {
        // Stops at once, then restores the defaults and setting so later tests see them as they
        // were.
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(oldVerifier);
        System.clearProperty(ServiceConfig.SERVER_SETTING);
        ServiceConfig.initString(RuntimeEnvironment.getApplication());
        AppAuthUtils.authConfig = null;
        AppAuthUtils.authService = null;
    }

    private static String b64(String s) {
        // Base64url without padding or line breaks, the form used for JWT parts.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Takes keys and values in turn; an odd count throws ArrayIndexOutOfBoundsException, and a key
     * that is not a String throws ClassCastException.
     */
    private static String json(Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return json.toString();
        } catch (org.json.JSONException e) {
            // The checked JSONException is rethrown unchecked, so the helper works inside the
            // server's lambdas.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Always answers 200 with a JSON content type; the body length is sent up front and closing
     * the stream ends the exchange.
     */
    private static void answer(HttpExchange ex, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper between checks; a timeout does not
        // fail here, so callers assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds, so work posted by the last step also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * AppAuthHandleActivity (as startAuthActivity opens it) -> issuer's configuration -> AppAuth's management
     * activity -> the app's sign-in web view; its redirect goes back through AppAuth to the handler.
     */
    private ShadowActivity.IntentForResult throughWebView(AppAuthHandleActivity handle, String path, String query) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity sh = shadowOf(handle);
        // Robolectric lists every started activity here (plain starts too): the handler's request is AppAuth's
        ShadowActivity.IntentForResult[] found = {null};
        waitFor(() -> {
            // Drains the started-for-result queue, skipping entries until one targets
            // AuthorizationManagementActivity.
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = sh.getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent() != null
                        && AuthorizationManagementActivity.class.getName().equals(r.intent.getComponent().getClassName())) found[0] = r;
            }
            return found[0] != null;
        });
        ShadowActivity.IntentForResult forResult = found[0];
        assertNotNull("the issuer's configuration was not fetched", forResult);
        // Cleared so that the next started activity is the one the management activity opens.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, forResult.intent).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AppAuthWebViewActivity.class.getName(), page.getComponent().getClassName());
        Uri authUri = page.getData();
        assertEquals(path, authUri.getPath());
        // Captured so the token endpoint puts the same nonce into the id token.
        nonce = authUri.getQueryParameter("nonce");

        AppAuthWebViewActivity web = Robolectric.buildActivity(AppAuthWebViewActivity.class, page).setup().get();
        // The web view must have loaded exactly the authorization URL.
        assertEquals(authUri.toString(), shadowOf(web.webView).getLastLoadedUrl());
        // the sign-in server sends the browser to the app's redirect address
        String redirect = page.getStringExtra("KEY_REDIRECT_URI") + "?state=" + authUri.getQueryParameter("state") + query;
        // true means the web view client handles the redirect itself instead of loading it.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, redirect));
        assertTrue(web.isFinishing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorizationManagementActivity.class.getName(), back.getComponent().getClassName());
        // The redirect arrives as a new intent between pause and resume, as Android delivers it.
        management.pause().newIntent(back).resume();
        assertTrue(management.get().isFinishing());
        // The management activity's result is handed to the handler as its activity result;
        // forResult is returned so callers can check the request code.
        sh.receiveResult(forResult.intent, shadowOf(management.get()).getResultCode(),
                shadowOf(management.get()).getResultIntent());
        return forResult;
    }

    private static AppAuthHandleActivity startHandler(Intent intent) {
        assertNotNull(intent);
        // Fails early when the intent opens anything other than the handler.
        assertEquals(AppAuthHandleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppAuthHandleActivity.class, intent).setup().get();
    }

    @Test
    public void setUpAccountSignInEndsTheSessionSignsInAndExchangesTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SetUpAccountPageActivity page = Robolectric.buildActivity(SetUpAccountPageActivity.class).setup().get();
        page.findViewById(R.id.btn_sign_in).performClick();
        // the page ends the old session (the sign-in server's logout page), then asks for the sign-in
        Intent end = shadowOf(app).getNextStartedActivity();
        assertEquals("a_end_session", end.getStringExtra("flag_action"));
        // The end-session request goes out with request code 5044 to the logout endpoint.
        assertEquals(5044, throughWebView(startHandler(end), "/auth/realms/Consumer/logout", "").requestCode);
        // the sign-in ends the session once more, then opens the sign-in page
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent end2 = shadowOf(app).getNextStartedActivity();
        assertEquals("a_end_session", end2.getStringExtra("flag_action"));
        assertEquals(5044, throughWebView(startHandler(end2), "/auth/realms/Consumer/logout", "").requestCode);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals("a_auth", signIn.getStringExtra("flag_action"));
        // The sign-in request uses request code 5043, and the redirect carries code-1.
        assertEquals(5043, throughWebView(startHandler(signIn), "/auth/realms/Consumer/auth", "&code=code-1").requestCode);
        // the code is exchanged at the token endpoint, the tokens are kept and the handler opens again
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppAuthHandleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a_on_token_result", next.getStringExtra("flag_action"));
        // The code was exchanged once, and that request carried code-1.
        assertEquals(1, tokenRequests.size());
        assertTrue(tokenRequests.get(0), tokenRequests.get(0).contains("code=code-1"));
        // The account id and email come from the id token's claims.
        assertEquals("acc-7", AppAuthUtils.getAccountId());
        assertEquals("user@example.com", AppAuthUtils.prefs.decodeString("account_name", null));
    }

    @Test
    public void appAuthSignInPageClosedByTheUserFinishesAndOpensTheNextPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppAuthHandleActivity handle = startHandler(new Intent(app, AppAuthHandleActivity.class)
                .putExtra("flag_action", "a_auth").putExtra("k_next_page_intent", new Intent(app, ExtendProtection.class)));
        ShadowActivity sh = shadowOf(handle);
        // The same search as throughWebView, but this test stops before any redirect.
        ShadowActivity.IntentForResult[] found = {null};
        waitFor(() -> {
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = sh.getNextStartedActivityForResult()) != null; ) {
                if (AuthorizationManagementActivity.class.getName().equals(r.intent.getComponent().getClassName())) found[0] = r;
            }
            return found[0] != null;
        });
        assertNotNull("the issuer's configuration was not fetched", found[0]);
        shadowOf(app).clearNextStartedActivities();
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, found[0].intent).setup();
        AppAuthWebViewActivity web = Robolectric.buildActivity(AppAuthWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // the user closes the sign-in page: AppAuth answers that the flow was cancelled
        web.findViewById(R.id.close_icon).performClick();
        // Pausing and resuming lets the management activity see that the web view has gone.
        management.pause().resume();
        sh.receiveResult(found[0].intent, shadowOf(management.get()).getResultCode(),
                shadowOf(management.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled flow makes no token request, and the handler still opens the next page.
        assertTrue(handle.isFinishing());
        assertEquals(0, tokenRequests.size());
        assertEquals(ExtendProtection.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appAuthSignInRefusedByTheUserExchangesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent nextPage = new Intent(app, ExtendProtection.class);
        // what AppAuthUtils.startAuthActivity hands on once the old session has ended
        AppAuthHandleActivity handle = startHandler(new Intent(app, AppAuthHandleActivity.class)
                .putExtra("flag_action", "a_auth").putExtra("k_next_page_intent", nextPage));
        // The redirect carries error=access_denied instead of a code.
        throughWebView(handle, "/auth/realms/Consumer/auth", "&error=access_denied");
        shadowOf(Looper.getMainLooper()).idle();
        // no token request; the stored sign-in is emptied and the next page opens
        assertTrue(handle.isFinishing());
        assertEquals(0, tokenRequests.size());
        // The stored sign-in state has no id token after the refusal.
        assertNull(AppAuthUtils.loadAuthState().getIdToken());
        assertEquals(ExtendProtection.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ssoSignInWithAnAccessTokenWhenTheIssuerFailsStartsTheSignInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the issuer's discovery document is not found
        server.removeContext("/auth/realms/Consumer/.well-known/openid-configuration");
        // One saved SSO account with an access token and is_oidc set to true.
        AppPrefs.mmkv.putString("sso_list", "[{\"credential_id\":\"acc-7\",\"access_token\":\"at-sibling\",\"is_oidc\":true,"
                + "\"account_info\":{\"first_name\":\"\",\"last_name\":\"\",\"email\":\"user@example.com\"}}]");
        try {
            SsoLoginActivity sso = Robolectric.buildActivity(SsoLoginActivity.class,
                    new Intent(app, SsoLoginActivity.class).putExtra("from_page", 112)).setup().get();
            ListView list = sso.findViewById(R.id.sso_account_list);
            // Lays out the list items so the first child exists to be clicked.
            shadowOf(list).populateItems();
            list.getChildAt(0).performClick();
            // The SSO screen starts the handler for a result, asking it to sign in with the access
            // token.
            Intent exchange = shadowOf(sso).getNextStartedActivityForResult().intent;
            assertEquals("a_sign_in_access_token", exchange.getStringExtra("flag_action"));
            // Cleared so the next started activity is the one the handler opens.
            shadowOf(app).clearNextStartedActivities();
            startHandler(exchange);
            // the token exchange fails without a configuration: the handler starts the sign-in anew
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the failed configuration fetch was not reported", next);
            // With no configuration the exchange fails and the handler starts over by ending the
            // session.
            assertEquals("a_end_session", next.getStringExtra("flag_action"));
            assertEquals(0, tokenRequests.size());
        } finally {
            // Removes the saved list even when an assertion fails, so later tests start without
            // it.
            AppPrefs.mmkv.removeValueForKey("sso_list");
        }
    }

}
