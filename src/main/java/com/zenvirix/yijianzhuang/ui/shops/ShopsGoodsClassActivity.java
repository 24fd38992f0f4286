/*
 * Lets the user browse a merchant's goods classes in two levels, a list of first-level classes and
 * a grid of their second-level children. onPageLoad fetches the first level on a worker thread and
 * posts message 0 with the result code; on code 100 with a non-empty list, processHandlerMsg loads
 * the children of the first entry, and each children reply comes back as message 1 with a Pair of
 * class ID and list. Replies are shown, then cached by class ID, so later clicks on a first-level
 * row reuse them. A grid click either opens ShopsGoodsListActivity or returns the picked model as
 * the activity result, depending on the "from" extra.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsGoodsFirstClassAdapter;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsGoodsSecondClassAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类页面
 */
public class ShopsGoodsClassActivity extends HHBaseDataActivity implements AdapterView.OnItemClickListener {

	private ListView classListView;
	private TextView secondClassHintView;
	private GridView secondClassGridView;

	/**
	 * Assigned on the worker thread in loadFirstClass and then read by the handler and click code.
	 */
	private List<ShopsGoodsClassListModel> firstClassList;
	/**
	 * The list the grid currently shows; grid click positions are looked up in it.
	 */
	private List<ShopsGoodsClassListModel> secondClassList;

	// 按第一级分类ID缓存第二级分类列表及无数据时的提示
	private Map<String, List<ShopsGoodsClassListModel>> secondClassListCache = new HashMap<>();
	private Map<String, String> secondClassNameCache = new HashMap<>();

	private ShopsGoodsFirstClassAdapter firstClassAdapter;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.merchant_class);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadFirstClass();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_goods_class, null);
		classListView = findView(view, R.id.lv_goods_class);
		secondClassHintView = findView(view, R.id.tv_goods_second_class_hint);
		secondClassGridView = findView(view, R.id.gv_goods_second_class);
		return view;
	}

	@Override
	public void initValues() {
		// Exactly the first entry is marked chosen, matching processHandlerMsg, which loads the
		// children of entry 0 first; firstClassList must already be non-null here.
		for (int i = 0; i < firstClassList.size(); i++) {
			if (i == 0) {
				firstClassList.get(i).setIs_choose("1");
			} else {
				firstClassList.get(i).setIs_choose("0");
			}
		}
		firstClassAdapter = new ShopsGoodsFirstClassAdapter(getPageContext(), firstClassList);
		classListView.setAdapter(firstClassAdapter);
	}

	@Override
	public void initListeners() {
		classListView.setOnItemClickListener(this);
		secondClassGridView.setOnItemClickListener(this);
	}

	/**
	 * 加载第一级分类信息
	 */
	private void loadFirstClass() {
		final String merchantId = getIntent().getStringExtra("merchant_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Parent ID "0" asks for the top level; loadSecondClass makes the same call with a
				// first-level ID to get its children.
				String json = OrderApi.getGoodsClassList(merchantId, "0");
				firstClassList = JsonParseUtils.parseList(ShopsGoodsClassListModel.class, json);
				// The code is sent apart from the list so the handler can tell a network error
				// from success (100) and from any other reply.
				int responseCode = ResultCodeParser.getResponseCode(json);
				Message msg = getHandler().obtainMessage();
				msg.what = 0;
				msg.arg1 = responseCode;
				sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 加载第二级分类信息
	 * 
	 * @param classID
	 *            分类ID
	 */
	private void loadSecondClass(final String classID) {
		final String merchantId = getIntent().getStringExtra("merchant_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = OrderApi.getGoodsClassList(merchantId, classID);
				List<ShopsGoodsClassListModel> classList = JsonParseUtils.parseList(ShopsGoodsClassListModel.class, json);
				String hintStr = ResponseUtils.getResponseMessage(json);
				// The hint is stored before the message is sent, so it is present when the handler
				// looks it up for this ID.
				secondClassNameCache.put(classID, hintStr);
				Message msg = getHandler().obtainMessage();
				msg.what = 1;
				msg.obj = new Pair<String, List<ShopsGoodsClassListModel>>(classID, classList);
				sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 更新第二级分类
	 * 
	 * @param hintStr
	 *            没有时的提示
	 */
	private void updateSecondClassView(String hintStr) {
		// A null or empty list hides the grid and shows the server's message instead.
		if (secondClassList != null && secondClassList.size() > 0) {
			secondClassHintView.setVisibility(View.GONE);
			secondClassGridView.setVisibility(View.VISIBLE);
			ShopsGoodsSecondClassAdapter adapter = new ShopsGoodsSecondClassAdapter(getPageContext(),
					secondClassList);
			secondClassGridView.setAdapter(adapter);
		} else {
			secondClassGridView.setVisibility(View.GONE);
			secondClassHintView.setVisibility(View.VISIBLE);
			secondClassHintView.setText(hintStr);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_goods_class:
			// If the position matches no entry, the ID stays "0". Clicking row 2 of five marks row
			// 2 "1" and the other four "0".
			String classID = "0";
			for (int i = 0; i < firstClassList.size(); i++) {
				if (position == i) {
					firstClassList.get(i).setIs_choose("1");
					classID = firstClassList.get(i).getId();
				} else {
					firstClassList.get(i).setIs_choose("0");
				}
			}
			firstClassAdapter.notifyDataSetChanged();
			// An ID is cached only once its reply has been handled, so clicking the same row again
			// before then starts another load.
			if (!secondClassListCache.containsKey(classID)) {
				loadSecondClass(classID);
			} else {
				secondClassList = secondClassListCache.get(classID);
				String hintStr = secondClassNameCache.get(classID);
				updateSecondClassView(hintStr);
			}

			break;
		case R.id.gv_goods_second_class:
			// A "from" of "3" opens the goods list for this merchant, "1" hands the chosen model
			// back to the caller and closes, and any other value opens the goods list with
			// merchant_id "0".
			if ("3".equals(getIntent().getStringExtra("from"))) {
				Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
				intent.putExtra("class_id", secondClassList.get(position).getClass_id());
				intent.putExtra("class_name", secondClassList.get(position).getClass_name());
				intent.putExtra("merchant_id", getIntent().getStringExtra("merchant_id"));
				intent.putExtra("type", "0");
				startActivity(intent);
			} else if ("1".equals(getIntent().getStringExtra("from"))) {
				Intent intent = new Intent();
				intent.putExtra("classModel", secondClassList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
				intent.putExtra("class_id", secondClassList.get(position).getClass_id());
				intent.putExtra("class_name", secondClassList.get(position).getClass_name());
				intent.putExtra("merchant_id", "0");
				intent.putExtra("type", "0");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every message, whichever branch follows.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {

		case 0:
			switch (msg.arg1) {
			case ResultCodeParser.NET_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				if (firstClassList != null && firstClassList.size() > 0) {
					// The page is not set to SUCCESS here; that waits for the first children reply
					// in case 1.
					loadSecondClass(firstClassList.get(0).getId());
				} else {
					changeLoadState(HHLoadState.NODATA);
				}
				break;

			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 1:
			// Any children reply sets SUCCESS, including replies that bring an empty list.
			changeLoadState(HHLoadState.SUCCESS);
			// Each reply carries its own class ID and list, which are shown and cached together.
			@SuppressWarnings("unchecked")
			Pair<String, List<ShopsGoodsClassListModel>> result = (Pair<String, List<ShopsGoodsClassListModel>>) msg.obj;
			secondClassList = result.second;
			String hintStr = secondClassNameCache.get(result.first);
			updateSecondClassView(hintStr);
			// Caching after display means later clicks on this class ID skip the network and reuse
			// this list and its hint.
			secondClassListCache.put(result.first, result.second);
			break;
		default:
			break;
		}
	}

}
