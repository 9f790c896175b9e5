/*
 * Combines many small roles in one class: the int type records which role an instance plays, and
 * delegate holds that role's state or helper object. Each constructor sets type and, for most
 * roles, builds or stores delegate, often choosing an implementation by Android SDK level. Each
 * interface method then casts delegate to the type its role expects. Calling a method on an
 * instance built for a different role therefore fails with a ClassCastException, or finds delegate
 * null for the constructors that never set it.
 */
package support;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.h1_2;
import androidx.biometric.f0_2;
import androidx.biometric.h0_2;
import androidx.emoji2.text.d_2;
import androidx.lifecycle.g0_2;
import androidx.media.AudioAttributesCompat;
import androidx.room.d0_2;

import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.manager.l_2;
import com.bumptech.glide.manager.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import analytics.EventLogger;
import analytics.PowerSipper;
import app.broadcast.AppVersion;
import app.callback.ExceptionCallback;
import app.callback.ExceptionWithResultCallback;
import app.lockscreen.listeners.LockScreenLayoutHolder;
import app.tasks.HmacHolder;
import app.tasks.TaskStatus;
import async.ErrorResult;
import async.JwtException;
import async.MarginUpdateListener;
import compat.PermissionCompat;
import digest.DetectionTask;
import emoji.EmojiProviderResolver;
import engine.MessageEvent;
import engine.SettingsViewModel;
import factories.ObjectFactory;
import fingerprint.cert.CertificatePinCallback;
import font.FontRequest;
import graphics.HoleRect;
import holder.CallbackHolder;
import holder.EventReceiver;
import legacy.DatabaseErrorHandler;
import loader.ConverterLoader;
import loader.LoaderFactory;
import loader.ModelLoader;
import loader.MultiLoaderFactory;
import loader.StreamConverter;
import loader.UriFetcherFactory;
import media.browser.AudioAttributesBuilderApi26;
import pool.DataCallback;
import state.StateNode;
import textview.TextViewHelper;
import viewcompat.DetectionHolder;
import viewcompat.FeatureOrder;
import viewcompat.ItemOrderComparator;
import viewcompat.SensorStatsWrapper;
import viewcompat.WindowInsetsImplApi23;
import viewcompat.WindowInsetsImplBase;

public final class EmojiConfigFactory implements h1_2, g0_2, HoleRect, ObjectFactory, StreamConverter, LoaderFactory, UriFetcherFactory, g_2, n_2, EventReceiver, MarginUpdateListener, ExceptionCallback {

    /**
     * Role-specific object whose runtime type depends on the constructor used; methods cast it
     * without checking, so it must match the method being called.
     */
    public Object delegate;

    // Selects which role this instance plays
    public int type;

    /**
     * Checks SDK levels from highest to lowest so each device gets the newest implementation it
     * supports, e.g. SDK 28 fails the 30 test and gets ItemOrderComparator. Testing 23 first would
     * send every newer device to WindowInsetsImplApi23.
     */
    public EmojiConfigFactory(Window window) {
        type = 8;
        if (Build.VERSION.SDK_INT >= 30) {
            this.delegate = new FeatureOrder(window);
        } else if (Build.VERSION.SDK_INT >= 26) {
            this.delegate = new ItemOrderComparator(window);
        } else if (Build.VERSION.SDK_INT >= 23) {
            this.delegate = new WindowInsetsImplApi23(window);
        } else {
            this.delegate = new WindowInsetsImplBase(window);
        }
    }

    /**
     * Generic constructor: the caller chooses type and must pass an obj whose class matches the
     * casts made by the methods used with that type.
     */
    public EmojiConfigFactory(Object obj, int i) {
        type = i;
        this.delegate = obj;
    }

    public EmojiConfigFactory(Field field) {
        type = 25;
        // getClass() throws NullPointerException on a null field, so a null field is rejected
        // before it is stored.
        field.getClass();
        this.delegate = field;
    }

    /**
     * The argument is not used; delegate becomes the CertificatePinCallback whose value
     * getCachedPattern reads as a LinkedHashMap of compiled patterns.
     */
    public EmojiConfigFactory(ClickListenerWrapper clickListenerWrapper) {
        type = 26;
        this.delegate = new CertificatePinCallback(100, 7);
    }

    /**
     * The int argument is not used; only the SDK level, 28 or higher, selects between the two
     * delegate classes.
     */
    public EmojiConfigFactory(int i) {
        type = 9;
        this.delegate = Build.VERSION.SDK_INT >= 28 ? new d_2() : new androidx.emoji2.text.c_2();
    }

    /**
     * Only records the role; obj is not kept and delegate stays null.
     */
    public EmojiConfigFactory(Object obj) {
        type = 21;
    }

    /**
     * Rejects a null view with an explicit message before any helper is built around it.
     */
    public EmojiConfigFactory(TextView textView) {
        type = 10;
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }
        this.delegate = new TextViewHelper(textView);
    }

    /**
     * i is both the stored type and the switch key, and i2 is not used. Type 5 gets the HashMap
     * read by getFloatValue, 11 gets an audio attributes builder chosen by SDK 26, and 27 gets a
     * Semaphore with zero permits, so the first acquire blocks until a release. Every other value
     * gets an ArrayDeque.
     */
    public EmojiConfigFactory(int i, int i2) {
        type = i;
        switch (i) {
            case 5:
                this.delegate = new HashMap();
                return;
            case 11:
                int compatFlag = AudioAttributesCompat.b;
                this.delegate = Build.VERSION.SDK_INT >= 26 ? new AudioAttributesBuilderApi26() : new DatabaseErrorHandler(9);
                return;
            case 27:
                this.delegate = new java.util.concurrent.Semaphore(0);
                return;
            default:
                this.delegate = new ArrayDeque();
                return;
        }
    }

    /**
     * SDK 31 and later wrap the clip data and int in DetectionHolder; older versions use
     * SensorStatsWrapper with the same arguments.
     */
    public EmojiConfigFactory(ClipData clipData, int i) {
        type = 7;
        if (Build.VERSION.SDK_INT >= 31) {
            this.delegate = new DetectionHolder(clipData, i);
        } else {
            this.delegate = new SensorStatsWrapper(clipData, i);
        }
    }

    /**
     * Only records the role; obj is ignored and delegate stays null.
     */
    public EmojiConfigFactory(int i, Object obj) {
        type = i;
    }

    /**
     * source is ignored; the instance takes role 24 with a null delegate.
     */
    public EmojiConfigFactory(kotlinx.serialization.json.internal.a_2 source) {
        this(24, (Object) null);
    }

    /**
     * Reports InputStream as the data type produced, matching the stream that convert builds from
     * bytes.
     */
    @Override
    public final Class getDataClass() {
        return InputStream.class;
    }

    /**
     * delegate must be an EmojiProviderResolver. Every signature of the provider's package becomes
     * one byte array in a single list, and that list is wrapped as the only certificate set. A
     * package with two signatures, for example, yields certs = [[sig1, sig2]]. The authority and
     * package name come from the provider, and the query string is fixed.
     */
    public FontRequest buildFontRequest(ProviderInfo providerInfo, PackageManager packageManager) throws PackageManager.NameNotFoundException {
        String service = providerInfo.authority;
        String packageParentDir = providerInfo.packageName;
        Signature[] signatureArr = ((EmojiProviderResolver) delegate).getSignatures(packageManager, packageParentDir);
        List<byte[]> signature = new ArrayList<>();
        for (Signature signature2 : signatureArr) {
            signature.add(signature2.toByteArray());
        }
        List<List<byte[]>> certs = Collections.singletonList(signature);
        return new FontRequest(certs, service, packageParentDir, "emojicompat-emoji-font");
    }

    /**
     * The cache lookup runs under a lock on delegate, but compilation on a miss happens outside
     * it. Two threads missing the same regex can therefore each compile it and each store an
     * equivalent Pattern. Invalid regex text throws PatternSyntaxException and is not cached.
     */
    public Pattern getCachedPattern(String str) {
        Pattern p;
        synchronized (this.delegate) {
            p = (Pattern) ((LinkedHashMap) ((CertificatePinCallback) this.delegate).value).get(str);
        }
        if (p == null) {
            p = Pattern.compile(str);
            ((CertificatePinCallback) this.delegate).putPattern(str, p);
        }
        return p;
    }

    // Nothing to release
    @Override
    public final void b() {
    }

    /**
     * The bytes are decoded with the platform default charset and appended as one entry of the
     * delegate's lines list.
     */
    @Override
    public final void onDataRead(Object obj) {
        byte[] data = (byte[]) obj;
        ((JwtException) this.delegate).lines.add(new String(data));
    }

    /**
     * Type 15 pairs the holder's first and second values into a MessageEvent. Every other type
     * gets a DetectionTask with a fresh SHA-256 digest on each call, so instances share no digest
     * state. A missing algorithm is rethrown unchecked.
     */
    @Override
    public final Object create() {
        switch (type) {
            case 15:
                HmacHolder holder = (HmacHolder) delegate;
                return new MessageEvent((SettingsViewModel) holder.first, (DataCallback) holder.second);
            default:
                try {
                    return new DetectionTask(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
        }
    }

    /**
     * delegate must be a LockScreenLayoutHolder whose value is the ErrorResult connection and
     * whose extra holds the callback. A null exc on a closed connection is replaced by an
     * IOException. Any other exc, including null while the connection is still open, is passed
     * through unchanged.
     */
    @Override
    public final void onException(Exception exc) {
        Exception failure = !((ErrorResult) ((LockScreenLayoutHolder) delegate).value).isOpen() && exc == null ? new IOException("socket closed before proxy connect response") : exc;
        ((ExceptionWithResultCallback) ((CallbackHolder) ((LockScreenLayoutHolder) delegate).extra).callback).onExceptionWithResult(failure, (ErrorResult) ((LockScreenLayoutHolder) delegate).value);
    }

    /**
     * Rewinds the same buffer to position 0 before returning it, so the reader starts from the
     * first byte. No copy is made, so each caller shares and moves one position.
     */
    @Override
    public final Object d() {
        ((Buffer) (ByteBuffer) this.delegate).position(0);
        return (ByteBuffer) this.delegate;
    }

    /**
     * Swaps the node only if delegate is still the exact object the caller last saw, compared by
     * identity. Otherwise it throws ConcurrentModificationException and leaves delegate unchanged.
     */
    public final void replaceValue(StateNode expected, StateNode replacement) {
        if (this.delegate == expected) {
            this.delegate = replacement;
            return;
        }
        throw new java.util.ConcurrentModificationException();
    }

    /**
     * The factory argument is not used; the loader wraps this instance, so its convert method
     * turns loaded bytes into streams.
     */
    @Override
    public final ModelLoader createSession(MultiLoaderFactory factory) {
        return new ConverterLoader(this);
    }

    /**
     * delegate maps obj to a map from names to float arrays, and the result is the first element
     * of the named array. For {view: {"alpha": [0.5, 1]}}, getFloatValue(view, "alpha") returns
     * 0.5. The method returns NaN when obj is absent, its map is null, the name is absent, or the
     * array is null or empty.
     */
    public float getFloatValue(Object obj, String str) {
        float[] values;
        if (!((HashMap) this.delegate).containsKey(obj)) {
            return Float.NaN;
        }
        HashMap hashMap = (HashMap) ((HashMap) this.delegate).get(obj);
        if (hashMap == null || !hashMap.containsKey(str) || (values = (float[]) hashMap.get(str)) == null) {
            return Float.NaN;
        }
        if (values.length > 0) {
            return values[0];
        }
        return Float.NaN;
    }

    /**
     * delegate must be the Room database. Only the first row is read, even if several share the
     * key. The result is null when no row matches or the stored value is SQL NULL.
     */
    public String findEncryptValue(String str) {
        androidx.room.h0_2 statement = androidx.room.h0_2.n(1, "SELECT EncryptValue FROM encrypt_key where EncryptKey = ?");
        statement.z(1, str);
        ((d0_2) delegate).assertNotSuspendingTransaction();
        Cursor cursor = AppVersion.query((d0_2) delegate, statement, false);
        try {
            String str2 = null;
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                str2 = cursor.getString(0);
            }
            return str2;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public com.bumptech.glide.load.data.e_2 openInputStream(Uri uri) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) delegate, uri, 1);
    }

    @Override
    public final Object convert(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public final String toString() {
        // Only type 20 appends its delegate to the default description.
        switch (type) {
            case 20:
                return super.toString() + "{fragment=" + ((l_2) delegate) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final void logAppEvent(Bundle bundle) {
        ((EventLogger) (PowerSipper) delegate).logEvent("clx", "_ae", bundle);
    }

    @Override
    public final int getPromptColor(Object obj) {
        return ((TaskStatus) obj).promptColor;
    }

    @Override
    public final boolean isChecked(Object obj) {
        return ((TaskStatus) obj).checked;
    }

    @Override
    public final void o(Object obj) {
        Integer state = (Integer) obj;
        h0_2 fragment = (h0_2) delegate;
        fragment.a.removeCallbacks(fragment.b);
        h0_2 fragment2 = (h0_2) this.delegate;
        ImageView imageView = fragment2.f;
        if (imageView != null && Build.VERSION.SDK_INT >= 23) {
            int lastState = fragment2.c.z;
            Drawable drawable = null;
            Context context = fragment2.getContext();
            if (context != null) {
                // Icon by transition: 0 to 1 and 2 to 1 show the fingerprint icon, 1 to 2 shows
                // the error icon, and 1 to 3 shows the fingerprint icon. Any other pair, such as 0
                // to 2, picks no drawable.
                if (lastState == 0 && state == 1) {
                    drawable = PermissionCompat.getDrawable(context, R.drawable.fingerprint_dialog_fp_icon);
                } else if (lastState == 1 && state == 2) {
                    drawable = PermissionCompat.getDrawable(context, R.drawable.fingerprint_dialog_error);
                } else if ((lastState == 2 && state == 1) || (lastState == 1 && state == 3)) {
                    drawable = PermissionCompat.getDrawable(context, R.drawable.fingerprint_dialog_fp_icon);
                }
            } else {
                Log.w("FingerprintFragment", "Unable to get asset. Context is null.");
            }
            if (drawable != null) {
                fragment2.f.setImageDrawable(drawable);
                // Only the 1 to 2 and 2 to 1 transitions pass the drawable to f0_2.a.
                boolean lastStateErrored = (lastState == 1 && state == 2) || (lastState == 2 && state == 1);
                if (lastStateErrored) {
                    f0_2.a(drawable);
                }
                // The state is stored only when a drawable was chosen, so an unmatched transition
                // leaves the earlier state as the base for the next one.
                fragment2.c.z = state;
            }
        }
        h0_2 fragment3 = (h0_2) this.delegate;
        TextView textView = fragment3.i;
        if (textView != null) {
            // State 2 uses color d; every other state uses color e. This runs even below SDK 23,
            // where the icon is never touched.
            textView.setTextColor(state == 2 ? fragment3.d : fragment3.e);
        }
        h0_2 fragment4 = (h0_2) this.delegate;
        fragment4.a.postDelayed(fragment4.b, 2000L);
    }
}
