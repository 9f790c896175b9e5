/*
 * Click listener whose onClick does nothing, so clicks on a view carrying it have no effect.
 */
package app.lockscreen.listeners;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener() {
    }

    @Override
    public void onClick(View view) {
    }
}
