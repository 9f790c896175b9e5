package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for nice-spinner's NiceSpinner (the library is not served): a text view that shows
 * the picked item and, when tapped, a drop-down list of the items. Items come from
 * {@link #attachDataSource(List)} or from the layout's android:entries.
 */
public class NiceSpinner extends AppCompatTextView {

    private final List<Object> items = new ArrayList<>();
    private final ListPopupWindow popup;
    private int selectedIndex = -1;
    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(this::onPicked);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                attachDataSource(Arrays.asList((Object[]) entries));
            }
        }
        setOnClickListener(v -> {
            if (popup.isShowing()) {
                dismissDropDown();
            } else {
                showDropDown();
            }
        });
    }

    /** Shows these items; the first is picked. */
    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        // The drop-down lists every item, the picked one included, so a tapped row's position is
        // its index in items; nice-spinner itself leaves the picked item out of its drop-down
        // list.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        setSelectedIndex(items.isEmpty() ? -1 : 0);
    }

    private void onPicked(AdapterView<?> parent, View view, int position, long id) {
        setSelectedIndex(position);
        dismissDropDown();
        if (onSpinnerItemSelectedListener != null) {
            onSpinnerItemSelectedListener.onItemSelected(this, view, position, id);
        }
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.onSpinnerItemSelectedListener = listener;
    }

    public OnSpinnerItemSelectedListener getOnSpinnerItemSelectedListener() {
        return onSpinnerItemSelectedListener;
    }

    /** The item at the position. */
    public Object getItemAtPosition(int position) {
        return items.get(position);
    }

    public Object getSelectedItem() {
        return selectedIndex < 0 ? null : items.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        setText(position < 0 ? "" : String.valueOf(items.get(position)));
    }

    public void showDropDown() {
        if (!items.isEmpty()) {
            popup.show();
        }
    }

    public void dismissDropDown() {
        popup.dismiss();
    }
}
