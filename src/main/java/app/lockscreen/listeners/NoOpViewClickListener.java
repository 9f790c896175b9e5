/*
 * Click listener with an empty onClick; setting it on a view makes the view clickable while clicks
 * do nothing.
 */
package app.lockscreen.listeners;

import android.view.View;

public final class NoOpViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
