/*
 * Wraps a p_2 target and acts on the state objects it holds. b stores the collection flag as true,
 * both in the s_2 fields and in SharedPreferences, then under a second lock resolves or resets the
 * completion source d to match state.b(). c replaces a string held in an AtomicMarkableReference
 * and queues follow-up work only when the value actually changes. a looks the instance up in the
 * g_2 component registry and fails loudly when it is absent.
 */
package c5;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;

import g2.h_2;

import g5.p_2;
import g5.s_2;

import java.util.concurrent.atomic.AtomicMarkableReference;

import n2.k_2;

import t4.g_2;

public final class d_2 {
    public final p_2 a;

    public final void b() {
        p_2 target = this.a;
        // The value is fixed to TRUE, so each branch below that tests it for null takes its
        // non-null side.
        Boolean value = Boolean.TRUE;
        s_2 state = target.b;
        // The outer lock on state keeps the flag fields and the stored preference from being
        // updated by two callers at once.
        synchronized (state) {
            if (value != null) {
                state.f = false;
            }
            Boolean resolved;
            if (value != null) {
                resolved = value;
            } else {
                g_2 app = state.b;
                app.a();
                resolved = state.a(app.a);
            }
            state.g = resolved;
            SharedPreferences.Editor editor = state.a.edit();
            if (value != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", true);
            } else {
                editor.remove("firebase_crashlytics_collection_enabled");
            }
            // apply() writes the change to disk asynchronously; the in-memory editor change is
            // visible at once.
            editor.apply();
            // If b() is true and e is clear, d is resolved once and e records that. If b() is
            // false while e is set, d is replaced by a fresh unresolved source, so the next result
            // starts unresolved again.
            synchronized (state.c) {
                if (state.b()) {
                    if (!state.e) {
                        state.d.trySetResult(null);
                        state.e = true;
                    }
                } else if (state.e) {
                    state.d = new TaskCompletionSource<>();
                    state.e = false;
                }
            }
        }
    }

    public final void c(String value) {
        k5.b_2 metadata = a.g.d;
        // The stored value is what h5.b_2.b returns for the input with 1024 as its first argument,
        // not the raw input.
        String trimmed = h5.b_2.b(1024, value);
        synchronized ((AtomicMarkableReference) metadata.g) {
            String reference = (String) ((AtomicMarkableReference) metadata.g).getReference();
            // The null-safe comparison returns early on an unchanged value, so no write is marked
            // and no task is queued.
            if (trimmed == null ? reference == null : trimmed.equals(reference)) {
                return;
            }
            ((AtomicMarkableReference) metadata.g).set(trimmed, true);
        }
        ((h_2) metadata.c).e(new k_2(metadata, 1));
    }

    public d_2(p_2 a) {
        this.a = a;
    }

    public static d_2 a() {
        d_2 instance = (d_2) g_2.c().b(d_2.class);
        // A missing component throws NullPointerException with a message, instead of returning
        // null to the caller.
        if (instance == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        return instance;
    }
}
