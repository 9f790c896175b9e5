/*
 * Wraps the course_perf SharedPreferences, opened with mode 0 (MODE_PRIVATE), and offers a static
 * slot for one shared copy.
 */
package com.pelsavio.mpa;

import android.content.Context;
import android.content.SharedPreferences;

public final class CoursePerfPreferences {

    public SharedPreferences prefs = null;

    public CoursePerfPreferences(Context context) {
        prefs = context.getSharedPreferences("course_perf", 0);
    }

    // Shared instance
    public static CoursePerfPreferences instance;
}
