/*
 * Binds the views of the sent-image chat item layout to typed fields. inflate loads
 * R.layout.item_image_send and passes its root to bind. bind resolves five child ids in a fixed
 * order and throws NullPointerException naming the first that yields null. llTextSend is taken
 * from the root itself rather than looked up, so it and getRoot() return the same LinearLayout.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.view.SdLayout;

public final class ItemImageSendBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bivPic;

  @NonNull
  public final ImageView chatItemFail;

  @NonNull
  public final SdLayout chatItemLayoutContent;

  @NonNull
  public final ProgressBar chatItemProgress;

  /**
   * Refers to the root LinearLayout itself rather than to a child view.
   */
  @NonNull
  public final LinearLayout llTextSend;

  @NonNull
  public final TextView msgDate;

  private ItemImageSendBinding(@NonNull LinearLayout rootView, @NonNull ImageView bivPic,
      @NonNull ImageView chatItemFail, @NonNull SdLayout chatItemLayoutContent,
      @NonNull ProgressBar chatItemProgress, @NonNull LinearLayout llTextSend,
      @NonNull TextView msgDate) {
    this.rootView = rootView;
    this.bivPic = bivPic;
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
  public static ItemImageSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageSendBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the return value stays the item root; attaching happens
    // only through addView. A null parent with attachToParent true throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.item_image_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageSendBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup, so a break leaves the failing id in it. bivPic is
      // checked first and msg_date last.
      id = R.id.bivPic;
      ImageView bivPic = (ImageView) e_2.c(id, rootView);
      if (bivPic == null) {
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

      // The root is cast directly and is never null-checked. The cast runs before msg_date is
      // resolved, so a root that is not a LinearLayout throws ClassCastException even if msg_date
      // is also missing.
      LinearLayout ll_text_send = (LinearLayout) rootView;

      id = R.id.msg_date;
      TextView msgDate = (TextView) e_2.c(id, rootView);
      if (msgDate == null) {
        break missingId;
      }

      return new ItemImageSendBinding((LinearLayout) rootView, bivPic, chatItemFail,
          chatItemLayoutContent, chatItemProgress, ll_text_send, msgDate);
    }
    // Reached only through a break. The message names the resource of the first id whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
