/*
 * Wraps one PatternUpdater, built from the Android context and flag passed to the constructor.
 */
package app.events;

import android.content.Context;

import wellenia.PatternUpdater;

public final class ScanEngineHolder {
    public final PatternUpdater engine;

    public ScanEngineHolder(Context context, boolean e) {
        this.engine = new PatternUpdater(context, e);
    }
}
