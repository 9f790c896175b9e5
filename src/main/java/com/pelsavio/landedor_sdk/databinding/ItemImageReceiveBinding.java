/*
 * Binds the views of the received-image chat item layout to typed fields. inflate loads
 * R.layout.item_image_receive and passes its root to bind. bind resolves five child ids in a fixed
 * order and throws NullPointerException naming the first that yields null. llTextSend is not
 * looked up: bind takes it from the root itself, so llTextSend and getRoot() return the same
 * LinearLayout.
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

public final class ItemImageReceiveBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bivPic;

  /**
   * Typed as the project's SdLayout, so the view under chat_item_layout_content must be of that
   * class or the cast in bind fails.
   */
  @NonNull
  public final SdLayout chatItemLayoutContent;

  @NonNull
  public final ImageView chatItemSupport;

  /**
   * Same object as rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout llTextSend;

  @NonNull
  public final TextView msgDate;

  @NonNull
  public final ProgressBar receiveImgProgressbar;

  private ItemImageReceiveBinding(@NonNull LinearLayout rootView, @NonNull ImageView bivPic,
      @NonNull SdLayout chatItemLayoutContent, @NonNull ImageView chatItemSupport,
      @NonNull LinearLayout llTextSend, @NonNull TextView msgDate,
      @NonNull ProgressBar receiveImgProgressbar) {
    this.rootView = rootView;
    this.bivPic = bivPic;
    this.chatItemLayoutContent = chatItemLayoutContent;
    this.chatItemSupport = chatItemSupport;
    this.llTextSend = llTextSend;
    this.msgDate = msgDate;
    this.receiveImgProgressbar = receiveImgProgressbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageReceiveBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added with addView. With attachToParent true and
    // a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_image_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageReceiveBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these checks decides which id the exception names: bivPic is checked first
      // and receive_img_progressbar last.
      id = R.id.bivPic;
      ImageView bivPic = (ImageView) e_2.c(id, rootView);
      if (bivPic == null) {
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

      // No lookup and no null check happen here; the root is cast directly. This cast runs before
      // msg_date is resolved, so a root that is not a LinearLayout throws ClassCastException even
      // when msg_date or the progress bar is missing.
      LinearLayout ll_text_send = (LinearLayout) rootView;

      id = R.id.msg_date;
      TextView msgDate = (TextView) e_2.c(id, rootView);
      if (msgDate == null) {
        break missingId;
      }

      id = R.id.receive_img_progressbar;
      ProgressBar receiveImgProgressbar = (ProgressBar) e_2.c(id, rootView);
      if (receiveImgProgressbar == null) {
        break missingId;
      }

      return new ItemImageReceiveBinding((LinearLayout) rootView, bivPic, chatItemLayoutContent,
          chatItemSupport, ll_text_send, msgDate, receiveImgProgressbar);
    }
    // Reached only through a break, with id still naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
