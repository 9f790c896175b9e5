/*
 * Shows a title-less alert that location services are off, with a later button and an ok button.
 * Each button hands its clicks through a DebouncedClickListener to a listener that is given this
 * activity; AppUtils.setupActivity runs last, after both are wired.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.config.AppUtils;

import listeners.LocationLaterListener;
import listeners.LocationOkListener;

import app.ui.click2.DebouncedClickListener;

public class LocationServiceAlert extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.location_service_alert);
        TextView locationServiceMsg = (TextView) findViewById(R.id.tv_location_service);
        locationServiceMsg.setText(R.string.ldp_location_disable_alert);
        ((Button) findViewById(R.id.btn_location_service_later)).setOnClickListener(new DebouncedClickListener(new LocationLaterListener(this)));
        ((Button) findViewById(R.id.btn_location_service_ok)).setOnClickListener(new DebouncedClickListener(new LocationOkListener(this)));
        AppUtils.setupActivity(this);
    }
}
