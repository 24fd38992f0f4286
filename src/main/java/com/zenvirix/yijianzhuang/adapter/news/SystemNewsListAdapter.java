/*
 * Binds each system message to a row built from item_system_msg. The first time a row is created,
 * its five views are looked up once and kept in a ViewHolder stored as the row's tag. Later calls
 * reuse that holder and only refill the circular type image, title, time, content and unread
 * marker from the model at the given position.
 */
package com.zenvirix.yijianzhuang.adapter.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.news.SystemNewsModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 系统消息列表的适配器
 */
public class SystemNewsListAdapter extends HHBaseAdapter<SystemNewsModel> {

	public SystemNewsListAdapter(Context context, List<SystemNewsModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_system_msg, null);
			holder.imageView = ViewFinder.findView(convertView, R.id.img_item_system_news);
			holder.titleTextView = ViewFinder.findView(convertView, R.id.tv_item_system_news_title);
			holder.timeTextView = ViewFinder.findView(convertView, R.id.tv_item_system_news_time);
			holder.contentTextView = ViewFinder.findView(convertView, R.id.tv_item_system_news_content);
			holder.isReadTextView = ViewFinder.findView(convertView, R.id.tv_item_system_news_is_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SystemNewsModel model = getList().get(position);
		ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.default_img_circle, model.getType_img(), holder.imageView);
		holder.titleTextView.setText(model.getTitle());
		holder.timeTextView.setText(model.getAdd_time());
		holder.contentTextView.setText(model.getContent());
		// The unread marker is hidden only when is_read is exactly the string "1"; any other
		// value, including null, shows it. Both branches set visibility because a recycled row may
		// still carry the state of an earlier item.
		if ("1".equals(model.getIs_read())) {
			holder.isReadTextView.setVisibility(View.GONE);
		} else {
			holder.isReadTextView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleTextView,timeTextView,contentTextView,isReadTextView;
	}


}
