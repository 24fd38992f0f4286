/*
 * Lets the user search for a place by keyword, optionally narrowed through a province, city and
 * district picker, and pick a result as the location. Each text change starts an AMap POI search,
 * and its results replace the list. The picker's region lists are loaded on a background thread
 * and shown through the handler. Choosing a region writes its names into the search box, which in
 * turn triggers a search. Tapping a result opens MainMapActivity under request code 10, and a
 * confirmed location coming back is stored in UserSession and relayed to this screen's caller.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.SystemUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.main.PoiAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.main.GcChooseAddressModel;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.popup.AddressPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MainMapSearchResultActivity extends HHBaseActivity implements
		OnPoiSearchListener {

	private TextView cancelView,backView;

	private ListView resultList;

	private EditText searchEdit;

	private List<PoiItem> poiItems;

	/**
	 * savedProvinceId and savedCityId hold choices still in progress. provinceId and cityId are
	 * copied from them only once a district is picked.
	 */
	private String cityName, provinceName, cityId, provinceId, savedCityId,
			savedProvinceId, districtId, districtName;

	/**
	 * Holds the name picked most recently at any level and is handed to the picker on every
	 * rebind.
	 */
	private String selectedRegionName;

	private LinearLayout topLayout;

	/**
	 * These lists are written by the loader thread and read on the UI thread in processHandlerMsg
	 * and in the picker callbacks.
	 */
	private List<GcChooseAddressModel> provinces, cities, districts;

	private AddressPopupWindow regionPicker;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_main_map_search, null);
		searchEdit = findView(view, R.id.et_key_word);
		cancelView = findView(view, R.id.tv_search_cancel);
		resultList = findView(view, R.id.lv_main_map_search);
		topLayout = findView(view, R.id.llayout_top);
		backView=findView(view, R.id.tv_key_search_back);
		return view;
	}

	@Override
	public void initValues() {
		backView.setVisibility(View.VISIBLE);
		cancelView.setText(R.string.filter);
		searchEdit.setHint(R.string.input_key);
		getBaseTopLayout().removeAllViews();
		resultList.setDividerHeight(1);
		if (isKeyboardShown()) {
			SystemUtils.hideKeyboard(getPageContext(), cancelView);
		}
		// The picker opens as soon as the screen starts. Provinces are fetched the first time and
		// reused from the cached list afterwards.
		if (null==provinces) {
			loadRegions(1,"1");
		}else {
			showRegionPicker(provinces,1);
		}
	}

	private void searchPois() {
		if (TextUtils.isEmpty(cityName)) {
			cityName = UserSession.getCityName(getPageContext());
		}
		// Each call builds a new PoiSearch, so fast typing starts several searches, and whichever
		// reply arrives last fills the list.
		Query query = new Query(searchEdit.getText().toString().trim(), "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(50);// 设置每页最多返回多少条poiitem
		query.setPageNum(1);// 设置查第一页
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void initListeners() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keyWords = String.valueOf(s);
				// Clearing the box installs a new empty list, so item clicks keep indexing the
				// list that is actually displayed.
				if (TextUtils.isEmpty(keyWords)) {
					poiItems = new ArrayList<PoiItem>();
					PoiAdapter adapter = new PoiAdapter(getPageContext(),
							poiItems);
					resultList.setAdapter(adapter);
				} else {
					searchPois();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isKeyboardShown()) {
					SystemUtils.hideKeyboard(getPageContext(), cancelView);
				}
				// Behaves the same as on entry: load provinces once, then reuse them.
				if (null==provinces) {
					loadRegions(1,"1");
				}else {
					showRegionPicker(provinces,1);
				}
			}
		});
		resultList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The extra keys match those MainMapActivity.initValues reads, and position
				// indexes the same poiItems list the adapter shows.
				Intent intent = new Intent(getPageContext(),
						MainMapActivity.class);
				intent.putExtra("lat", poiItems.get(position).getLatLonPoint()
						.getLatitude());
				intent.putExtra("lon", poiItems.get(position).getLatLonPoint()
						.getLongitude());
				intent.putExtra("address", poiItems.get(position).getSnippet());
				intent.putExtra("district_name", poiItems.get(position).getAdName());
				startActivityForResult(intent, 10);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 10:
				// Relays MainMapActivity's confirmed point and repeats its session writes before
				// finishing with the same values.
				if (null != data) {
					Intent intent = new Intent();
					double lat = data.getDoubleExtra("lat", 0);
					double lon = data.getDoubleExtra("lon", 0);
					String district_name = data.getStringExtra("district_name");
					intent.putExtra("lat", lat);
					intent.putExtra("lon", lon);
					intent.putExtra("district_name", district_name);
					UserSession.putValue(getPageContext(), "la", lat + "");
					UserSession.putValue(getPageContext(), "lo", lon + "");
					UserSession.putValue(getPageContext(), "district_name",
							district_name);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

			default:
				break;
			}
		}
	}

	private boolean isKeyboardShown() {
		// The keyboard counts as shown whenever the visible frame ends above the decor bottom; for
		// example, height 1920 and bottom 1200 give a diff of 720, which returns true.
		int height = getWindow().getDecorView().getHeight();
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int diff = height - r.bottom;
		if (diff != 0)
			return true;
		return false;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// msg.what equals the level, so each case shows the list loaded for that level.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 1:
			showRegionPicker(provinces, msg.arg1);
			break;
		case 2:
			if (null!=cities&&cities.size()>1) {
				
			}
			showRegionPicker(cities, msg.arg1);
			break;
		case 3:
			showRegionPicker(districts, msg.arg1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		TipUtils.getInstance().dismissProgressDialog();
		// When there is no result or no pages, a toast is shown and the previous results stay in the list.
		if (result == null || result.getPageCount() < 1) {
			TipUtils.getInstance().showToast(getPageContext(), R.string.no_data_map_search);
		} else {
			poiItems = result.getPois();
			PoiAdapter poiAdapter = new PoiAdapter(getPageContext(), poiItems);
			resultList.setAdapter(poiAdapter);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem result, int rCode) {
	}

	private void loadRegions(final int level, final String regionId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = AddressRequestBuilder.getRegionList(
						regionId , level + "");
				List<GcChooseAddressModel> models = JsonParseUtils.parseList(
						GcChooseAddressModel.class, result);
				// The parsed list is cached before the response code is checked, so a non-100
				// reply still replaces the cache but shows no picker.
				if (1 == level) {
					provinces = models;
				} else if (2 == level) {
					cities = models;
				} else if (3 == level) {
					districts = models;
				}
				int code = ResultCodeParser.getResponseCode(result);
				// A message reaches the handler only when the parsed code is 100, with arg1 set to
				// the level.
				if (100 == code) {
					Message msg = obtainMessage();
					if (1 == level) {
						msg.what = 1;
					}
					if (2 == level) {
						msg.what = 2;
					}
					if (3 == level) {
						msg.what = 3;
					}
					msg.arg1 = level;
					sendMessage(msg);
				}

			}
		}).start();
	}

	private void showRegionPicker(List<GcChooseAddressModel> data,
			final int level) {
		// One popup is created and then rebound with new data at each level.
		if (regionPicker == null) {
			regionPicker = new AddressPopupWindow(getPageContext());
		}

		regionPicker.bindData(getPageContext(), level, selectedRegionName,
				data, new AdapterViewClickListener() {

					@Override
					public void adapterViewClick(int position, View v) {
						// Picking a province remembers its id and name, then fetches its cities.
						if (1 == level) {
							savedProvinceId = provinces.get(position)
									.getRegion_id();
							selectedRegionName = provinces.get(position)
									.getRegion_name();
							provinceName = selectedRegionName;
							loadRegions(2, savedProvinceId);
						} else if (2 == level) {
							// When several cities exist, child_count decides the next step. A
							// missing or unparsable count defaults to 0 and ends the choice at
							// city level.
							if (null!=cities&&cities.size()>1) {
								savedCityId = cities.get(position)
										.getRegion_id();
								selectedRegionName = cities.get(position)
										.getRegion_name();
								cityName = selectedRegionName;
								int childCount=NumberUtils.parseIntOrDefault(cities.get(position).getChild_count(), 0);
								if (childCount>0) {
									loadRegions(3, savedCityId);
								}else {
									// Setting the text fires the TextWatcher, which runs
									// searchPois; for example, "ProvinceA" and "CityB" search
									// "ProvinceACityB".
									searchEdit.setText(provinceName+cityName);
									searchEdit.setSelection(searchEdit.getText()
											.toString().length());
									regionPicker.dismiss();
									// This progress dialog is dismissed when the POI search
									// started by the text change above returns.
									TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting,false);
								}
							}else {
								// With one city or none, the flow always continues to districts.
								savedCityId = cities.get(position)
										.getRegion_id();
								selectedRegionName = cities.get(position)
										.getRegion_name();
								cityName = selectedRegionName;
								loadRegions(3, savedCityId);
							}
							
						} else if (3 == level) {
							// Only a district pick commits the in-progress province and city ids.
							provinceId = savedProvinceId;
							cityId = savedCityId;
							districtId = districts.get(position)
									.getRegion_id();
							districtName = districts.get(position)
									.getRegion_name();
							// As with the city branch, this text change starts the search, but no
							// progress dialog is shown here.
							searchEdit.setText(provinceName+cityName+districtName);
							searchEdit.setSelection(searchEdit.getText()
									.toString().length());
							regionPicker.dismiss();
						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picker's back action steps up one level using the cached lists,
						// without reloading them.
						if (2 == level) {
							showRegionPicker(provinces, 1);
						} else if (3 == level) {
							showRegionPicker(cities, 2);
						}
					}
				});
		regionPicker.showAsDropDown(topLayout, 0, 0);
	}
}
