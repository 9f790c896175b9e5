/*
 * Shows one picture from the uri extra full size with Glide and lets the user save it when it
 * comes over http or https. Saving checks album permissions and requests them through a launcher
 * when they are missing. It then queues a DownloadWorker job under a network constraint and
 * observes it until it succeeds or fails. The downloading flag stops a second job while one is
 * pending, and start is the entry point that puts the uri into the launching intent.
 */
package com.pelsavio.landedor_sdk.activity;


import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.databinding.ActivityImageViewerBinding;
import com.pelsavio.landedor_sdk.util.PermissionUtils;
import com.pelsavio.landedor_sdk.util.ToastUtil;
import com.pelsavio.landedor_sdk.worker.DownloadWorker;


import java.util.HashMap;
import java.util.Map;



public class ImageViewerActivity extends AppCompatActivity {
    private static final String TAG = "ImageViewerActivity";
    private static final String[] PERMISSION_SHOWALBUMWITHPHOTO = PermissionUtils.getAlbumPermissions();
    /**
     * True from queueing a job until the observer reports SUCCEEDED or FAILED; it guards
     * downloadImage against duplicate jobs.
     */
    private boolean downloading;
    private Uri uri;
    private ActivityResultLauncher<String[]> albumPermissionLauncher;
    /**
     * View binding for the layout, holding the full-size image view and the download button.
     */
    private ActivityImageViewerBinding binding;

    private void downloadImage() {
        if (downloading)
            return;

        androidx.work.Constraints.Builder constraintsBuilder = new androidx.work.Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(androidx.work.NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        HashMap<String, Object> data = new HashMap<>();
        data.put("url", uri.toString());
        // This screen passes 0 here, where ExoVideoViewActivity passes 1.
        data.put("type", 0);
        androidx.work.Data inputData = new androidx.work.Data.Builder().putAll(data).build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DownloadWorker.class);
        requestBuilder.addTag(uri.getLastPathSegment());
        requestBuilder.setConstraints(constraints);
        requestBuilder.setInputData(inputData);
        OneTimeWorkRequest request = requestBuilder.build();

        // Enqueue the download and follow its state
        WorkManager.getInstance(this)
                .enqueue(request);

        WorkManager.getInstance(this)
                .getWorkInfoByIdLiveData(request.getId())
                .observe(this, new ImageViewerActivityCallback(this));

        // Set only after enqueueing, and it stays set until onDownloadFinished sees a final state.
        downloading = true;
    }

    private void onAlbumDenied() {
        ToastUtil.showTmmsStyleToast(this,
                R.drawable.ic_save_failed,
                getString(R.string.save_error),
                Toast.LENGTH_LONG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } catch (Throwable ignored) {
            }
        }

        // Must be registered here, before the activity starts, as AndroidX requires of result
        // launchers.
        albumPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ImageViewerActivityCallback(this));

        binding = ActivityImageViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Read under the same key that start writes; the string feeds both Glide and the parsed
        // uri.
        String url = getIntent().getStringExtra("uri");
        uri = Uri.parse(url);
        Log.d(TAG, "onCreate: " + url);

        // Load the picture into the full-size view
        com.bumptech.glide.Glide.with(this)
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .fitCenter()
                .into(binding.fullSizePicView);

        binding.fullSizePicView.setOnClickListener(new ImageViewerClickListener(this, 0));
        // The listener is still attached below, but a GONE button receives no taps. A uri with no
        // scheme gets no button.
        binding.btnDownload.setVisibility(uri.getScheme() == null || !uri.getScheme().startsWith("http") ? View.GONE : View.VISIBLE);
        binding.btnDownload.setOnClickListener(new ImageViewerClickListener(this, 1));
    }

    /**
     * Entry point that puts the string under the uri key onCreate reads, then starts the activity
     * from the given context.
     */
    public static void start(Context context, String uri) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("uri", uri);
        context.startActivity(intent);
    }

    public static void onPermissionResult(ImageViewerActivity activity, Map result) {
        // PermissionUtils checks the launcher's result map; on failure the save-error toast is
        // shown instead of a download.
        if (PermissionUtils.verifyPermissions(result)) {
            activity.downloadImage();
        } else {
            activity.onAlbumDenied();
        }
    }

    public static void onCloseClick(ImageViewerActivity activity, View view) {
        activity.finish();
    }

    public static void onDownloadFinished(ImageViewerActivity activity, WorkInfo info) {
        Log.d(TAG, "downloadImage: " + info);
        // Only SUCCEEDED and FAILED end the wait; ENQUEUED, RUNNING and other states return early
        // and leave downloading set.
        if (info.getState() == WorkInfo.State.SUCCEEDED) {
            ToastUtil.showTmmsStyleToast(activity,
                    R.drawable.ic_save_success,
                    activity.getString(R.string.save_to_album),
                    Toast.LENGTH_LONG);
        } else if (info.getState() == WorkInfo.State.FAILED) {
            // A failed job shows the same save-error toast used when permission is refused.
            activity.onAlbumDenied();
        } else {
            // Work still in progress
            return;
        }

        activity.downloading = false;
    }

    public static void onDownloadClick(ImageViewerActivity activity, View view) {
        String[] permissions = PERMISSION_SHOWALBUMWITHPHOTO;
        // Held permissions start the download now; otherwise the result arrives later through the
        // launcher callback.
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.downloadImage();
        } else {
            activity.albumPermissionLauncher.launch(permissions);
        }
    }
}
