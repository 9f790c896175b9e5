package com.pelsavio.tmmssuite.consumer.wtp.common;

import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;


import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.provider.Settings;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebGuardJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void save(AlertDialog dialog, String url) {
        ((EditText) dialog.findViewById(R.id.alitem_url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void blockListRefusesEmptyAndTakesEntry() throws Exception {
        AppSettings.setEnabled(true);
        WtpBWListActivity activity = Robolectric.buildActivity(WtpBWListActivity.class,
                new Intent().putExtra("wtp_list_type", 2)).setup().get();

        activity.onAddAction();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("http(s)://", text(add, R.id.alitem_url));
        save(add, "http(s)://");
        assertEquals(app.getString(R.string.Invalid_URL), ShadowToast.getTextOfLatestToast());

        activity.onAddAction();
        save((AlertDialog) ShadowDialog.getLatestDialog(), "https://bad.test");
        assertEquals(app.getString(R.string.wtp_url_blocked_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchTurnsWebGuardOnAndItHolds() {
        AppSettings.setEnabled(false);
        ContentShieldActivity activity = Robolectric.buildActivity(ContentShieldActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SwitchCompat toggle = activity.findViewById(R.id.web_guard_switch);
        assertEquals(false, toggle.isChecked());
        toggle.setPressed(true);
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppSettings.isEnabled());
        // web guard reads pages through the accessibility service: the switch asks for it
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.web_guard_status_needs_accessibility),
                ((TextView) activity.findViewById(R.id.web_guard_status)).getText().toString());

        ContentShieldActivity again = Robolectric.buildActivity(ContentShieldActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((SwitchCompat) again.findViewById(R.id.web_guard_switch)).isChecked());
    }
}
