/*
 * Checks MitaRixActivity's list of open issues: what it lists after the last scan, that an ignored
 * issue stays out, and that the screen reads protected once nothing is left. open builds the
 * activity without making it visible and polls until the view model's liveEvents holds a value.
 * items joins that ItemLists' entries, queue and history into one list, and find picks an item by
 * title. Ignoring goes through the view model's event bus, and each test reopens a new activity to
 * show that ignored or fixed issues stay gone from one instance to the next.
 */
package com.pelsavio.tmmssuite.consumer.mitarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.scanner.ScanJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import app.scan2.ScanStats;
import dialog.config.DialogConfig;
import dialog.config.ItemLists;
import events.EventBus;
import ignore.IgnoreEvent;

/** Things to fix (F5): one list of open issues across features; fix or ignore each; none left = protected. */
@RunWith(RobolectricTestRunner.class)
public class MitaRixJobsTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ScanJobsTest.validLicence(app);
    }

    @After
    public void tearDown() {
        // ScanStats keeps the virus count statically, so it is reset after each test; otherwise a
        // count set by one test would reach later tests in the same JVM.
        ScanStats.setVirusCount(0);
    }

    /** Opens the screen as the program does and waits for the list its background checks build. */
    MitaRixActivity open() throws Exception {
        // not made visible: the header's offset listener sets layout params on every layout pass, so the
        // paused looper would lay the window out without end
        MitaRixActivity activity = Robolectric.buildActivity(MitaRixActivity.class,
                new Intent(app, MitaRixActivity.class)).create().start().postCreate(null).resume().get();
        // The list is built by background work, so the loop sleeps 50 ms between looper drains;
        // after ten seconds it gives up and the assertion below reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (activity.getViewModel().liveEvents.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the list was never built", activity.getViewModel().liveEvents.getValue());
        return activity;
    }

    static List<DialogConfig> items(MitaRixActivity activity) {
        // The cast expects liveEvents to hold an ItemLists; its three parts are copied into one
        // new list so callers can search every issue at once.
        ItemLists lists = (ItemLists) activity.getViewModel().liveEvents.getValue();
        List<DialogConfig> all = new ArrayList<>(lists.entries);
        all.addAll(lists.queue);
        all.addAll(lists.history);
        return all;
    }

    static DialogConfig find(List<DialogConfig> items, String key) {
        for (DialogConfig item : items) {
            // Items are matched by title; null is returned when none matches, and the tests use
            // that to show an item is gone.
            if (key.equals(item.title)) return item;
        }
        return null;
    }

    @Test
    public void listsTheThreatsOfTheLastScan() throws Exception {
        ScanStats.setVirusCount(1);
        // With one virus recorded, the ScanResult item's button text must contain the count 1; the
        // text is also used as the failure message.
        DialogConfig threats = find(items(open()), "ScanResult");
        assertNotNull(threats);
        assertTrue(String.valueOf(threats.buttonText), threats.buttonText.contains("1"));
    }

    @Test
    public void ignoredIssueLeavesTheListAndStaysOut() throws Exception {
        MitaRixActivity activity = open();
        String key = null;
        for (DialogConfig item : items(activity)) {
            // Only enabled items count as ignorable, and the first one found is the one ignored.
            if (item.enabled) { key = item.title; break; }
        }
        assertNotNull("no ignorable issue on a new device", key);
        EventBus.post(activity.getViewModel().getEventBus(), new IgnoreEvent(key));
        // The bus post is handled on the main looper, so the looper is drained before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(items(activity), key));
        // A new activity opened afterwards must also leave the item out, so the ignore is stored
        // beyond this view model.
        assertNull(find(items(open()), key));
    }

    @Test
    public void everyIssueFixedOrIgnored_saysProtected() throws Exception {
        MitaRixActivity activity = open();
        assertEquals(app.getString(R.string.things_to_fix_need_attention),
                activity.getBinding().getMitaRixInfoValidTitle().getText().toString());
        for (DialogConfig item : items(activity)) {
            // Every enabled item is ignored here; the remaining issues need a real change, made
            // below.
            if (item.enabled) EventBus.post(activity.getViewModel().getEventBus(), new IgnoreEvent(item.title));
        }
        // the other issues are fixed by granting what they ask for
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Reopened so the checks run again with the new overlay and battery settings in place.
        activity = open();
        assertTrue(items(activity).isEmpty());
        assertEquals(app.getString(R.string.status_protected),
                activity.getBinding().getMitaRixInfoValidTitle().getText().toString());
    }
}
