/*
 * Shows a fixed description text and connects the open button to a ClickHandler of kind 6, wrapped
 * in a DebouncedClickListener. The handler receives the package name taken from the intent.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import android.os.Bundle;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.ui.click2.DebouncedClickListener;
import listeners.ClickHandler;

/**
 * Explains a permission that this app holds for another app's sake ("pkg_name") and leads back
 * to this app.
 */
public class PermissionDescriptionActivity extends TrackedActivity {
    public static final String EXTRA_PACKAGE = "pkg_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_description);
        // The description text does not depend on the package. A missing extra becomes an empty
        // string before it reaches the handler, so the handler never receives null from this
        // screen.
        String pkgName = getIntent().getStringExtra(EXTRA_PACKAGE);
        ((TextView) findViewById(R.id.permission_description_text)).setText(R.string.permission_description_text);
        findViewById(R.id.permission_description_open).setOnClickListener(
                new DebouncedClickListener(new ClickHandler(6, this, pkgName == null ? "" : pkgName)));
    }
}
