/*
 * Opens the target of a tapped banner advert according to its numeric advert type. Types 1 and 10
 * open an image browser over the whole advert list at the tapped index, 2 opens a web page, 3
 * opens a goods detail and 4 opens a merchant detail. Any other value does nothing, including a
 * type that fails to parse and becomes 0. The stored list must be the same list, in the same
 * order, that the banner displays, because clicks arrive as indexes into it.
 */
package com.zenvirix.yijianzhuang.utils.banner;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.yijianzhuang.model.BaseAdModel;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.ui.merchant.ShopsMerchantInfoActivity;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdClickHandler implements BannerView.OnItemClickListener {

	private List<BaseAdModel> adList = new ArrayList<>();
	private Context context;

	public AdClickHandler(Context context, List<BaseAdModel> adList) {
		// Replaces the initial empty list with the caller's list reference, so later changes to
		// that list are seen here.
		this.adList = adList;
		this.context = context;
	}

	@Override
	public void onItemClick(View view, int index) {
		BaseAdModel adModel = adList.get(index);
		switch (NumberUtils.parseIntOrDefault(adModel.getAdvert_type(), 0)) {
			case 1:
			case 10:
				ArrayList<HHSmallBigImageImp> imageList = new ArrayList<>();
				// Every advert is added as an image entry, so BaseAdModel must implement
				// HHSmallBigImageImp.
				imageList.addAll(adList);
				ImageLoader.getInstance().openImageBrowser(context, imageList, index);
				break;
			case 2:
				String title = adModel.getAdvert_title();
				// Titles are cut to their first 10 characters; for example, a 15-character title
				// keeps characters 0 to 9.
				if (title.length() > 10) {
					title = title.substring(0, 10);
				}
				Intent intent = new Intent(context, WebViewHelperActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", adModel.getLink_url());
				context.startActivity(intent);
				break;
			case 3:
				Intent goods = new Intent(context, ShopsGoodsInfoActivity.class);
				goods.putExtra("goods_id", adModel.getKey_id());
				context.startActivity(goods);
				break;
			case 4:
				Intent merchant = new Intent(context, ShopsMerchantInfoActivity.class);
				merchant.putExtra("merchant_id", adModel.getKey_id());
				context.startActivity(merchant);
				break;
		}
	}
}
