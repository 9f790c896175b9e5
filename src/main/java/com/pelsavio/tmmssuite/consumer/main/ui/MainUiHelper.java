/*
 * UI helper for the main entry activity that owns its progress dialog and its survey toasts.
 * showSurveyToast shows a toast near the top right, posts a follow-up task onto the toast's view
 * and keeps the toast in a list. cancelToasts later walks that list and cancels each toast. Both
 * methods are synchronized on the helper, so adding a toast and cancelling toasts cannot run at
 * the same time.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.ArrayList;

import app.Utils;
import runnables.LoadTask;
import app.task2.BackgroundTask;
import utils.CommonUtils;

public final class MainUiHelper {
    /**
     * Null whenever no dialog is held; dismissProgressDialog sets it back to null.
     */
    public ProgressDialog progressDialog = null;
    public boolean dismissing = false;
    public static boolean rateHasClickLater = false;
    public final ArrayList pendingViews = new ArrayList();
    public TmmsSuiteComMainEntry activity;
    public boolean surveyShown = false;
    public final BackgroundTask toastCallback;
    /**
     * Counts toasts shown so far and is never reset in these methods, so once it reaches 3 further
     * calls do nothing for this helper's lifetime.
     */
    public int toastCount;
    /**
     * Created lazily on the first toast; cancelToasts tolerates it still being null.
     */
    public ArrayList toasts;

    public MainUiHelper(TmmsSuiteComMainEntry mainEntry) {
        toastCallback = new BackgroundTask(this, 27);
        toastCount = 0;
        activity = mainEntry;
        // rateHasClickLater is static, so building any helper resets it for every instance.
        rateHasClickLater = false;
    }

    public final void dismissProgressDialog() {
        // With no dialog held, the call does nothing and logs nothing.
        if (progressDialog != null) {
            Utils.logSevereTagged("MainUIHelper", "dismiss progress dialog");
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception ignored) {
                // The field is cleared even when dismiss throws, so a later call does not try the
                // same dialog again.
                progressDialog = null;
            }

        }
    }


    public final synchronized void cancelToasts() {
        try {
            if (toasts != null && toasts.size() > 0) {
                for (Toast toast : (ArrayList<Toast>) toasts) {
                    toast.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // shows the survey toast at most three times while the activity is in the foreground
    public final synchronized void showSurveyToast(final Menu menu) {
        if (activity != null && activity.isRunning() && activity.isForeground() && toastCount < 3) {
            final var view = LayoutInflater.from(activity).inflate(R.layout.survey_toast, null);
            final var imgArrowUp = view.findViewById(R.id.img_arrow_up);
            final var toast = new Toast(activity);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Offsets the toast 40 dp down from the top right corner, converted to pixels for the
            // current screen.
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, CommonUtils.dpToPx(activity, 40F));
            toast.show();
            // Hands the menu and the arrow image to a LoadTask posted to the toast's own view, so
            // the task runs from that view's queue after show has been called.
            toast.getView().post(new LoadTask(19, this, menu, imgArrowUp));
            if (toasts == null) {
                toasts = new ArrayList();
            }
            toasts.add(toast);
            toastCount++;
        }
    }
}
