/*
 * Fills a goods comment row from a ShopsCommentListModel: nickname, time, text, a star rating, a
 * circular avatar, and an optional strip of comment images. Views are looked up once per new row
 * from shops_item_comment_list and reused through a ViewHolder tag. Every bind sets each view
 * again, including the gallery's visibility, so reused rows never keep data from a previous
 * comment.
 */
package com.zenvirix.yijianzhuang.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.shops.ShopsCommentListModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.view.CommentGalleryLayout;
import com.zenvirix.yijianzhuang.view.MyRatingBar;

import java.util.List;

/**
 * 商品详情页面的评论列表适配器
 */
public class ShopsCommentListAdapter extends HHBaseAdapter<ShopsCommentListModel> {

	public ShopsCommentListAdapter(Context context, List<ShopsCommentListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.shops_item_comment_list, null);
			holder.headImageView = ViewFinder.findView(convertView, R.id.img_item_comment_list_head);
			holder.nickTextView = ViewFinder.findView(convertView, R.id.tv_item_comment_list_nick);
			holder.timeTextView = ViewFinder.findView(convertView, R.id.tv_item_comment_list_time);
			holder.contentTextView = ViewFinder.findView(convertView, R.id.tv_item_comment_list_content);
			holder.ratingBar = ViewFinder.findView(convertView, R.id.rb_item_comment_list_score);
			holder.galleryLinearLayout = ViewFinder.findView(convertView, R.id.ll_item_comment_list_gallery);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopsCommentListModel model = getList().get(position);
		holder.nickTextView.setText(model.getNick_name());
		holder.timeTextView.setText(model.getAdd_time());
		holder.contentTextView.setText(model.getComment());
		//评分
		float star = NumberUtils.parseFloatOrDefault(model.getScore(), 0);
        // The parsed score, with 0 passed as the fallback, is clamped so the rating bar never gets
        // a negative value. For example, "4.5" stays 4.5 and "-2" becomes 0. NaN also becomes 0,
        // because NaN > 0 is false.
        star = star > 0 ? star:0;
		holder.ratingBar.setStar(star);
		ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.default_head_circle, model.getHead_img(), holder.headImageView);

		// The gallery is shown only for a non-null, non-empty image list; it gets 10 as column
		// spacing and the full screen width to lay out in. Otherwise it is set to GONE so a reused
		// row does not show another comment's images.
		if (model.getComment_img_list()!=null&&model.getComment_img_list().size()>0) {
			holder.galleryLinearLayout.setVisibility(View.VISIBLE);
			holder.galleryLinearLayout.setColumnSpacing(10);
			int screenWidth = ScreenUtils.getScreenWidth(getContext());
			holder.galleryLinearLayout.showImages(model.getComment_img_list(), screenWidth);
		}else{
			holder.galleryLinearLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView headImageView;
		TextView nickTextView,timeTextView,contentTextView;
		MyRatingBar ratingBar;
		CommentGalleryLayout galleryLinearLayout;
	}


}
