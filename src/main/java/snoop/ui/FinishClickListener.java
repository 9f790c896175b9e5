/*
 * Click handler that ends the PhotoDetailActivity it was built with by calling finish(), setting
 * no result of its own.
 */
package snoop.ui;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.PhotoDetailActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final PhotoDetailActivity activity;

    public FinishClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
