/*
 * Lets the user drill down through region levels, starting from the level and parent id passed in
 * the intent, and fetches each level from the server on a worker thread. loadArea parses the
 * response into the cache field for the current layerLevel and posts message 0. processHandlerMsg
 * then copies that cache into areaList, the one list the adapter shows. onItemClick either returns
 * the collected ids and names with RESULT_OK or moves one level down and loads again. The back
 * button steps up one level from the cached lists without a new request.
 */
package com.zenvirix.yijianzhuang.base.address.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.base.address.adapter.AddressAreaApi;
import com.zenvirix.yijianzhuang.base.address.model.UserAddressAreaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区
 */
public class UserAddressChooseAreaActivity extends HHBaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 地区页面的列表 */
	private ListView listView;
	/** 当前列表数据 */
	private List<UserAddressAreaModel> areaList;
	/** 省的列表 */
	private List<UserAddressAreaModel> provinceList;
	/** 城市的列表 */
	private List<UserAddressAreaModel> cityList;
	/** 地区的列表 */
	private List<UserAddressAreaModel> districtList;
	/** 街道的列表 */
	private List<UserAddressAreaModel> streetList;
	/** 地区列表的适配器 */
	private AddressAreaApi areaAdapter;
	/** 当前显示地区列表的等级 */
	private int layerLevel = 0;// 省：0 市：1 县区：2 街道：3
	/** 当前页面的父地区id号 */
	private String parentId = "";// 父地区的id号
	private String provinceId = "";
	private String provinceName = "";
	private String cityId = "";
	private String cityName = "";
	private String districtId = "";
	private String districtName = "";

	/**
	 * Keeps loadArea to one request at a time: it is set before the worker starts and cleared only
	 * in processHandlerMsg when message 0 arrives.
	 */
	private boolean loadingFlag = false;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.ua_choose_area);
		// 设置页面，今天手动点击的是省，0代表，判断是省列表
		layerLevel = getIntent().getIntExtra("layerId", 0);
		// 设置父id，
		parentId = TextUtils.isEmpty(getIntent().getStringExtra("pid")) ? "0" : getIntent().getStringExtra("pid");
		return false;
	}

	@Override
	public void onPageLoad() {
		loadArea();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.address_activity_user_choose_area, null);
		listView = findView(view, R.id.lv_uaca);
		return view;
	}

	@Override
	public void initValues() {
		// areaList is the same instance handed to the adapter later; the code only clears and
		// refills it, which is why notifyDataSetChanged is enough to show new data.
		areaList = new ArrayList<UserAddressAreaModel>();
		HHTopViewManagerImp imp = getViewManager().getTopViewManager();
		// The back text view is reachable only through DefaultTopViewManager, so the listener is
		// attached only when the top bar is of that type.
		if (imp instanceof DefaultTopViewManager) {
			((DefaultTopViewManager) imp).getBackTextView().setOnClickListener(this);
		}
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * Because of loadingFlag, a call made while a request is still pending returns without doing
	 * anything, for example a second item click before the first answer arrives.
	 */
	private synchronized void loadArea() {
		if (!loadingFlag) {
			loadingFlag = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 调用区域的借口，根据是哪个列表，确定参数是那个 定义一个结果
					String result = AddressRequestBuilder.buildAreaRequest(parentId, layerLevel + "");
					// 解析code
					int code = ResultCodeParser.getResponseCode(result);
					// layerLevel is read again on the worker, and the parsed list goes only into
					// the cache for that level; processHandlerMsg reads the same cache back when
					// it handles the message.
					switch (layerLevel) {
					case 0:
						provinceList = JsonParseUtils.parseList(UserAddressAreaModel.class, result);
						break;
					case 1:
						cityList = JsonParseUtils.parseList(UserAddressAreaModel.class, result);
						break;
					case 2:
						districtList = JsonParseUtils.parseList(UserAddressAreaModel.class, result);
						break;
					case 3:
						streetList = JsonParseUtils.parseList(UserAddressAreaModel.class, result);
						break;
					}
					// The list is parsed before the message is sent, so the cache is filled by the
					// time the main thread handles it; arg1 carries the result code that picks the
					// load state.
					Message msg = obtainMessage();
					msg.what = 0;
					msg.arg1 = code;
					sendMessage(msg);

				}
			}).start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 保存所选地区的id和名称
		switch (layerLevel) {
		case 1:
			provinceId = areaList.get(position).getRegion_id();
			provinceName = areaList.get(position).getRegion_name();
			break;
		case 2:
			cityId = areaList.get(position).getRegion_id();
			cityName = areaList.get(position).getRegion_name();
			break;
		// At level 3 the pick ends the flow: all six id and name extras go back with RESULT_OK.
		case 3:
			districtId = areaList.get(position).getRegion_id();
			districtName = areaList.get(position).getRegion_name();
			Intent intent = new Intent();
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("provinceName", provinceName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			intent.putExtra("districtId", districtId);
			intent.putExtra("districtName", districtName);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		// child_count is compared as the string "0"; a region with no lower level returns the
		// values gathered so far, and any field not set yet stays an empty string.
		if ("0".equals(areaList.get(position).getChild_count())) {
			Intent intent = new Intent();
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("provinceName", provinceName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			intent.putExtra("districtId", districtId);
			intent.putExtra("districtName", districtName);
			setResult(RESULT_OK, intent);
			finish();
		} else {// 当有继续连地址继续
			// 有下级地区就继续加载
			layerLevel++;// 第一次单击省的地址，level变为1
			parentId = areaList.get(position).getRegion_id();// 第一次的单击是省的地址，parentid是省的地址
			// LOADING stays on until processHandlerMsg sets a new state from the answer for the
			// clicked region's children.
			changeLoadState(HHLoadState.LOADING);
			loadArea();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_tv_top_back:
			// Back closes the page only at the level it was opened with. Deeper levels step up
			// instead: opened at 0 and now at 2, back shows the cached city list at level 1 with
			// no request.
			if (layerLevel == getIntent().getIntExtra("layerId", 0)) {
				finish();
			} else {// 点哪个返回就改哪个列表
				changeLoadState(HHLoadState.SUCCESS);
				// 先清除列表数据，然后根据list设置数据
				areaList.clear();
				layerLevel--;// 单击返回，就返回省级地址，layer为0
				switch (layerLevel) {
				case 0:
					areaList.addAll(provinceList);
					break;
				case 1:
					areaList.addAll(cityList);
					break;
				case 2:
					areaList.addAll(districtList);
					break;
				}
				areaAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message, before the message type is checked.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			// Clearing the flag here, on the main thread, lets the next click start a new load.
			loadingFlag = false;
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			// 100 is the success code; the current level's cached list replaces the contents of
			// areaList.
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				areaList.clear();
				// 根据当前等级填充列表数据
				switch (layerLevel) {
				case 0:
					areaList.addAll(provinceList);
					break;
				case 1:
					areaList.addAll(cityList);
					break;
				case 2:
					areaList.addAll(districtList);
					break;
				case 3:
					areaList.addAll(streetList);
					break;
				}
				// The adapter is built on the first successful load and reused afterwards, since
				// it keeps reading the same areaList instance.
				if (areaAdapter == null) {
					areaAdapter = new AddressAreaApi(getPageContext(), areaList);
					listView.setAdapter(areaAdapter);
				} else {
					areaAdapter.notifyDataSetChanged();
				}
				break;
			default:// 其余的都是没有数据
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		default:
			break;
		}
	}
}
