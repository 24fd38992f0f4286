/*
 * Shows the courier company and tracking number passed in the intent, loads the tracking records
 * for that number on a worker thread, and lets the user copy the number. loadLogistics stores the
 * parsed records in logisticsList and posts only the response code. processHandlerMsg maps that
 * code to the page state, and initValues builds the list from logisticsList, hiding the list when
 * logisticsList is null or empty.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.shops.ShopsLogisticsListAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.model.shops.ShopsLogisticsListModel;

import java.util.List;

/**
 * 物流信息页面
 */
public class ShopsLogisticsListActivity extends HHBaseDataActivity implements
		View.OnClickListener {
	/** 物流公司 */
	private TextView companyText;
	/** 物流单号 */
	private TextView numberText;
	/** 复制按钮 */
	private TextView copyButton;
	/** 物流记录列表 */
	private HHAtMostListView logisticsListView;
	/** 物流信息 */
	private List<ShopsLogisticsListModel> logisticsList;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.logistics_info);
		return false;
	}

	@Override
	public void onPageLoad() {
		loadLogistics();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.shops_activity_logistics_list, null);
		companyText = findView(view, R.id.tv_logistics_list_company);
		numberText = findView(view, R.id.tv_logistics_list_num);
		copyButton = findView(view, R.id.tv_logistics_list_copy);
		logisticsListView = findView(view, R.id.lv_logistics_list);
		return view;
	}

	@Override
	public void initValues() {
		// The company name is inserted into the log_company format string; the number is shown as
		// passed.
		companyText.setText(String.format(getString(R.string.log_company),
				getIntent().getStringExtra("logistics_company")));
		numberText.setText(getIntent().getStringExtra("logistics_number"));
		// The record list appears only if logisticsList already holds records when this runs;
		// otherwise it is hidden.
		if (logisticsList != null && logisticsList.size() > 0) {
			logisticsListView.setVisibility(View.VISIBLE);
			logisticsListView
					.setAdapter(new ShopsLogisticsListAdapter(
							getPageContext(), logisticsList));
		}else{
			logisticsListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListeners() {
		copyButton.setOnClickListener(this);
	}

	/** 获取物流信息 */
	private void loadLogistics() {
		// Read on the calling thread and captured for the worker.
		final String logisticsNumber = getIntent().getStringExtra("logistics_number");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = OrderApi.getLogisticsList(logisticsNumber);
				// The parsed list is written straight to the field from the worker thread. The
				// message carries only the response code, in arg1.
				logisticsList = JsonParseUtils.parseList(
						ShopsLogisticsListModel.class, json);
				int code = ResultCodeParser.getResponseCode(json);
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendMessage(msg);
			}
		}).start();
	}

	/** 复制物流单号 */
	public void copyLogisticsNumber() {
		ClipboardManager cbm = (ClipboardManager) getSystemService(
				Context.CLIPBOARD_SERVICE);

		// 得到剪贴数据
		ClipData clipData = ClipData.newPlainText("text",
				getIntent().getStringExtra("logistics_number"));
		// If the clipboard service is null, nothing is copied and no toast appears.
		if (cbm != null) {
			cbm.setPrimaryClip(clipData);
			TipUtils.getInstance().showToast(getPageContext(), R.string.copy_success);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_logistics_list_copy:
				copyLogisticsNumber();
				break;
			default:
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case 0:
				switch (msg.arg1) {
					// Code 100 counts as success and NET_ERROR as a failed load. Every other code
					// is shown as no data.
					case 100:
						changeLoadState(HHLoadState.SUCCESS);
						break;
					case ResultCodeParser.NET_ERROR:
						changeLoadState(HHLoadState.FAILED);
						break;
					default:
						changeLoadState(HHLoadState.NODATA);
						break;
				}
				break;

			default:
				break;
		}
	}
}
