/*
 * Binds the card's root and its five children once. Each child is found by id, and binding fails
 * early if any is absent, so callers get non-null fields. getRoot returns the same LinearLayout
 * that bind was given.
 */
package g5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/**
 * Binding for layout_snp_hint_card, the hint card at the foot of the privacy result page.
 */
public final class CardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgMark;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvHint;

  private CardLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgClose,
      @NonNull ImageView imgIcon, @NonNull ImageView imgMark, @NonNull TextView tvAction,
      @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.imgIcon = imgIcon;
    this.imgMark = imgMark;
    this.tvAction = tvAction;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the missing view for the
    // error message.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code below with one
    // break, instead of five nested null checks.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }
      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }
      id = R.id.img_mark;
      ImageView imgMark = ViewBindings.findChildViewById(rootView, id);
      if (imgMark == null) {
        break missingId;
      }
      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }
      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }
      // Reached only when all five views were found. The root is cast to LinearLayout, so a root
      // of another type throws a ClassCastException here.
      return new CardLayoutBinding((LinearLayout) rootView, imgClose, imgIcon, imgMark, tvAction,
          tvHint);
    }
    // Turns the numeric id into its resource name, one ending in id/tv_hint for example, so the
    // exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
