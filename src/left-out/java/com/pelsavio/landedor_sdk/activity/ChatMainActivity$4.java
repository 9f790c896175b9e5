/*
 * Handles a tap on a placeholder feature by logging it, reporting an analytics event through the
 * activity, and showing a dialog inflated from a layout. The dialog closes on back but not on an
 * outside touch, and its close button gets an indexed listener. A java.util.Timer then hands the
 * dialog and the timer itself to a task that runs three seconds later on the timer's background
 * thread.
 */
package com.pelsavio.landedor_sdk.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.pelsavio.landedor_sdk.R;

import java.util.Timer;

class ChatMainActivity$4 implements View.OnClickListener {

    final ChatMainActivity activity;

    public ChatMainActivity$4(ChatMainActivity activity) {
        this.activity = activity;
    }

    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        Log.d(ChatMainActivity.TAG, "Fakedoor_sms clicked");
        this.activity.sendGAEvent("EV_Landedor_Fakedoor_AudioMSG");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.fakedoor_dialog_view, null);
        builder.setView(inflate);
        AlertDialog create = builder.create();
        create.setCancelable(true);
        create.setCanceledOnTouchOutside(false);
        ((ImageButton) inflate.findViewById(R.id.btn_close)).setOnClickListener(new IndexedClickListener(create, 1));
        create.show();
        Timer timer = new Timer();
        timer.schedule(new ChatMainActivity$4$1(this, create, timer), 3000L);
    }
}
