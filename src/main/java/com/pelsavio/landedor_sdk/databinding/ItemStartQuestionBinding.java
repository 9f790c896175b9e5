/*
 * Gives typed access to the item_start_question layout, whose root LinearLayout holds a
 * NiceSpinner, an EditText, a Button, several TextViews and an SdLayout among its bound views.
 * Inflating always ends in bind. bind fetches the required children one after another through
 * e_2.c in a fixed order, casting each one, and throws a NullPointerException naming the first id
 * that yields null. The resulting holder keeps every reference final, so callers read them after
 * inflating or binding and never reassign them.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import org.angmarch.views.NiceSpinner;

public final class ItemStartQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chatItemLayoutContent;

  @NonNull
  public final ImageView chatItemSupport;

  @NonNull
  public final EditText editSupportCode;

  /**
   * Refers to the root itself rather than to a child, so it is identical to what getRoot returns.
   */
  @NonNull
  public final LinearLayout llTalkToExpert;

  @NonNull
  public final TextView msgDate;

  /**
   * Typed as NiceSpinner, so the question_spinner element in the layout must be that class or a
   * subclass. Otherwise the cast in bind throws ClassCastException.
   */
  @NonNull
  public final NiceSpinner questionSpinner;

  @NonNull
  public final SdLayout sdLayout;

  @NonNull
  public final RelativeLayout spinnerView;

  @NonNull
  public final Button talkBtn;

  @NonNull
  public final TextView textErrorToken;

  @NonNull
  public final TextView textOffduty;

  private ItemStartQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chatItemLayoutContent, @NonNull ImageView chatItemSupport,
      @NonNull EditText editSupportCode, @NonNull LinearLayout llTalkToExpert,
      @NonNull TextView msgDate, @NonNull NiceSpinner questionSpinner,
      @NonNull SdLayout sdLayout, @NonNull RelativeLayout spinnerView, @NonNull Button talkBtn,
      @NonNull TextView textErrorToken, @NonNull TextView textOffduty) {
    this.rootView = rootView;
    this.chatItemLayoutContent = chatItemLayoutContent;
    this.chatItemSupport = chatItemSupport;
    this.editSupportCode = editSupportCode;
    this.llTalkToExpert = llTalkToExpert;
    this.msgDate = msgDate;
    this.questionSpinner = questionSpinner;
    this.sdLayout = sdLayout;
    this.spinnerView = spinnerView;
    this.talkBtn = talkBtn;
    this.textErrorToken = textErrorToken;
    this.textOffduty = textOffduty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStartQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for layout parameters even when attachToParent is false. attachToParent
   * true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ItemStartQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_start_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStartQuestionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Only the failure path leaves this labeled block, because every fully successful chain of
    // checks returns before reaching the break.
    missingId: {
      id = R.id.chat_item_layout_content;
      LinearLayout chatItemLayoutContent = (LinearLayout) e_2.c(id, rootView);
      if (chatItemLayoutContent != null) {
        id = R.id.chat_item_support;
        ImageView chatItemSupport = (ImageView) e_2.c(id, rootView);
        if (chatItemSupport != null) {
          id = R.id.edit_support_code;
          EditText editSupportCode = (EditText) e_2.c(id, rootView);
          if (editSupportCode != null) {
            // The root is cast rather than looked up, so this step never sets id. A root of
            // another type fails with ClassCastException instead of the missing-view message.
            LinearLayout llTalkToExpert = (LinearLayout) rootView;
            id = R.id.msg_date;
            TextView msgDate = (TextView) e_2.c(id, rootView);
            if (msgDate != null) {
              id = R.id.question_spinner;
              NiceSpinner questionSpinner = (NiceSpinner) e_2.c(id, rootView);
              if (questionSpinner != null) {
                id = R.id.sdLayout;
                SdLayout sdLayout = (SdLayout) e_2.c(id, rootView);
                if (sdLayout != null) {
                  id = R.id.spinner_view;
                  RelativeLayout spinnerView = (RelativeLayout) e_2.c(id, rootView);
                  if (spinnerView != null) {
                    id = R.id.talk_btn;
                    Button talkBtn = (Button) e_2.c(id, rootView);
                    if (talkBtn != null) {
                      id = R.id.text_error_token;
                      TextView textErrorToken = (TextView) e_2.c(id, rootView);
                      if (textErrorToken != null) {
                        id = R.id.text_offduty;
                        TextView textOffduty = (TextView) e_2.c(id, rootView);
                        if (textOffduty != null) {
                          return new ItemStartQuestionBinding((LinearLayout) rootView,
                              chatItemLayoutContent, chatItemSupport, editSupportCode,
                              llTalkToExpert, msgDate, questionSpinner, sdLayout, spinnerView,
                              talkBtn, textErrorToken, textOffduty);
                        }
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
    // Example: if the layout lacks text_offduty, every earlier check passes and id ends as
    // R.id.text_offduty. The exception message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
