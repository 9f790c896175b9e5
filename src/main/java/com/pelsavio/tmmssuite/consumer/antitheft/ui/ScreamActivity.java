/*
 * Plays a looping alarm sound at full media volume in a window shown over the lock screen, and
 * puts the device audio back when the activity ends. onCreate starts the sound, registers a
 * receiver for the scream-stop action and schedules a TimerAction 60 seconds later. A tap on the
 * scream view, leaving the activity, or destroying it stops playback, and onDestroy releases the
 * player and restores the saved ringer mode and volume.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppBroadcastReceivers;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import broadcast.BroadcastHelper;

import java.io.IOException;
import java.util.Timer;

import app.config.AppPermissionUtils;
import app.config.AppUtils;

import tasks.TimerAction;

public class ScreamActivity extends BaseActivity {
	public MediaPlayer mediaPlayer;
	public AppBroadcastReceivers stopReceiver;
	public Timer timer;
	public int savedVolume;
	public int savedRingerMode;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scream);
		AppUtils.showOverLockScreen(this);
		// If startScream throws, the receiver and timer below are never created, and onDestroy's
		// null checks cover that case.
		try {
			startScream();
			this.stopReceiver = new AppBroadcastReceivers(this);
			IntentFilter filter = new IntentFilter("tmms.action.SCREAM_STOP");
			BroadcastHelper.registerReceiver(this, this.stopReceiver, filter);
			this.timer = new Timer();
			this.timer.schedule(new TimerAction(this, 4), 60000L);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (Resources.NotFoundException e3) {
			e3.printStackTrace();
		} catch (IOException e4) {
			e4.printStackTrace();
		}
	}

	public final void startScream() throws IOException {
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The ringer mode and media volume (stream 3) are saved before anything is changed, so
		// onDestroy can restore them.
		this.savedRingerMode = audioService.getRingerMode();
		this.savedVolume = audioService.getStreamVolume(3);
		// From silent mode (0), the ringer mode cannot be changed without notification-policy
		// access, so no sound is played.
		if (this.savedRingerMode == 0
				&& !AppPermissionUtils.hasNotificationPolicyAccess(this)) {
			return;
		}
		// Switches to normal ringer mode and the highest media volume, so the sound is heard
		// whatever the earlier settings were.
		audioService.setRingerMode(2);
		audioService.setStreamVolume(3, audioService.getStreamMaxVolume(3), 0);
		this.mediaPlayer = new MediaPlayer();
		AssetFileDescriptor fd = getResources().openRawResourceFd(
				R.raw.scream);
		if (fd != null) {
			this.mediaPlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getDeclaredLength());
			fd.close();
		}
		this.mediaPlayer.setAudioStreamType(3);
		this.mediaPlayer.setLooping(true);
		this.mediaPlayer.prepare();
		this.mediaPlayer.start();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ll_scream) {
			finish();
		}
	}

	@Override
	public final void onDestroy() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
		if (this.stopReceiver != null) {
			AppUtils.unregisterReceiver(this, this.stopReceiver);
		}
		// Uses the same condition as the early return in startScream, so audio settings are only
		// written back when startScream may have changed them.
		if (this.savedRingerMode != 0 || AppPermissionUtils.hasNotificationPolicyAccess(this)) {
			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioService.setRingerMode(this.savedRingerMode);
			audioService.setStreamVolume(3, this.savedVolume, 0);
		}
		super.onDestroy();
	}

	@Override
	public final void onUserLeaveHint() {
		finish();
		super.onUserLeaveHint();
	}

}
