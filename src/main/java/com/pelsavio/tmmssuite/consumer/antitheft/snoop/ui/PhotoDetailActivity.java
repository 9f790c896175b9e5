/*
 * Shows one photo from the file path in the "path" extra full screen, with debounced delete and
 * close buttons handled by listeners that receive this activity. PhotoActivity starts it with
 * requestCode and reads "delete_path" from the result to drop the photo from its list.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.ui.click2.DebouncedClickListener;
import snoop.ui.DeleteClickListener;
import snoop.ui.FinishClickListener;

/**
 * One Secret Snap photo (extra "path"), with delete (the list hears of it through the result,
 * "delete_path") and close.
 */
public class PhotoDetailActivity extends TrackedActivity {
    /**
     * The same code PhotoActivity passes to startActivityForResult and checks in onActivityResult.
     */
    public static int requestCode = 1001;
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snoop_photo_detail);
        getSupportActionBar().hide();
        filePath = getIntent().getStringExtra("path");
        ImageView photo = findViewById(R.id.iv_snoop_photo);
        // Without a path the image view is left empty while the buttons still work.
        if (filePath != null) {
            // Decodes the file at full size on the main thread.
            photo.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
        // Wrapped in DebouncedClickListener so rapid repeated taps are not all passed on.
        findViewById(R.id.iv_snoop_photo_delete).setOnClickListener(new DebouncedClickListener(new DeleteClickListener(this)));
        findViewById(R.id.tv_close).setOnClickListener(new DebouncedClickListener(new FinishClickListener(this)));
    }
}
