package org.angmarch.views;

import android.view.View;

/** Stand-in for nice-spinner's item listener (the library is not served): told of each item the user picks. */
public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
