/*
 * Screen for adding one of three kinds of user account (bank card, Alipay or WeChat), picked by
 * the "position" argument. initValues turns that argument into accountType. accountType then
 * decides three things: whether the bank picker is shown, whether the number field is grouped into
 * blocks of four, and which checks submit makes. The SMS-code button and the confirm button each
 * start a background thread that calls the server and posts the outcome to the fragment's handler.
 * processHandlerMsg then closes the progress dialog and either starts the resend countdown or
 * returns RESULT_OK and finishes the activity.
 */
package com.zenvirix.yijianzhuang.base.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ApiRequest;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.model.AccountManagerBankListModel;
import com.zenvirix.yijianzhuang.base.account.ui.AccountManagerBankListActivity;
import com.zenvirix.yijianzhuang.utils.CountDownHelper;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 新增帐号
 */
public class AccountAddFragment extends HHBaseFragment implements View.OnClickListener {
	/** 验证码 */
	private EditText verCodeEdit;
	/** 获取验证码 */
	private TextView getCodeText;
	/** 银行卡号 */
	private EditText bankNumEdit;
	/** 银行名称布局 */
	private LinearLayout bankLayout;
	/** 银行名称 */
	private TextView bankNameText;
	/** 真实姓名 */
	private EditText userNameEdit;
	/** 设置默认账戶 */
	private CheckBox defaultCheck;
	/** 确定 */
	private TextView sureText;
	/**
	 * 账户类型：3银行卡 1支付宝 2微信
	 */
	private String accountType;
	/**
	 * Filled in initValues with a hint that quotes the last four characters of the login name.
	 */
	private TextView smsHintText;
	/**
	 * Label beside the number field; its text follows the account type ("bank card number", Alipay
	 * or WeChat).
	 */
	private TextView typeText;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.account_fragment_add, null);
		verCodeEdit = findView(view, R.id.et_account_add_ver_code);
		getCodeText = findView(view, R.id.tv_account_add_get_code);
		bankNumEdit = findView(view, R.id.et_account_add_bank_num);
		userNameEdit = findView(view, R.id.et_account_add_user_name);
		bankLayout = findView(view, R.id.rl_account_add_chose_bank);
		bankNameText = findView(view, R.id.tv_account_add_bank_name);
		defaultCheck = findView(view, R.id.cb_account_add_is_default);
		sureText = findView(view, R.id.tv_account_add_sure);
		smsHintText = findView(view, R.id.tv_account_add_hint_sms);
		typeText = findView(view, R.id.tv_type_text);
		return view;
	}

	@Override
	public void initValues() {
		// Clears the base fragment's top layout so this page shows no header row from it.
		getBaseTopLayout().removeAllViews();
		String loginName = UserSession.getValue(getPageContext(), "login_name");
		String tip;
		// Names shorter than four characters, or a missing name, fall back to a hint without a
		// suffix. For example, "abcd1234" gives the suffix "1234".
		if (loginName != null && loginName.length() >= 4) {
			tip = String.format(getPageContext().getString(R.string.account_add_sms_hint),
					loginName.substring(loginName.length() - 4, loginName.length()));
		} else {
			tip = getString(R.string.account_add_sms_hint_loss_4);
		}
		smsHintText.setText(tip);
		// Requires arguments to be set. A missing "position" counts as 1 (bank card). Any value
		// other than 1 to 3 leaves accountType unset, and the later type checks depend on it.
		switch (getArguments().getInt("position", 1)) {
		case 1:
			accountType = "3";
			bankLayout.setVisibility(View.VISIBLE);
			bankNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			bankNumEdit.setHint(getString(R.string.input_bank_card_num));
			typeText.setText(R.string.yin_hang_ka_hao);
			break;
		case 2:
			bankLayout.setVisibility(View.GONE);
			accountType = "1";
			bankNumEdit.setHint(getString(R.string.input_alipay_account));
			typeText.setText(R.string.account_alipay);
			break;
		case 3:
			bankLayout.setVisibility(View.GONE);
			accountType = "2";
			bankNumEdit.setHint(getString(R.string.input_wechat_account));
			typeText.setText(R.string.account_wechat);
			break;
		default:
			break;
		}
	}

	@Override
	public void initListeners() {
		// Reads accountType, so initValues must have run first; the card-number formatter is
		// attached only for bank cards.
		if ("3".equals(accountType)) {// 如果是银行卡，对银行卡号进行格式化
			//监听银行卡号，给银行卡号后随时每隔四位加一个空格，同时要支持删除
			bankNumEdit.addTextChangedListener(new TextWatcher() {

				// 改变前的长度
				private int beforeTextLength = 0;
				// 是否需要重新格式化
				private boolean isChanged = true;
				// 改变后的长度
				private int onTextLength = 0;
				// 用于保存原来的空格个数
				private int beforeSpaceCount = 0;
				// Number of spaces inserted by the last reformat; compared with beforeSpaceCount
				// to shift the cursor.
				private int afterSpaceCount = 0;

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					beforeTextLength = s.length();
					// 统计修改之前的空格个数
					beforeSpaceCount = 0;
					String text = s.toString();
					for (int i = 0; i < text.length(); i++) {
						if (s.charAt(i) == ' ') {
							beforeSpaceCount++;
						}
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					onTextLength = s.length();
					// 如果本次长度与原来长度不同，并且本次长度大于3，则数据被修改
					isChanged = (onTextLength != beforeTextLength) && onTextLength > 3;
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 已经改变
					if (isChanged) {
						int cursortIndex = bankNumEdit.getSelectionEnd();
						// 对内容进行过滤，如果包含空格，把空格去掉，并重新计算每四位加一个空格
						String content = s.toString();
						// Strips all spaces and rebuilds the grouping from scratch, so pasted or
						// edited text with stray spaces comes out uniform.
						String spaceText = content.replaceAll(" ", "");
						StringBuffer afterSpaceStringBuffer = new StringBuffer(spaceText);
						int j = 1;
						// 记录空格的个数
						afterSpaceCount = 0;
						// 给空格重新赋值
						for (int i = 0; i < spaceText.length(); i++) {
							// 在每四位后面添加一个空格
							if ((i + 1) % 4 == 0) {
								// j counts the spaces already inserted plus one, which shifts each
								// insertion point past them. Example: "12345678" gets a space at
								// 4, then at 9, giving "1234 5678 "; the trailing space is cut
								// below.
								afterSpaceStringBuffer.insert(i + j, " ");
								j++;
								afterSpaceCount++;
							}
						}
						// 进行格式化后的结果
						String contentInfo = afterSpaceStringBuffer.toString();
						// 去掉末尾的空格
						if (contentInfo.endsWith(" ")) {
							// A trailing space would appear whenever the digit count is a multiple
							// of four, and it would break backspacing over the last digit.
							contentInfo = contentInfo.substring(0, contentInfo.length() - 1);
						}
						// 给银行输入框赋值
						bankNumEdit.setText(contentInfo);

						// 重新确定位置
						// 如果空格数量增加了，光标向后移动增加的个数
						if (afterSpaceCount > beforeSpaceCount) {
							// When a space was added before the cursor, the cursor moves forward
							// by the number of added spaces, so it stays after the digit just
							// typed.
							cursortIndex = afterSpaceCount - beforeSpaceCount + cursortIndex;
						}
						// 光标超出字符串长度或者位于倒数第二位时，直接定位在字符串末尾
						if (cursortIndex > contentInfo.length() || (cursortIndex + 1 == contentInfo.length())) {
							cursortIndex = contentInfo.length();
						} else if (cursortIndex < 0) {
							cursortIndex = 0;
						}
						bankNumEdit.setSelection(cursortIndex);
						isChanged = false;
					}
				}
			});
		}
		getCodeText.setOnClickListener(this);
		bankNameText.setOnClickListener(this);
		sureText.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_account_add_chose_bank:
			// Request code 10 must match the case in onActivityResult, which reads the chosen bank
			// back.
			startActivityForResult(new Intent(getPageContext(), AccountManagerBankListActivity.class), 10);
			break;
		case R.id.tv_account_add_get_code:
			requestSmsCode();
			break;
		case R.id.tv_account_add_sure:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 请求状态码
			switch (requestCode) {
			case 10:
				if (data != null) {
					// The bank list returns its selection as the serializable extra "model"; only
					// its bank name is kept, shown in bankNameText.
					AccountManagerBankListModel model = (AccountManagerBankListModel) data.getSerializableExtra("model");
					bankNameText.setText(model.getBank_name());
				}
				break;
			default:
				break;
			}
		}
	}

	private void submit() {
		final String userId = UserSession.getUserId(getPageContext());
		final String verCode = verCodeEdit.getText().toString().trim();
		// Checks run in order: code, account number, real name, then bank name. The first empty
		// one shows a toast and stops the submit.
		if (TextUtils.isEmpty(verCode)) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_code));
			return;
		}

		// 去掉格式化银行卡号时加入的空格
		final String bankNum = bankNumEdit.getText().toString().trim().replaceAll(" ", "");
		switch (accountType) {
		case "3":
			if (TextUtils.isEmpty(bankNum)) {
				TipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_bank_card_num));
				return;
			}

			break;
		case "1":
			if (TextUtils.isEmpty(bankNum)) {
				TipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_alipay_account));
				return;
			}

			break;
		case "2":
			if (TextUtils.isEmpty(bankNum)) {
				TipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_wechat_account));
				return;
			}

			break;
		default:
			break;
		}
		final String userName = userNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			TipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.qsr_xing_ming));
			return;
		}

		final String bankName;
		if ("3".equals(accountType)) {
			bankName = bankNameText.getText().toString().trim();
			// The label still holding the "choose bank" prompt means no bank was picked. Non-bank
			// types send an empty bank name.
			if (getString(R.string.choose_bank_name).equals(bankName)) {
				TipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.choose_bank_name));
				return;
			}
		} else {
			bankName = "";
		}

		final String isDefault = defaultCheck.isChecked() ? "1" : "0";
		// The progress dialog stays up until processHandlerMsg dismisses it, whichever way the
		// request ends.
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = AccountApi.addUserAccount(userId, verCode, bankNum, accountType, userName, isDefault,
						bankName);
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResponseUtils.getResponseMessage(result);
				// Response code 100 is treated as success and posted with what 1. Anything else
				// goes out through sendErrorMessage and shows the server message.
				if (code == 100) {
					ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**
	 * 获取验证码
	 */
	private void requestSmsCode() {
		// The code is requested for the logged-in name from the session, not for anything typed on
		// this screen; "21" is passed as the second argument unchanged.
		final String loginName = UserSession.getValue(getPageContext(), "login_name");
		TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ApiRequest.getVerifyCode(loginName, "21");
				int code = ResultCodeParser.getResponseCode(result);
				String msg = ResultCodeParser.getJsonValue(result, "msg");
				if (code == 100) {
					// Success is posted with what 0, which starts the 120-second countdown on the
					// "get code" button.
					ResponseUtils.sendHandlerMessage(getHandler(), 0, code, msg);
				} else {
					ResponseUtils.sendErrorMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**
	 * Runs on the handler after either background request. what 0 comes from requestSmsCode, what
	 * 1 from submit, and MSG_ERROR from either one's failure path.
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		TipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ResponseUtils.MSG_ERROR:
			int netCode = msg.arg1;
			switch (netCode) {
			// A network failure shows a fixed message; other error codes show the server's own
			// text carried in obj.
			case ResultCodeParser.NET_ERROR:
				TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;

			default:
				TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		case 0:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			CountDownHelper.getInstance().startCountDown(getCodeText, 120, getPageContext());
			break;
		case 1:
			TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// Hands RESULT_OK back to the activity that launched this screen before closing it.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
