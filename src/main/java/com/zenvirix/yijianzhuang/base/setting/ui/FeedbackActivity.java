/*
 * Takes feedback text and submits it for the current user. onClick rejects empty trimmed text,
 * shows a progress dialog and calls addFeedback on a new thread. The reply is posted as what=1
 * when the code is 100, or as MSG_ERROR otherwise. processHandlerMsg first dismisses the dialog,
 * then either toasts the server message and closes with RESULT_OK, or toasts the error and stays
 * open for another try.
 */
package com.zenvirix.yijianzhuang.base.setting.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 意见反馈；提交成功时以RESULT_OK关闭
 */
public class FeedbackActivity extends HHBaseActivity implements View.OnClickListener {
    private EditText contentEdit;
    private TextView submitButton;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.setting_activity_feedback, null);
        contentEdit = findView(view, R.id.et_feedback_content);
        submitButton = findView(view, R.id.tv_feedback_submit);
        return view;
    }

    @Override
    public void initValues() {
        setTopTitleRes(R.string.feedback);
    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is registered, so the view id is not checked.
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.feedback_hint);
            return;
        }
        // Read on the main thread before the worker starts, so the thread only uses the captured
        // values.
        final String userId = UserSession.getUserId(getPageContext());
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApiUrls.addFeedback(userId, content);
                int code = ResultCodeParser.getResponseCode(json);
                String msg = ResponseUtils.getResponseMessage(json);
                // 100 is the only code treated as success; every other code, network failure
                // included, becomes MSG_ERROR.
                if (code == 100) {
                    ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 1:
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                setResult(RESULT_OK);
                finish();
                break;
            case ResponseUtils.MSG_ERROR:
                // A network error shows the generic text; any other failure shows the message the
                // server returned.
                if (msg.arg1 == ResultCodeParser.NET_ERROR) {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
