/*
 * Click target for the footer link after showTryMoreApps; each click opens cross promotion using
 * the footer's context and the TMMS_main tag.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import app.misc2.CrossPromotionUtils;

public final class MainFooterClickListener implements View.OnClickListener {
    public final FooterController footer;

    public MainFooterClickListener(FooterController footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        CrossPromotionUtils.showCrossPromotion(footer.context, "TMMS_main");
    }
}
