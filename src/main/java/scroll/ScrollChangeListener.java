/*
 * Implementers write only onScrollChanged, so the interface can be given as a Java lambda. The
 * default onScrollChange drops the horizontal and old positions and passes on the new scrollY.
 */
package scroll;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll listener that only needs the vertical position.
 */
public interface ScrollChangeListener extends NestedScrollView.OnScrollChangeListener {
    void onScrollChanged(NestedScrollView nestedScrollView, int scrollY);

    @Override
    default void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        onScrollChanged(v, scrollY);
    }
}
