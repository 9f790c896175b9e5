/*
 * Walks the user through a permission tutorial chosen by the TUTORIAL_TYPE extra and closes once
 * every permission flagged in REQUIRED_PERMISSION is granted. onCreate links the type's tutorial
 * fragments into a chain of LocalScanDao nodes, shows the first one in frag_container and picks a
 * PermissionSettingsLauncher. showNextStep and onBackPressed move currentStep along that chain and
 * swap the fragment. The go_to_enable button marks the tutorial done and opens settings through
 * the launcher; a result for request 100 or any permission answer clears that mark and closes the
 * screen. onDestroy posts a ChatbotEvent on the shared event bus.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.Tutorial;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.l0_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import permission.tutorial.AppInfoTutorialFragment;
import permission.tutorial.SettingImageTutorialFragment;
import permission.tutorial.AccessibilityTutorialFragment;
import permission.tutorial.ImageOnlyTutorialFragment;
import permission.tutorial.DrawableTutorialFragment;
import permission.tutorial.AppPermissionTutorialFragment;
import permission.tutorial.PermissionTutorialFragment;
import permission.tutorial.DrawOverTutorialFragment;
import permission.tutorial.PermissionListTutorialFragment;
import permission.tutorial.PermissionSettingsLauncher;

import lf.LocalScanDao;

import events.CoroutineScopes;
import events.EventBus;

import prefs.AppPrefs;

import app.ActivityCompanion;
import app.chatbot.ChatbotEvent;

import app.config.AppPermissionUtils;

public class PermissionTutorialActivity extends TrackedActivity {
    /**
     * Chosen in onCreate from tutorialType. It stays null for types 5 and 6 and for any unknown
     * value.
     */
    public PermissionSettingsLauncher tutorialStep = null;

    /**
     * Read from TUTORIAL_TYPE. It is 0 when the extra is absent, which selects the same two
     * fragments as types 5 and 6.
     */
    public int tutorialType = 0;
    /**
     * The chain node currently on screen; it stays null when the type matched no case.
     */
    public LocalScanDao currentStep = null;
    /**
     * Bit flags from REQUIRED_PERMISSION that onResume checks; 0 flags nothing.
     */
    public int requiredPermission = 0;

    /**
     * Reacts only to the go_to_enable button. The tutorial-done preference is set to true before
     * settings open, and onActivityResult or onRequestPermissionsResult sets it back to false.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.go_to_enable) {
            AppPrefs.setTutorialDone(true);
            tutorialStep.openSettings();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.permission_tutorial);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button goToEnable = findViewById(R.id.go_to_enable);
        goToEnable.setText(R.string.turn_on_now);

        Intent intent = getIntent();
        // Without an intent, both fields keep their default of 0.
        if (intent != null) {
            tutorialType = intent.getIntExtra("TUTORIAL_TYPE", 0);
            requiredPermission = intent.getIntExtra("REQUIRED_PERMISSION", 0);
        }

        // Created on first use only and kept in the static field for later callers.
        if (ActivityCompanion.sInstance == null) {
            ActivityCompanion.sInstance = new ActivityCompanion(28);
        }
        Integer type = tutorialType;
        // each step links to its neighbours; the last step's next points back to the first
        LocalScanDao[] steps;
        // Types 0, 5 and 6 share one fragment pair, and so do types 2 and 7. Types 1 and 3 each
        // have their own pair, and type 4 chains four fragments. Any other value leaves steps
        // null, so no fragment is shown and navigation does nothing.
        switch (type) {
            case 0:
            case 5:
            case 6: {
                DrawableTutorialFragment firstFragment = new DrawableTutorialFragment();
                AppPermissionTutorialFragment secondFragment = new AppPermissionTutorialFragment();
                // Two-step chain. first.previous is null, so Back on the first step falls through
                // to the superclass. second.next wraps to first, so showNextStep from the second
                // step returns to the first.
                steps = new LocalScanDao[2];
                for (int i = 0; i < 2; i++) {
                    steps[i] = new LocalScanDao(17, 0);
                }
                LocalScanDao first = steps[0];
                first.fragment = firstFragment;
                LocalScanDao second = steps[1];
                first.next = second;
                first.previous = null;
                second.fragment = secondFragment;
                second.next = first;
                second.previous = first;
                break;
            }
            case 1: {
                ImageOnlyTutorialFragment firstFragment = new ImageOnlyTutorialFragment();
                AccessibilityTutorialFragment secondFragment = new AccessibilityTutorialFragment();
                steps = new LocalScanDao[2];
                for (int i = 0; i < 2; i++) {
                    steps[i] = new LocalScanDao(17, 0);
                }
                LocalScanDao first = steps[0];
                first.fragment = firstFragment;
                LocalScanDao second = steps[1];
                first.next = second;
                first.previous = null;
                second.fragment = secondFragment;
                second.next = first;
                second.previous = first;
                break;
            }
            case 2:
            case 7: {
                SettingImageTutorialFragment firstFragment = new SettingImageTutorialFragment();
                AppInfoTutorialFragment secondFragment = new AppInfoTutorialFragment();
                steps = new LocalScanDao[2];
                for (int i = 0; i < 2; i++) {
                    steps[i] = new LocalScanDao(17, 0);
                }
                LocalScanDao first = steps[0];
                first.fragment = firstFragment;
                LocalScanDao second = steps[1];
                first.next = second;
                first.previous = null;
                second.fragment = secondFragment;
                second.next = first;
                second.previous = first;
                break;
            }
            case 3: {
                DrawOverTutorialFragment firstFragment = new DrawOverTutorialFragment();
                PermissionTutorialFragment secondFragment = new PermissionTutorialFragment();
                steps = new LocalScanDao[2];
                for (int i = 0; i < 2; i++) {
                    steps[i] = new LocalScanDao(17, 0);
                }
                LocalScanDao first = steps[0];
                first.fragment = firstFragment;
                LocalScanDao second = steps[1];
                first.next = second;
                first.previous = null;
                second.fragment = secondFragment;
                second.next = first;
                second.previous = first;
                break;
            }
            case 4: {
                DrawOverTutorialFragment firstFragment = new DrawOverTutorialFragment();
                PermissionListTutorialFragment secondFragment = new PermissionListTutorialFragment();
                DrawableTutorialFragment thirdFragment = new DrawableTutorialFragment();
                AppPermissionTutorialFragment fourthFragment = new AppPermissionTutorialFragment();
                // Four-step chain with the same ends. For example, calling Next three times from
                // the first step reaches the fourth, and a fourth call wraps back to the first;
                // Back from the fourth step returns to the third.
                steps = new LocalScanDao[4];
                for (int i = 0; i < 4; i++) {
                    steps[i] = new LocalScanDao(17, 0);
                }
                LocalScanDao first = steps[0];
                first.fragment = firstFragment;
                LocalScanDao second = steps[1];
                first.next = second;
                first.previous = null;
                second.fragment = secondFragment;
                LocalScanDao third = steps[2];
                second.next = third;
                second.previous = first;
                third.fragment = thirdFragment;
                LocalScanDao fourth = steps[3];
                third.next = fourth;
                third.previous = second;
                fourth.fragment = fourthFragment;
                fourth.next = first;
                fourth.previous = third;
                break;
            }
            default:
                steps = null;
                break;
        }

        if (steps != null) {
            // Only the head of the chain is kept here; the other nodes stay reachable through
            // their next and previous links.
            LocalScanDao firstStep = steps[0];
            if (firstStep != null) {
                currentStep = firstStep;
            }
        }

        if (currentStep != null) {
            if (currentStep.fragment != null) {
                FragmentManager manager = this.getSupportFragmentManager();
                // The FragmentTransaction comes from l0_2.g, which is given the manager twice; it
                // then replaces whatever frag_container holds with the current step's fragment.
                FragmentTransaction transaction = l0_2.g(
                        manager,
                        manager
                );
                transaction.replace(R.id.frag_container,
                        (Fragment) (currentStep.fragment));
                transaction.setTransition(4097);
                transaction.commit();
            }
        }

        // Maps tutorial type to launcher argument: 0→4, 1→0, 2→5, 7→3, 3→2 and 4→1. Any other type
        // leaves launcher null and skips setTitleForType.
        PermissionSettingsLauncher launcher = null;
        if (tutorialType == 0) {
            launcher = new PermissionSettingsLauncher(this, 4);
        } else if (tutorialType == 1) {
            launcher = new PermissionSettingsLauncher(this, 0);
        } else if (tutorialType == 2) {
            launcher = new PermissionSettingsLauncher(this, 5);
        } else if (tutorialType == 7) {
            launcher = new PermissionSettingsLauncher(this, 3);
        } else if (tutorialType == 3) {
            launcher = new PermissionSettingsLauncher(this, 2);
        } else if (tutorialType == 4) {
            launcher = new PermissionSettingsLauncher(this, 1);
        }
        this.tutorialStep = launcher;
        if (tutorialStep != null) {
            tutorialStep.setTitleForType();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // requiredPermission holds bit flags; finish once every flagged permission is granted
        boolean allReady = true;
        // Special-access flags are checked first: 0x10 is the accessibility service, 0x40 overlay
        // drawing, 0x20 usage stats and 0x200 the notification listener. Once one check fails, the
        // allReady test skips the rest.
        if ((requiredPermission & 0x10) != 0
                && !AppPermissionUtils.isAccessibilityServiceOn()) {
            allReady = false;
        }
        if (allReady && (requiredPermission & 0x40) != 0
                && !AppPermissionUtils.canDrawOverlays(this)) {
            allReady = false;
        }
        if (allReady && (requiredPermission & 0x20) != 0
                && !AppPermissionUtils.hasUsageStatsPermission(this)) {
            allReady = false;
        }
        if (allReady && (requiredPermission & 0x200) != 0
                && !AppPermissionUtils.isNotificationListenerEnabled(this)) {
            allReady = false;
        }
        if (allReady) {
            // Runtime permissions are checked only after the special-access checks pass: 1 is
            // CALL_PHONE, 2 storage, 4 ACCESS_FINE_LOCATION and 0x100 CAMERA. For example, flags
            // 0x45 require overlay drawing, CALL_PHONE and fine location.
            if ((requiredPermission & 1) != 0
                    && !AppPermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                allReady = false;
            }
            if (allReady && (requiredPermission & 2) != 0
                    && !AppPermissionUtils.hasStoragePermission(this)) {
                allReady = false;
            }
            if (allReady && (requiredPermission & 4) != 0
                    && !AppPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                allReady = false;
            }
            if (allReady && (requiredPermission & 0x100) != 0
                    && !AppPermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                allReady = false;
            }
        }

        // With requiredPermission 0 every check is skipped, so the activity finishes on its first
        // resume.
        if (allReady) {
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code for request 100 closes the tutorial and clears the done flag that
        // onClick set.
        if (100 == requestCode) {
            AppPrefs.setTutorialDone(false);
            finish();
        }
    }

    /**
     * type picks the fragments and launcher, and requiredPermission gives the bit flags that
     * onResume checks.
     */
    public static void start(Activity context, int type, int requiredPermission) {
        Intent intent = new Intent(context, PermissionTutorialActivity.class);
        intent.putExtra("TUTORIAL_TYPE", type);
        intent.putExtra("REQUIRED_PERMISSION", requiredPermission);
        context.startActivity(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Posted on every destroy, whether the screen finished itself or was backed out.
        EventBus eventBus = CoroutineScopes.getEventBus();
        ChatbotEvent evt = new ChatbotEvent();
        eventBus.post(evt);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        // The request code and grant results are ignored; any permission answer clears the done
        // flag and closes the tutorial.
        AppPrefs.setTutorialDone(false);
        finish();
    }

    public final void showNextStep() {
        // Does nothing when there is no chain. Because the last node links back to the first,
        // repeated calls cycle through the steps instead of stopping at the end.
        if (currentStep == null || currentStep.next == null) {
            return;
        }

        currentStep = (LocalScanDao) currentStep.next;
        if (currentStep.fragment != null) {
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = l0_2.g(
                    manager, manager
            );
            transaction.replace(R.id.frag_container,
                    (Fragment) (currentStep.fragment));
            transaction.setTransition(4097);
            transaction.commit();
        }
    }

    @Override
    public final void onBackPressed() {
        // consumed stays false when there is no earlier step or that step holds no fragment, and
        // Back is then handed to the superclass.
        boolean consumed = false;
        if (currentStep != null && currentStep.previous != null) {
            currentStep = (LocalScanDao) currentStep.previous;
            if (currentStep.fragment != null) {
                FragmentManager manager = this.getSupportFragmentManager();
                FragmentTransaction transaction = l0_2.g(
                        manager, manager
                );
                transaction.replace(R.id.frag_container,
                        (Fragment) (currentStep.fragment));
                transaction.setTransition(4097);
                transaction.commit();
                consumed = true;
            }
        }
        if (!consumed) {
            super.onBackPressed();
        }
    }
}
