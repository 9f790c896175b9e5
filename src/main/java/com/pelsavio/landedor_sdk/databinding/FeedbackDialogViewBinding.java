/*
 * Binds the feedback dialog layout's views to typed final fields, so callers reach them without
 * repeated lookups. Either inflate overload loads R.layout.feedback_dialog_view and hands the root
 * to bind. bind resolves all fifteen child ids in a fixed order and only then calls the private
 * constructor, so a binding never holds a null field. If any id yields null, bind throws instead
 * of returning a partial binding.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class FeedbackDialogViewBinding {
  /**
   * Held as a RelativeLayout because bind casts the root it receives to that type. It is exposed
   * only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final EditText feedbackContent;

  @NonNull
  public final TextView feedbackSelectedText;

  @NonNull
  public final Button feedbackSendBtn;

  @NonNull
  public final LinearLayout llFeedbackText;

  /**
   * One of five required text views, motionText0 to motionText4. bind resolves all five before it
   * looks up any star button.
   */
  @NonNull
  public final TextView motionText0;

  @NonNull
  public final TextView motionText1;

  @NonNull
  public final TextView motionText2;

  @NonNull
  public final TextView motionText3;

  @NonNull
  public final TextView motionText4;

  /**
   * The five star buttons are resolved last in bind. If a layout lacks a star, that is reported
   * only after every text view has been found.
   */
  @NonNull
  public final ImageButton star0;

  @NonNull
  public final ImageButton star1;

  @NonNull
  public final ImageButton star2;

  @NonNull
  public final ImageButton star3;

  @NonNull
  public final ImageButton star4;

  private FeedbackDialogViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialogTitle,
      @NonNull EditText feedbackContent, @NonNull TextView feedbackSelectedText,
      @NonNull Button feedbackSendBtn, @NonNull LinearLayout llFeedbackText,
      @NonNull TextView motionText0, @NonNull TextView motionText1, @NonNull TextView motionText2,
      @NonNull TextView motionText3, @NonNull TextView motionText4, @NonNull ImageButton star0,
      @NonNull ImageButton star1, @NonNull ImageButton star2, @NonNull ImageButton star3,
      @NonNull ImageButton star4) {
    // Only bind calls this private constructor, and only after every lookup has returned non-null.
    // That is what makes the @NonNull annotations on the fields hold.
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.feedbackContent = feedbackContent;
    this.feedbackSelectedText = feedbackSelectedText;
    this.feedbackSendBtn = feedbackSendBtn;
    this.llFeedbackText = llFeedbackText;
    this.motionText0 = motionText0;
    this.motionText1 = motionText1;
    this.motionText2 = motionText2;
    this.motionText3 = motionText3;
    this.motionText4 = motionText4;
    this.star0 = star0;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Has no parent, so the root is not attached and gets no layout params from a parent.
   */
  @NonNull
  public static FeedbackDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent.
    // Passing parent still lets its layout params apply to the root.
    View root = inflater.inflate(R.layout.feedback_dialog_view, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true and a null parent,
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackDialogViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id whose lookup returned
      // null. When several views are missing, only the earliest in this order is reported,
      // starting with dialog_title.
      id = R.id.dialog_title;
      TextView dialogTitle = (TextView) e_2.c(id, rootView);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.feedback_content;
      EditText feedbackContent = (EditText) e_2.c(id, rootView);
      if (feedbackContent == null) {
        break missingId;
      }

      id = R.id.feedback_selected_text;
      TextView feedbackSelectedText = (TextView) e_2.c(id, rootView);
      if (feedbackSelectedText == null) {
        break missingId;
      }

      id = R.id.feedback_send_btn;
      Button feedbackSendBtn = (Button) e_2.c(id, rootView);
      if (feedbackSendBtn == null) {
        break missingId;
      }

      id = R.id.ll_feedback_text;
      LinearLayout llFeedbackText = (LinearLayout) e_2.c(id, rootView);
      if (llFeedbackText == null) {
        break missingId;
      }

      id = R.id.motion_text0;
      TextView motionText0 = (TextView) e_2.c(id, rootView);
      if (motionText0 == null) {
        break missingId;
      }

      id = R.id.motion_text1;
      TextView motionText1 = (TextView) e_2.c(id, rootView);
      if (motionText1 == null) {
        break missingId;
      }

      id = R.id.motion_text2;
      TextView motionText2 = (TextView) e_2.c(id, rootView);
      if (motionText2 == null) {
        break missingId;
      }

      id = R.id.motion_text3;
      TextView motionText3 = (TextView) e_2.c(id, rootView);
      if (motionText3 == null) {
        break missingId;
      }

      id = R.id.motion_text4;
      TextView motionText4 = (TextView) e_2.c(id, rootView);
      if (motionText4 == null) {
        break missingId;
      }

      id = R.id.star0;
      ImageButton star0 = (ImageButton) e_2.c(id, rootView);
      if (star0 == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageButton star1 = (ImageButton) e_2.c(id, rootView);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageButton star2 = (ImageButton) e_2.c(id, rootView);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageButton star3 = (ImageButton) e_2.c(id, rootView);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageButton star4 = (ImageButton) e_2.c(id, rootView);
      if (star4 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even when every
      // child was found.
      return new FeedbackDialogViewBinding((RelativeLayout) rootView, dialogTitle, feedbackContent,
          feedbackSelectedText, feedbackSendBtn, llFeedbackText, motionText0, motionText1,
          motionText2, motionText3, motionText4, star0, star1, star2, star3, star4);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so if star2 alone is missing the message ends with the name of
    // R.id.star2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
