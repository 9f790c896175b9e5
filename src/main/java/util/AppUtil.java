/*
 * Static helpers that turn a category number into its label, show the up arrow on an AppCompat
 * action bar and finish an activity; the private constructor keeps the class from being
 * instantiated.
 */
package util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/**
 * Small helpers of the web guard screens.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** The name of a web rating category, by its number. */
    public static String getCategoryName(int category, Context context) {
        // The category number is the format argument of the wtp_category_name string, so the text
        // is whatever that resource's pattern makes of it.
        return context.getString(R.string.wtp_category_name, category);
    }

    /** Shows the up arrow in the action bar of a detail screen. */
    public static void setupActivity(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public static void closeActivity(Activity activity) {
        activity.finish();
    }
}
