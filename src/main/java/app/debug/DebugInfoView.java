/*
 * Builds a scrolling debug panel that shows pattern and engine versions and the FCM token. The
 * constructor inflates the layout and checks each required child in a fixed order. It then wraps
 * them in a DebugInfoBinding and fills the text views from the pattern-version map, the scan
 * stats, the shared scan engine and stored preferences. If any child is absent, construction fails
 * with an exception that names that view.
 */
package app.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.AppContextHolder;
import app.scan2.ScanStats;
import app.scheduler.ScanEngineHolder;

import com.pelsavio.mars.marssdk.scan.ScanEngine;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;


import java.util.HashMap;

import prefs.AppPrefs;

public final class DebugInfoView extends ScrollView {
    public DebugInfoView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // this ScrollView's single child.
        final View v = inflater.inflate(R.layout.view_remote_config_debug_info, this, false);
        addView(v);

        // Id of the view that is checked next; reported if it is missing
        int missingId = R.id.rc_menu_debug_info_engine_version;
        // Each lookup result is null-checked before the next id is tried, and missingId is
        // advanced just before each lookup, so on failure it holds exactly the id that came back
        // null.
        TextView engineVersionView = (TextView) com.bumptech.glide.e_2.c(R.id.rc_menu_debug_info_engine_version, v);
        if (engineVersionView != null) {
            missingId = R.id.rc_menu_debug_info_mars;
            TextView marsView = (TextView) com.bumptech.glide.e_2.c(R.id.rc_menu_debug_info_mars, v);
            if (marsView != null) {
                missingId = R.id.rc_menu_debug_info_scam;
                TextView scamView = (TextView) com.bumptech.glide.e_2.c(R.id.rc_menu_debug_info_scam, v);
                if (scamView != null) {
                    missingId = R.id.rc_menu_debug_info_social;
                    TextView socialView = (TextView) com.bumptech.glide.e_2.c(R.id.rc_menu_debug_info_social, v);
                    if (socialView != null) {
                        missingId = R.id.rc_menu_fcm_registration_token;
                        TextView fcmTokenView = (TextView) com.bumptech.glide.e_2.c(R.id.rc_menu_fcm_registration_token, v);
                        if (fcmTokenView != null) {
                            missingId = R.id.social_pattern_version;
                            LinearLayout socialPatternLayout = (LinearLayout) com.bumptech.glide.e_2.c(R.id.social_pattern_version, v);
                            if (socialPatternLayout != null) {
                                // The cast throws ClassCastException if the layout's root view is
                                // not a ScrollView.
                                DebugInfoBinding binding = new DebugInfoBinding((ScrollView) v, engineVersionView, marsView,
                                        scamView, socialView, fcmTokenView, socialPatternLayout);
                                // A key missing from the map yields null, which setText shows as
                                // empty text.
                                HashMap patternVersionMap = AppContextHolder.patternVersions;
                                String valriRexVersion = (String) patternVersionMap.get("Scam Pattern");
                                String socialPatternVersion = (String) patternVersionMap.get("Social Pattern");
                                String virusPatternVersion = ScanStats.getVirusPatternVersion();
                                ScanEngine scanEngine = ScanEngineHolder.scanEngine;
                                // Falls back to the placeholder when ScanEngineHolder holds no
                                // engine or the engine reports a null version.
                                String scanEngineVersion = scanEngine != null ? scanEngine.getEngineVersion() : null;
                                if (scanEngineVersion == null) {
                                    scanEngineVersion = "0.000.00";
                                }
                                // Shows an empty string when no token has been saved.
                                String fcmToken = AppPrefs.preferences.getString("fcm_token", "");

                                ((TextView) binding.scamView).setText(valriRexVersion);
                                ((TextView) binding.socialView).setText(socialPatternVersion);
                                ((TextView) binding.marsView).setText(virusPatternVersion);
                                ((TextView) binding.engineVersionView).setText(scanEngineVersion);
                                ((TextView) binding.fcmTokenView).setText(fcmToken);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the full resource name, such as
        // package:id/rc_menu_debug_info_scam, makes the exception say which view the layout lacks.
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
