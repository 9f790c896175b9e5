/*
 * Shows a centred toast built from the icon_toast_without_min_width layout, with the icon either
 * given directly or picked from the content type by showToast.
 */
package com.pelsavio.landedor_sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.databinding.IconToastWithoutMinWidthBinding;

/**
 * Toasts of the chat screens: an icon beside the text.
 */
public final class ToastUtil {
    public enum ContentType { NORMAL, SUCCESS, ERROR }

    private ToastUtil() {
    }

    public static void showTmmsStyleToast(Context context, int iconRes, String text, int duration) {
        IconToastWithoutMinWidthBinding binding = IconToastWithoutMinWidthBinding.inflate(
                android.view.LayoutInflater.from(context));
        binding.icon.setImageResource(iconRes);
        binding.desc.setText(text);
        // The toast is tied to the application context, while the view is inflated with the
        // caller's context and theme.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(binding.getRoot());
        // duration is expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, String text, ContentType type) {
        // NORMAL, and a null type, get the plain toast icon.
        int icon = type == ContentType.ERROR ? R.drawable.ic_save_failed
                : type == ContentType.SUCCESS ? R.drawable.ic_save_success : R.drawable.toast_icon;
        showTmmsStyleToast(context, icon, text, Toast.LENGTH_SHORT);
    }
}
