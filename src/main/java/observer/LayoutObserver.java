/*
 * Global-layout listener that runs once: it unregisters itself first, then for kind 3 raises the
 * row's minimum height to its measured height.
 */
package observer;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One-shot layout listener. Kind 3: the tutorial card of FeatureCardAdapter takes the height of
 * its row once it is laid out.
 */
public final class LayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public LayoutObserver(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        // target must be a RecyclerView.ViewHolder or this cast throws; owner is not read here.
        View itemView = ((RecyclerView.ViewHolder) target).itemView;
        // Removing the listener at once keeps later layout passes from calling back.
        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (kind == 3 && itemView.getParent() instanceof View) {
            int rowHeight = itemView.getHeight();
            // A zero height is skipped, and the minimum only ever grows. For example, a minimum of
            // 0 and a height of 120 sets the minimum to 120.
            if (rowHeight > 0 && itemView.getMinimumHeight() < rowHeight) {
                itemView.setMinimumHeight(rowHeight);
            }
        }
    }
}
