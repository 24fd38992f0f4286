/*
 * Lists filter conditions as text rows for a filter popup. A row is drawn in the main colour when
 * its isChoose value equals "1" and in the black text colour otherwise. A tap passes the position,
 * id, name and this adapter to the listener, so the listener gets back the adapter that raised the
 * click.
 */
package com.zenvirix.yijianzhuang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.FilterCondition;
import com.zenvirix.yijianzhuang.imp.OnItemChooseCilckListener;

import java.util.List;

/**
 * 供filter的popview使用的
 *
 */
@SuppressWarnings("rawtypes")
public class FilterTextViewAdapter extends HHBaseAdapter<FilterCondition> {
    private boolean is_need_arrow = false;
    private OnItemChooseCilckListener listener;
    /**
     * Holds this so the anonymous click listener can pass the adapter itself.
     */
    private FilterTextViewAdapter adapter;

    public FilterTextViewAdapter(Context context, List<? extends FilterCondition> list, boolean is_need_arrow,
                                 OnItemChooseCilckListener listener) {
        super(context, (List<FilterCondition>) list);
        this.is_need_arrow = is_need_arrow;
        this.listener = listener;
        adapter = this;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_filter_textview, null);
            holder.textView = ViewFinder.findView(convertView, R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TextView textView = holder.textView;
        // When arrows are not wanted, all compound drawables are removed; when they are wanted,
        // nothing is set here and the row keeps what its layout defines.
        if (!is_need_arrow) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // isChoose is compared as a string and must not be null; only exactly "1" counts as
        // chosen.
        if (getList().get(position).isChoose().equals("1")) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(),R.color.black_text));
        }
        textView.setText(getList().get(position).getName());
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.OnItemCilckListener(position, getList().get(position).getId(), getList().get(position).getName(),
                        adapter);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }

}
