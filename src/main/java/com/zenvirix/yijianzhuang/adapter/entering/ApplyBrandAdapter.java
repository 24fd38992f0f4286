/*
 * Pages a list of brand certificate image URLs, one page per URL, each showing the image with a
 * caption taken from a second list at the same position. The constructor hands the URL list to the
 * pager base and keeps the caption list, so the two lists are read in parallel and the caption
 * list needs at least as many entries as there are pages. A tap on an image goes to the listener
 * set through setListener, with the page position and the tapped view. That listener must be set
 * before any tap, since onClick calls it directly.
 */
package com.zenvirix.yijianzhuang.adapter.entering;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHPagerAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 店铺品牌认证适配器
 */
public class ApplyBrandAdapter extends HHPagerAdapter<String> {

	private List<String> strList;
	AdapterViewClickListener listener;

	/**
	 * 创建一个<code>HHPagerAdapter</code>实例
	 */
	public ApplyBrandAdapter(List<String> list, Context context, List<String> strList) {
		super(list, context);
		this.strList = strList;

	}

	public void setListener(AdapterViewClickListener adapterViewClickListener) {
		this.listener = adapterViewClickListener;

	}

	@Override
	public Object instantiateItem(ViewGroup group, int position, String imageUrl) {
		View view = View.inflate(getContext(), R.layout.item_entering_apply_brand, null);
		TextView brand_name = ViewFinder.findView(view, R.id.tv_item_apply_brand);
		ImageView brand_img = ViewFinder.findView(view, R.id.img_item_apply_brand);
		// Image width is screen width less 50dp and height is two thirds of that; on a 1080px
		// screen where 50dp is 150px, the image is 930 by 620.
		int width = (int) (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 50));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 2 / 3);
		params.leftMargin = DensityUtils.dip2px(getContext(), 15);
		params.rightMargin = DensityUtils.dip2px(getContext(), 15);
		brand_img.setLayoutParams(params);
		ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_document, imageUrl, brand_img);
		brand_name.setText(strList.get(position));
		brand_img.setOnClickListener(new MyClickListener(position));
		group.addView(view);
		return view;
	}

	private class MyClickListener implements View.OnClickListener {
		int posi;

		public MyClickListener(int position) {
			this.posi = position;
		}

		@Override
		public void onClick(View v) {

			listener.adapterViewClick(posi, v);

		}

	}

}
