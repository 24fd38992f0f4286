/*
 * Builds one goods row of an order review form from an inflated layout. It shows the goods photo
 * and name, then seeds the rating, text and image grid either from an earlier comment or from
 * defaults: five stars and a grid holding only the "add" entry. Edits are not kept here; each
 * change of score or text is reported to the OnCommentListener. A tap on the "add" cell is passed
 * up with the goods index, so the caller can pick images for the right row.
 */
package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsCommentGalleryAdapter;
import com.zenvirix.yijianzhuang.imp.OnCommentListener;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsCommentModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderGoodsInfoModel;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中一件商品的评价：商品图和名称、星级、评价内容、图片（末项 "add" 为添加按钮）
 */
public class GoodsCommentLayout extends LinearLayout {

	/**
	 * @param index        该商品在订单中的位置
	 * @param commentModel 已填写的评价，未填写时为 null（五星、无内容、无图片）
	 */
	public GoodsCommentLayout(Context context, final int index, ShopsOrderGoodsInfoModel goodsModel,
			ShopsGoodsCommentModel commentModel, final OnCommentListener listener) {
		super(context);
		setOrientation(VERTICAL);
		setPadding(20, 20, 20, 20);
		setBackgroundColor(Color.WHITE);
		// Passing this as the root attaches the layout's views to this LinearLayout, so the
		// findViewById calls below find them.
		inflate(context, R.layout.view_goods_comment, this);
		ImageView goodsImage = findViewById(R.id.iv_goods_comment_img);
		TextView nameText = findViewById(R.id.tv_goods_comment_name);
		RatingBar ratingBar = findViewById(R.id.rb_goods_comment_score);
		EditText contentEdit = findViewById(R.id.et_goods_comment_content);
		GridView gridView = findViewById(R.id.gv_goods_comment_img);

		ImageLoader.getInstance().loadImage(context, R.drawable.default_img, goodsModel.getGoods_photo(), goodsImage);
		nameText.setText(goodsModel.getGoods_name());
		final List<String> images;
		if (commentModel == null) {
			ratingBar.setRating(5);
			images = new ArrayList<>();
			images.add("add");
		} else {
			// The score is held as a string and is converted with 5 as the default.
			ratingBar.setRating(NumberUtils.parseFloatOrDefault(commentModel.getScore(), 5));
			contentEdit.setText(commentModel.getContent());
			// The adapter and the click handler below use this same list object, so a grid
			// position means the same entry for both.
			images = commentModel.getImg_list();
		}

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
				// Only user changes reach the listener, as a string such as "4.0" for a float
				// rating of 4.
				if (fromUser) {
					listener.setScore(String.valueOf(rating));
				}
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher is added after setText, so the seeded content is not reported. After
				// that, every edit sends the full current text.
				listener.explain(s.toString());
			}
		});
		gridView.setAdapter(new ShopsCommentGalleryAdapter(context, images, listener));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the "add" sentinel cell starts image picking, and taps on real images do
				// nothing here. index tells the listener which goods row asked.
				if ("add".equals(images.get(position))) {
					listener.onGridItemClick(index, view);
				}
			}
		});
	}
}
