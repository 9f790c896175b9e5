/*
 * One object serves as the result callback of a multiple-permission request (a map from permission
 * name to grant) and as a WorkInfo observer. Each is forwarded to a static method of
 * ImageViewerActivity. onChanged fires for every emitted update, not only the last one.
 */
package com.pelsavio.landedor_sdk.activity;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.Map;

/**
 * The album permission answer and the download's progress, handed to ImageViewerActivity.
 */
class ImageViewerActivityCallback implements ActivityResultCallback<Map<String, Boolean>>, Observer<WorkInfo> {
    private final ImageViewerActivity activity;

    ImageViewerActivityCallback(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        ImageViewerActivity.onPermissionResult(activity, result);
    }

    @Override
    public void onChanged(WorkInfo info) {
        ImageViewerActivity.onDownloadFinished(activity, info);
    }
}
