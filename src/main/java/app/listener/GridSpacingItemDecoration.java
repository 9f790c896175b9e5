/*
 * Sets horizontal gaps for items in a GridLayoutManager grid by splitting whatever remains of
 * spacing after subtracting spanCount times the layout's span count; other layout managers get no
 * offsets from this decoration.
 */
package app.listener;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    // Spreads the spare width across the columns, with the outer columns taking the extra margin
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int column = ((GridLayoutManager) layoutManager).getSpanCount();
        // Example: spacing 100, spanCount 10 and three columns give 70 spare, tempSpacing 70 / 6 =
        // 11 and tempLeft 11 + (100 - 66 - 30) / 2 = 13, so position 0 gets 13 left and 11 right,
        // position 1 gets 11 and 13, and position 2 gets 11 and 11. When spacing is not larger
        // than the product, outRect is left unchanged.
        if (spacing > spanCount * column) {
            int tempSpacing = (spacing - spanCount * column) / (column * 2);
            int tempLeft = tempSpacing + (spacing - tempSpacing * column * 2 - spanCount * column) / 2;
            if (parent.getChildAdapterPosition(view) % column == 0) {
                outRect.left = tempLeft;
                outRect.right = tempSpacing;
            } else if (parent.getChildAdapterPosition(view) % column == 1) {
                outRect.left = tempSpacing;
                outRect.right = tempLeft;
            } else {
                outRect.left = tempSpacing;
                outRect.right = tempSpacing;
            }
        }
    }
}
