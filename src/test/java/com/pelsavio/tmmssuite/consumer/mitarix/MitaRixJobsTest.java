package com.pelsavio.tmmssuite.consumer.mitarix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelsavio.tmmssuite.consumer.scanner.ScanJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.scan2.ScanStats;
import dialog.config.DialogConfig;
import dialog.config.ItemLists;
import events.EventBus;
import ignore.IgnoreEvent;

/** Things to fix (F5): one list of open issues across features; an ignored issue leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class MitaRixJobsTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ScanJobsTest.validLicence(app);
    }

    MitaRixActivity open() throws Exception {
        MitaRixActivity activity = Robolectric.buildActivity(MitaRixActivity.class,
                new Intent(app, MitaRixActivity.class)).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.getViewModel().liveEvents.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the list was never built", activity.getViewModel().liveEvents.getValue());
        return activity;
    }

    static List<DialogConfig> items(MitaRixActivity activity) {
        ItemLists lists = (ItemLists) activity.getViewModel().liveEvents.getValue();
        List<DialogConfig> all = new ArrayList<>(lists.entries);
        all.addAll(lists.queue);
        all.addAll(lists.history);
        return all;
    }

    static boolean has(List<DialogConfig> items, String key) {
        for (DialogConfig item : items) {
            if (key.equals(item.title)) return true;
        }
        return false;
    }

    @Test
    public void listsTheThreatsOfTheLastScan() throws Exception {
        ScanStats.setVirusCount(1);
        assertTrue(has(items(open()), "ScanResult"));
    }

    @Test
    public void ignoredIssueLeavesTheListAndStaysOut() throws Exception {
        MitaRixActivity activity = open();
        String key = null;
        for (DialogConfig item : items(activity)) {
            if (item.enabled) { key = item.title; break; }
        }
        assertNotNull("no ignorable issue on a new device", key);
        EventBus.post(activity.getViewModel().getEventBus(), new IgnoreEvent(key));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(has(items(activity), key));
        assertFalse(has(items(open()), key));
    }
}
