/*
 * Invite-friends page that loads share text and a link from the server, then lets a logged-in user
 * share them to one of four targets. loadShareInfo parses the response into shareInfo on a worker
 * thread and posts message 0 with the code, which processHandlerMsg maps to a load state.
 * initValues builds shareModel from shareInfo, so it depends on shareInfo already being set. The
 * share button opens a popup whose four buttons call share with codes 1, 0, 2 and 3. Each finished
 * share posts an invite record through loadInviteRecord.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.RequestBuilder;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.dialog.SharePopup;
import com.zenvirix.yijianzhuang.model.main.MainShareModel;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.ShareUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;

public class MainShareActivity extends HHShareActivity {

    private TextView shareButton;
    /**
     * Written by the worker thread in loadShareInfo; read by initValues and when the popup is
     * first built.
     */
    private MainShareModel shareInfo;
    private HHShareModel shareModel;
    /**
     * Created on the first tap and reused afterwards, so it keeps the shareInfo it was first built
     * with.
     */
    private SharePopup shareDialog;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.invite_friend);
        return false;
    }

    @Override
    public void onPageLoad() {
        loadShareInfo();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_main_share, null);
        shareButton = findView(view, R.id.tv_main_share_btn);
        return view;
    }

    @Override
    public void initValues() {
        // shareInfo is dereferenced directly here, so it must have been parsed before this runs.
        shareModel = ShareUtils.buildShareModel(getPageContext(), shareInfo.getShare_title(), shareInfo.getShare_content(),
                shareInfo.getShare_url(), "", null);

    }

    @Override
    public void initListeners() {
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the login screen instead of seeing the
                // popup.
                if (UserSession.isLogin(getPageContext())) {
                    if (shareDialog == null) {
                        shareDialog = new SharePopup(getPageContext(), shareInfo);
                    }
                    // The four listeners are set again on every tap; each shares shareModel with
                    // its own code and then closes the popup.
                    shareDialog.setClickListeners(getPageContext(), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            share(1, shareModel);
                            shareDialog.dismiss();
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            share(0, shareModel);
                            shareDialog.dismiss();
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            share(2, shareModel);
                            shareDialog.dismiss();
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            share(3, shareModel);
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    startActivity(new Intent(getPageContext(), UserLoginActivity.class));
                }
            }
        });

    }

    @Override
    protected void onPhotosSelected(ArrayList<String> pathList) {

    }

    @Override
    protected void onShareCompleted(int flag, int platform) {
        // flag and platform are ignored; every completed share records an invite.
        loadInviteRecord();
    }

    /**
     * 获取分享信息
     */
    private void loadShareInfo() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                String json = RequestBuilder.getShareInfo("2", UserSession.getUserId(getPageContext()));
                int code;
                code = ResultCodeParser.getResponseCode(json);
                // The model is parsed whatever the code is; only processHandlerMsg looks at the
                // code.
                shareInfo = JsonParseUtils.parseModel(MainShareModel.class, json);
                Message msg = obtainMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendMessage(msg);
            }
        }.start();
    }

    /**
     * 上传邀请记录
     */

    private void loadInviteRecord() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String json = RequestBuilder.addInviteRecord(UserSession.getUserId(getPageContext()));
                int code = ResultCodeParser.getResponseCode(json);
                String strMsg = ResponseUtils.getResponseMessage(json);
                // Success is sent as message 1, which processHandlerMsg has no case for, so it
                // only dismisses the progress dialog. Failures arrive as MSG_ERROR and show a
                // toast.
                if (100 == code) {
                    ResponseUtils.sendHandlerMessage(getHandler(),1,code,strMsg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(),code,strMsg);
                }
            }
        }.start();
    }



    @Override
    public void processHandlerMsg(Message msg) {
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // 获取分享信息返回
                switch (msg.arg1) {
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
            case ResponseUtils.MSG_ERROR:
                // A network error shows the standard text; any other error shows the server
                // message carried in obj.
                if (ResultCodeParser.NET_ERROR == msg.arg1) {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
        }

    }

}
