/*
 * Shows the four entry types (construction, brand, company and personal) and opens the matching
 * application screen with the extras it needs, chosen by the application states held in
 * enteringModel. The model is fetched on a worker thread on page load, on every onResume, and
 * whenever a launched form returns RESULT_OK for request 10. processHandlerMsg turns the response
 * code into the page's load state. Each state is a string: "-1" none, "0" awaiting payment, "1"
 * under review, "2" passed, and any other value rejected.
 */
package com.zenvirix.yijianzhuang.ui.entering;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.model.entering.EnteringMainModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 入驻首页
 *
 */
public class EnteringMainActivity extends HHBaseDataActivity implements
		View.OnClickListener {

	// 菜单栏
	private LinearLayout constructionLayout;
	private LinearLayout brandLayout;
	private LinearLayout companyLayout;
	private LinearLayout personalLayout;

	// 入驻首页数据模型
	private EnteringMainModel enteringModel;

	@Override
	public boolean initOnCreate() {
		// No load state is set here; the page becomes SUCCESS, FAILED or NODATA only when
		// loadEnteringInfo's message is handled.
		setTopTitleRes(R.string.entering);
		// 获取入驻基本信息
		return false;
	}

	@Override
	public void onPageLoad() {
		loadEnteringInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns, so a state changed by a launched form is used on
		// the next tap.
		loadEnteringInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_entering_main, null);
		constructionLayout = findView(view, R.id.ll_entering_main1);
		brandLayout = findView(view, R.id.ll_entering_main2);
		companyLayout = findView(view, R.id.ll_entering_main3);
		personalLayout = findView(view, R.id.ll_entering_main4);
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		companyLayout.setOnClickListener(this);
		constructionLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		personalLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every branch reads enteringModel, so each one depends on a successful load having set
		// it.
		Intent intent = null;
		switch (v.getId()) {
		// 入驻工程
		case R.id.ll_entering_main1:
			// Construction is not blocked by the other types' states; only its own state decides.
			intent = new Intent(getPageContext(), ApplyConstructionActivity.class);
			intent.putExtra("rule", enteringModel.getConstruction_url());
			intent.putExtra("construction_id", enteringModel.getConstruction_id());
			intent.putExtra("construction_entry_price", enteringModel.getConstruction_entry_price());
			// "-1" launches a blank form, and "0" reopens the form in edit mode marked unpaid. "1"
			// and "2" only show a toast and start nothing. Any other value reopens the form in
			// edit mode.
			if (!"-1".equals(enteringModel.getConstruction_entry_state())) {
				if ("0".equals(enteringModel.getConstruction_entry_state())) {
					//待支付
					intent.putExtra("nopay", true);
					intent.putExtra("isEdit", true);
				} else if ("1".equals(enteringModel.getConstruction_entry_state())) {
					// 待审核
					TipUtils.getInstance().showToast(getPageContext(), R.string.reviewing);
					break;
				} else if ("2".equals(enteringModel.getConstruction_entry_state())) {
					//审核通过
					TipUtils.getInstance().showToast(getPageContext(), getString(R.string.entering_main1) + getString(R.string.entering_is_pass));
					break;
				} else {
					//审核拒绝
					intent.putExtra("isEdit", true);
				}
			}
			startActivityForResult(intent, 10);
			break;
		// 入驻品牌
		case R.id.ll_entering_main2:
			// Brand, company and personal exclude one another: if either of the other two is under
			// review ("1") or passed ("2"), the tap only shows a toast. For example, a company
			// state of "2" blocks brand with is_other_user_type.
			if ("1".equals(enteringModel.getCompany_entry_state()) || "1".equals(enteringModel.getIndividual_entry_state())) {
				// 提醒已经申请了公司入驻/个人入驻
				TipUtils.getInstance().showToast(getPageContext(), R.string.is_reviewing);
				break;
			}
			if ("2".equals(enteringModel.getCompany_entry_state()) || "2".equals(enteringModel.getIndividual_entry_state())) {
				// 提醒已经申请了公司入驻/个人入驻
				TipUtils.getInstance().showToast(getPageContext(), R.string.is_other_user_type);
				break;
			}
			intent = new Intent(getPageContext(), ApplyBrandActivity.class);
			intent.putExtra("rule", enteringModel.getBrand_entry_url());
			intent.putExtra("brand_entry_id", enteringModel.getBrand_entry_id());
			intent.putExtra("brand_entry_price", enteringModel.getBrand_entry_price());
			if (!"-1".equals(enteringModel.getBrand_entry_state())) {
				//待支付
				if ("0".equals(enteringModel.getBrand_entry_state())) {
					intent.putExtra("nopay", true);
					intent.putExtra("isEdit", true);
				} else if ("1".equals(enteringModel.getBrand_entry_state())) {
					// 待审核
					TipUtils.getInstance().showToast(getPageContext(), R.string.reviewing);
					break;
				} else if ("2".equals(enteringModel.getBrand_entry_state())) {
					//审核通过
					TipUtils.getInstance().showToast(getPageContext(), getString(R.string.entering_main2) + getString(R.string.entering_is_pass));
					break;
				} else {
					//审核拒绝
					intent.putExtra("isEdit", true);
				}
			}
			startActivityForResult(intent, 10);
			break;
		// 入驻公司
		case R.id.ll_entering_main3:
			// The same exclusion for company, checked against brand and personal.
			if ("1".equals(enteringModel.getBrand_entry_state()) || "1".equals(enteringModel.getIndividual_entry_state())) {
				// 提醒已经申请了品牌入驻/个人入驻
				TipUtils.getInstance().showToast(getPageContext(), R.string.is_reviewing);
				break;
			}
			if ("2".equals(enteringModel.getBrand_entry_state()) || "2".equals(enteringModel.getIndividual_entry_state())) {
				// 提醒已经申请了品牌入驻/个人入驻
				TipUtils.getInstance().showToast(getPageContext(), R.string.is_other_user_type);
				break;
			}
			intent = new Intent(getPageContext(), ApplyCompanyActivity.class);
			intent.putExtra("rule", enteringModel.getCompany_entry_url());
			intent.putExtra("company_entry_id", enteringModel.getCompany_entry_id());
			intent.putExtra("company_entry_price", enteringModel.getCompany_entry_price());
			if (!"-1".equals(enteringModel.getCompany_entry_state())) {
				//待支付
				if ("0".equals(enteringModel.getCompany_entry_state())) {
					intent.putExtra("nopay", true);
					intent.putExtra("isEdit", true);
				} else if ("1".equals(enteringModel.getCompany_entry_state())) {
					// 待审核
					TipUtils.getInstance().showToast(getPageContext(), R.string.reviewing);
					break;
				} else if ("2".equals(enteringModel.getCompany_entry_state())) {
					//审核通过
					TipUtils.getInstance().showToast(getPageContext(), getString(R.string.entering_main3) + getString(R.string.entering_is_pass));
					break;
				} else {
					//审核拒绝
					intent.putExtra("isEdit", true);
				}
			}
			startActivityForResult(intent, 10);
			break;
		// 个人入驻
		case R.id.ll_entering_main4:
			// The same exclusion for personal, checked against company and brand; the state rules
			// below match the other tiles.
			if ("1".equals(enteringModel.getCompany_entry_state()) || "1".equals(enteringModel.getBrand_entry_state())) {
				// 提醒已经申请了公司入驻/品牌入驻
				TipUtils.getInstance().showToast(getPageContext(), R.string.is_reviewing);
				break;
			}
			if ("2".equals(enteringModel.getBrand_entry_state()) || "2".equals(enteringModel.getCompany_entry_state())) {
				// 提醒已经申请了品牌入驻/公司入驻
				TipUtils.getInstance().showToast(getPageContext(), R.string.is_other_user_type);
				break;
			}
			intent = new Intent(getPageContext(), ApplyPersonalActivity.class);
			intent.putExtra("rule", enteringModel.getIndividual_entry_url());
			intent.putExtra("individual_entry_id", enteringModel.getIndividual_entry_id());
			// ApplyPersonalActivity reads these three extras: the agreement URL, the entry id used
			// for loading and submitting, and the price shown on its submit button.
			intent.putExtra("individual_entry_price", enteringModel.getIndividual_entry_price());
			if (!"-1".equals(enteringModel.getIndividual_entry_state())) {
				//待支付
				if ("0".equals(enteringModel.getIndividual_entry_state())) {
					intent.putExtra("nopay", true);
					intent.putExtra("isEdit", true);
				} else if ("1".equals(enteringModel.getIndividual_entry_state())) {
					// 待审核
					TipUtils.getInstance().showToast(getPageContext(), R.string.reviewing);
					break;
				} else if ("2".equals(enteringModel.getIndividual_entry_state())) {
					//审核通过
					TipUtils.getInstance().showToast(getPageContext(), getString(R.string.entering_main4) + getString(R.string.entering_is_pass));
					break;
				} else {
					//审核拒绝
					intent.putExtra("isEdit", true);
				}
			}
			// Request code 10 ties the form's RESULT_OK back to onActivityResult, which reloads
			// the states.
			startActivityForResult(intent, 10);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload here. A form closed through its back confirmation sets
		// no result, though onResume still reloads.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 10:
				loadEnteringInfo();
				break;
			default:
				break;
			}
		}
	}

	private void onLoadSuccess() {
	}

	/**
	 * 加载入驻基本信息
	 */
	private void loadEnteringInfo() {
		new Thread() {
			@Override
			public void run() {
				super.run();

				String result = JobTypeApi.getEnteringMainInfo(UserSession.getUserId(getPageContext()));
				int resultCode = ResultCodeParser.getResponseCode(result);

				// enteringModel is replaced only on code 100, so a failed reload keeps the last
				// model. The message is posted either way, with the code in arg1.
				if (100 == resultCode) {
					enteringModel = JsonParseUtils.parseModel(EnteringMainModel.class, result);
				}

				ResponseUtils.sendHandlerMessage(getHandler(), 0, resultCode, ResponseUtils.getResponseMessage(result));
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		// 入驻信息加载
		case 0:
			// 100 marks the page as loaded, network and parse errors show the failed state, and
			// any other code is treated as no data.
			switch (msg.arg1) {
			// 入驻信息加载成功
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				onLoadSuccess();
				break;
			// 入驻信息加载失败
			case ResultCodeParser.NET_ERROR:
			case ResultCodeParser.PARSE_ERROR:
				changeLoadState(HHLoadState.FAILED);
				break;
			// 没有入驻信息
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
