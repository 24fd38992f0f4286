/*
 * Shows the photos picked for a comment as square thumbnails. When the list's last entry is the
 * string "add", the list ends with an add tile instead of a photo. Rows are built once from
 * common_gallery_item_add and reused through a ViewHolder tag. Each bind sizes the image, loads
 * the path with Glide, and attaches a new click handler to the delete icon. That handler reports
 * the row's position to the OnCommentListener given to the constructor, which decides what to do
 * with the list.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.OnCommentListener;

import java.util.List;

/**
 * 商品评论的图片上传
 */
public class ShopsCommentGalleryAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> list;
	
	private OnCommentListener listener;
	
	public ShopsCommentGalleryAdapter(Context context, List<String> list,
			OnCommentListener listener) {
		super();
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return null == list ? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.common_gallery_item_add, null);
			holder.imageView = ViewFinder.findView(convertView, R.id.iv_avtivity_add_photo);
			holder.delImageView = ViewFinder.findView(convertView, R.id.iv_avtivity_delete_photo);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Four tiles share the screen width less 60dp of spacing. For example, a 1080 px screen at
		// density 3 gives (1080 - 180) / 4 = 225 px per side, used both for the layout and for
		// Glide's decode size.
		int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 60))/4;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
	    
	    holder.imageView.setLayoutParams(params);
		//加载图片
		if (position == list.size()-1&&"add".equals(list.get(list.size()-1))) {
			// Only the final position can be the add tile, and only when the list's last entry is
			// literally "add". Its delete icon is hidden, so only photo rows offer deletion.
			holder.imageView.setImageResource(R.drawable.base_gallery_add);
			holder.delImageView.setVisibility(View.GONE);
		}else {
			Glide.with(context).load(list.get(position))
			.placeholder(R.drawable.default_img).override(width, width)
			.error(R.drawable.default_img).into(holder.imageView);
			holder.delImageView.setImageResource(R.drawable.base_delete_gray);
			holder.delImageView.setVisibility(View.VISIBLE);
		}
		//设置删除点击事件
		holder.delImageView.setOnClickListener(new MyClickListenr(position));
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView, delImageView;
	}
	
	private class MyClickListenr implements View.OnClickListener {

		int position;

		public MyClickListenr(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The id check lets through only clicks from the delete icon, the one view this
			// handler is attached to.
			switch (v.getId()) {
			case R.id.iv_avtivity_delete_photo:
				//删除
				listener.onItemDelClick(position);
				break;

			default:
				break;
			}
		}
		
	}

}
