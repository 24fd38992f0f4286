/*
 * Edits one text field of the user profile, the nickname, with the title, starting content and
 * type taken from the intent. On submit, a non-empty value is sent through editUserInfo on a
 * worker thread. processHandlerMsg then either returns the new value in the "content" extra with
 * RESULT_OK and closes, or shows an error toast.
 */
package com.zenvirix.yijianzhuang.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 编辑个人信息简单的文字编辑
 * 传值：title：标题
 * content：内容
 * type：标志属性
 * 1表示昵称
 */
public class UserEditInfoActivity extends HHBaseActivity implements View.OnClickListener {
    private EditText contentEdit;
    private TextView titleView;

    /**
     * 提交
     */
    private TextView submitText;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_userinfo_edit, null);
        contentEdit = findView(view, R.id.edit_user_info);
        submitText = findView(view, R.id.tv_userinfo_sure);
        return view;
    }

    @Override
    public void initValues() {
        String title = getIntent().getStringExtra("title");
        setTopTitle(title);
        titleView = ((DefaultTopViewManager) getViewManager().getTopViewManager()).getTitleTextView();
        fillContent();
    }

    private void fillContent() {
        String content = getIntent().getStringExtra("content");
        contentEdit.setText(content);
        // The type extra must be present, because switching on a null String throws
        // NullPointerException; only "1" sets a hint, and other values leave the hint unchanged.
        switch (getIntent().getStringExtra("type")) {
            case "1":
                String msg = getString(R.string.input_name);
                contentEdit.setHint(msg);
                break;
        }
        // The cursor is placed at the length of the trimmed text, so with trailing spaces it sits
        // before them; e.g. "Tom  " puts it at 3.
        contentEdit.setSelection(contentEdit.getText().toString().trim().length());// 设置光标在末尾
    }

    @Override
    public void initListeners() {
        submitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_userinfo_sure:// 保存
                submitContent();
                break;
        }
    }

    /**
     * 方法的描述：提交个人信息
     */
    private void submitContent() {
        // Whitespace-only input counts as empty: it shows the input_name toast and sends no
        // request.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_name);
        } else {
            TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
            new Thread(new Runnable() {
                public void run() {
                    // The value is read and trimmed on the worker thread and sent with the fixed
                    // type "1" and an empty last argument.
                    String json = UserApiUrls.editUserInfo("1",
                            UserSession.getUserId(getPageContext()), contentEdit.getText().toString().trim(), "");
                    int code = ResultCodeParser.getResponseCode(json);
                    // Code 100 is posted as what 0; other codes go through sendErrorMessage with
                    // the parsed message.
                    if (code == 100) {
                        ResponseUtils.sendHandlerMessage(getHandler(),
                                0, code, ResponseUtils.getResponseMessage(json));
                    } else {
                        ResponseUtils.sendErrorMessage(getHandler(), code, ResponseUtils.getResponseMessage(json));
                    }
                }
            }).start();
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The dialog is dismissed for every message before the switch.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                Intent intent = new Intent();
                // The value is read from the field again here, which gives the same trimmed text
                // that was sent.
                intent.putExtra("content", contentEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case ResponseUtils.MSG_ERROR:
                // NET_ERROR shows the generic network-error string; other failures show the server
                // message.
                if (ResultCodeParser.NET_ERROR == msg.arg1) {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
        }
    }

}
