/*
 * Binds the sign-in layout to typed fields. inflate creates the views, and bind finds each
 * required child by ID and passes them all to the private constructor, so a binding exists only
 * when every view was found. The first ID that is not found ends the search and becomes an
 * exception that names that resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/**
 * Binding for fragment_snp_login, the sign-in page of one social network tab.
 */
public final class TwitterLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final LinearLayout notSupportedLayout;

  @NonNull
  public final Button promiseButton;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final TextView signInLabel;

  @NonNull
  public final TextView titleText;

  private TwitterLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView descText,
      @NonNull LinearLayout mainLayout, @NonNull LinearLayout notSupportedLayout,
      @NonNull Button promiseButton, @NonNull Button signInButton, @NonNull TextView signInLabel,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.descText = descText;
    this.mainLayout = mainLayout;
    this.notSupportedLayout = notSupportedLayout;
    this.promiseButton = promiseButton;
    this.signInButton = signInButton;
    this.signInLabel = signInLabel;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwitterLoginBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static TwitterLoginBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false and adding the view by hand lets the view take the parent's layout
    // parameters, and bind still gets the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_snp_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwitterLoginBinding bind(@NonNull View rootView) {
    // id always holds the ID being searched for, so after a break it names the view that was not
    // found.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below; only the
    // path where every lookup succeeds returns from inside it.
    missingId: {
      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }
      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }
      id = R.id.not_supported_layout;
      LinearLayout notSupportedLayout = ViewBindings.findChildViewById(rootView, id);
      if (notSupportedLayout == null) {
        break missingId;
      }
      id = R.id.promise_button;
      Button promiseButton = ViewBindings.findChildViewById(rootView, id);
      if (promiseButton == null) {
        break missingId;
      }
      id = R.id.sign_in_button;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }
      id = R.id.sign_in_label;
      TextView signInLabel = ViewBindings.findChildViewById(rootView, id);
      if (signInLabel == null) {
        break missingId;
      }
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new TwitterLoginBinding((LinearLayout) rootView, descText, mainLayout, notSupportedLayout,
          promiseButton, signInButton, signInLabel, titleText);
    }
    // getResourceName gives the full package:type/entry name, so when titleText is absent the
    // message ends in ":id/title_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
