/*
 * Shows a full-screen popup where the user picks specification values and a quantity for a goods
 * item, then confirms it for the cart or for buying. bindGoods stores the goods model, sets which
 * action buttons show and calls refreshView, which works out price, stock, image and the summary
 * text and rebuilds every specification row from the isSelect flags in the model. Each value tap
 * goes through SpecClickListener, which changes those flags under a stock rule and then calls
 * refreshView again. The quantity field is held within stockNum by the add and cut buttons and by
 * the text watcher, and confirmChoose checks stock, quantity and selections before passing chosen
 * indices to the listener.
 */
package com.zenvirix.yijianzhuang.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.OnGoodsChooseOkListener;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsInfoModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsSpecificationValueListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsStockPriceListModel;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

/**
 * The popup is its own click listener for the add, cut, cart and buy buttons, and its own text
 * watcher for the quantity field.
 */
public class GoodsBuyPopup extends PopupWindow implements TextWatcher, OnClickListener {
	/**
	 * Holds the goods model; the isSelect flags on its specification values are the only record of
	 * what the user has chosen, so they are read and changed in place.
	 */
	private ShopsGoodsInfoModel goodsInfo;
	private ImageView goodsImage;
	private TextView priceText, marketPriceText, stockText, chooseText;
	private TextView carButton, buyButton;
	private LinearLayout specLayout;
	private TextView addButton, cutButton;
	private EditText countEdit;
	/**
	 * Stock for the current selection, as text, set by every pass of refreshView; it is the upper
	 * limit for the quantity and parses to 0 when it is not a number.
	 */
	private String stockNum = "";
	private Context context;
	/**
	 * Gets the confirmed choice; confirmChoose calls it without a null check, so it must be set
	 * before the cart or buy button is tapped.
	 */
	private OnGoodsChooseOkListener chooseOkListener;

	/**
	 * Inflates the layout, finds the views and sets up a focusable full-screen window with a
	 * half-transparent background; no goods data is shown until bindGoods is called.
	 */
	public GoodsBuyPopup(final Context context) {
		super(context);
		this.context = context;
		View view = View.inflate(context, R.layout.shops_popu_goods_detail_buy, null);
		LinearLayout bgLayout = ViewFinder.findView(view, R.id.ll_goods_windows_bg);
		goodsImage = ViewFinder.findView(view, R.id.img_goods_detail_w);

		priceText = ViewFinder.findView(view, R.id.tv_shop_detail_w_price);

		marketPriceText = ViewFinder.findView(view, R.id.tv_shop_detail_w_market_price);

		stockText = ViewFinder.findView(view, R.id.tv_shop_detail_w_stock);

		chooseText = ViewFinder.findView(view, R.id.tv_shop_detail_w_choose);

		specLayout = ViewFinder.findView(view, R.id.ll_goods_detail_w_spec);

		addButton = ViewFinder.findView(view, R.id.tv_goods_detail_w_add);

		cutButton = ViewFinder.findView(view, R.id.tv_goods_detail_w_cut);

		countEdit = ViewFinder.findView(view, R.id.et_goods_detail_w_count);

		carButton = ViewFinder.findView(view, R.id.tv_shop_detail_w_car);

		buyButton = ViewFinder.findView(view, R.id.tv_shop_detail_w_sure_huy);

		// The four buttons share this class's onClick, which tells them apart by view id.
		addButton.setOnClickListener(this);
		countEdit.addTextChangedListener(this);
		cutButton.setOnClickListener(this);
		carButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.hh_window_share_anim);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
		// Resizes the window when the soft keyboard opens so the quantity field stays in view.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// An empty listener makes the content panel clickable, so taps on it stop there and do not
		// reach the root view listener below, which would close the popup.
		bgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Taps on the root view outside the content panel close the popup.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Must be called before the popup is shown, since refreshView reads goodsInfo with no null
	 * check; it may be called again to show other goods.
	 */
	public void bindGoods(ShopsGoodsInfoModel goodsInfo, String noStock, String activiyId) {
		this.goodsInfo = goodsInfo;
		// "0" shows both buttons, "1" the cart only and "2" buy only; any other value leaves both
		// as they were.
		if ("0".equals(noStock)) {
			carButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.VISIBLE);
		} else if ("1".equals(noStock)) {
			carButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
		} else if ("2".equals(noStock)) {
			carButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.VISIBLE);
		}

		// "3" overrides the checks above, showing buy only, and makes add and cut unclickable so
		// the quantity cannot be changed by them; any other value makes both clickable again.
		if ("3".equals(activiyId)) {
			carButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.VISIBLE);
			addButton.setClickable(false);
			cutButton.setClickable(false);
		} else {
			cutButton.setClickable(true);
			addButton.setClickable(true);
		}
		// Builds the rest of the view from the model.
		refreshView();
	}

	/**
	 * Drops the cart and buy listeners; after this those two buttons no longer reach
	 * confirmChoose, while add and cut still work.
	 */
	public void unbindListeners() {
		carButton.setOnClickListener(null);
		buyButton.setOnClickListener(null);
	}

	public void setOnChooseOkListener(OnGoodsChooseOkListener chooseOkListener) {
		this.chooseOkListener = chooseOkListener;
	}

	/**
	 * Rebuilt in full on each bind and each value tap: first a base price from the goods, then
	 * price, stock, image and summary text from the matching stock entry if one exists, then the
	 * quantity is clamped and the specification rows are created again.
	 */
	private void refreshView() {
		String goods_activity = goodsInfo.getGoods_activity();
		// A missing or non-numeric left_time counts as 0, so the activity branches below fall back
		// to member_price.
		int leftTime = NumberUtils.parseIntOrDefault(goodsInfo.getLeft_time(), 0);
		String price = "";
		// With activity "2" or "3" and time left the price shown is goods_point; otherwise
		// member_price.
		if ("2".equals(goods_activity) || "3".equals(goods_activity)) {
			if (leftTime > 0) {
				price = goodsInfo.getGoods_point();
			} else {
				price = goodsInfo.getMember_price();
			}
		} else if ("1".equals(goods_activity)) {
			// With activity "1" and time left the price is discount × member_price × 0.1, passed
			// with 2 to formatDecimal; for example discount "8" and member price "50" give 8 × 50
			// × 0.1 = 40.
			if (leftTime > 0) {
				price = NumberUtils.formatDecimal(
						NumberUtils.parseDoubleOrDefault(goodsInfo.getDiscount(), 0.0)
								* NumberUtils.parseDoubleOrDefault(goodsInfo.getMember_price(), 0.0) * 0.1,
						2);
			} else {
				price = goodsInfo.getMember_price();
			}
		} else {
			price = goodsInfo.getMember_price();
		}
		// Old rows are removed because every pass adds a new set of rows.
		specLayout.removeAllViews();
		ImageLoader.getInstance().loadImage(context, R.drawable.default_img, "", goodsImage);
		String choose = "";
		// Indices of the selected value in the first and second specification, -1 when none is
		// selected.
		int first = -1, seconde = -1;
		// Two specifications: a stock entry is looked up by the pair of selected value ids, with
		// "" for a dimension that has no selection.
		if (goodsInfo.getSpecification().size() == 2) {
			for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
					first = i;
				}
			}

			for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).isSelect()) {
					seconde = i;
				}
			}

			// Only a full pair can match an entry, so with one or no dimension selected stockPrice
			// is null and goods-level data is used.
			ShopsStockPriceListModel stockPrice = findStockPrice(
					first != -1 ? goodsInfo.getSpecification().get(0).getSpecification_value_list().get(first)
							.getSpecification_value_id() : "",
					seconde != -1 ? (goodsInfo.getSpecification().get(1).getSpecification_value_list().get(seconde)
							.getSpecification_value_id()) : "");
			String url = "";
			// No matching entry: goods-level stock and the first gallery thumbnail are used, and
			// the summary names the specifications still to choose or shows the one value already
			// picked.
			if (stockPrice == null) {
				url = goodsInfo.getGoodsgallerylist() != null && goodsInfo.getGoodsgallerylist().size() > 0
						? goodsInfo.getGoodsgallerylist().get(0).getThumb_img() : "";
				stockNum = goodsInfo.getStock_num();
				// Nothing picked yet, so the summary lists both specification names.
				if (first == -1 && seconde == -1) {
					choose = context.getString(R.string.hint_choose) + context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(0).getSpecification_name() + context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(1).getSpecification_name();
				} else if (first == -1 && seconde > -1) {
					choose = context.getString(R.string.have_choose) + context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(0).getSpecification_name() + context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(1).getSpecification_value_list().get(seconde).getSpecification_value_name();
				} else {
					choose = context.getString(R.string.have_choose) + context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(0).getSpecification_value_list().get(first).getSpecification_value_name()
							+ context.getString(R.string.noting) + goodsInfo.getSpecification().get(1).getSpecification_name();
				}
			} else {
				// A matching entry exists, so the thumbnail of the selected first value is shown
				// and price and stock come from that entry.
				url = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(first).getThumb_img();

				// Same activity rules as the base price, but using the entry's goods_point or
				// goods_price instead of the goods-level fields.
				if (leftTime > 0) {
					if ("2".equals(goods_activity) || "3".equals(goods_activity)) {
						price = stockPrice.getGoods_point();
					} else if ("1".equals(goods_activity)) {
						price = NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(goodsInfo.getDiscount(), 0.0)
								* NumberUtils.parseDoubleOrDefault(stockPrice.getGoods_price(), 0.0) * 0.1, 2);
					} else {
						price = stockPrice.getGoods_price();
					}
				} else {
					price = stockPrice.getGoods_price();
				}

				// Stock and the summary now describe the exact pair chosen.
				stockNum = stockPrice.getGoods_stock();
				choose = context.getString(R.string.have_choose) + context.getString(R.string.noting)
						+ goodsInfo.getSpecification().get(0).getSpecification_value_list().get(first).getSpecification_value_name()
						+ context.getString(R.string.noting) + goodsInfo.getSpecification().get(1).getSpecification_value_list().get(seconde).getSpecification_value_name();
			}
			// Shown for both outcomes above, with default_img as the placeholder.
			ImageLoader.getInstance().loadCroppedImage(context, R.drawable.default_img, url, goodsImage);

		} else if (goodsInfo.getSpecification().size() == 1) {
			// One specification: stock entries for it are keyed by the value id with "0" as the
			// second id.
			for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
					first = i;
				}
			}
			// The second id is "0" to match how single-specification entries are stored.
			ShopsStockPriceListModel stockPrice = findStockPrice(
					first != -1 ? goodsInfo.getSpecification().get(0).getSpecification_value_list().get(first)
							.getSpecification_value_id() : "",
					"0");
			String url = "";
			// No selection or no entry: goods-level stock and gallery image, and a prompt naming
			// the specification.
			if (stockPrice == null) {
				url = goodsInfo.getGoodsgallerylist() != null && goodsInfo.getGoodsgallerylist().size() > 0
						? goodsInfo.getGoodsgallerylist().get(0).getThumb_img() : "";
				stockNum = goodsInfo.getStock_num();
				choose = context.getString(R.string.hint_choose) + context.getString(R.string.noting)
						+ goodsInfo.getSpecification().get(0).getSpecification_name();
			} else {
				url = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(first).getThumb_img();

				if (leftTime > 0) {
					if ("2".equals(goods_activity) || "3".equals(goods_activity)) {
						price = stockPrice.getGoods_point();
					} else if ("1".equals(goods_activity)) {
						price = NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(goodsInfo.getDiscount(), 0.0)
								* NumberUtils.parseDoubleOrDefault(stockPrice.getGoods_price(), 0.0) * 0.1, 2);
					} else {
						price = stockPrice.getGoods_price();
					}
				} else {
					price = stockPrice.getGoods_price();
				}

				stockNum = stockPrice.getGoods_stock();
				choose = context.getString(R.string.have_choose) + context.getString(R.string.noting)
						+ goodsInfo.getSpecification().get(0).getSpecification_value_list().get(first).getSpecification_value_name();
			}
			ImageLoader.getInstance().loadCroppedImage(context, R.drawable.default_img, url, goodsImage);
		} else {
			// No specifications (or more than two): the first gallery thumbnail is used when it is
			// present and not empty, with goods-level stock.
			String thumb = goodsInfo.getGoodsgallerylist() != null && goodsInfo.getGoodsgallerylist().size() > 0
					&& !TextUtils.isEmpty(goodsInfo.getGoodsgallerylist().get(0).getThumb_img())
							? goodsInfo.getGoodsgallerylist().get(0).getThumb_img() : "";
			ImageLoader.getInstance().loadCroppedImage(context, R.drawable.default_img, thumb, goodsImage);
			stockNum = goodsInfo.getStock_num();
		}
		// No market price is shown here; the field is always hidden.
		priceText.setText(String.format(context.getString(R.string.sc_format_price), price));
		marketPriceText.setVisibility(View.GONE);
		// The typed quantity is capped at the stock of the new selection; for example 5 typed with
		// stock "3" becomes 3, and an empty or non-numeric field becomes 0.
		int buyCount = NumberUtils.parseIntOrDefault(countEdit.getText().toString().trim(), 0);
		if (buyCount > NumberUtils.parseIntOrDefault(stockNum, 0)) {
			buyCount = NumberUtils.parseIntOrDefault(stockNum, 0);
		}
		// This setText also fires onTextChanged, which finds the value already within stock and
		// leaves it.
		countEdit.setText(buyCount + "");

		chooseText.setText(choose);
		stockText.setText(String.format(context.getString(R.string.have_stoker), stockNum));
		// One row per specification, each a name plus a flexbox of value chips.
		if (goodsInfo.getSpecification().size() > 0) {
			LinearLayout.LayoutParams specLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < goodsInfo.getSpecification().size(); i++) {
				View specView = View.inflate(context, R.layout.shops_item_goods_spac, null);
				TextView specName = ViewFinder.findView(specView, R.id.tv_goods_spac_name);
				specName.setText(goodsInfo.getSpecification().get(i).getSpecification_name());
				FlexboxLayout flexboxLayout = ViewFinder.findView(specView, R.id.flex_goods_w);
				// 10dp gives each chip a 5dp outer margin on every side and 10dp horizontal, 5dp
				// vertical padding.
				int margins = DensityUtils.dip2px(context, 10);
				FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				flexParams.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
				for (int j = 0; j < goodsInfo.getSpecification().get(i).getSpecification_value_list().size(); j++) {
					final ShopsSpecificationValueListModel valueModel = goodsInfo.getSpecification().get(i).getSpecification_value_list().get(j);
					final TextView valueText = new TextView(context);
					valueText.setLayoutParams(new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 30)));
					valueText.setTextSize(12);
					// With one specification, chips with no stock under the pair (value id, "0")
					// are grayed.
					if (goodsInfo.getSpecification().size() == 1) {
						int count = getStockCount(valueModel.getSpecification_value_id(), "0");
						applyItemStyleByStock(count, valueModel, valueText);
					} else if (i == 0) {
						// For the first row, stock can only be judged once a second value is
						// chosen; until then chips are styled by selection alone.
						if (seconde == -1) {
							applyItemStyle(valueModel, valueText);
						} else {
							String SpecificationValueId = goodsInfo.getSpecification().get(1).getSpecification_value_list().get(seconde)
									.getSpecification_value_id();
							int count = getStockCount(valueModel.getSpecification_value_id(), SpecificationValueId);
							applyItemStyleByStock(count, valueModel, valueText);
						}
					} else if (i == 1) {
						// For the second row the same holds with the first selection: the count is
						// taken for the pair (selected first id, this value's id).
						if (first == -1) {
							applyItemStyle(valueModel, valueText);
						} else {
							String SpecificationValueId = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(first)
									.getSpecification_value_id();
							int count = getStockCount(SpecificationValueId, valueModel.getSpecification_value_id());
							applyItemStyleByStock(count, valueModel, valueText);
						}

					}

					valueText.setPadding(margins, margins / 2, margins, margins / 2);
					valueText.setGravity(Gravity.CENTER);
					valueText.setText(valueModel.getSpecification_value_name());
					// The tag holds the value's index in its list.
					valueText.setTag(j);
					flexboxLayout.addView(valueText, flexParams);
					// Each chip knows its row and index, so a tap can find the value in the model.
					valueText.setOnClickListener(new SpecClickListener(i, j));
				}
				specLayout.addView(specView, specLayoutParams);
			}
		} else {
			specLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Selected values get white text on the highlight shape; others black text on the gray shape.
	 */
	private void applyItemStyle(ShopsSpecificationValueListModel valueModel, TextView valueText) {
		if (valueModel.isSelect()) {
			valueText.setTextColor(ContextCompat.getColor(context, R.color.white));
			valueText.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
		} else {
			valueText.setTextColor(ContextCompat.getColor(context, R.color.black_text));
			valueText.setBackgroundResource(R.drawable.shape_gray_3);
		}
	}

	/**
	 * A count of 0 or less shows gray text on the gray shape whether or not the value is selected;
	 * otherwise styling follows selection as in applyItemStyle.
	 */
	private void applyItemStyleByStock(int count, ShopsSpecificationValueListModel valueModel, TextView valueText) {
		if (count > 0) {
			if (valueModel.isSelect()) {
				valueText.setTextColor(ContextCompat.getColor(context, R.color.white));
				valueText.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
			} else {
				valueText.setTextColor(ContextCompat.getColor(context, R.color.black_text));
				valueText.setBackgroundResource(R.drawable.shape_gray_3);
			}
		} else {
			valueText.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
			valueText.setBackgroundResource(R.drawable.shape_gray_3);
		}
	}

	/**
	 * Scans every stock entry for one whose first and second ids both equal the given ids; when
	 * several match, the last one wins, and null means no match.
	 */
	private ShopsStockPriceListModel findStockPrice(String SpecificationValueId, String SpecificationValueId2) {
		int position = -1;
		for (int i2 = 0; i2 < goodsInfo.getStock_price_list().size(); i2++) {
			ShopsStockPriceListModel serviceStockPriceListModel = goodsInfo.getStock_price_list().get(i2);
			if (SpecificationValueId.equals(serviceStockPriceListModel.getFirst_specification_value_id())
					&& SpecificationValueId2.equals(serviceStockPriceListModel.getSecond_specification_value_id())) {
				position = i2;
			}
		}
		// Returns the entry at the last matching position, or null.
		return position == -1 ? null : goodsInfo.getStock_price_list().get(position);
	}

	/**
	 * Same match rule as findStockPrice but returns the stock as an int; no match or a non-numeric
	 * stock gives 0.
	 */
	private int getStockCount(String SpecificationValueId, String SpecificationValueId2) {
		int count = 0;
		for (int i2 = 0; i2 < goodsInfo.getStock_price_list().size(); i2++) {
			ShopsStockPriceListModel serviceStockPriceListModel = goodsInfo.getStock_price_list().get(i2);
			if (SpecificationValueId.equals(serviceStockPriceListModel.getFirst_specification_value_id())
					&& SpecificationValueId2.equals(serviceStockPriceListModel.getSecond_specification_value_id())) {
				count = NumberUtils.parseIntOrDefault(serviceStockPriceListModel.getGoods_stock(), 0);
			}
		}
		return count;
	}

	/**
	 * Checks run in order: the current stock must be at least 1, the quantity at least 1, and each
	 * specification must have a selection; the first failure shows a toast and stops.
	 */
	private void confirmChoose(String type) {
		// stockNum is the value from the last refreshView, so it reflects the current selection.
		if (NumberUtils.parseIntOrDefault(stockNum, 0) < 1) {
			TipUtils.getInstance().showToast(context, R.string.not_enough);
			return;
		}
		// The quantity is read again from the field at the moment of confirming.
		int buyCount = NumberUtils.parseIntOrDefault(countEdit.getText().toString().trim(), 0);
		if (buyCount < 1) {
			TipUtils.getInstance().showToast(context, R.string.please_input_buy_count);
			return;
		}
		// With no specifications, both indices passed are -1.
		if (goodsInfo.getSpecification().size() == 0) {
			chooseOkListener.onChooseOk(type, buyCount, -1, -1);
		} else if (goodsInfo.getSpecification().size() == 1) {
			int choose = -1;
			for (int j = 0; j < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); j++) {
				if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(j).isSelect()) {
					choose = j;
				}
			}
			// With one specification, a missing selection names that specification in the toast;
			// otherwise the second index passed is -1.
			if (choose == -1) {
				String hint = String.format(context.getString(R.string.hint_choose_specification),
						goodsInfo.getSpecification().get(0).getSpecification_name());
				TipUtils.getInstance().showToast(context, hint);
			} else {
				chooseOkListener.onChooseOk(type, buyCount, choose, -1);
			}
		} else if (goodsInfo.getSpecification().size() == 2) {
			int first = -1;
			for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
					first = i;
				}
			}
			int second = -1;
			for (int j = 0; j < goodsInfo.getSpecification().get(1).getSpecification_value_list().size(); j++) {
				if (goodsInfo.getSpecification().get(1).getSpecification_value_list().get(j).isSelect()) {
					second = j;
				}
			}
			// With two, the first specification is checked before the second, so only one missing
			// name is reported at a time.
			if (first == -1) {
				String hint = String.format(context.getString(R.string.hint_choose_specification),
						goodsInfo.getSpecification().get(0).getSpecification_name());
				TipUtils.getInstance().showToast(context, hint);
			} else {
				if (second == -1) {
					String hint = String.format(context.getString(R.string.hint_choose_specification),
							goodsInfo.getSpecification().get(1).getSpecification_name());
					TipUtils.getInstance().showToast(context, hint);
				} else {
					chooseOkListener.onChooseOk(type, buyCount, first, second);
				}
			}
		}
	}

	/**
	 * Handles a tap on one value chip, keyed by the specification row and value index it was built
	 * with.
	 */
	private class SpecClickListener implements OnClickListener {
		private int specPosition = 0, choosePosition = 0;

		public SpecClickListener(int specPosition, int choosePosition) {
			this.specPosition = specPosition;
			this.choosePosition = choosePosition;
		}

		/**
		 * The model is changed first and the whole popup is then redrawn from it.
		 */
		@Override
		public void onClick(View v) {
			selectValue();
			refreshView();
		}

		/**
		 * Tapping a selected value deselects it; tapping an unselected one makes it the only
		 * selection in its row, provided the pairing with the other row's selection has stock.
		 */
		private void selectValue() {
			LogUtils.info("", "specialPosi==" + specPosition);
			LogUtils.info("", "choosedPosi==" + choosePosition);

			// Deselecting is always allowed and needs no stock check.
			if (goodsInfo.getSpecification().get(specPosition).getSpecification_value_list().get(choosePosition).isSelect()) {
				goodsInfo.getSpecification().get(specPosition).getSpecification_value_list().get(choosePosition).setSelect(false);
			} else {
				// Two specifications: the other row's current selection decides whether a stock
				// check is needed.
				if (goodsInfo.getSpecification().size() == 2) {
					if (specPosition == 0) {
						int secondPosi = -1;
						for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list().size(); i++) {
							if (goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).isSelect()) {
								secondPosi = i;
							}
						}
						LogUtils.info("", "secondChoosePosi==" + secondPosi);
						// The other row has no selection, so the tapped value is selected with no
						// stock check.
						if (secondPosi == -1) {
							for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
								if (i == choosePosition) {
									goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(true);
								} else {
									goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(false);
								}
							}
						} else {
							// The pair of the tapped first value and the selected second value
							// must have stock above 0, or a toast is shown and nothing changes.
							String essenceId = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(choosePosition)
									.getSpecification_value_id();
							String SpecificationValueId = goodsInfo.getSpecification().get(1).getSpecification_value_list().get(secondPosi)
									.getSpecification_value_id();

							// For example if the entry for that pair has goods_stock "0", count is
							// 0 and the selection stays as it was.
							int count = getStockCount(essenceId, SpecificationValueId);
							if (count > 0) {
								for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
									if (i == choosePosition) {
										goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(true);
									} else {
										goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(false);
									}
								}
							} else {
								TipUtils.getInstance().showToast(context, R.string.not_enough);
							}

						}
					} else if (specPosition == 1) {
						// The mirror case for the second row, checking the pair (selected first
						// value, tapped second value).
						int firstPosi = -1;
						for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
							if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
								firstPosi = i;
							}
						}
						if (firstPosi == -1) {
							for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list().size(); i++) {
								if (i == choosePosition) {
									goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).setSelect(true);
								} else {
									goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).setSelect(false);
								}
							}
						} else {
							String essenceId = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(firstPosi)
									.getSpecification_value_id();
							String SpecificationValueId = goodsInfo.getSpecification().get(1).getSpecification_value_list().get(choosePosition)
									.getSpecification_value_id();

							int count = getStockCount(essenceId, SpecificationValueId);
							if (count > 0) {
								for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list().size(); i++) {
									if (i == choosePosition) {
										goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).setSelect(true);
									} else {
										goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).setSelect(false);
									}
								}
							} else {
								TipUtils.getInstance().showToast(context, R.string.not_enough);
							}
						}

					}
				} else {
					// One specification: the tapped value must have stock under the pair (id, "0")
					// to be selected.
					String essenceId = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(choosePosition)
							.getSpecification_value_id();
					int count = getStockCount(essenceId, "0");
					if (count > 0) {
						for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
							if (i == choosePosition) {
								goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(true);
							} else {
								goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(false);
							}
						}
					} else {
						TipUtils.getInstance().showToast(context, R.string.not_enough);
					}
				}
			}
		}
	}

	/**
	 * The current quantity is parsed first because add and cut both start from it; an empty field
	 * counts as 0.
	 */
	@Override
	public void onClick(View v) {
		int count = NumberUtils.parseIntOrDefault(countEdit.getText().toString().trim(), 0);
		switch (v.getId()) {
		// The cart button confirms with type "1" and the buy button with type "2".
		case R.id.tv_shop_detail_w_car:
			confirmChoose("1");
			break;
		case R.id.tv_shop_detail_w_sure_huy:
			confirmChoose("2");
			break;
		// Add raises the quantity by one but never past the stock; at the limit the field is set
		// to stockNum itself.
		case R.id.tv_goods_detail_w_add:
			count++;
			if (count > NumberUtils.parseIntOrDefault(stockNum, 0)) {
				countEdit.setText(stockNum);
			} else {
				countEdit.setText(String.valueOf(count));
			}
			break;
		// Cut lowers the quantity only from 2 or more, so it never goes below 1.
		case R.id.tv_goods_detail_w_cut:
			if (count >= 2 && count > 0) {
				count--;
				countEdit.setText(String.valueOf(count));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Caps whatever is typed or set at the current stock; for example typing 12 with stock "8"
	 * replaces the text with "8".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int buyCount = NumberUtils.parseIntOrDefault(s.toString().trim(), 0);
		// The setText below fires this method again, but the new value equals the stock and is not
		// greater, so the chain stops after one more call.
		if (buyCount > NumberUtils.parseIntOrDefault(stockNum, 0)) {
			// The cursor is moved to the end of the new text so further typing appends to it.
			countEdit.setText(stockNum);
			if (!TextUtils.isEmpty(stockNum)) {
				countEdit.setSelection(stockNum.length());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
