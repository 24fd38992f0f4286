/*
 * Lists region choices as single text rows showing each model's region name, reusing recycled row
 * views through a tag-stored holder.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.main.GcChooseAddressModel;

import java.util.List;

public class SecondChooseAddressAdapter extends HHBaseAdapter<GcChooseAddressModel> {

    public SecondChooseAddressAdapter(Context context, List<GcChooseAddressModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built only when a row is inflated. A recycled view already carries it as
        // its tag, so the child views are looked up once per row view rather than on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.second_item_choose_address, null);
            holder.textView = ViewFinder.findView(convertView, R.id.tv_choose_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GcChooseAddressModel model = getList().get(position);
        holder.textView.setText(model.getRegion_name());
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }
}
