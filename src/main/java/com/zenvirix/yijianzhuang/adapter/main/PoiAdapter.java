/*
 * Lists map points of interest from the AMap search service, one row per PoiItem with its title
 * and an address line, reusing recycled views through a tag-stored holder.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;

import java.util.List;

public class PoiAdapter extends HHBaseAdapter<PoiItem> {
    public PoiAdapter(Context context, List<PoiItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_map_poi, null);
            holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_item_poi_name);
            holder.addressTextView = ViewFinder.findView(convertView, R.id.tv_item_poi_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem item = getList().get(position);
        holder.nameTextView.setText(item.getTitle());
        // The area name and snippet are joined with no separator, so "East" and "Road 5" show as
        // "EastRoad 5"; a null part prints as the text "null".
        holder.addressTextView.setText(item.getAdName() + item.getSnippet());
        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView, addressTextView;
    }
}
