/*
 * Lists job categories as single text rows showing each model's work type name, reusing recycled
 * row views through a tag-stored holder.
 */
package com.zenvirix.yijianzhuang.adapter.entering;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.entering.JobTypeListModel;

import java.util.List;

/**
 * 职位类别
 */
public class JobTypeListAdapter extends HHBaseAdapter<JobTypeListModel> {

    public JobTypeListAdapter(Context context, List<JobTypeListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_popup_window_text, null);
            holder = new ViewHolder();
            holder.textView = ViewFinder.findView(convertView, R.id.tv_text);
            holder.lineView = ViewFinder.findView(convertView, R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JobTypeListModel model = getList().get(position);
        holder.textView.setText(model.getWork_type_name());
        // The divider is hidden only on the last row and shown again on every other row, because a
        // recycled view may come from the last position with its divider gone; in a list of 5,
        // only position 4 hides it.
        if (position == getList().size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
        View lineView;
    }
}
