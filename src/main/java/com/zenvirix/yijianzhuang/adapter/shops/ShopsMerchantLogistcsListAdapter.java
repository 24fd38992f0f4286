/*
 * Fills a list of single-text rows, one per logistics model, showing each model's logistics name.
 * Rows come from the item_textview layout, and a holder kept in the view's tag lets recycled rows
 * skip the view lookup.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.shops.ShopsMerchantLogistcsListModel;

import java.util.List;

/**
 * 商家物流列表
 *
 */
public class ShopsMerchantLogistcsListAdapter extends HHBaseAdapter<ShopsMerchantLogistcsListModel> {
    public ShopsMerchantLogistcsListAdapter(Context context, List<ShopsMerchantLogistcsListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Otherwise the holder saved in
        // its tag is reused, and the name is set again on every bind so no stale text stays.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_textview, null);
            holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopsMerchantLogistcsListModel model = getList().get(position);
        holder.nameTextView.setText(model.getLogistics_name());
        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView;
    }
}
