/*
 * Changes the login password. onClick checks, in order, that the old password is present, that the
 * new one is present and at least 6 characters long, and that the confirmation matches. The first
 * failing check shows its toast and nothing is sent. A passing form calls editLoginPwd on a worker
 * thread and posts what=1 on code 100 or MSG_ERROR otherwise. After dismissing the dialog,
 * processHandlerMsg toasts the server message; on success it updates the stored "password" session
 * value only if one already exists, then closes.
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
 * 修改登录密码：原密码、新密码、确认新密码；成功时以RESULT_OK关闭
 */
public class PwdLoginEditActivity extends HHBaseActivity implements View.OnClickListener {
    private EditText oldPwdEdit, newPwdEdit, newPwdAgainEdit;
    private TextView submitButton;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.setting_activity_pwd_login_edit, null);
        oldPwdEdit = findView(view, R.id.et_edit_login_pwd_old);
        newPwdEdit = findView(view, R.id.et_edit_login_pwd_new);
        newPwdAgainEdit = findView(view, R.id.et_edit_login_pwd_again);
        submitButton = findView(view, R.id.tv_edit_login_pwd_submit);
        return view;
    }

    @Override
    public void initValues() {
        setTopTitleRes(R.string.edit_login_pwd);
    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String oldPwd = oldPwdEdit.getText().toString().trim();
        final String newPwd = newPwdEdit.getText().toString().trim();
        // Not final because only the main thread reads it; the worker uses only oldPwd and newPwd.
        String newPwdAgain = newPwdAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.old_login_pwd);
        } else if (TextUtils.isEmpty(newPwd)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.new_login_pwd);
        } else if (newPwd.length() < 6) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.pwd_fail);
        } else if (!newPwd.equals(newPwdAgain)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.password_not_same);
        } else {
            final String userId = UserSession.getUserId(getPageContext());
            TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only the old and new passwords are sent; the confirmation is checked on the
                    // device alone.
                    String json = UserApiUrls.editLoginPwd(userId, oldPwd, newPwd);
                    int code = ResultCodeParser.getResponseCode(json);
                    String msg = ResponseUtils.getResponseMessage(json);
                    if (code == 100) {
                        ResponseUtils.sendHandlerMessage(getHandler(), 1, code, msg);
                    } else {
                        ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                    }
                }
            }).start();
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 1:
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // The session value is replaced only when a password was already stored, so a
                // session without one does not gain one. The new value is read again from the
                // field, which still holds the submitted text because the screen has not closed.
                if (!TextUtils.isEmpty(UserSession.getValue(getPageContext(), "password"))) {
                    UserSession.putValue(getPageContext(), "password", newPwdEdit.getText().toString().trim());
                }
                setResult(RESULT_OK);
                finish();
                break;
            case ResponseUtils.MSG_ERROR:
                // A network error shows the generic text; any other failure, such as a wrong old
                // password, shows the server's message and leaves the form open.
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
