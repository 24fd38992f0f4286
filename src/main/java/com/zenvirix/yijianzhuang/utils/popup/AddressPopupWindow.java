/*
 * Bottom-sheet style popup for picking province, city and district, one level at a time. The popup
 * spans the full width and half the screen height, with a back button, title and list. Each
 * bindData call replaces the adapter and listeners for the new level, so callers drive moving down
 * and back by calling it again with the next or previous level's data.
 */
package com.zenvirix.yijianzhuang.utils.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.main.SecondChooseAddressAdapter;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.main.GcChooseAddressModel;

import java.util.List;

/**
 * 省市区选择弹窗：一次显示一级地区，可返回上一级
 */
public class AddressPopupWindow extends PopupWindow {

	private TextView backView, titleView;
	private ListView listView;

	public AddressPopupWindow(Context context) {
		// Height is half the display height in pixels, and the final true makes the popup
		// focusable so it takes key and touch events.
		super(View.inflate(context, R.layout.popup_address_area, null), ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDisplayMetrics().heightPixels / 2, true);
		backView = (TextView) getContentView().findViewById(R.id.tv_popup_address_back);
		titleView = (TextView) getContentView().findViewById(R.id.tv_popup_address_title);
		listView = (ListView) getContentView().findViewById(R.id.lv_popup_address);
		// Outside touches dismiss the popup; on older platform versions this needs the background
		// drawable set below.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * 显示一级地区
	 *
	 * @param level          1省 2市 3区
	 * @param parentName     上一级选中的地区名，显示为标题
	 * @param list           该级的地区
	 * @param itemListener   点击地区
	 * @param backListener   点击返回（第一级不显示返回）
	 */
	public void bindData(Context context, int level, String parentName, List<GcChooseAddressModel> list,
			final AdapterViewClickListener itemListener, View.OnClickListener backListener) {
		// Level 1 hides the back button, and any higher level shows it.
		backView.setVisibility(level > 1 ? View.VISIBLE : View.GONE);
		// The listener is set even when the button is hidden, so a stale one from a deeper level
		// does not linger.
		backView.setOnClickListener(backListener);
		if (level > 1) {
			// Deeper levels title the list with the parent area's name, for example a chosen
			// province above its cities.
			titleView.setText(parentName);
		} else {
			titleView.setText(R.string.address_popup_choose);
		}
		// A new adapter is made for each call, so the list always shows exactly the given level.
		listView.setAdapter(new SecondChooseAddressAdapter(context, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position and row view are forwarded; the caller maps position back to
				// its own list.
				itemListener.adapterViewClick(position, view);
			}
		});
	}
}
