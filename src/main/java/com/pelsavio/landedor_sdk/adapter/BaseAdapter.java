/*
 * All headers share one LinearLayout, shown as adapter row 0 while it has any children, so adapter
 * position = data position + getHeaderLayoutCount(). Subclasses supply each item's view type,
 * build its row view and bind it in convert; the header row never reaches convert. mData is the
 * caller's list, held as given, so changes made to it directly are not notified.
 */
package com.pelsavio.landedor_sdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter with an optional header row above its data. Positions given to and by its
 * methods (getItem, remove, the child click listener) are positions in the data.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
    /**
     * Must differ from every type returned by getDataItemViewType, or data rows would be built as
     * the header.
     */
    public static final int HEADER_VIEW = 0x111;

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseAdapter adapter, View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected final List<T> mData;
    private LinearLayout mHeaderLayout;
    private OnItemChildClickListener mOnItemChildClickListener;

    protected BaseAdapter(List<T> data) {
        this.mData = data;
    }

    protected abstract int getDataItemViewType(T item);

    protected abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract void convert(ViewHolder holder, T item);

    public void addHeaderView(View header) {
        // Only the first header creates the container and inserts row 0. Later headers go into
        // that container, which simply grows.
        boolean added = mHeaderLayout == null;
        if (added) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (added) {
            notifyItemInserted(0);
        }
    }

    public int getHeaderLayoutCount() {
        // Example: a header plus 3 items gives 1 here, so getItemCount is 4 and adapter row 2 is
        // data item 1.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // An out-of-range position gives null rather than throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void addData(T item) {
        mData.add(item);
        // Example: with a header, adding a fourth item notifies adapter row 4.
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        // Shifted by the header, so removing data item 1 under a header notifies row 2.
        notifyItemRemoved(position + getHeaderLayoutCount());
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.mOnItemChildClickListener = listener;
    }

    /**
     * Makes a click on view (a child of the holder's row) reach the child click listener.
     */
    protected void addOnClickListener(ViewHolder holder, View view) {
        view.setOnClickListener(v -> dispatchChildClick(holder, v));
    }

    protected void dispatchChildClick(ViewHolder holder, View view) {
        // The header row and a holder without a position (-1) both come out negative here, so
        // their clicks are ignored.
        int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
        if (mOnItemChildClickListener != null && position >= 0) {
            mOnItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        return getDataItemViewType(mData.get(position - getHeaderLayoutCount()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            // A view can have only one parent, so the shared header container is detached from its
            // current parent before a new holder takes it.
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            return new ViewHolder(mHeaderLayout);
        }
        return new ViewHolder(createItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Header rows are not bound; they show whatever views were added to the container.
        if (holder.getItemViewType() != HEADER_VIEW) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }
}
