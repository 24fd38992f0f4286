/*
 * Shows a red-packet draw page. A background thread fetches the panel items, the recommended goods
 * and the recent winners, and processHandlerMsg with what 0 fills the lucky panel, the goods list
 * and the marquee. When a logged-in user taps the draw button, requestDraw runs on another thread,
 * stores the result message, type and id in fields, and posts what 1. For type "2" the panel
 * starts spinning, and startLuckyPanel stops it at the index matched from the won id, no sooner
 * than five seconds after the draw; the result dialog follows one second after it stops.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.user.UserCollectGoodsAdapter;
import com.zenvirix.yijianzhuang.api.RequestBuilder;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.model.redpan.PumpItemModel;
import com.zenvirix.yijianzhuang.model.redpan.PumpMainModel;
import com.zenvirix.yijianzhuang.model.redpan.PumpNoticeModel;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.view.LuckyMonkeyPanelView;
import com.zenvirix.yijianzhuang.view.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class PumpRedBagActivity extends HHBaseDataActivity {
	private LuckyMonkeyPanelView luckyPanel;
	private ImageView drawButton;
	private HHAtMostListView goodsListView;
	private MarqueeView noticeView;

	/**
	 * Parsed response of requestPumpData, written on the background thread. showPumpData,
	 * findTargetIndex and the goods click handler all read it, so they depend on that load having
	 * finished.
	 */
	private PumpMainModel pumpData;
	private int defaultSlotCount = 6;
	/**
	 * 红包类型
	 */
	private String redType;
	/**
	 * 红包ID
	 */
	private String redId;
	/**
	 * 中将信息
	 */
	private String resultMsg;
	/**
	 * Time the spin started, set in processHandlerMsg case 1. Both the button handler and
	 * startLuckyPanel measure their 5000 ms window from it.
	 */
	private long lastDrawTime;

	@Override
	public boolean initOnCreate() {
		setTopTitleRes(R.string.pump_red_bag);
		return false;
	}

	@Override
	public void onPageLoad() {
		requestPumpData();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.include_pump_red_bag_top, null);
		luckyPanel = findView(view, R.id.lucky_panel);
		drawButton = findView(view, R.id.id_draw_btn);
		noticeView = findView(view, R.id.mv_pump_notice);
		goodsListView = findView(view, R.id.lv_pump_goods_list);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		drawButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.isLogin(getPageContext())) {
					// While the panel spins, a new draw is refused. The wait toast appears only
					// within 5000 ms of lastDrawTime; later taps return without any message.
					if (luckyPanel.isGameRunning()) {
						// 正在转动
						if (System.currentTimeMillis() - lastDrawTime < 5000) {
							TipUtils.getInstance().showToast(getPageContext(), R.string.watting);
						}
						return;
					}
					requestDraw();
				} else {
					// Users who are not logged in go to the login page instead of drawing.
					startActivity(new Intent(getPageContext(), UserLoginActivity.class));
				}
			}
		});
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
				// position indexes straight into the recommended goods list, the same list that
				// showPumpData gives the adapter.
				intent.putExtra("goods_id",
						pumpData.getNew_red_recommend_goods_list().get(position).getGoods_id());
				intent.putExtra("order_source", "1");
				startActivity(intent);
			}
		});
	}

	/**
	 * Keeps the spin going for at least 5000 ms from lastDrawTime. If 1200 ms have passed, the
	 * stop is posted after 3800 ms; if 5000 ms or more have passed, deltaTime stays 0 and it runs
	 * at once.
	 */
	private void startLuckyPanel() {
		long deltaTime = 0;
		long elapsed = System.currentTimeMillis() - lastDrawTime;
		if (elapsed < 5000) {
			deltaTime = 5000 - elapsed;
		}
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The handler is static, so the posted task can run after the page has closed;
				// this check skips the stop in that case.
				if (!isFinishing()) {
					// The stop index is derived from redId, which the last successful requestDraw
					// stored.
					luckyPanel.tryToStop(findTargetIndex());
					luckyPanel.setGameListener(new LuckyMonkeyPanelView.GameListener() {

						@Override
						public void onGameStop() {
							// The result dialog shows resultMsg 1000 ms after the panel stops, and
							// both of its buttons only dismiss it.
							delayHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (isFinishing())
										return;
									DialogUtils.showConfirmDialog(getPageContext(), resultMsg,
											new HHDialogListener() {

												@Override
												public void onClick(Dialog dialog, View view) {
													dialog.dismiss();
												}
											}, new HHDialogListener() {

												@Override
												public void onClick(Dialog dialog, View view) {
													dialog.dismiss();
												}
											}, false);
								}
							}, 1000);

						}
					});
				}
			}
		}, deltaTime);
	}

	/**
	 * 转盘位置
	 */
	private int findTargetIndex() {
		// Returns one less than the position of redId in the red list, so a match at position 3
		// gives 2, and no match gives -1. redId must be set before this runs, since equals is
		// called on it.
		for (int i = 0; i < pumpData.getNew_red_list().size(); i++) {
			if (redId.equals(pumpData.getNew_red_list().get(i).getRed_id()))
				return i - 1;
		}
		return -1;
	}

	private void showPumpData() {
		ArrayList<PumpItemModel> redList = pumpData.getNew_red_list();
		// The panel always gets the full red list, while the goods list is hidden when there are
		// no recommendations.
		luckyPanel.setItemContent(redList);
		if (pumpData.getNew_red_recommend_goods_list() != null
				&& pumpData.getNew_red_recommend_goods_list().size() > 0) {
			goodsListView.setVisibility(View.VISIBLE);
			UserCollectGoodsAdapter adapter = new UserCollectGoodsAdapter(getPageContext(),
					pumpData.getNew_red_recommend_goods_list(), false);
			goodsListView.setAdapter(adapter);
		} else {
			goodsListView.setVisibility(View.GONE);
		}
		showNoticeMarquee();
	}

	/**
	 * 领取红包的人员
	 */
	private void showNoticeMarquee() {
		List<PumpNoticeModel> receiveList = pumpData.getNew_red_receive_list();
		// The marquee is not started when the winner list is null or empty.
		if (null != receiveList && receiveList.size() != 0) {
			String loginName;
			List<String> list = new ArrayList<>();
			for (int i = 0; i < receiveList.size(); i++) {
				loginName = receiveList.get(i).getLogin_name();
				// Names longer than 11 characters are cut to their first 10 plus "...". A
				// 15-character name shows 10 characters and the ellipsis, while names of 11 or
				// fewer are kept whole.
				if (!TextUtils.isEmpty(loginName) && loginName.length() > 11) {
					loginName = loginName.substring(0, 10) + "...";
				}
				list.add(String.format(getString(R.string.pump_red_reward_hint), loginName,
						receiveList.get(i).getRed_price()));
			}
			// A lone winner is formatted again and added a second time, so the marquee always
			// receives at least two entries.
			if (list.size() == 1) {
				loginName = receiveList.get(0).getLogin_name();
				if (!TextUtils.isEmpty(loginName) && loginName.length() > 11) {
					loginName = loginName.substring(0, 10) + "...";
				}
				list.add(String.format(getString(R.string.pump_red_reward_hint), loginName,
						receiveList.get(0).getRed_price()));
			}
			noticeView.startWithList(list);
		}
	}

	/**
	 * Static, so every instance shares it; it carries both the delayed stop and the delayed
	 * dialog.
	 */
	private static Handler delayHandler = new Handler();

	private void requestDraw() {
		// The progress dialog cannot be cancelled; processHandlerMsg dismisses it on any reply.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
		new Thread() {

			@Override
			public void run() {
				super.run();
				String json = RequestBuilder.drawPumpRedBag(UserSession.getUserId(getPageContext()));
				int code = ResultCodeParser.getResponseCode(json);
				String msg = ResponseUtils.getResponseMessage(json);
				// Only on code 100 are msg, red_type and red_id stored, and they are written
				// before the message is sent so case 1 reads them. Other codes go out as MSG_ERROR
				// with the server message.
				if (100 == code) {
					resultMsg = ResultCodeParser.getJsonValue(json, "msg");
					redType = ResultCodeParser.getJsonValue(json, "result", "red_type");
					redId = ResultCodeParser.getJsonValue(json, "result", "red_id");
					ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}.start();
	}

	private void requestPumpData() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				// Page 1 is fetched and parsed whatever the code is. The code travels in arg1, so
				// processHandlerMsg decides whether the parsed data is shown.
				String json = RequestBuilder.getPumpRedBagInfo(1);
				int code = ResultCodeParser.getResponseCode(json);
				pumpData = JsonParseUtils.parseModel(PumpMainModel.class, json);
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every reply dismisses the progress dialog, including the load reply, for which none was
		// shown.
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// NET_ERROR shows the failed state, 100 shows the data, and any other code shows the
			// no-data state.
			case ResultCodeParser.NET_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				showPumpData();
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case 1:
			// Only red type "2" spins the panel; any other type just shows the no-reward toast.
			if ("2".equals(redType)) {
				if (!luckyPanel.isGameRunning()) {
					// 点击抽奖时间
					lastDrawTime = System.currentTimeMillis();
					luckyPanel.startGame();
					// 开始抽奖
					startLuckyPanel();
				} else {
					TipUtils.getInstance().showToast(getPageContext(), R.string.watting);
				}
			} else {
				TipUtils.getInstance().showToast(getPageContext(), R.string.no_reward_hint);
			}
			break;
		case ResponseUtils.MSG_ERROR:
			// Network errors get a fixed message; other errors show the server text carried in
			// obj.
			if (ResultCodeParser.NET_ERROR == msg.arg1) {
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		}
	}
}
