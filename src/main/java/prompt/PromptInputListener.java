/*
 * Answers the page's prompt() with the dialog's text. confirm hands that string back to the script
 * as prompt()'s return value, or an empty string when nothing was typed.
 */
package prompt;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * OK of a page's JavaScript prompt: confirms with the text typed.
 */
public final class PromptInputListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final JsPromptResult result;
    public final EditText input;

    public PromptInputListener(int kind, Object owner, JsPromptResult result, EditText input) {
        this.kind = kind;
        this.owner = owner;
        this.result = result;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm(input.getText().toString());
    }
}
