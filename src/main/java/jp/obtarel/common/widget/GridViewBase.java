/*
 * Keeps header views in headerInfos, each inside a FullWidthLayout. setAdapter puts a
 * HeaderGridAdapter over the caller's adapter, which serves one row of numColumns cells per header
 * before the wrapped items. The wrapper shares this view's headerInfos list, so adding or removing
 * headers later only needs a change notification. onMeasure keeps the wrapper's column count equal
 * to the grid's, and the wrapper notifies when that count changes so positions are recomputed.
 * When no headers exist at setAdapter time, the caller's adapter is used unwrapped.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView that can show header views above its items. Each header fills a whole row: it takes
 * the first cell of the row and the other getNumColumns() - 1 cells are invisible placeholders,
 * so grid position = headers * columns + adapter position.
 */
public class GridViewBase extends GridView {

    private final ArrayList<HeaderInfo> headerInfos = new ArrayList<HeaderInfo>();

    public GridViewBase(Context context) {
        super(context);
    }

    public GridViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count is read after measuring; setNumColumns ignores an unchanged count, so
        // measuring does not notify on every pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderGridAdapter) {
            ((HeaderGridAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Adds a header above the items. Headers must be added before setAdapter, which wraps the
     * adapter only when there are headers.
     */
    public void addHeaderView(View v) {
        HeaderInfo info = new HeaderInfo();
        // The grid shows the container in the header row; the caller's view is kept only so
        // removeHeaderView can match it.
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        info.view = v;
        info.container = container;
        headerInfos.add(info);
        ListAdapter adapter = getAdapter();
        // Only an installed wrapper is notified; with a plain adapter, the header shows after the
        // next setAdapter.
        if (adapter instanceof HeaderGridAdapter) {
            ((HeaderGridAdapter) adapter).notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerInfos.size();
    }

    public boolean removeHeaderView(View v) {
        for (int i = 0; i < headerInfos.size(); i++) {
            // Matches by identity and removes only the first match; returns false for a view that
            // was never added.
            if (headerInfos.get(i).view == v) {
                headerInfos.remove(i);
                ListAdapter adapter = getAdapter();
                if (adapter instanceof HeaderGridAdapter) {
                    ((HeaderGridAdapter) adapter).notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping also needs a non-null adapter; a null adapter is passed straight to GridView.
        if (headerInfos.size() > 0 && adapter != null) {
            HeaderGridAdapter headerAdapter = new HeaderGridAdapter(headerInfos, adapter);
            int numColumns = getNumColumns();
            // A count of 1 or less leaves the wrapper at its default of 1 until onMeasure supplies
            // the count.
            if (numColumns > 1) {
                headerAdapter.setNumColumns(numColumns);
            }
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    private static class HeaderInfo {
        View view;
        ViewGroup container;
    }

    /**
     * Header container that always takes the grid's full inner width.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int targetWidth = GridViewBase.this.getMeasuredWidth() - GridViewBase.this.getPaddingLeft()
                    - GridViewBase.this.getPaddingRight();
            // Keeps the given measure mode but swaps in the grid's measured width minus padding,
            // so the header spans all columns, not one cell.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Puts the header rows in front of the wrapped adapter's items.
     */
    private static class HeaderGridAdapter implements WrapperListAdapter {
        /**
         * A separate observable for header and column changes; observers are also registered on
         * the wrapped adapter, so they hear both.
         */
        private final DataSetObservable dataSetObservable = new DataSetObservable();
        private final ListAdapter adapter;
        private final ArrayList<HeaderInfo> headerInfos;
        private int numColumns = 1;

        HeaderGridAdapter(ArrayList<HeaderInfo> headerInfos, ListAdapter adapter) {
            this.headerInfos = headerInfos;
            this.adapter = adapter;
        }

        void setNumColumns(int numColumns) {
            if (numColumns < 1) return;
            if (this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
        }

        private int headerCells() {
            // Example: 2 headers in 3 columns take cells 0 to 5, and adapter position 0 becomes
            // grid position 6.
            return headerInfos.size() * numColumns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returns false because header cells are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                return false;
            }
            return adapter.isEnabled(position - headerCells());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                return null;
            }
            return adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerCells()) {
                return -1;
            }
            return adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // position / numColumns picks the header, and column 0 returns its container.
                // Example: with 3 columns, position 4 is header 1, column 1, a placeholder.
                View container = headerInfos.get(position / numColumns).container;
                if (position % numColumns == 0) {
                    return container;
                }
                // The row takes the height of its cells, so the placeholders match the header.
                if (convertView == null) {
                    convertView = new View(parent.getContext());
                }
                convertView.setVisibility(View.INVISIBLE);
                // Uses the container's last laid-out height, which is 0 before its first layout.
                convertView.setMinimumHeight(container.getHeight());
                return convertView;
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // Placeholders get their own type after the wrapped adapter's types; headers are
                // never recycled.
                return position % numColumns != 0 ? adapter.getViewTypeCount() : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // One extra type for placeholders, matching the index getItemViewType gives them.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            // Empty only when there are neither headers nor items.
            return adapter.isEmpty() && headerInfos.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registered in both places so notifications from either source reach the grid.
            dataSetObservable.registerObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
