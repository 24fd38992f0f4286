/*
 * Binds system messages to rows showing title, time, content and an unread marker. It reuses a
 * layout that has an image view and hides that view once, when the row is inflated. Views are
 * cached in a holder kept in the row's tag, so recycled rows skip the lookups.
 */
package com.zenvirix.yijianzhuang.base.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.setting.model.UserSystemMessageModel;

import java.util.List;

/**
 * 用户的系统消息列表(与系统通知同一个布局，不显示图片)；is_read为"1"时隐藏未读标记
 */
public class SettingMessageAdapter extends HHBaseAdapter<UserSystemMessageModel> {

    public SettingMessageAdapter(Context context, List<UserSystemMessageModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_system_msg, null);
            // Hidden only at inflate time; recycled rows keep it hidden because binding never
            // shows it again.
            ViewFinder.<View>findView(convertView, R.id.img_item_system_news).setVisibility(View.GONE);
            holder.titleView = ViewFinder.findView(convertView, R.id.tv_item_system_news_title);
            holder.timeView = ViewFinder.findView(convertView, R.id.tv_item_system_news_time);
            holder.contentView = ViewFinder.findView(convertView, R.id.tv_item_system_news_content);
            holder.isReadView = ViewFinder.findView(convertView, R.id.tv_item_system_news_is_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the adapter's list directly, so the list must match what the view
        // last drew.
        UserSystemMessageModel model = getList().get(position);
        holder.titleView.setText(model.getTitle());
        holder.timeView.setText(model.getAdd_time());
        holder.contentView.setText(model.getContent());
        // Any value other than exactly "1", including "0" or null, shows the unread marker. It is
        // set on every bind so that a recycled row does not keep the previous message's state.
        holder.isReadView.setVisibility("1".equals(model.getIs_read()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView titleView, timeView, contentView, isReadView;
    }
}
