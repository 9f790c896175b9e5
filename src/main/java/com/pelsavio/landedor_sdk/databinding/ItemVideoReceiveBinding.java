/*
 * Holds typed references to the views of the item_video_receive layout, so callers can use them
 * without repeated lookups. Both inflate overloads create the layout and pass the new root to
 * bind. bind checks each required child in order and builds the holder, and it can also be called
 * directly on a root that is already inflated. Every field is final and set once in the private
 * constructor, so an instance stays tied to one view tree.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.view.SdLayout;

public final class ItemVideoReceiveBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bivPic;

  @NonNull
  public final ImageButton bivPlayBtn;

  @NonNull
  public final SdLayout chatItemLayoutContent;

  @NonNull
  public final ImageView chatItemSupport;

  /**
   * This is the same object as rootView, because bind stores the root itself here rather than a
   * child.
   */
  @NonNull
  public final LinearLayout llTextSend;

  @NonNull
  public final TextView msgDate;

  private ItemVideoReceiveBinding(@NonNull LinearLayout rootView, @NonNull ImageView bivPic,
      @NonNull ImageButton bivPlayBtn, @NonNull SdLayout chatItemLayoutContent,
      @NonNull ImageView chatItemSupport, @NonNull LinearLayout llTextSend,
      @NonNull TextView msgDate) {
    this.rootView = rootView;
    this.bivPic = bivPic;
    this.bivPlayBtn = bivPlayBtn;
    this.chatItemLayoutContent = chatItemLayoutContent;
    this.chatItemSupport = chatItemSupport;
    this.llTextSend = llTextSend;
    this.msgDate = msgDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoReceiveBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater derive layout params from
    // parent, while the inflater still returns the layout's own root instead of parent. The attach
    // is then done only by the check below.
    View root = inflater.inflate(R.layout.item_video_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoReceiveBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Any break leaves this block with id still holding the lookup that failed, skips the return
    // and falls through to the throw. For example, a null result for R.id.chat_item_support exits
    // with id set to that value, so the error names chat_item_support.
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

      id = R.id.chat_item_layout_content;
      SdLayout chatItemLayoutContent = (SdLayout) e_2.c(id, rootView);
      if (chatItemLayoutContent == null) {
        break missingId;
      }

      id = R.id.chat_item_support;
      ImageView chatItemSupport = (ImageView) e_2.c(id, rootView);
      if (chatItemSupport == null) {
        break missingId;
      }

      // No lookup happens here because the root is used directly. A root that is not a
      // LinearLayout makes this cast throw ClassCastException.
      LinearLayout llTextSend = (LinearLayout) rootView;

      id = R.id.msg_date;
      TextView msgDate = (TextView) e_2.c(id, rootView);
      if (msgDate == null) {
        break missingId;
      }

      // This is reached only when all four lookups returned non-null.
      return new ItemVideoReceiveBinding((LinearLayout) rootView, bivPic, bivPlayBtn,
          chatItemLayoutContent, chatItemSupport, llTextSend, msgDate);
    }
    // Converts the numeric id into its resource name so the error text can be read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
