/*
 * Gives typed access to the views of the item_remote_assistance layout, whose root is a
 * LinearLayout. Either inflate overload builds the view tree and hands its root to bind. bind
 * passes each required child id with the root to e_2.c, casts the result, and stops at the first
 * null result with a NullPointerException naming that id. A successful bind yields a holder whose
 * fields are final, so they stay fixed for its lifetime, and getRoot returns the inflated root.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.view.SdLayout;

public final class ItemRemoteAssistanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chatItemLayoutContent;

  @NonNull
  public final ImageView chatItemSupport;

  /**
   * Same object as rootView. bind takes it by casting the root rather than by an id lookup, so it
   * can never be the view reported as missing.
   */
  @NonNull
  public final LinearLayout llRemoteAssistance;

  @NonNull
  public final TextView msgDate;

  @NonNull
  public final Button remoteNoBtn;

  @NonNull
  public final RelativeLayout remoteNoView;

  @NonNull
  public final RelativeLayout remoteView;

  @NonNull
  public final Button remoteYesBtn;

  @NonNull
  public final RelativeLayout remoteYesView;

  @NonNull
  public final SdLayout sdLayout;

  private ItemRemoteAssistanceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chatItemLayoutContent, @NonNull ImageView chatItemSupport,
      @NonNull LinearLayout llRemoteAssistance, @NonNull TextView msgDate,
      @NonNull Button remoteNoBtn, @NonNull RelativeLayout remoteNoView,
      @NonNull RelativeLayout remoteView, @NonNull Button remoteYesBtn,
      @NonNull RelativeLayout remoteYesView, @NonNull SdLayout sdLayout) {
    this.rootView = rootView;
    this.chatItemLayoutContent = chatItemLayoutContent;
    this.chatItemSupport = chatItemSupport;
    this.llRemoteAssistance = llRemoteAssistance;
    this.msgDate = msgDate;
    this.remoteNoBtn = remoteNoBtn;
    this.remoteNoView = remoteNoView;
    this.remoteView = remoteView;
    this.remoteYesBtn = remoteYesBtn;
    this.remoteYesView = remoteYesView;
    this.sdLayout = sdLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is left unattached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ItemRemoteAssistanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRemoteAssistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for it. Attaching is
    // kept false here and done below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_remote_assistance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRemoteAssistanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Success returns from deep inside this block, so falling out of it means some lookup yielded
    // null, and id still holds the id of that lookup.
    missingId: {
      id = R.id.chat_item_layout_content;
      LinearLayout chatItemLayoutContent = (LinearLayout) e_2.c(id, rootView);
      if (chatItemLayoutContent != null) {
        id = R.id.chat_item_support;
        ImageView chatItemSupport = (ImageView) e_2.c(id, rootView);
        if (chatItemSupport != null) {
          // The root is cast, not looked up, so a root that is not a LinearLayout fails here with
          // ClassCastException instead of the missing-view error.
          LinearLayout llRemoteAssistance = (LinearLayout) rootView;
          id = R.id.msg_date;
          TextView msgDate = (TextView) e_2.c(id, rootView);
          if (msgDate != null) {
            id = R.id.remote_no_btn;
            Button remoteNoBtn = (Button) e_2.c(id, rootView);
            if (remoteNoBtn != null) {
              id = R.id.remote_no_view;
              RelativeLayout remoteNoView = (RelativeLayout) e_2.c(id, rootView);
              if (remoteNoView != null) {
                id = R.id.remote_view;
                RelativeLayout remoteView = (RelativeLayout) e_2.c(id, rootView);
                if (remoteView != null) {
                  id = R.id.remote_yes_btn;
                  Button remoteYesBtn = (Button) e_2.c(id, rootView);
                  if (remoteYesBtn != null) {
                    id = R.id.remote_yes_view;
                    RelativeLayout remoteYesView = (RelativeLayout) e_2.c(id, rootView);
                    if (remoteYesView != null) {
                      id = R.id.sdLayout;
                      SdLayout sdLayout = (SdLayout) e_2.c(id, rootView);
                      if (sdLayout != null) {
                        return new ItemRemoteAssistanceBinding((LinearLayout) rootView,
                            chatItemLayoutContent, chatItemSupport, llRemoteAssistance, msgDate,
                            remoteNoBtn, remoteNoView, remoteView, remoteYesBtn, remoteYesView,
                            sdLayout);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    // Example: if remote_yes_btn is absent, the chain stops right after the remote_view check with
    // id set to R.id.remote_yes_btn, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
