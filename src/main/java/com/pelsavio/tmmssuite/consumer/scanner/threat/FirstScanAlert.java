package com.pelsavio.tmmssuite.consumer.scanner.threat;

import android.content.Intent;
import android.os.Bundle;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

/**
 * Shown (as a dialog) when the security-scan card is tapped before any scan has run: says what the
 * scan does. "Scan now" opens the scanner; "Later" closes. The first finished scan sets
 * "first_scan_alart", after which the card opens the scanner directly.
 */
public class FirstScanAlert extends TrackedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);
        setContentView(R.layout.activity_first_scan_alert);
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_first_scan_now).setOnClickListener(v -> {
            startActivity(new Intent(this, ThreatScannerMain.class));
            finish();
        });
        findViewById(R.id.btn_first_scan_later).setOnClickListener(v -> finish());
    }
}
