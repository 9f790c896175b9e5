/*
 * Boots the app under Robolectric and walks through its screens. entryIntent builds the first
 * intent from system properties or the launcher. start() either sends that intent as a broadcast
 * or starts activities one after another, following each intent the current screen starts. At the
 * end it prints the services that were started and an outline of the last screen's visible views.
 * Reading the shadow application's queues of started activities and services removes their
 * entries, so each step sees only what the previous screen opened.
 */
package com.pelsavio.tmmssuite;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (no test: the normal test run leaves it out). It creates the Application
 * from the manifest, starts the launcher (or the entry that the system properties name) and follows each screen
 * that the running screen opens, letting time pass as a user waits, then prints what the last screen shows.
 *
 *   mvn -B test -Dtest=StartRunner                      the launcher
 *   -Dstart.action=ACTION -Dstart.component=pkg/class -Dstart.data=URI -Dstart.extras=key=value,key=value
 *   -Dstart.wait=SECONDS (default 10) -Dstart.follow=false (stay on the first screen)
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        // a phone has its shared storage (Environment.isExternalStorageManager() asks about it); Robolectric's has none
        ShadowEnvironment.addExternalDir("emulated");
        // a device creates the manifest's providers at start (androidx.startup sets up WorkManager); Robolectric
        // creates one when it is first used
        ContentProviderClient startup = app.getContentResolver()
                .acquireContentProviderClient(app.getPackageName() + ".androidx-startup");
        // The client is only needed to force the provider to be created, so it is closed at once;
        // a null means no such provider is declared.
        if (startup != null) startup.close();
        Intent intent = entryIntent(app);
        // start.wait is in seconds; Long.parseLong throws on a value that is not a number, which
        // ends the run.
        long waitSeconds = Long.parseLong(System.getProperty("start.wait", "10"));
        boolean follow = Boolean.parseBoolean(System.getProperty("start.follow", "true"));

        // An intent with an explicit component is never tried as a broadcast; otherwise the first
        // matching receiver is taken.
        ResolveInfo receiver = intent.getComponent() == null
                ? firstOf(app.getPackageManager().queryBroadcastReceivers(intent, 0)) : null;
        // The broadcast path runs only when no activity also answers the intent; it waits, lists
        // the started services and returns without printing a screen.
        if (receiver != null && app.getPackageManager().resolveActivity(intent, 0) == null) {
            System.out.println("== broadcast: " + intent);
            app.sendBroadcast(intent);
            idle(waitSeconds);
            printStarted(app);
            return;
        }

        Activity current = null;
        // At most twelve screens are followed, so screens that keep starting each other still end
        // the loop.
        for (int hop = 0; intent != null && hop < 12; hop++) {
            Class<?> type = activityClass(app, intent);
            if (type == null) {
                System.out.println("== no activity of this program answers " + intent);
                break;
            }
            System.out.println("== start " + type.getName() + " with " + intent);
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
            current = controller.get();
            idle(waitSeconds);
            // The next intent is whatever the screen started while time passed; intents that
            // resolve to no class of this package are printed and skipped.
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && activityClass(app, intent) == null) {
                System.out.println("== opens outside the program: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
            // With start.follow=false the loop stops after the first screen, even if that screen
            // started another.
            if (!follow) break;
            // A screen that opened nothing and is finishing is reported; the loop then ends
            // because the intent is null.
            if (intent == null && current.isFinishing()) System.out.println("== " + type.getSimpleName() + " finished");
        }
        printStarted(app);
        if (current != null) {
            System.out.println("== screen: " + current.getClass().getName() + "  title: " + current.getTitle());
            print(current.getWindow().getDecorView(), "  ");
        }
    }

    private static Intent entryIntent(Application app) {
        String action = System.getProperty("start.action");
        String component = System.getProperty("start.component");
        Intent intent;
        // Without start.action and start.component the package's launcher intent is used.
        // Otherwise a new intent with that action, which may be null, targets the given component
        // or, when there is none, only this package.
        if (action == null && component == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("the manifest names no launcher");
        } else {
            intent = new Intent(action);
            if (component != null) intent.setComponent(ComponentName.unflattenFromString(component));
            else intent.setPackage(app.getPackageName());
        }
        String data = System.getProperty("start.data");
        if (data != null) intent.setData(Uri.parse(data));
        String extras = System.getProperty("start.extras");
        if (extras != null) {
            for (String pair : extras.split(",")) {
                // The split limit of 2 keeps any further = inside the value, and a pair with no =
                // is skipped.
                String[] kv = pair.split("=", 2);
                if (kv.length != 2) continue;
                // Each value is typed by its form: an optional minus and digits give an int, true
                // or false a boolean, anything else a string. For example,
                // count=3,debug=true,name=x gives 3, true and "x".
                if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                else intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    /**
     * Resolves an implicit intent through the package manager. It returns a class only when the
     * component is in this app's package and can be loaded; null means the intent leaves the
     * program or names no known class.
     */
    private static Class<?> activityClass(Application app, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) return null;
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!component.getPackageName().equals(app.getPackageName())) return null;
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void idle(long seconds) {
        // Each second is four steps of 250 ms, so idle(10) runs 40 steps, ten seconds of looper
        // time, with tasks running as they fall due. The final call runs what is due now without
        // moving the clock.
        for (long s = 0; s < seconds * 4; s++) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(Duration.ZERO.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void printStarted(Application app) {
        ShadowApplication shadow = shadowOf(app);
        // Empties the queue of started services, so a second call prints nothing new.
        for (Intent service = shadow.getNextStartedService(); service != null; service = shadow.getNextStartedService()) {
            System.out.println("== service started: " + service);
        }
    }

    private static <T> T firstOf(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String line = null;
        // EditText and CompoundButton are checked before TextView because both extend it, and this
        // order decides which label is printed.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            line = "[field] " + edit.getText() + (edit.getHint() != null ? "  (hint: " + edit.getHint() + ")" : "");
        } else if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            line = "[" + (button.isChecked() ? "x" : " ") + "] " + button.getText();
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line = (view.isClickable() ? "[button] " : "") + text;
            }
        } else if (view instanceof ImageView && view.isClickable()) {
            line = "[image button] " + (view.getContentDescription() != null ? view.getContentDescription() : "");
        }
        // Newlines are flattened so each view prints on one line, and a ViewGroup without a label
        // still visits its children at the same indent.
        if (line != null) System.out.println(indent + line.replace('\n', ' '));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
