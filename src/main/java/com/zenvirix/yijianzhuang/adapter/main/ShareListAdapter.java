/*
 * Lists people invited through sharing. Each row shows an avatar, the nickname and login name, the
 * registration time and the reward amount. Recycled views are reused through a tag-stored holder.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.main.ShareListModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class ShareListAdapter extends HHBaseAdapter<ShareListModel> {

    public ShareListAdapter(Context context, List<ShareListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_share_list, null);
            holder.imageView = ViewFinder.findView(convertView, R.id.img_item_share_list);
            holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_item_share_list_name);
            holder.timeTextView = ViewFinder.findView(convertView, R.id.tv_item_share_list_time);
            holder.rewordTextView = ViewFinder.findView(convertView, R.id.tv_item_share_list_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareListModel model = getList().get(position);
        // The avatar is loaded into the reused image view with default_img as the placeholder on
        // each bind.
        ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, model.getHead_img(), holder.imageView);
        // Nickname and login name are joined by " | "; if either is null, it prints as "null".
        holder.nameTextView.setText(model.getNick_name() + " | " + model.getLogin_name());
        // Time and reward each follow a fixed string resource prefix. They are shown as given,
        // with no formatting of the date or the amount.
        holder.timeTextView.setText(getContext().getString(R.string.invite_time) + model.getRegist_time());
        holder.rewordTextView.setText(getContext().getString(R.string.reword) + model.getAccountchange_fees());
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView, timeTextView, rewordTextView;
    }
}
