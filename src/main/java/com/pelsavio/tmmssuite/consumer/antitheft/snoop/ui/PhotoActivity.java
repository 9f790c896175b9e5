/*
 * Lists the .jpg files of the app's "snoop" folder in a grid sorted by modification time, newest
 * first, and opens the tapped one in PhotoDetailActivity. The path list is shared with the
 * adapter; when the detail screen returns a deleted path, that entry is removed from the list and
 * the grid refreshed. readSnoopRecord reads the record file stored next to a photo.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.imagecache.ImageLoader;
import snoop.ui.PhotoAdapter;

/**
 * The photos Secret Snap took, newest first; a photo opens in PhotoDetailActivity. Each photo
 * (a .jpg in the "snoop" folder of the app's files) has a record beside it (.rec): why it was
 * taken ("LDP", "UniProtection", "SystemLock" or the locked app's package) and when, as
 * "reason@time@".
 */
public class PhotoActivity extends TrackedActivity {
    public ImageLoader imageLoader;
    public ArrayList<String> paths = new ArrayList<>();
    public PhotoAdapter adapter;

    /**
     * Only builds the path; the folder is not created here.
     */
    public static File photoDir(Context context) {
        return new File(context.getFilesDir(), "snoop");
    }

    /** The record of the photo at path ("" when there is none). */
    public static String readSnoopRecord(Context context, String path) throws IOException {
        // The record name is the full photo path plus ".rec", so "a.jpg" pairs with "a.jpg.rec".
        File record = new File(path + ".rec");
        if (!record.exists()) {
            return "";
        }
        // Read whole and decoded as UTF-8; read failures reach the caller as IOException.
        return new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snoop_photo);
        getSupportActionBar().setTitle(R.string.snoop_photos_title);
        imageLoader = new ImageLoader();
        // Null when the folder does not exist or cannot be listed; the grid then stays empty and
        // shows the empty view.
        File[] files = photoDir(this).listFiles((dir, name) -> name.endsWith(".jpg"));
        if (files != null) {
            // Descending comparison of lastModified puts the most recent photo first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        // The adapter gets this same list object, so later removals from paths show after
        // notifyDataSetChanged.
        adapter = new PhotoAdapter(this, paths);
        GridView grid = findViewById(R.id.gv_snoop_photos);
        grid.setAdapter(adapter);
        grid.setEmptyView(findViewById(R.id.tv_snoop_empty));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PhotoDetailActivity.class);
            // Grid positions match indexes in paths because the adapter was built from that list.
            intent.putExtra("path", paths.get(position));
            startActivityForResult(intent, PhotoDetailActivity.requestCode);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoDetailActivity.requestCode && resultCode == RESULT_OK && data != null) {
            // Removes by value; a path not in the list leaves it unchanged, and the grid is
            // redrawn either way.
            paths.remove(data.getStringExtra("delete_path"));
            adapter.notifyDataSetChanged();
        }
    }
}
