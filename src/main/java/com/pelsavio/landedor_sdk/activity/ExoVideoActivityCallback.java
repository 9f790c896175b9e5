/*
 * One object serves as the result callback of a multiple-permission request (a map from permission
 * name to grant) and as a WorkInfo observer. Each is forwarded to a static method of
 * ExoVideoViewActivity. onChanged fires for every emitted update, not only the last one.
 */
package com.pelsavio.landedor_sdk.activity;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.Map;

/**
 * The album permission answer and the download's progress, handed to ExoVideoViewActivity.
 */
class ExoVideoActivityCallback implements ActivityResultCallback<Map<String, Boolean>>, Observer<WorkInfo> {
    private final ExoVideoViewActivity activity;

    ExoVideoActivityCallback(ExoVideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        ExoVideoViewActivity.onPermissionResult(activity, result);
    }

    @Override
    public void onChanged(WorkInfo info) {
        ExoVideoViewActivity.onDownloadFinished(activity, info);
    }
}
