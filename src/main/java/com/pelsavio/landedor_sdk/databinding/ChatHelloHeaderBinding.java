/*
 * Wraps the root of the chat_hello_header layout, which has no child views bound, in a binding
 * whose only content is that root.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsavio.landedor_sdk.R;

public final class ChatHelloHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ChatHelloHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatHelloHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatHelloHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_hello_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatHelloHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups, the only check is on the root itself. A null root throws
    // NullPointerException naming rootView, where a plain cast would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout fails this cast with ClassCastException.
    return new ChatHelloHeaderBinding((LinearLayout) rootView);
  }
}
