/*
 * The player gets a MediaController for its controls. The loading hint hides either when the video
 * is prepared, at which point playback starts, or when an error occurs. With no "videourl" extra
 * nothing is loaded, and the hint stays visible.
 */
package com.pelsavio.landedor_sdk.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsavio.landedor_sdk.databinding.ActivityVideoViewBinding;

/**
 * Plays the video of the "videourl" extra with the platform player.
 */
public class VideoViewActivity extends AppCompatActivity {
    private ActivityVideoViewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.videoView.setMediaController(new MediaController(this));
        binding.videoView.setOnPreparedListener(mp -> {
            binding.videoLoadingHint.setVisibility(View.GONE);
            binding.videoView.start();
        });
        binding.videoView.setOnErrorListener((mp, what, extra) -> {
            binding.videoLoadingHint.setVisibility(View.GONE);
            // Returning false leaves the error to VideoView, which then shows its own error
            // message.
            return false;
        });
        String url = getIntent().getStringExtra("videourl");
        if (url != null) {
            binding.videoView.setVideoURI(Uri.parse(url));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is only paused. onResume is not overridden, so the user restarts playback with
        // the controller.
        binding.videoView.pause();
    }

    /**
     * The video view of the screen.
     */
    public static class TrendVideoView extends VideoView {
        /**
         * The two-argument constructor is the one the layout inflater uses when this view is
         * declared in XML.
         */
        public TrendVideoView(Context context) {
            super(context);
        }

        public TrendVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TrendVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }
}
