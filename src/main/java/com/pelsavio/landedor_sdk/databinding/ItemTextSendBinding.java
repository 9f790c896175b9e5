/*
 * Binds the item_text_send layout, whose root is a ConstraintLayout rather than a LinearLayout, so
 * getRoot and the root-level field are typed ConstraintLayout. bind fetches an EditText, an
 * ImageView, a ProgressBar, a date TextView and an SdLayout through e_2.c in that order. It throws
 * a NullPointerException naming the first id that yields null. Both inflate overloads funnel into
 * bind.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.view.SdLayout;

public final class ItemTextSendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as EditText, so the chat_item_content_text element in this layout must be an EditText,
   * although ItemTextReceiveBinding binds the same id as a TextView. A mismatch throws
   * ClassCastException in bind.
   */
  @NonNull
  public final EditText chatItemContentText;

  @NonNull
  public final ImageView chatItemFail;

  @NonNull
  public final ProgressBar chatItemProgress;

  /**
   * Same object as rootView. bind obtains it by casting the root.
   */
  @NonNull
  public final ConstraintLayout llTextSend;

  @NonNull
  public final TextView msgDate;

  @NonNull
  public final SdLayout sdLayout;

  private ItemTextSendBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText chatItemContentText, @NonNull ImageView chatItemFail,
      @NonNull ProgressBar chatItemProgress, @NonNull ConstraintLayout llTextSend,
      @NonNull TextView msgDate, @NonNull SdLayout sdLayout) {
    this.rootView = rootView;
    this.chatItemContentText = chatItemContentText;
    this.chatItemFail = chatItemFail;
    this.chatItemProgress = chatItemProgress;
    this.llTextSend = llTextSend;
    this.msgDate = msgDate;
    this.sdLayout = sdLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root layout parameters for it. The attach below requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_text_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextSendBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.chat_item_content_text;
      EditText chatItemContentText = (EditText) e_2.c(id, rootView);
      if (chatItemContentText != null) {
        id = R.id.chat_item_fail;
        ImageView chatItemFail = (ImageView) e_2.c(id, rootView);
        if (chatItemFail != null) {
          id = R.id.chat_item_progress;
          ProgressBar chatItemProgress = (ProgressBar) e_2.c(id, rootView);
          if (chatItemProgress != null) {
            // A root that is not a ConstraintLayout fails this cast with ClassCastException, which
            // bypasses the missing-view message.
            ConstraintLayout llTextSend = (ConstraintLayout) rootView;
            id = R.id.msg_date;
            TextView msgDate = (TextView) e_2.c(id, rootView);
            if (msgDate != null) {
              id = R.id.sdLayout;
              SdLayout sdLayout = (SdLayout) e_2.c(id, rootView);
              if (sdLayout != null) {
                return new ItemTextSendBinding((ConstraintLayout) rootView, chatItemContentText,
                    chatItemFail, chatItemProgress, llTextSend, msgDate, sdLayout);
              }
            }
          }
        }
      }
      break missingId;
    }
    // Example: a layout lacking chat_item_progress stops the chain at the third check, leaving id
    // at R.id.chat_item_progress for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
