/*
 * Queues pending popups and surveys for the main screen and shows them one at a time. Callers add
 * requests with enqueue, which drops a request whose priority is already queued. showNext takes
 * the head of the queue, but only when ready is set, popups or surveys are allowed, and nothing is
 * showing. The request's index decides what appears: a help-improve dialog built here, a handler
 * call on the main entry, or an activity started for a result with its own request code.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.pelsavio.socialprivacyscanner.view.SimpleDialogClickListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.trymoreapps.CrossPromotionPopup;
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.PromotionActivity;
import com.pelsavio.tmmssuite.service.localsurvey.NPSSurveyActivity;
import com.pelsavio.tmmssuite.service.pmac.PmacSurveyActivity;

import app.Utils;
import dialog.AlertDialogBuilder;
import prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.PriorityQueue;

public final class DialogManager {

    /**
     * Ten fixed integer codes, added once by the static block when the class loads and shared by
     * every instance.
     */
    public static final ArrayList dialogCodes = new ArrayList<>();

    /**
     * showNext sets this just before it displays something; while it stays true, further showNext
     * calls return without showing.
     */
    public boolean showing = false;
    public boolean allowPopups = false;
    public boolean allowSurveys = false;
    public boolean ready = false;
    /**
     * Holds at most one request per priority value, because enqueue skips duplicates; showNext
     * shows whatever is at the head.
     */
    public final PriorityQueue queue = new PriorityQueue<>();
    public TmmsSuiteComMainEntry entry;

    static {
        dialogCodes.add(2001);
        dialogCodes.add(4002);
        dialogCodes.add(1018);
        dialogCodes.add(4020);
        dialogCodes.add(4021);
        dialogCodes.add(4030);
        dialogCodes.add(4031);
        dialogCodes.add(4040);
        dialogCodes.add(4041);
        dialogCodes.add(4042);
    }

    public DialogManager(TmmsSuiteComMainEntry entry) {
        this.entry = entry;
    }

    /**
     * Checks every queued item for one with the same priority; on a match the new request is
     * dropped, not merged and not replacing the old one. Example: with an item of priority P
     * queued, a second request of priority P leaves the queue unchanged, while one of priority Q
     * is added.
     */
    public final void enqueue(TaggedRequest item) {
        Iterator iter = this.queue.iterator();
        boolean enqueued = false;
        while (iter.hasNext()) {
            PrioritizedItem queuedItem = (PrioritizedItem) iter.next();
            if (queuedItem.priority != item.priority) continue;
            enqueued = true;
            break;
        }
        if (!enqueued) {
            Log.i("DialogManager", "dialog added to queue: " + item.priority);
            this.queue.add(item);
        }
    }

    public final void showNext() {
        // All four conditions must hold: a non-empty queue, nothing showing, popups or surveys
        // allowed, and ready set. If any fails, the call logs and returns and the queue is left as
        // it was.
        if (!(this.queue.size() > 0 && !this.showing && (this.allowPopups || this.allowSurveys) && this.ready)) {
            Log.i("DialogManager", "has no dialog to show");
            return;
        }
        PrioritizedItem item = (PrioritizedItem) this.queue.element();
        if (item == null) {
            Log.i("DialogManager", "has no dialog to show");
            return;
        }
        Log.i("DialogManager", "show dialog: " + item.priority);
        // The item leaves the queue before anything is launched, so a later call will not pick it
        // again.
        this.showing = true;
        this.queue.remove(item);
        TmmsSuiteComMainEntry entry = this.entry;
        TaggedRequest request = (TaggedRequest) item;
        Object target = request.payload;
        Intent intent;
        // Indices that share a case open the same screen. Activities are started for a result,
        // with request code 4040 for both survey screens, 4042 for both promotion screens, 4020
        // and 4021 for the two what's-new screens, and 4041 for rating; these codes come back to
        // the main entry.
        switch (request.index) {
            case 0: {
                // This case requires the request payload to be a main entry, because it is cast to
                // one.
                TmmsSuiteComMainEntry targetEntry = (TmmsSuiteComMainEntry) target;
                MMKV mmkv = AppPrefs.mmkv;
                int popedTimes = mmkv.getInt("help_improve_poped_times", 0);
                AlertDialogBuilder builder = new AlertDialogBuilder(targetEntry);
                builder.setTitle(R.string.help_improve_dialog_title);
                builder.setMessage(R.string.help_improve_dialog_desc);
                builder.cancelable = false;
                builder.setPositiveButton(R.string.confirm_ok, new MainEntryDialogClickListener(targetEntry, 0));
                // The stored count picks the negative label: the first showing (count 0) uses
                // not_now and later showings use no. The count goes up by one after show, so the
                // first showing reads 0 and stores 1, and the second reads 1 and stores 2.
                builder.setNegativeButton(popedTimes == 0 ? R.string.not_now : R.string.no,
                        new SimpleDialogClickListener(21));
                builder.dismissListener = new EntryDismissListener(targetEntry, 1);
                builder.show();
                mmkv.putInt("help_improve_poped_times", popedTimes + 1);
                return;
            }
            case 1:
            case 4: {
                intent = new Intent(entry, NPSSurveyActivity.class);
                entry.startActivityForResult(intent, 4040);
                entry.overridePendingTransition(R.anim.survey_small_big_normal, -1);
                return;
            }
            case 2:
            case 5: {
                intent = new Intent(entry, PmacSurveyActivity.class);
                entry.startActivityForResult(intent, 4040);
                entry.overridePendingTransition(R.anim.survey_small_big_normal, -1);
                return;
            }
            case 3:
            case 7: {
                Utils.logSevereTagged("TryMoreAppsController", "show cross promote popup");
                // Among these cases, only this intent gets FLAG_ACTIVITY_NEW_TASK.
                intent = new Intent(entry, CrossPromotionPopup.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                entry.startActivityForResult(intent, 4042);
                return;
            }
            case 6: {
                intent = new Intent(entry, PromotionActivity.class);
                entry.startActivityForResult(intent, 4042);
                entry.overridePendingTransition(R.anim.survey_small_big_normal, -1);
                return;
            }
            case 8: {
                entry.startActivityForResult(new Intent(entry, WhatIsNewActivity.class), 4020);
                entry.overridePendingTransition(R.anim.survey_small_big_normal, -1);
                return;
            }
            case 9: {
                entry.startActivityForResult(new Intent(entry, WhatIsNewActivityLandedor.class), 4021);
                entry.overridePendingTransition(R.anim.survey_small_big_normal, -1);
                return;
            }
            case 10: {
                TmmsSuiteComMainEntry targetEntry = (TmmsSuiteComMainEntry) target;
                // Passes the main entry's own fromPage value back to it and opens no screen here.
                targetEntry.handleFromPage(targetEntry.fromPage);
                return;
            }
            default: {
                // Any index not listed above, including a negative one, lands here and opens the
                // rating screen. The intent clears activities above it and marks the launch as
                // coming from FromAuto.
                intent = new Intent(entry, RateDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("rate_extra_from", "FromAuto");
                entry.startActivityForResult(intent, 4041);
                return;
            }
        }
    }
}
