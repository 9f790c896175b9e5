/*
 * Binds chat messages to list rows. getDataItemViewType returns each message's type,
 * createItemView inflates the layout for that type, and convert fills that row from the MsgEntry
 * and wires its clickable parts. Both methods switch on the same constants, so a type added to one
 * needs a matching case in the other, or it falls to the received-text layout and binding. The
 * adapter shares three pieces of state: the HH:mm formatter, the support-code error flag that is
 * read when the question row is bound, and the time of the last typing call.
 */
package com.pelsavio.landedor_sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.database.MsgEntry;
import com.pelsavio.landedor_sdk.databinding.ItemImageReceiveBinding;
import com.pelsavio.landedor_sdk.databinding.ItemImageSendBinding;
import com.pelsavio.landedor_sdk.databinding.ItemRemoteAssistanceBinding;
import com.pelsavio.landedor_sdk.databinding.ItemStartQuestionBinding;
import com.pelsavio.landedor_sdk.databinding.ItemStatusReceiveBinding;
import com.pelsavio.landedor_sdk.databinding.ItemTextReceiveBinding;
import com.pelsavio.landedor_sdk.databinding.ItemTextSendBinding;
import com.pelsavio.landedor_sdk.databinding.ItemVideoReceiveBinding;
import com.pelsavio.landedor_sdk.databinding.ItemVideoSendBinding;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The chat list: one row per message, by message type (MsgEntry.TYPE_*). Retry marks (tag
 * "999"), pictures, videos, the question row (spinner "101", talk button "102") and the remote
 * assistance row (yes "101", no "102") report their clicks to the child click listener.
 */
public class ChatAdapter extends BaseAdapter<MsgEntry> {
    private final Context context;
    /**
     * Formats message times as hour and minute in the device locale, for example 14:05, and is
     * shared by every row through date().
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Set by notifySupportCodeError and cleared when the talk button is pressed; the question row
     * shows its error text while it is true.
     */
    private boolean supportCodeError;
    /**
     * Milliseconds of the last setTypingStatus call, 0 until the first call; the adapter only
     * stores it, and readers compare it through getTypingAt.
     */
    private long typingAt;

    public ChatAdapter(Context context, List<MsgEntry> data) {
        super(data);
        this.context = context;
    }

    /**
     * The support code the user typed was refused: the question row says so.
     */
    public void notifySupportCodeError() {
        supportCodeError = true;
        // Rebinds every row so the question row picks up the flag, which stays set until the talk
        // button is pressed.
        notifyDataSetChanged();
    }

    /**
     * The user is typing (the time of the last key).
     */
    public void setTypingStatus() {
        typingAt = System.currentTimeMillis();
    }

    public long getTypingAt() {
        return typingAt;
    }

    @Override
    protected int getDataItemViewType(MsgEntry item) {
        // The message type doubles as the view type, so createItemView and convert switch on the
        // same MsgEntry constants.
        return item.getMessageType();
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;
        switch (viewType) {
            case MsgEntry.TYPE_MYSELF_TEXT: layout = R.layout.item_text_send; break;
            case MsgEntry.TYPE_MYSELF_IMAGE: layout = R.layout.item_image_send; break;
            case MsgEntry.TYPE_FRIEND_IMAGE: layout = R.layout.item_image_receive; break;
            case MsgEntry.TYPE_MYSELF_VIDEO: layout = R.layout.item_video_send; break;
            case MsgEntry.TYPE_FRIEND_VIDEO: layout = R.layout.item_video_receive; break;
            case MsgEntry.TYPE_STATUS:
            // Status rows and system-preference rows share one layout, and convert binds them the
            // same way.
            case MsgEntry.TYPE_OPEN_SYSTEM_PREFERENCE: layout = R.layout.item_status_receive; break;
            case MsgEntry.TYPE_START_QUESTION: layout = R.layout.item_start_question; break;
            case MsgEntry.TYPE_REMOTE_ASSISTANCE: layout = R.layout.item_remote_assistance; break;
            case MsgEntry.TYPE_SEPERATE_LINE: layout = R.layout.item_seperate_line; break;
            // Any other type, received text included, gets the received-text layout; convert's
            // default branch binds that layout, so the two defaults must stay paired.
            default: layout = R.layout.item_text_receive; break;
        }
        // attachToRoot is false so that the list adds the row itself; the parent is still passed
        // so the layout's own size parameters apply.
        return inflater.inflate(layout, parent, false);
    }

    private String date(MsgEntry item) {
        // A null date gives an empty time label instead of failing.
        return item.getDate() == null ? "" : dateFormat.format(new Date(item.getDate()));
    }

    /**
     * Sending shows the progress, a failure the retry mark.
     */
    private void bindSentState(ViewHolder holder, MsgEntry item, ProgressBar progress, ImageView fail) {
        // Both marks are set on every bind, because rows are reused and a mark left visible from
        // an earlier message would otherwise show through.
        progress.setVisibility(item.getIsSent() == MsgEntry.SENTSTATUS_SENDING ? View.VISIBLE : View.GONE);
        fail.setVisibility(item.getIsSent() == MsgEntry.SENTSTATUS_FAILURE ? View.VISIBLE : View.GONE);
        // The tag lets the click listener tell the retry mark from the picture or play button in
        // the same row.
        fail.setTag("999");
        addOnClickListener(holder, fail);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(ViewHolder holder, MsgEntry item) {
        View view = holder.itemView;
        switch (holder.getItemViewType()) {
            case MsgEntry.TYPE_MYSELF_TEXT: {
                ItemTextSendBinding b = ItemTextSendBinding.bind(view);
                b.chatItemContentText.setText(item.getMessageText());
                // A null key listener keeps the sent text from being edited while the text view
                // stays in place.
                b.chatItemContentText.setKeyListener(null);
                b.msgDate.setText(date(item));
                bindSentState(holder, item, b.chatItemProgress, b.chatItemFail);
                break;
            }
            case MsgEntry.TYPE_MYSELF_IMAGE: {
                ItemImageSendBinding b = ItemImageSendBinding.bind(view);
                // With rows reused, Glide replaces any load still pending for the same image view,
                // so a recycled row does not show an older picture.
                Glide.with(context).load(item.getImageUrl()).into(b.bivPic);
                b.msgDate.setText(date(item));
                bindSentState(holder, item, b.chatItemProgress, b.chatItemFail);
                addOnClickListener(holder, b.bivPic);
                break;
            }
            case MsgEntry.TYPE_FRIEND_IMAGE: {
                ItemImageReceiveBinding b = ItemImageReceiveBinding.bind(view);
                // The progress bar is always hidden here, even while the picture is still loading.
                b.receiveImgProgressbar.setVisibility(View.GONE);
                Glide.with(context).load(item.getImageUrl()).into(b.bivPic);
                b.msgDate.setText(date(item));
                addOnClickListener(holder, b.bivPic);
                break;
            }
            case MsgEntry.TYPE_MYSELF_VIDEO: {
                ItemVideoSendBinding b = ItemVideoSendBinding.bind(view);
                // The video URL is handed to Glide to draw the preview; the play button reports
                // the click, not the preview.
                Glide.with(context).load(item.getVideoUrl()).into(b.bivPic);
                b.msgDate.setText(date(item));
                bindSentState(holder, item, b.chatItemProgress, b.chatItemFail);
                addOnClickListener(holder, b.bivPlayBtn);
                break;
            }
            case MsgEntry.TYPE_FRIEND_VIDEO: {
                ItemVideoReceiveBinding b = ItemVideoReceiveBinding.bind(view);
                Glide.with(context).load(item.getVideoUrl()).into(b.bivPic);
                b.msgDate.setText(date(item));
                addOnClickListener(holder, b.bivPlayBtn);
                break;
            }
            case MsgEntry.TYPE_STATUS:
            case MsgEntry.TYPE_OPEN_SYSTEM_PREFERENCE: {
                ItemStatusReceiveBinding b = ItemStatusReceiveBinding.bind(view);
                // A null text becomes empty before the HTML is parsed, and markup in the text is
                // rendered.
                String text = item.getMessageText() == null ? "" : item.getMessageText();
                b.statusContentText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                b.statusDateText.setText(date(item));
                // The status text reports clicks for both row types; the listener tells them apart
                // by the item.
                addOnClickListener(holder, b.statusContentText);
                break;
            }
            case MsgEntry.TYPE_START_QUESTION: {
                ItemStartQuestionBinding b = ItemStartQuestionBinding.bind(view);
                b.msgDate.setText(date(item));
                // The question list is attached only while nothing is selected, so a reused row
                // keeps the user's choice instead of being reset.
                if (b.questionSpinner.getSelectedItem() == null) {
                    b.questionSpinner.attachDataSource(Arrays.asList(context.getResources().getStringArray(R.array.chat_questions)));
                }
                // The tag tells the spinner from the talk button, which reports to the same
                // listener with tag 102.
                b.questionSpinner.setTag("101");
                // The spinner keeps its own click (the drop-down); a touch tells the screen first.
                b.questionSpinner.setOnTouchListener((v, event) -> {
                    // Only the press is reported, once per touch; returning false lets the spinner
                    // still open its drop-down.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dispatchChildClick(holder, v);
                    }
                    return false;
                });
                b.textErrorToken.setVisibility(supportCodeError ? View.VISIBLE : View.GONE);
                b.textOffduty.setVisibility(View.GONE);
                b.talkBtn.setTag("102");
                b.talkBtn.setOnClickListener(v -> {
                    // The flag is cleared before dispatch, so the next rebind hides the error
                    // unless notifySupportCodeError sets it again.
                    supportCodeError = false;
                    // The trimmed code rides on the button under the key R.id.edit_support_code,
                    // so the listener reads it from the view it receives; for example, "  1234 "
                    // arrives as "1234".
                    v.setTag(R.id.edit_support_code, b.editSupportCode.getText().toString().trim());
                    dispatchChildClick(holder, v);
                });
                break;
            }
            case MsgEntry.TYPE_REMOTE_ASSISTANCE: {
                ItemRemoteAssistanceBinding b = ItemRemoteAssistanceBinding.bind(view);
                b.msgDate.setText(date(item));
                // These are the same tags, 101 and 102, as on the question row; the listener tells
                // the rows apart by the item.
                b.remoteYesBtn.setTag("101");
                b.remoteNoBtn.setTag("102");
                addOnClickListener(holder, b.remoteYesBtn);
                addOnClickListener(holder, b.remoteNoBtn);
                break;
            }
            // The separator line has nothing to bind.
            case MsgEntry.TYPE_SEPERATE_LINE:
                break;
            default: {
                // Received text has no send state, so there is no progress bar or retry mark to
                // set.
                ItemTextReceiveBinding b = ItemTextReceiveBinding.bind(view);
                b.chatItemContentText.setText(item.getMessageText());
                b.msgDate.setText(date(item));
                break;
            }
        }
    }
}
