/*
 * Wraps another adapter and lays its items out several per row. Each row is a horizontal
 * LinearLayout holding a fixed number of equal-width cells, and each cell holds one view from the
 * inner adapter. Rows and cells are reused through convertView, and the cell's current child is
 * passed back as the inner convertView so the inner adapter can recycle it too. Clicks on a cell
 * go to the listener with the item's index in the inner adapter.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 把一个适配器的条目每行显示多个：每行是一个横向的LinearLayout，条目等宽，之间留有间距。
 * 点击条目时把条目在原适配器中的位置交给监听。
 */
public class HHMultiItemRowListAdapter extends BaseAdapter {
    private Context context;
    private BaseAdapter adapter;
    private int columns;
    private int spacing;
    private AdapterView.OnItemClickListener listener;

    /**
     * @param adapter  条目的适配器
     * @param columns  每行的条目数
     * @param spacing  条目之间和两边的间距(px)
     * @param listener 条目点击监听
     */
    public HHMultiItemRowListAdapter(Context context, BaseAdapter adapter, int columns, int spacing,
                                     AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.adapter = adapter;
        this.columns = columns;
        this.spacing = spacing;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items in 3 columns gives (7 + 2) / 3 = 3 rows, with the last row
        // holding one item.
        return (adapter.getCount() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView must be a row built here. Row left and top padding plus each
        // cell's right margin put spacing on both sides, between cells and above each row.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(spacing, spacing, 0, 0);
        }
        for (int i = 0; i < columns; i++) {
            // Index in the inner adapter; with 3 columns, row 2 and column 1 give 2 * 3 + 1 = 7.
            final int index = position * columns + i;
            LinearLayout cell;
            // A reused row keeps its cells, so only missing cells are created. Width 0 with weight
            // 1 makes every cell the same width.
            if (i < row.getChildCount()) {
                cell = (LinearLayout) row.getChildAt(i);
            } else {
                cell = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.rightMargin = spacing;
                row.addView(cell, params);
            }
            View itemView = null;
            if (index < adapter.getCount()) {
                // Past the end of the inner adapter no view is requested, and the cell is left
                // empty.
                itemView = adapter.getView(index, cell.getChildCount() > 0 ? cell.getChildAt(0) : null, cell);
            }
            // The old child is removed only when the inner adapter returned a different view; a
            // view reused in place stays attached.
            if (cell.getChildCount() > 0 && cell.getChildAt(0) != itemView) {
                cell.removeAllViews();
            }
            // Only views without a parent are added, so a returned view that is still attached
            // elsewhere is not added.
            if (itemView != null && itemView.getParent() == null) {
                cell.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // Empty trailing cells are INVISIBLE rather than GONE, so they keep their width and
            // the real cells in the last row stay aligned with the rows above.
            cell.setVisibility(itemView == null ? View.INVISIBLE : View.VISIBLE);
            cell.setOnClickListener(itemView == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The AdapterView argument is null. The listener receives the clicked cell,
                    // the inner index and the inner adapter's id for it.
                    listener.onItemClick(null, v, index, adapter.getItemId(index));
                }
            });
        }
        return row;
    }
}
