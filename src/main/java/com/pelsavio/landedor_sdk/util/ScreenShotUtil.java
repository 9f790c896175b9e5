/*
 * One shared instance holds the state of a remote-assistance capture: the Activity to draw, the
 * capture permit returned by the system dialog, and two flags that callers set and read.
 * acquireCapturePermit opens the system capture dialog; the host's onActivityResult must pass its
 * result on to onAcquirePermitResult. takeScreenshot renders the Activity set through
 * setHostActivity into a file, so that Activity must be set before a shot.
 */
package com.pelsavio.landedor_sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen capture for remote assistance: asks for the capture permit and takes shots of the
 * chat's host screen.
 */
public class ScreenShotUtil {
    /**
     * Request code for startActivityForResult; onAcquirePermitResult ignores results carrying any
     * other code.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 104;
    private static final ScreenShotUtil INSTANCE = new ScreenShotUtil();

    private Activity hostActivity;
    private boolean isPermissionApply;
    private boolean isCaptureJobPending;
    /**
     * Kept only when the dialog returned RESULT_OK; a refusal leaves any earlier permit in place.
     */
    private Intent permitData;

    public static ScreenShotUtil getInstance() {
        return INSTANCE;
    }

    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public void acquireCapturePermit(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Without the projection service no dialog opens and no result will arrive.
        if (manager != null) {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        }
    }

    public void onAcquirePermitResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == Activity.RESULT_OK) {
            permitData = data;
        }
    }

    public boolean getIsPermissionApply() {
        return isPermissionApply;
    }

    public void setIsPermissionApply(boolean apply) {
        this.isPermissionApply = apply;
    }

    public boolean getIsCaptureJobPending() {
        return isCaptureJobPending;
    }

    public void setIsCaptureJobPending(boolean pending) {
        this.isCaptureJobPending = pending;
    }

    /**
     * Draws the host screen into a PNG in the app's cache and returns the file, or null without a
     * host screen.
     */
    public File takeScreenshot(Context context) {
        Activity activity = hostActivity;
        if (activity == null) {
            return null;
        }
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from throwing on a view not laid out yet (0 x 0);
        // such a shot is a single blank pixel.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(context.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return null;
        }
        return file;
    }
}
