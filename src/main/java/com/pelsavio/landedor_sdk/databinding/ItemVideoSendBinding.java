/*
 * Builds a typed holder for the item_video_send layout. Compared with the receive item, it also
 * holds chatItemFail and chatItemProgress and has no chatItemSupport. The inflate overloads create
 * the layout and hand its root to bind. bind checks the five child ids in a fixed order, reuses
 * the root as llTextSend and fills the final fields through the private constructor. If a lookup
 * comes back null, it throws before any instance exists, so callers never receive a partly filled
 * binding.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.view.SdLayout;

public final class ItemVideoSendBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bivPic;

  @NonNull
  public final ImageButton bivPlayBtn;

  @NonNull
  public final ImageView chatItemFail;

  @NonNull
  public final SdLayout chatItemLayoutContent;

  @NonNull
  public final ProgressBar chatItemProgress;

  /**
   * This is the root view itself, not a separate child, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout llTextSend;

  @NonNull
  public final TextView msgDate;

  private ItemVideoSendBinding(@NonNull LinearLayout rootView, @NonNull ImageView bivPic,
      @NonNull ImageButton bivPlayBtn, @NonNull ImageView chatItemFail,
      @NonNull SdLayout chatItemLayoutContent, @NonNull ProgressBar chatItemProgress,
      @NonNull LinearLayout llTextSend, @NonNull TextView msgDate) {
    this.rootView = rootView;
    this.bivPic = bivPic;
    this.bivPlayBtn = bivPlayBtn;
    this.chatItemFail = chatItemFail;
    this.chatItemLayoutContent = chatItemLayoutContent;
    this.chatItemProgress = chatItemProgress;
    this.llTextSend = llTextSend;
    this.msgDate = msgDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoSendBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the inflated root rather than parent, and parent is
    // used only for layout params. An attach happens only through addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_video_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoSendBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so a break carries the failing id to the code after the
    // block. For example, a null chat_item_progress leaves id equal to R.id.chat_item_progress,
    // and the thrown message names that id and none of the later ones.
    missingId: {
      id = R.id.bivPic;
      ImageView bivPic = (ImageView) e_2.c(id, rootView);
      if (bivPic == null) {
        break missingId;
      }

      id = R.id.bivPlayBtn;
      ImageButton bivPlayBtn = (ImageButton) e_2.c(id, rootView);
      if (bivPlayBtn == null) {
        break missingId;
      }

      id = R.id.chat_item_fail;
      ImageView chatItemFail = (ImageView) e_2.c(id, rootView);
      if (chatItemFail == null) {
        break missingId;
      }

      id = R.id.chat_item_layout_content;
      SdLayout chatItemLayoutContent = (SdLayout) e_2.c(id, rootView);
      if (chatItemLayoutContent == null) {
        break missingId;
      }

      id = R.id.chat_item_progress;
      ProgressBar chatItemProgress = (ProgressBar) e_2.c(id, rootView);
      if (chatItemProgress == null) {
        break missingId;
      }

      // A root of any other type than LinearLayout throws ClassCastException here instead of the
      // NullPointerException used for missing children.
      LinearLayout llTextSend = (LinearLayout) rootView;

      // msg_date is checked last, so if several ids are absent, the error reports whichever one
      // comes first in this order.
      id = R.id.msg_date;
      TextView msgDate = (TextView) e_2.c(id, rootView);
      if (msgDate == null) {
        break missingId;
      }

      // The root is cast once more to fill the private rootView field.
      return new ItemVideoSendBinding((LinearLayout) rootView, bivPic, bivPlayBtn, chatItemFail,
          chatItemLayoutContent, chatItemProgress, llTextSend, msgDate);
    }
    // This runs only after a break, and id then names the child that was not returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
