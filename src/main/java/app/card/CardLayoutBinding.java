/*
 * Gives callers the trust panel's views as fields, so they need no repeated lookups. bind finds
 * each child by id under the given root and passes them to the constructor in one fixed order. The
 * constructor only stores them.
 */
package app.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/** Views of the Wi-Fi result's trust panel (layout evrivo_result_wifi_footer, id footer_popup). */
public final class CardLayoutBinding {
    public final View root;
    public final ImageView encryptIcon;
    public final ImageView mitmIcon;
    public final TextView addTrustTitleText;
    public final TextView addTrustHintView;
    public final ImageView pwpIcon;
    public final LinearLayout trustedListLayout;
    public final ImageView actionIcon;

    public CardLayoutBinding(View root, ImageView encryptIcon, ImageView mitmIcon, TextView addTrustTitleText,
            TextView addTrustHintView, ImageView pwpIcon, LinearLayout trustedListLayout, ImageView actionIcon) {
        this.root = root;
        this.encryptIcon = encryptIcon;
        this.mitmIcon = mitmIcon;
        this.addTrustTitleText = addTrustTitleText;
        this.addTrustHintView = addTrustHintView;
        this.pwpIcon = pwpIcon;
        this.trustedListLayout = trustedListLayout;
        this.actionIcon = actionIcon;
    }

    /**
     * requireViewById throws IllegalArgumentException when an id is absent under view, so binding
     * a layout that lacks any of these children fails at once instead of leaving a null field.
     */
    public static CardLayoutBinding bind(View view) {
        // The argument order must match the constructor's parameters, because several share the
        // ImageView type and a swap would still compile.
        return new CardLayoutBinding(view,
                ViewCompat.requireViewById(view, R.id.iv_footer_encrypt),
                ViewCompat.requireViewById(view, R.id.iv_footer_mitm),
                ViewCompat.requireViewById(view, R.id.tv_footer_trust_title),
                ViewCompat.requireViewById(view, R.id.tv_footer_trust_hint),
                ViewCompat.requireViewById(view, R.id.iv_footer_pwp),
                ViewCompat.requireViewById(view, R.id.ll_footer_trusted),
                ViewCompat.requireViewById(view, R.id.iv_footer_action));
    }
}
