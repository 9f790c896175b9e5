/*
 * Text watcher for the three input fields of the scam-alert contact editor, with the field chosen
 * by mode: 0 is the phone number, 1 the second value, and any other value the third. On each
 * change it marks the activity as changed, stores the new text in the matching field, and makes
 * that field's label regular when the text is empty and bold otherwise. It then calls
 * refreshInputState. Only the phone field also shows or hides a format error, using the same
 * pattern as the phone check in FocusChangeHandler.
 */
package app.callblock.ui;

import android.view.View;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.pelsavio.callblock.ui.EditScamAlertContactActivity;

public final class ContactTextWatcher implements TextWatcher {
    /**
     * Fixed at construction: 0, 1, or anything else, which is treated as the third field.
     */
    public final int mode;
    public final EditScamAlertContactActivity activity;

    public ContactTextWatcher(EditScamAlertContactActivity editScamAlertContactActivity, int mode) {
        this.mode = mode;
        this.activity = editScamAlertContactActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int currentMode = this.mode;
        EditScamAlertContactActivity editScamAlertContactActivity = this.activity;
        // Both start as null, and each branch below assigns them before setTypeface is called.
        Typeface typeface = null;
        TextView phoneLabel = null;
        switch (currentMode) {
            case 0:
                editScamAlertContactActivity.contentChanged = true;
                editScamAlertContactActivity.phoneNumber = charSequence.toString();
                // Weight 400 is regular and 700 is bold, so the label turns bold once the field
                // holds any text and regular again when it is cleared.
                if (editScamAlertContactActivity.phoneNumber.isEmpty()) {
                    // From API 28 the typeface is the regular or bold weight with the label's current italic flag
                    // passed in. Below that only Typeface.DEFAULT or DEFAULT_BOLD is used.
                    if (Build.VERSION.SDK_INT >= 28) {
                        phoneLabel = editScamAlertContactActivity.phoneLabel;
                        typeface = Typeface.create(Typeface.DEFAULT, 400, phoneLabel.getTypeface().isItalic());
                    } else {
                        phoneLabel = editScamAlertContactActivity.phoneLabel;
                        typeface = Typeface.DEFAULT;
                    }
                } else if (Build.VERSION.SDK_INT >= 28) {
                    phoneLabel = editScamAlertContactActivity.phoneLabel;
                    typeface = Typeface.create(Typeface.DEFAULT, 700, phoneLabel.getTypeface().isItalic());
                } else {
                    phoneLabel = editScamAlertContactActivity.phoneLabel;
                    typeface = Typeface.DEFAULT_BOLD;
                }
                phoneLabel.setTypeface(typeface);
                // refreshInputState runs on every keystroke, after the label has been updated.
                editScamAlertContactActivity.refreshInputState();
                // Numbers of 9 characters or fewer never show the error, so it stays hidden while
                // typing is still under way. For example, "0312" keeps it hidden.
                if (TextUtils.isEmpty(editScamAlertContactActivity.phoneNumber) || editScamAlertContactActivity.phoneNumber.length() <= 9) {
                    editScamAlertContactActivity.phoneErrorView.setVisibility(View.GONE);
                    return;
                } else {
                    // Show the error only when the number does not match the accepted format
                    editScamAlertContactActivity.phoneErrorView.setVisibility(!editScamAlertContactActivity.phoneNumber.matches("^0(?!10|20|30|40|60)(?!120|130|140|150|160|180|190|450|570|750|800|910|990)\\d{9,10}$") ? 0 : 8);
                    return;
                }
            case 1:
                // Same label-weight handling as the phone case, but with no format check.
                editScamAlertContactActivity.contentChanged = true;
                editScamAlertContactActivity.secondValue = charSequence.toString();
                TextView secondLabel = null;
                if (editScamAlertContactActivity.secondValue.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        secondLabel = editScamAlertContactActivity.secondLabel;
                        typeface = Typeface.create(Typeface.DEFAULT, 400, secondLabel.getTypeface().isItalic());
                    } else {
                        secondLabel = editScamAlertContactActivity.secondLabel;
                        typeface = Typeface.DEFAULT;
                    }
                } else if (Build.VERSION.SDK_INT >= 28) {
                    secondLabel = editScamAlertContactActivity.secondLabel;
                    typeface = Typeface.create(Typeface.DEFAULT, 700, secondLabel.getTypeface().isItalic());
                } else {
                    secondLabel = editScamAlertContactActivity.secondLabel;
                    typeface = Typeface.DEFAULT_BOLD;
                }
                secondLabel.setTypeface(typeface);
                editScamAlertContactActivity.refreshInputState();
                return;
            // Any mode other than 0 or 1 lands here.
            default:
                editScamAlertContactActivity.contentChanged = true;
                editScamAlertContactActivity.thirdValue = charSequence.toString();
                TextView thirdLabel = null;
                if (editScamAlertContactActivity.thirdValue.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        thirdLabel = editScamAlertContactActivity.thirdLabel;
                        typeface = Typeface.create(Typeface.DEFAULT, 400, thirdLabel.getTypeface().isItalic());
                    } else {
                        thirdLabel = editScamAlertContactActivity.thirdLabel;
                        typeface = Typeface.DEFAULT;
                    }
                } else if (Build.VERSION.SDK_INT >= 28) {
                    thirdLabel = editScamAlertContactActivity.thirdLabel;
                    typeface = Typeface.create(Typeface.DEFAULT, 700, thirdLabel.getTypeface().isItalic());
                } else {
                    thirdLabel = editScamAlertContactActivity.thirdLabel;
                    typeface = Typeface.DEFAULT_BOLD;
                }
                thirdLabel.setTypeface(typeface);
                editScamAlertContactActivity.refreshInputState();
                return;
        }
    }
}
