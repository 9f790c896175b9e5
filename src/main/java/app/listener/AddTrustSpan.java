/*
 * A ClickableSpan placed in the Wi-Fi result text. A click starts RensaNixActivity from the
 * fragment, and the link keeps its colour but loses its underline.
 */
package app.listener;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.RensaNixActivity;

/** The Wi-Fi result's "add to trusted networks" link: opens the trusted Wi-Fi screen. */
public final class AddTrustSpan extends ClickableSpan {
    public final WifiResultFragment fragment;

    public AddTrustSpan(WifiResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        // getActivity() is null once the fragment is detached, and the click is then ignored.
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), RensaNixActivity.class));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link colour and underline, so the underline can only be turned off
        // after it.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
