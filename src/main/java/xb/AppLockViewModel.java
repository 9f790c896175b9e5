/*
 * A view binding that holds one already-found view tree: the constructor only stores the root and
 * fifteen child references, and getRoot hands back the root layout. No lookup happens here, so
 * whoever calls the constructor must pass views from the same inflated layout. footer is itself a
 * binding for a nested card layout rather than a single view.
 */
package xb;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import g5.CardLayoutBinding;

/**
 * Binding for frag_snp_scan, the privacy result page; PrivacyResultFragment looks the views up.
 */
public final class AppLockViewModel implements ViewBinding {
  /**
   * Kept private; outside code reaches the root only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardLayoutBinding footer;

  @NonNull
  public final ImageView imgBgStatus;

  @NonNull
  public final ImageView imgLoadingDots;

  @NonNull
  public final ImageView imgNoIssue;

  @NonNull
  public final ImageView imgSignOut;

  @NonNull
  public final LinearLayout llHint;

  @NonNull
  public final RecyclerView privacyResultList;

  @NonNull
  public final RelativeLayout rlCheck;

  @NonNull
  public final RelativeLayout rlPrivacy;

  @NonNull
  public final RelativeLayout rlResultsBg;

  @NonNull
  public final TextView tvNoIssue;

  @NonNull
  public final TextView tvPrivacyCount;

  @NonNull
  public final AppCompatTextView tvScanState;

  @NonNull
  public final TextView tvScanTitle;

  @NonNull
  public final View viewCheck;

  /**
   * The NonNull marks are not enforced at run time here; each argument is assigned exactly as
   * passed.
   */
  public AppLockViewModel(@NonNull RelativeLayout rootView, @NonNull CardLayoutBinding footer,
      @NonNull ImageView imgBgStatus, @NonNull ImageView imgLoadingDots,
      @NonNull ImageView imgNoIssue, @NonNull ImageView imgSignOut, @NonNull LinearLayout llHint,
      @NonNull RecyclerView privacyResultList, @NonNull RelativeLayout rlCheck,
      @NonNull RelativeLayout rlPrivacy, @NonNull RelativeLayout rlResultsBg,
      @NonNull TextView tvNoIssue, @NonNull TextView tvPrivacyCount,
      @NonNull AppCompatTextView tvScanState, @NonNull TextView tvScanTitle,
      @NonNull View viewCheck) {
    this.rootView = rootView;
    this.footer = footer;
    this.imgBgStatus = imgBgStatus;
    this.imgLoadingDots = imgLoadingDots;
    this.imgNoIssue = imgNoIssue;
    this.imgSignOut = imgSignOut;
    this.llHint = llHint;
    this.privacyResultList = privacyResultList;
    this.rlCheck = rlCheck;
    this.rlPrivacy = rlPrivacy;
    this.rlResultsBg = rlResultsBg;
    this.tvNoIssue = tvNoIssue;
    this.tvPrivacyCount = tvPrivacyCount;
    this.tvScanState = tvScanState;
    this.tvScanTitle = tvScanTitle;
    this.viewCheck = viewCheck;
  }

  /**
   * Returns the narrower RelativeLayout type, so callers get layout-specific methods without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
