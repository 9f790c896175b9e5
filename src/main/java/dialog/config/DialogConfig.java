/*
 * Mutable settings for one dialog: icon, texts, an optional checkbox, a progress maximum,
 * two-argument confirm and cancel callbacks, and enabled and cancelable flags, filled in field by
 * field by its users.
 */
package dialog.config;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import kotlin.jvm.functions.Function2;

public final class DialogConfig {
    public int iconRes = R.drawable.logo_tmms_48;
    public String title;
    public String message;
    public String buttonText;
    public boolean showCheck;
    public String checkboxLabel;
    public boolean isChecked;
    /**
     * Progress maximum defaults to 100. Fields without initializers start as null or false, so the
     * dialog is not cancelable and has no callbacks until they are set.
     */
    public float progressMax = 100.0F;
    public Function2 onConfirm;
    public Function2 onCancel;
    public boolean enabled = true;
    public boolean cancelable;
}
