/*
 * Takes the place of FirebaseCrashlytics for tests that opt in through @Config: getInstance
 * returns a fresh instance, and recordException keeps each reported throwable in a list instead of
 * sending it.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash reporting needs the Firebase project that a store build carries (its manifest entries and settings); the
 * tests have none, so FirebaseCrashlytics.getInstance() would throw. This stand-in keeps the reported exceptions.
 * Use: @Config(shadows = CrashlyticsShadow.class, instrumentedPackages = "com.google.firebase.crashlytics").
 */
@Implements(FirebaseCrashlytics.class)
public class CrashlyticsShadow {
    /**
     * Static and never cleared in this class, so it holds exceptions from every test in the JVM
     * that uses this shadow; anyone reading it should clear it first.
     */
    public static final List<Throwable> recorded = new ArrayList<>();

    @Implementation
    protected static FirebaseCrashlytics getInstance() {
        // Each call gives a new instance; recordException still collects from all of them because
        // the list is static.
        return Shadow.newInstanceOf(FirebaseCrashlytics.class);
    }

    @Implementation
    protected void recordException(Throwable throwable) {
        recorded.add(throwable);
    }
}
