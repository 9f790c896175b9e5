/*
 * One class serves both views. kind is fixed at construction, and onClick forwards the clicked
 * view to the matching static handler of ImageViewerActivity. Any kind other than 0 counts as
 * download.
 */
package com.pelsavio.landedor_sdk.activity;

import android.view.View;

/**
 * Image viewer clicks: 0 the picture (closes the viewer), 1 the download button.
 */
class ImageViewerClickListener implements View.OnClickListener {
    private final ImageViewerActivity activity;
    private final int kind;

    ImageViewerClickListener(ImageViewerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            ImageViewerActivity.onCloseClick(activity, view);
        } else {
            ImageViewerActivity.onDownloadClick(activity, view);
        }
    }
}
