/*
 * Binds CommentListModel entries to rows of shops_item_comment_list showing a commenter's circular
 * head image, nickname, time, text, star score and an optional image gallery. Rows are recycled
 * through a ViewHolder kept in the view's tag, so every bind sets each conditional view's
 * visibility explicitly. A buy text view appears only on the final row and only when isShowBuy is
 * true. Its click is forwarded with the row position to the AdapterViewClickListener given to the
 * four-argument constructor.
 */
package com.zenvirix.yijianzhuang.adapter.construction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.construction.CommentListModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.view.CommentGalleryLayout;
import com.zenvirix.yijianzhuang.view.MyRatingBar;

import java.util.List;

/**
 * 工人界面的评论列表
 *
 */
public class WorkerCommentListAdapter extends HHBaseAdapter<CommentListModel> {

	/**
	 * 是否显示立即购买
	 */
	private boolean isShowBuy;

	/**
	 * 点击事件的监听
	 */
	private AdapterViewClickListener listener;

	/**
	 * Leaves listener null, so taps on the buy view do nothing.
	 */
	public WorkerCommentListAdapter(Context context, List<CommentListModel> list, boolean isShowBuy) {

		super(context, list);
		this.isShowBuy = isShowBuy;
	}

	public WorkerCommentListAdapter(Context context, List<CommentListModel> list, boolean isShowBuy, AdapterViewClickListener listener) {

		super(context, list);
		this.isShowBuy = isShowBuy;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.shops_item_comment_list, null);
			holder.headImageView = ViewFinder.findView(convertView, R.id.img_item_comment_list_head);
			holder.nickTextView = ViewFinder.findView(convertView, R.id.tv_item_comment_list_nick);
			holder.timeTextView = ViewFinder.findView(convertView, R.id.tv_item_comment_list_time);
			holder.contentTextView = ViewFinder.findView(convertView, R.id.tv_item_comment_list_content);
			holder.ratingBar = ViewFinder.findView(convertView, R.id.rb_item_comment_list_score);
			holder.galleryLinearLayout = ViewFinder.findView(convertView, R.id.ll_item_comment_list_gallery);
			holder.buyTextView = ViewFinder.findView(convertView, R.id.tv_worker_now_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: with 5 comments and isShowBuy true, only position 4 shows the buy view; the
		// GONE branch hides it again on a recycled row that was last before.
		if (position == getList().size() - 1 && isShowBuy) {
			holder.buyTextView.setVisibility(View.VISIBLE);
		} else {
			holder.buyTextView.setVisibility(View.GONE);
		}
		CommentListModel model = getList().get(position);
		holder.nickTextView.setText(model.getNick_name());
		holder.timeTextView.setText(model.getAdd_time());
		holder.contentTextView.setText(model.getComment_content());
		// The score string is parsed with 0.0f passed as fallback, and any negative result is
		// clamped to 0 so the rating bar never receives a value below zero.
		float score = NumberUtils.parseFloatOrDefault(model.getScore(), 0.0f);
		if (score <= 0) {
			score = 0.0f;
		}
		holder.ratingBar.setStar(score);
		ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.default_head_circle, model.getHead_img(), holder.headImageView);
		// The gallery is shown only for a non-null, non-empty list and gets 10.0f column spacing
		// plus the full screen width to lay out its images; otherwise it is hidden so a reused row
		// drops the previous comment's images.
		if (model.getComment_gallery_list() != null && model.getComment_gallery_list().size() > 0) {
			holder.galleryLinearLayout.setVisibility(View.VISIBLE);
			holder.galleryLinearLayout.setColumnSpacing(10.0f);
			int width = ScreenUtils.getScreenWidth(getContext());
			holder.galleryLinearLayout.showImages(model.getComment_gallery_list(), width);
		} else {
			holder.galleryLinearLayout.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind so a recycled view reports its current position
		// rather than the one it was first created for.
		holder.buyTextView.setOnClickListener(new OnAdapterViewClickListener(position));
		return convertView;
	}

	/**
	 * 适配器状态保持
	 */
	private class ViewHolder {
		ImageView headImageView;
		TextView nickTextView;
		TextView timeTextView;
		TextView contentTextView;
		MyRatingBar ratingBar;
		CommentGalleryLayout galleryLinearLayout;
		TextView buyTextView;
	}

	/**
	 * 条目点击事件监听
	 */
	private class OnAdapterViewClickListener implements View.OnClickListener {
		private OnAdapterViewClickListener(int position) {
			super();
			this.position = position;
		}

		int position;

		@Override
		public void onClick(View view) {
			if (listener != null) {
				listener.adapterViewClick(position, view);
			}
		}
	}
}
