/*
 * Builds a confirmation dialog when the disconnect control is tapped and picks its confirm action
 * from the session state. A remote-assistance connection is checked first: confirming sends a chat
 * message that also asks to stop the remote session. Otherwise, in a started session, the dialog
 * is retitled and confirming ends the session. It ends at once, or after a four-second delay run
 * by ChatMainActivity$12$1 if a message is still waiting to be sent.
 */
package com.pelsavio.landedor_sdk.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.event.evSendMsg;
import com.pelsavio.landedor_sdk.event.evTerminateSessionByUser;
import com.pelsavio.landedor_sdk.manager.LandeDorManager;

import org.greenrobot.eventbus.EventBus;

class ChatMainActivity$12 implements View.OnClickListener {

    final ChatMainActivity activity;
    final TextView disconnectBtn;

    public ChatMainActivity$12(ChatMainActivity activity, TextView textView) {
        this.activity = activity;
        this.disconnectBtn = textView;
    }

    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
        View view2 = this.activity.getLayoutInflater().inflate(R.layout.disconnect_confirm_view, null);
        alertDialogBuilder.setView(view2);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        // Back closes the dialog, but a touch outside it does not.
        alertDialog.setCanceledOnTouchOutside(false);
        ((Button) view2.findViewById(R.id.disconnect_dialog_cancel)).setOnClickListener(new IndexedClickListener(alertDialog, 0));
        if (LandeDorManager.getInstance().getRemoteConnected()) {
            ((Button) view2.findViewById(R.id.disconnect_dialog_sure)).setOnClickListener(v -> {
                alertDialog.dismiss();
                EventBus.getDefault().post(new evSendMsg().setMsg(activity.getString(R.string.disconnect_remote_assistance))
                        .setStopRemote(Boolean.valueOf(true)));
            });
        } else if (this.activity.mIsSessionStarted) {
            ((TextView) view2.findViewById(R.id.dialog_title)).setText(R.string.end_chat_confirm);
            // The end-chat prompt keeps only the title; the layout's body text is hidden.
            view2.findViewById(R.id.dialog_content).setVisibility(View.GONE);
            ((Button) view2.findViewById(R.id.disconnect_dialog_sure)).setOnClickListener(v -> {
                alertDialog.dismiss();
                // Give a pending message time to go out before ending the session
                if (this.activity.waitForSendMsg) {
                    // An INVISIBLE view takes no taps, so the button can't be pressed again during
                    // the delay, yet it still holds its place in the layout.
                    this.disconnectBtn.setVisibility(View.INVISIBLE);
                    this.activity.mHandler.postDelayed(new ChatMainActivity$12$1(this), 4000L);
                } else {
                    EventBus.getDefault().post(new evTerminateSessionByUser().setQuietClose(false));
                }
            });
        } else {
            // With neither a remote link nor a started session, no dialog is shown at all.
            return;
        }
        alertDialog.show();
    }
}
