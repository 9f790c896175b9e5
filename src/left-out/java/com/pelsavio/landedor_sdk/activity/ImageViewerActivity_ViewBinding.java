/*
 * Assigns the image viewer's full-size picture and download button to ImageViewerActivity fields,
 * and unbind sets them back to null. unbind may be called only once, because it clears target
 * first.
 */
package com.pelsavio.landedor_sdk.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsavio.landedor_sdk.R;

public class ImageViewerActivity_ViewBinding implements Unbinder {
   private ImageViewerActivity target;

   public ImageViewerActivity_ViewBinding(ImageViewerActivity target) {
      // Searches from the window's decor view, so the activity's layout must already be set.
      this(target, target.getWindow().getDecorView());
   }

   public ImageViewerActivity_ViewBinding(ImageViewerActivity target, View source) {
      this.target = target;
      // Throws if either id is missing or has another view type.
      target.mFullSizePicView = Utils.findRequiredViewAsType(source, R.id.full_size_pic_view, "field 'mFullSizePicView'", ImageView.class);
      target.mBtnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'mBtnDownload'", ImageButton.class);
   }

   public void unbind() {
      ImageViewerActivity target = this.target;
      if (target == null) {
         // Reached on a second unbind call.
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mFullSizePicView = null;
         target.mBtnDownload = null;
      }
   }
}
