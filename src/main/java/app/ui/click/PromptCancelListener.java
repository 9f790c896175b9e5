/*
 * Answers any button of a page's JavaScript dialog by cancelling its JsResult, so the waiting
 * script call receives a cancel reply. kind and owner are only stored.
 */
package app.ui.click;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel of a page's JavaScript prompt.
 */
public final class PromptCancelListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final JsResult result;

    public PromptCancelListener(int kind, Object owner, JsResult result) {
        this.kind = kind;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
