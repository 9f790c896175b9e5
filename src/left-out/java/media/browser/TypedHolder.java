/*
 * One mutable holder whose two Object slots, first and second, serve unrelated roles chosen by
 * each constructor. The roles are a dynamic-link success listener for Login, a file-backed data
 * loader with its stream and consumer pair, and a billing logger. The rest are a MultiValueMap
 * lookup, a persisted installation-entry store, a browser root id with bundle, a text holder, and
 * plain map, counter or string pairs. Every method casts the slots to the types its role expects,
 * so calling it on a holder built for another role throws ClassCastException. The installation
 * store writes JSON to a temp file and renames it onto a path computed lazily under a lock.
 */
package media.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.g0_2;
import androidx.recyclerview.widget.k0_2;

import builder.InstallationEntryBuilder;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzga;
import com.google.android.gms.internal.play_billing.zzge;
import com.google.android.gms.internal.play_billing.zzgu;
import com.google.android.gms.internal.play_billing.zzhd;
import com.google.android.gms.internal.play_billing.zzhe;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;

import core.AppContext;

import installation.PersistedInstallationEntry;
import installation.RegistrationStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import collection.MultiValueMap;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentPopups;

import pipeline.Callback;
import pipeline.Pipeline;

import request.LoadRequest;

import scan.LocalScanDao;

import wrapping.Wrapper;

// What first and second hold depends on the type chosen by the constructor.
public final class TypedHolder
        implements loader.DataLoader,
        app.callback.ExceptionCallback,
        content.ContentSource,
        OnSuccessListener,
        g0_2
{
    public Object second;
    public Object first;
    /**
     * Only toString reads type; every other method relies on the caller using a holder built for
     * the matching role.
     */
    public int type;

    /**
     * Second comes before first in these parameters. No other constructor stores a Login or a Uri,
     * so the onSuccess role is set up through this one.
     */
    public TypedHolder(int type, Object second, Object first) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        links.DynamicLinkResult dynamicLinkResult = (links.DynamicLinkResult) obj;
        // A null result means no pending link. The else branch at the end then passes the Uri in
        // first to login.handleLauncherUri.
        if (dynamicLinkResult != null) {
            String deepLink = null;
            DynamicLinkData linkData = dynamicLinkResult.linkData;
            // The link string comes from linkData.b only when both are non-null; otherwise the
            // method ends by logging that no link was found.
            if (linkData != null && linkData.b != null) {
                deepLink = dynamicLinkResult.linkData.b;
            }
            Uri deepLinkData = null;
            if (deepLink != null) {
                deepLinkData = Uri.parse(deepLink);
            }
            if (deepLinkData != null) {
                Login login = (Login) second;
                String logTag = Login.logTag;
                login.getClass();
                String deepLinkStr = deepLinkData.toString();
                Logger.e(Login.logTag, "getDynamicLink: " + deepLinkData.toString());
                // Without an accepted EULA every link ends at startLandingPage(true). With it, the
                // three prefixes separate product-page links from all other links.
                if (PreferenceHelper.getInstance(login).getEulaAccepted()) {
                    if (!deepLinkStr.startsWith("https://www.vendor.example/ja_jp/forHome/products/vbm.html")
                            && !deepLinkStr.startsWith("https://www.vendor.example/en_us/forHome/products/mobile-security.html")
                            && !deepLinkStr.startsWith("https://www.vendor.example/zh_tw/forHome/products/ms.html")) {
                        // For a link matching none of the prefixes, the first launch clears
                        // Login.isFirstLaunch and shows the landing page; later launches fall
                        // through to startMainPage(true).
                        if (Login.isFirstLaunch) {
                            Login.isFirstLaunch = false;
                            login.startLandingPage(false);
                            return;
                        }
                    } else {
                        NetworkJobManager njm = NetworkJobManager.getInstance(login.getApplicationContext());
                        String secondParam = deepLinkData.getQueryParameter("p");
                        // Only a non-full license whose query parameter p equals vbmiap or iap,
                        // lowercased in Locale.ENGLISH, takes the payment route. For example,
                        // ?p=IAP matches and ?p=iap2 does not; a missing p never matches.
                        if (njm != null && !njm.isFullLicense() && secondParam != null && (secondParam.toLowerCase(Locale.ENGLISH).equals("vbmiap") || secondParam.toLowerCase(Locale.ENGLISH).equals("iap"))) {
                            // When no payment popup is shown, the login page starts with the link
                            // as data and this Login finishes. In both cases the method returns
                            // before startMainPage.
                            if (!PaymentPopups.showPaymentStatusPopup(login)) {
                                Intent loginIntent = com.bumptech.glide.d_2.m(login, "login_page", false);
                                loginIntent.setFlags(0x14000000);
                                loginIntent.putExtra("from", "dynamic_link");
                                loginIntent.setData(deepLinkData);
                                login.startActivity(loginIntent);
                                login.finish();
                            }
                            return;
                        }
                        // Product-page links that do not qualify for payment fall back to the same
                        // first-launch check as other links.
                        if (Login.isFirstLaunch) {
                            Login.isFirstLaunch = false;
                            login.startLandingPage(false);
                            return;
                        }
                    }
                    login.startMainPage(true);
                } else {
                    login.startLandingPage(true);
                }
            } else {
                Logger.e(Login.logTag, "getDynamicLink: no link found");
            }
        } else {
            Login login = (Login) second;
            Uri launcherIntentData = (Uri) first;
            String logTag = Login.logTag;
            login.handleLauncherUri(launcherIntentData);
        }
    }

    @Override
    public final String toString() {
        switch (type) {
            case 9:
                // Type 9 prints first, a space, then second; first "a" and second "b" give "a b".
                // Every other type uses Object.toString.
                return (String) first + " " + (String) second;
            default:
                return super.toString();
        }
    }

    @Override
    public final void load(LoadRequest loadRequest, Pipeline dataPipeline, k0_2 dataConsumer) {
        // Streams the File in second through the given pipeline to dataConsumer. A null file or
        // pipeline calls c with null and opens nothing.
        File _file = (File)second;
        try {
            if (_file == null || dataPipeline == null) {
                dataConsumer.c(null);
                return;
            }
            FileInputStream fileInputStream = new FileInputStream(_file);
            // This type-7 holder pairs the open stream with the consumer, so its onException
            // closes the stream before forwarding an error.
            TypedHolder chainedStream = new TypedHolder(fileInputStream, dataConsumer);
            final Wrapper sink = new Wrapper(chainedStream, 6);
            // The same FileInputStream goes into the callback and, through chainedStream, into the
            // sink.
            Callback pipelineListener = new Callback(dataPipeline, sink, fileInputStream);
            dataPipeline.setListener(pipelineListener);
            dataPipeline.setSink(sink);
            // The callback starts only after the pipeline has both its listener and its sink.
            pipelineListener.start();
            return;
        } catch (Exception e) {
            // Any exception while opening the file or wiring the pipeline is handed to the
            // consumer's c instead of being thrown.
            dataConsumer.c(e);
            return;
        }
    }

    @Override
    public final String getContentType() {
        // Holders from the File constructor always report application/binary.
        return (String) first;
    }

    @Override
    public final int length( ) {
        // File.length gives 0 for a file that does not exist; the int cast keeps only the low 32
        // bits of the long size.
        return (int)((File)second).length();
    }

    public TypedHolder(File _file)
    {
        type = 8;
        first = "application/binary";
        second = _file;
    }

    @Override
    public final void onException(Exception _exception)
    {
        // Closes the stream in first, then forwards the original exception to second. If closing
        // throws, the close IOException is forwarded instead, so second is called once either way.
        try
        {
            ((InputStream) first).close();
            ((app.callback.ExceptionCallback) second).onException(_exception);
        }
        catch (IOException ex)
        {
            ((app.callback.ExceptionCallback) second).onException(ex);
        }
    }

    public TypedHolder(FileInputStream fileInputStream, k0_2 consumer)
    {
        type = 7;
        first = fileInputStream;
        second = consumer;
    }

    /**
     * Billing-logger role: second becomes a Wrapper built from the context with argument 2, and
     * first holds the client info attached to every logged entry.
     */
    public TypedHolder(Context _context, zzgu _clientInfo) {
        type = 1;
        final Wrapper wrapper;
        this.second = wrapper = new Wrapper(_context, 2);
        this.first = _clientInfo;
    }

    public final void logEvent(zzga event) {
        // A null event is ignored without writing anything.
        if (event == null) {
            return;
        }
        try {
            // The entry combines the client info from first with the event and is written through
            // the Wrapper in second. Any Throwable is logged under BillingLogger and not rethrown,
            // so logging never fails the caller.
            zzhd builder = zzhe.zzy();
            builder.zzn((zzgu) this.first);
            builder.zzl(event);
            Wrapper wrapper = (Wrapper) this.second;
            zzhe entry = (zzhe) builder.zzf();
            wrapper.write(entry);

        } catch (Throwable th) {
            zzb.zzl("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Works like logEvent, but the event is set with zzm, so it is stored as a different kind of
     * entry.
     */
    public final void logSubscription(zzge event) {
        if (event == null) {
            return;
        }
        try {
            final zzhd builder = zzhe.zzy();
            builder.zzn((zzgu) this.first);
            builder.zzm(event);
            Wrapper wrapper = (Wrapper) this.second;
            zzhe entry = (zzhe) builder.zzf();
            wrapper.write(entry);

        } catch (Throwable th) {
            zzb.zzl("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * MultiValueMap role: first is the map that findAll searches, and second gets a new
     * androidx.room.c0_2 built with 2.
     */
    public TypedHolder(MultiValueMap multiValueMap) {
        type = 3;
        second = new androidx.room.c0_2(2);
        first = multiValueMap;
    }

    /**
     * Wraps the DAO in a new MultiValueMap and delegates, so this holder is also type 3.
     */
    public TypedHolder(LocalScanDao localScanDao) {
        this(new MultiValueMap(localScanDao));
    }

    /**
     * Installation-store role: first starts null and is filled in lazily by
     * getPersistedInstallationFile.
     */
    public TypedHolder(AppContext appContext) {
        type = 6;
        second = appContext;
    }

    public TypedHolder(String _text) {
        // toString has no case for type 12, so a text holder prints Object's default form rather
        // than its text.
        type = 12;
        first = _text;
        second = null;
    }

    public TypedHolder(String string, Bundle bundle) {
        type = 0;
        // A null root id throws IllegalArgumentException; the bundle is not checked and may be
        // null.
        if (string == null) {
            throw new IllegalArgumentException("The root id in BrowserRoot cannot be null. Use null for BrowserRoot instead");
        }
        this.first = string;
        this.second = bundle;
    }

    /**
     * Type 5 gets two AtomicInteger counters starting at 0, and type 9 gets two empty strings, so
     * its toString is a single space. Any other value gets two empty HashMaps.
     */
    public TypedHolder(int i) {
        type = i;
        if (i != 5) {
            if (i != 9) {
                first = new HashMap(); second = new HashMap();
                return;
            }
            first="";
            second="";
            return;
        }
        first = new AtomicInteger();
        second = new AtomicInteger();
    }

    /**
     * Synchronized on this holder, so concurrent lookups on the same holder run one at a time.
     */
    public final synchronized ArrayList findAll(Class cls) {
        return ((MultiValueMap) first).getAll(cls);
    }

    @Override
    public final void o(Object t) {
        // Stores the list size in the fragment held in second, then writes the formatted count
        // into the tv_desc view of the holder in first. A 3-item list passes "3" to the format
        // string.
        List<String> list = (List<String>) t;
        ((ui.ContentShieldFragment)second).blockListCount = list.size();
        ((adapter.ViewHolder)first).setText(R.id.tv_desc, String.format(((ui.ContentShieldFragment)second).getString(R.string.wtp_block_list_count), "" + ((ui.ContentShieldFragment)second).blockListCount));
    }

    public final File getPersistedInstallationFile() {
        // Double-checked lazy init: the outer check skips the lock once the path is set, and the
        // inner check stops two threads from both building it. The name is PersistedInstallation.,
        // then the app id, then .json, in the app's files directory.
        if (this.first == null) {
            synchronized (this) {
                if (this.first == null) {
                    ((AppContext) this.second).ensureInit();
                    this.first = new File(((AppContext) this.second).context.getFilesDir(), "PersistedInstallation." + ((AppContext)this.second).getAppId() + ".json");
                }
            }
        }
        return (File) this.first;
    }

    public final void writePersistedInstallation(PersistedInstallationEntry persistedInstallationEntry) {
        try {
            final JSONObject json = new JSONObject();
            json.put("Fid", persistedInstallationEntry.fid);
            // Status is stored by ordinal and read back with values()[ordinal], so reordering
            // RegistrationStatus changes what stored files mean.
            json.put("Status", persistedInstallationEntry.status.ordinal());
            json.put("AuthToken", persistedInstallationEntry.authToken);
            json.put("RefreshToken", persistedInstallationEntry.refreshToken);
            json.put("TokenCreationEpochInSecs", persistedInstallationEntry.tokenCreationEpochInSecs);
            json.put("ExpiresInSecs", persistedInstallationEntry.expiresInSecs);
            json.put("FisError", persistedInstallationEntry.fisError);
            ((AppContext) this.second).ensureInit();
            // The JSON goes to a new temp file in the same files directory before being renamed
            // onto the persisted file.
            File file = File.createTempFile("PersistedInstallation", "tmp", ((AppContext) this.second).context.getFilesDir());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(json.toString().getBytes("UTF-8"));
            fileOutputStream.close();
            // A failed rename throws IOException, which the catch below drops along with JSON and
            // write errors, so the caller is never told that writing failed.
            if (!file.renameTo(getPersistedInstallationFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException unused) {
        }
    }

    public final PersistedInstallationEntry readPersistedInstallation() {
        JSONObject json;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in 16384-byte chunks until read returns a negative count, appending each chunk to
        // the byte buffer.
        byte[] buffer = new byte[16384];
        try (FileInputStream fileInput = new FileInputStream(getPersistedInstallationFile())) {
            while (true) {
                int read = fileInput.read(buffer, 0, 16384);
                if (read < 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            json = new JSONObject(byteArrayOutputStream.toString());
        } catch (IOException | JSONException unused) {
            // A missing, unreadable or non-JSON file becomes an empty object, so every field falls
            // back to its default: null strings, 0 numbers and status ordinal 0.
            json = new JSONObject();
        }
        String optString = json.optString("Fid", null);
        int optInt = json.optInt("Status", 0);
        String optString2 = json.optString("AuthToken", null);
        String optString3 = json.optString("RefreshToken", null);
        long optLong = json.optLong("TokenCreationEpochInSecs", 0);
        long optLong2 = json.optLong("ExpiresInSecs", 0);
        String optString4 = json.optString("FisError", null);
        int i = PersistedInstallationEntry.SCHEMA_VERSION;
        InstallationEntryBuilder builder = new InstallationEntryBuilder();
        builder.creationEpochSecs = 0;
        // setStatus runs twice: ATTEMPT_MIGRATION is only a default that the parsed ordinal
        // replaces. An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        builder.setStatus(RegistrationStatus.ATTEMPT_MIGRATION);
        builder.expiresInSecs = 0;
        builder.fid = optString;
        builder.setStatus(RegistrationStatus.values()[optInt]);
        builder.authToken = optString2;
        builder.refreshToken = optString3;
        builder.creationEpochSecs = optLong;
        builder.expiresInSecs = optLong2;
        builder.fisError = optString4;
        return builder.build();
    }
}
