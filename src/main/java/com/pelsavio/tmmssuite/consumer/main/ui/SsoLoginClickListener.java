/*
 * Opens page 105 on any click, the same page AccountRemoveListener opens after the last saved
 * account is removed.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import navigation.ActivityNavigator;

public final class SsoLoginClickListener implements View.OnClickListener
{
    public final SsoLoginActivity activity;

    public SsoLoginClickListener(SsoLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        ActivityNavigator.openPage(105, activity);
    }
}
