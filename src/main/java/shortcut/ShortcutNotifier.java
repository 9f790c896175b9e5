/*
 * Shows a short toast with the freed amount inserted into the boost result string, using the
 * application context rather than the caller's own.
 */
package shortcut;

import android.content.Context;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/**
 * Tells how much memory the home screen shortcut's boost freed.
 */
public final class ShortcutNotifier {
    private ShortcutNotifier() {
    }

    public static void showGained(Context context, String gained) {
        Toast.makeText(context.getApplicationContext(),
                context.getString(R.string.optimizer_boost_result, gained), Toast.LENGTH_SHORT).show();
    }
}
