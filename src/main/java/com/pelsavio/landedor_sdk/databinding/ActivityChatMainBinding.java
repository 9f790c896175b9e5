/*
 * Gives the chat screen's code typed, non-null fields for the views of the activity_chat_main
 * layout. inflate builds the layout and hands its root to bind. bind passes eleven ids to e_2.c
 * with that root, one at a time in a fixed order, casts each result and stops at the first null.
 * Only when all eleven are non-null does it call the private constructor, so every binding that
 * exists has all fields set. The llAdd entry is further wrapped in a FunctionPanelBinding.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class ActivityChatMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final ImageButton chatAdd;

  @NonNull
  public final ImageButton chatEnter;

  @NonNull
  public final ImageButton chatMic;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final LinearLayout kpsBottom;

  /**
   * Unlike the other fields, this is a nested binding: bind wraps the view returned for R.id.llAdd
   * with FunctionPanelBinding.bind and stores that instead of the raw view.
   */
  @NonNull
  public final FunctionPanelBinding llAdd;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView rvChatList;

  @NonNull
  public final SwipeRefreshLayout swipeChat;

  @NonNull
  public final TextView tvTyping;

  private ActivityChatMainBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull ImageButton chatAdd,
      @NonNull ImageButton chatEnter, @NonNull ImageButton chatMic, @NonNull EditText etContent,
      @NonNull LinearLayout kpsBottom, @NonNull FunctionPanelBinding llAdd,
      @NonNull LinearLayout llContent, @NonNull RecyclerView rvChatList,
      @NonNull SwipeRefreshLayout swipeChat, @NonNull TextView tvTyping) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.chatAdd = chatAdd;
    this.chatEnter = chatEnter;
    this.chatMic = chatMic;
    this.etContent = etContent;
    this.kpsBottom = kpsBottom;
    this.llAdd = llAdd;
    this.llContent = llContent;
    this.rvChatList = rvChatList;
    this.swipeChat = swipeChat;
    this.tvTyping = tvTyping;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller must put getRoot() into a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout parameters for the root
    // without adding it. Adding happens just below and only on request, which needs a non-null
    // parent because addView is called on it.
    View root = inflater.inflate(R.layout.activity_chat_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Labeled block: any null result breaks to the code after it, which throws, while reaching the
    // return means all lookups succeeded. For example, if chat_mic yields null, the three earlier
    // ids pass, id stays at R.id.chat_mic, and the exception names that entry.
    missingId: {
      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = (RelativeLayout) e_2.c(id, rootView);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.chat_add;
      ImageButton chatAdd = (ImageButton) e_2.c(id, rootView);
      if (chatAdd == null) {
        break missingId;
      }

      id = R.id.chat_enter;
      ImageButton chatEnter = (ImageButton) e_2.c(id, rootView);
      if (chatEnter == null) {
        break missingId;
      }

      id = R.id.chat_mic;
      ImageButton chatMic = (ImageButton) e_2.c(id, rootView);
      if (chatMic == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = (EditText) e_2.c(id, rootView);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.kps_bottom;
      LinearLayout kpsBottom = (LinearLayout) e_2.c(id, rootView);
      if (kpsBottom == null) {
        break missingId;
      }

      id = R.id.llAdd;
      View llAdd = e_2.c(id, rootView);
      if (llAdd == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind never receives null.
      FunctionPanelBinding binding_llAdd = FunctionPanelBinding.bind(llAdd);

      id = R.id.llContent;
      LinearLayout llContent = (LinearLayout) e_2.c(id, rootView);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rv_chat_list;
      RecyclerView rvChatList = (RecyclerView) e_2.c(id, rootView);
      if (rvChatList == null) {
        break missingId;
      }

      id = R.id.swipe_chat;
      SwipeRefreshLayout swipeChat = (SwipeRefreshLayout) e_2.c(id, rootView);
      if (swipeChat == null) {
        break missingId;
      }

      id = R.id.tv_typing;
      TextView tvTyping = (TextView) e_2.c(id, rootView);
      if (tvTyping == null) {
        break missingId;
      }

      // The root is not looked up but cast to LinearLayout, so a layout with a different root type
      // throws ClassCastException here.
      return new ActivityChatMainBinding((LinearLayout) rootView, bottomLayout, chatAdd, chatEnter,
          chatMic, etContent, kpsBottom, binding_llAdd, llContent, rvChatList, swipeChat, tvTyping);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
