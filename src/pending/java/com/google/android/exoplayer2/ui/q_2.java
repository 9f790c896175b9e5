package com.google.android.exoplayer2.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.pelsavio.tmmssuite.consumer.main.ui.AboutPageActivity;

/**
 * OK buttons of password dialogs, by case. 1: the About page's hidden password dialog hands the
 * typed text to the activity, as Enter does (AboutPageKeyListener).
 */
public final class q_2 implements DialogInterface.OnClickListener {
    public final int caseId;
    public final Object owner;
    public final EditText input;

    public q_2(int caseId, Object owner, EditText input) {
        this.caseId = caseId;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.caseId) {
            case 1:
                ((AboutPageActivity) this.owner).submitInput(dialog, this.input);
                return;
            default:
                return;
        }
    }
}
