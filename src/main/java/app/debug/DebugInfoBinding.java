/*
 * Plain holder of the debug info view's widgets, set once in the constructor and never changed.
 */
package app.debug;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The views of view_remote_config_debug_info (DebugInfoView).
 */
public final class DebugInfoBinding {
    public final ScrollView rootView;
    public final View engineVersionView;
    public final View marsView;
    public final View scamView;
    public final View socialView;
    public final View fcmTokenView;
    public final LinearLayout socialPatternLayout;

    /**
     * The five texts arrive as TextView but are kept as View, so callers cast back before setting
     * text; rootView is the ScrollView itself.
     */
    public DebugInfoBinding(ScrollView rootView, TextView engineVersionView, TextView marsView, TextView scamView,
                            TextView socialView, TextView fcmTokenView, LinearLayout socialPatternLayout) {
        this.rootView = rootView;
        this.engineVersionView = engineVersionView;
        this.marsView = marsView;
        this.scamView = scamView;
        this.socialView = socialView;
        this.fcmTokenView = fcmTokenView;
        this.socialPatternLayout = socialPatternLayout;
    }
}
