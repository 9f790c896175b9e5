/*
 * Plays one video from the URI in the launch intent with ExoPlayer and lets the user save it when
 * it is remote. initializePlayer creates the player, and releasePlayer tears it down and records
 * the position in stopPosition so the next initialization resumes there. Which lifecycle callbacks
 * make these calls depends on the API level. Saving checks album permissions and asks for them
 * through a launcher when they are missing. It then queues a DownloadWorker job whose state is
 * observed until it succeeds or fails, while the downloading flag blocks a second job.
 */
package com.pelsavio.landedor_sdk.activity;


import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import androidx.core.content.ContextCompat;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.util.PermissionUtils;
import com.pelsavio.landedor_sdk.util.ToastUtil;
import com.pelsavio.landedor_sdk.worker.DownloadWorker;

import java.util.HashMap;
import java.util.Map;

public class ExoVideoViewActivity extends AppCompatActivity {
    private static final String TAG = "ExoVideoViewActivity";
    private static final String[] PERMISSION_SHOWALBUMWITHPHOTO = PermissionUtils.getAlbumPermissions();
    protected ExoPlayer player;
    StyledPlayerView videoView;
    /**
     * Set once a job is queued and cleared only when the observed work reaches SUCCEEDED or
     * FAILED.
     */
    private boolean downloading;
    private Uri uri;
    /**
     * Content position in milliseconds, saved by releasePlayer and restored by initializePlayer;
     * it starts at 0, so the first play begins at the start.
     */
    private long stopPosition = 0;
    private ActivityResultLauncher<String[]> albumPermissionLauncher;
    ImageButton mBtnDownload;

    private void downloadImage() {
        if (downloading)
            return;

        androidx.work.Constraints.Builder constraintsBuilder = new androidx.work.Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(androidx.work.NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        HashMap<String, Object> data = new HashMap<>();
        data.put("url", uri.toString());
        // This screen passes 1 here, where ImageViewerActivity passes 0.
        data.put("type", 1);
        androidx.work.Data inputData = new androidx.work.Data.Builder().putAll(data).build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DownloadWorker.class);
        requestBuilder.addTag(uri.getLastPathSegment());
        requestBuilder.setConstraints(constraints);
        requestBuilder.setInputData(inputData);
        OneTimeWorkRequest request = requestBuilder.build();

        // Enqueue the download and follow its state
        WorkManager.getInstance(this)
                .enqueue(request);

        // Observing with this activity as lifecycle owner stops the updates once the activity is
        // destroyed.
        WorkManager.getInstance(this)
                .getWorkInfoByIdLiveData(request.getId())
                .observe(this, new ExoVideoActivityCallback(this));

        downloading = true;
    }

    private boolean isPrivateFile(Uri uri) {
        return uri.toString().startsWith("file://" + getExternalFilesDir(null));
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

        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the activity starts; the same callback class also serves as the work observer in
        // downloadImage.
        albumPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ExoVideoActivityCallback(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Dark status bar icons need API 23; any failure setting the flag is ignored so
                // the screen still opens.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } catch (Throwable ignored) {
            }
        }

        setContentView(R.layout.activity_exo_video_view);
        videoView = findViewById(R.id.player_view);
        // Reuses the player view's settings button as the download button by swapping in a
        // download icon.
        mBtnDownload = videoView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_settings);
        mBtnDownload.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_download));
        mBtnDownload.setScaleType(ImageView.ScaleType.CENTER);

        // The videourl extra must be present; it is the only source of the URI that is played and
        // downloaded.
        uri = Uri.parse(getIntent().getStringExtra("videourl"));
        Log.d(TAG, "onCreate: " + uri);

        videoView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        videoView.requestFocus();
        videoView.setBackgroundColor(Color.parseColor("#414141"));
        videoView.setUseArtwork(true);
        videoView.setShowRewindButton(false);
        videoView.setShowFastForwardButton(false);
        videoView.setShowPreviousButton(false);
        videoView.setShowNextButton(false);

        if (!uri.getScheme().startsWith("http")) {
            mBtnDownload.setVisibility(View.GONE);
        } else {
            mBtnDownload.setOnClickListener(new IndexedClickListener(this, 2));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player is released in onPause and created in onResume. On newer
        // versions onStart and onStop do it instead, so playback goes on while the activity is
        // visible but not focused, as in multi-window.
        if (Util.SDK_INT <= 23) {
            if (videoView != null) {
                videoView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is checked; a grant retries initializePlayer, which left the
        // player null when it asked for permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            ToastUtil.showToast(this, getString(R.string.permission_storage_denied),
                    ToastUtil.ContentType.ERROR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On newer versions onStart has normally created the player already, so this branch runs
        // there only if the player is still null.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
            if (videoView != null) {
                videoView.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (videoView != null) {
                videoView.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (videoView != null) {
                videoView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Returns false, leaving the player null, when ExoPlayer's Util had to ask for storage
     * permission. Otherwise it builds the player once and, on every call, seeks to stopPosition
     * and prepares it.
     */
    public boolean initializePlayer() {
        if (player == null) {
            Intent intent = getIntent();
            // A max live playback speed of 1.02 lets a live stream play up to 2% faster than
            // normal to catch up with its target offset.
            MediaItem.Builder builder = new MediaItem.Builder()
                    .setUri(uri)
                    .setLiveConfiguration(
                            new MediaItem.LiveConfiguration.Builder().setMaxPlaybackSpeed(1.02f).build());

            MediaItem mediaItem = builder.build();
            if (!isPrivateFile(uri) && Util.maybeRequestReadExternalStoragePermission(this, mediaItem)) {
                return false;
            }

            player = new com.google.android.exoplayer2.ExoPlayer.Builder(this)
                    .build();
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);

            player.setPlayWhenReady(true);
            videoView.setPlayer(player);
            player.setMediaItem(mediaItem);
        }
        player.seekTo(stopPosition);
        player.prepare();
        return true;
    }

    public void releasePlayer() {
        if (player != null) {
            // Saved before release and clamped to at least 0; e.g. a stop at 12,500 ms makes the
            // next initializePlayer seek to 12,500 ms.
            stopPosition = Math.max(0L, player.getContentPosition());
            player.release();
            player = null;
            videoView.setPlayer(null);
        }
    }

    public static void onPermissionResult(ExoVideoViewActivity activity, Map result) {
        if (PermissionUtils.verifyPermissions(result)) {
            activity.downloadImage();
        } else {
            activity.onAlbumDenied();
        }
    }

    public static void onDownloadClick(ExoVideoViewActivity activity, View view) {
        String[] permissions = PERMISSION_SHOWALBUMWITHPHOTO;
        // With the permissions already held the download starts at once; otherwise the launcher
        // registered in onCreate asks for them.
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.downloadImage();
        } else {
            activity.albumPermissionLauncher.launch(permissions);
        }
    }

    public static void onDownloadFinished(ExoVideoViewActivity activity, WorkInfo info) {
        Log.d(TAG, "downloadVideo: " + info);

        if (info.getState() == WorkInfo.State.SUCCEEDED) {
            ToastUtil.showTmmsStyleToast(activity,
                    R.drawable.ic_save_success,
                    activity.getString(R.string.save_to_album),
                    Toast.LENGTH_LONG);
        } else if (info.getState() == WorkInfo.State.FAILED) {
            activity.onAlbumDenied();
        } else {
            // Work still in progress
            return;
        }

        activity.downloading = false;
    }

    public static class PlayerErrorMessageProvider implements ErrorMessageProvider<PlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException throwable) {
            Log.i(TAG, "getErrorMessage: " + throwable);
            // Every playback error maps to the same fixed message; the exception is only logged.
            return Pair.create(0, "Play failed");
        }

        private PlayerErrorMessageProvider() {
        }
    }

}
