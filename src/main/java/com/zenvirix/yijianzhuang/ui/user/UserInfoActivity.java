/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, phone number, and QQ and
 * WeChat bindings. loadUserInfo fetches and parses the profile into userModel on a background
 * thread. processHandlerMsg then fills the views through refreshViews when message 0 arrives.
 * Edits go out in two ways: through child screens answered in onActivityResult, or through
 * background calls (updateUserInfo, bindThirdLogin) that report back on the handler as message 9
 * or 5. editType, loginType and newValue carry state from the click that starts a request to the
 * handler that applies its result, so each must be set before the request thread starts.
 */
package com.zenvirix.yijianzhuang.ui.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.SystemUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.base.thirdlogin.LoginManager;
import com.zenvirix.yijianzhuang.base.thirdlogin.imp.LoginCallback;
import com.zenvirix.yijianzhuang.base.thirdlogin.model.OtherLoginModel;
import com.zenvirix.yijianzhuang.model.user.UserPersonalModel;
import com.zenvirix.yijianzhuang.utils.CommonUtils;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * 个人信息
 *
 * @Explain 个人信息
 */
public class UserInfoActivity extends HHBaseImageActivity implements View.OnClickListener, LoginCallback {

    private ImageView iconImage;
    private TextView nicknameText, sexText, phoneText, qqText, wxText, stateText, workerText;
    private LinearLayout nicknameLayout, sexLayout, phoneLayout, qqLayout, wxLayout;
    /**
     * Filled only when the profile load returns code 100. Click handlers and refreshViews read it
     * without a null check, so they rely on that load having succeeded.
     */
    private UserPersonalModel userModel;
    /**
     * Output path created in onPhotosSelected and handed to the crop call. It is read back when
     * result 1002 arrives, to upload the new avatar.
     */
    private String imagePath;
    /**
     * Which field updateUserInfo edits: "0" for the avatar, "2" for sex. processHandlerMsg reads
     * it on message 9 to decide where newValue goes.
     */
    private String editType;
    /**
     * Binding target sent to bindSingle and tested by showCancelBindDialog and updateBindState:
     * "1" for QQ, "2" for WeChat. Each bind click sets it before any dialog or login starts.
     */
    private String loginType = "5";
    /**
     * Value the server reports as stored after an edit. It is written on the request thread and
     * read on the UI thread once message 9 is handled.
     */
    private String newValue = null;
    private String bindType = "2";
    /**
     * Divider shown or hidden together with workerText, depending on UserSession.isIdentity.
     */
    private View lineView;

    @Override
    public boolean initOnCreate() {
        DefaultTopViewManager titleBar = (DefaultTopViewManager) getViewManager().getTopViewManager();
        titleBar.getTitleTextView().setText(R.string.my);
        titleBar.getTitleTextView().setTextColor(getResources().getColor(R.color.white_text));
        titleBar.setTopBackground(R.drawable.top_title_bg);
        titleBar.getBackTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_back_white, 0, 0, 0);
        return false;
    }

    @Override
    public void onPageLoad() {
        // Results come back asynchronously as handler message 0, not from this call.
        loadUserInfo();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_info, null);
        iconImage = findView(view, R.id.img_userinfo_icon);
        nicknameText = findView(view, R.id.tv_userinfo_nickname);
        sexText = findView(view, R.id.tv_userinfo_sex);
        phoneText = findView(view, R.id.tv_userinfo_changetelnum);
        qqText = findView(view, R.id.tv_userinfo_qq);
        wxText = findView(view, R.id.tv_userinfo_bindwx);
        stateText = findView(view, R.id.state_is_hava);
        nicknameLayout = findView(view, R.id.linearlayout_userinfo_nickname);
        sexLayout = findView(view, R.id.linearLayout_userinfo_sex);
        phoneLayout = findView(view, R.id.linearLayout_userinfo_num);
        qqLayout = findView(view, R.id.linearLayout_userinfo_bindqq);
        wxLayout = findView(view, R.id.linearLayout_userinfo_bindwx);
        lineView = findView(view, R.id.view_user_info_line);
        workerText = findView(view, R.id.tv_user_info_worker);
        return view;
    }

    private void loadUserInfo() {
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread. The response code goes into arg1 so processHandlerMsg
                // can choose between success (100), no data (101) and failure.
                String userInfo = UserApiUrls.getUserInfo(UserSession.getUserId(getPageContext()));
                int resultCode = ResultCodeParser.getResponseCode(userInfo);
                if (100 == resultCode) {
                    // userModel is replaced only on 100, so a failed reload keeps any earlier
                    // model.
                    userModel = JsonParseUtils.parseModel(UserPersonalModel.class, userInfo);
                }
                ResponseUtils.sendHandlerMessage(getHandler(), 0, resultCode, "");
            }
        }.start();
    }

    @Override
    public void initValues() {
        if(UserSession.isIdentity(getPageContext())){
            lineView.setVisibility(View.VISIBLE);
            workerText.setVisibility(View.VISIBLE);
        }else{
            lineView.setVisibility(View.GONE);
            workerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        workerText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled child screen leaves the model and the
        // views unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Request 6 is the nickname editor started from onClick; it returns the new
                    // name under "content".
                    case 6:
                        userModel.setNick_name(data.getStringExtra("content"));
                        nicknameText.setText(userModel.getNick_name());
                        break;
                    // Request 10 is the phone-binding screen. Once a number exists, the label
                    // switches from the bind prompt to the change prompt.
                    case 10:
                        userModel.setLogin_name(data.getStringExtra("phone"));
                        stateText.setText(R.string.change_telnum);
                        phoneText.setText(userModel.getLogin_name());
                        break;
                    case 1002:
                        // Marks the upcoming edit as an avatar upload, so that message 9 reloads
                        // the image with the stored value.
                        editType = "0";
                        LogUtils.info("dev", "onActivityResultimgpath==" + imagePath);
                        updateUserInfo(imagePath);
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, then posts the edit on a background thread. editType must already
     * be set, because the thread reads it when it runs. On success it sends message 9 with the
     * server message as obj; other codes go through sendErrorMessage.
     */
    private void updateUserInfo(final String value) {
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread() {
            @Override
            public void run() {
                String content;
                // Avatar edits pass value in both value slots; other edits pass an empty string in
                // the second slot.
                if (editType.equals("0")) {
                    content = UserApiUrls.editUserInfo(editType, UserSession.getUserId(getPageContext()), value, value);
                } else {
                    content = UserApiUrls.editUserInfo(editType, UserSession.getUserId(getPageContext()), value, "");
                }
                int resultCode = ResultCodeParser.getResponseCode(content);
                if (100 == resultCode) {
                    // Keeps the value the server reports as stored, so the handler shows that
                    // value rather than the local input.
                    newValue = ResultCodeParser.getJsonValue(content, "result", "edit_value");
                    ResponseUtils.sendHandlerMessage(getHandler(), 9, ResultCodeParser.getResponseCode(content), ResponseUtils.getResponseMessage(content));
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), ResultCodeParser.getResponseCode(content), ResponseUtils.getResponseMessage(content));
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_userinfo_icon:
               String [] permissions={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                // A true result means a permission request is pending. The photo picker opens only
                // when storage and camera access are already granted.
                boolean requestPermission = requestPermissionsIfNeeded(permissions, getResources().getString(R.string.please_open_read_external_storage));
                if(!requestPermission){
                    pickPhotos(1);
                }
                break;
            // QQ works like WeChat: login when no id is stored, otherwise an unbind prompt.
            case R.id.linearLayout_userinfo_bindqq:
                bindType = "1";
                loginType = "1";
                if (!TextUtils.isEmpty(userModel.getQqopen_id())) { //判断是否已绑定来处理点击事件
                    showCancelBindDialog();
                } else {
                    LoginManager.getInstance().login(this, LoginManager.LoginType.QQ, this);
                }
                break;
            case R.id.linearLayout_userinfo_bindwx:
                // Only loginType is set here. A successful login continues in onLoginSuccess,
                // which binds the returned openId.
                loginType = "2";
                if (TextUtils.isEmpty(userModel.getWxopen_id())) {
                    LoginManager.getInstance().login(this, LoginManager.LoginType.WX_CHAT, this);
                } else {
                    showCancelBindDialog();
                }
                break;
            case R.id.linearLayout_userinfo_num:
                // The new number comes back as request 10 in onActivityResult.
                startActivityForResult(new Intent(getPageContext(), UserEditBundPhoneActivity.class), 10);
                break;
            case R.id.linearLayout_userinfo_sex:
                showSexDialog();
                break;
            case R.id.linearlayout_userinfo_nickname:
                // Opens the shared text editor with type "1" and the current name; the edited text
                // returns as request 6.
                Intent intent = new Intent(getPageContext(), UserEditInfoActivity.class);
                intent.putExtra("content", userModel.getNick_name());
                intent.putExtra("type", "1");
                intent.putExtra("title", getString(R.string.edit_name));
                startActivityForResult(intent, 6);
                break;
            case R.id.tv_user_info_worker:
                startActivity(new Intent(getPageContext(), UserWorkerInfoActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * 取消绑定的提示对话框
     */
    private void showCancelBindDialog() {
        String msg;
        // loginType chooses the prompt: "1" asks about QQ, and any other value asks about WeChat.
        if (loginType.equals("1")) {
            msg = getString(R.string.canel_bind_qq);
        } else {
            msg = getString(R.string.canel_bind_wx);
        }
        DialogUtils.showConfirmDialog(getPageContext(), msg, new HHDialogListener() {
            @Override
            public void onClick(Dialog confirmDialog, View cView) {
                // An empty openId asks the server to remove the binding for the current loginType.
                bindThirdLogin("");
                confirmDialog.dismiss();
            }
        }, new HHDialogListener() {
            @Override
            public void onClick(Dialog cancelDialog, View cView) {
                cancelDialog.dismiss();
            }
        }, true);
    }

    /**
     * 取消和绑定第三方登录
     *
     * @param openId 第三方openId，为空时取消绑定
     */
    private void bindThirdLogin(final String openId) {
        // On code 100 it sends message 5, and updateBindState flips the shown state locally rather
        // than reloading the profile. loginType is read only when the thread runs.
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread() {
            @Override
            public void run() {
                String string = UserApiUrls.bindSingle(UserSession.getUserId(getPageContext()),
                        loginType, openId);
                int code = ResultCodeParser.getResponseCode(string);
                String msg = ResponseUtils.getResponseMessage(string);
                if (100 == code) {
                    ResponseUtils.sendHandlerMessage(getHandler(), 5, code, msg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }.start();
    }

    /**
     * 性别选择
     */
    private void showSexDialog() {
        // Set before the dialog opens, so the later updateUserInfo call and message 9 treat the
        // choice as a sex edit.
        editType = "2";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View root = View.inflate(this, R.layout.view_edit_sex_dialog, null);
        builder.setView(root);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        RadioGroup radioGroup = findView(root, R.id.rg_teacher_dialog);
        final RadioButton manButton = findView(root, R.id.rb_sex_dialog_man);
        final RadioButton womanButton = findView(root, R.id.rb_sex_dialog_woman);
        RadioButton noneButton = findView(root, R.id.rb_sex_dialog_none);
        // The current sex is checked before the listener is attached, so preselecting sends no
        // update. "0" checks man, "1" checks woman, and any other value leaves nothing checked.
        if (userModel.getSex().equals("0")) {
            radioGroup.check(manButton.getId());
        } else if (userModel.getSex().equals("1")) {
            radioGroup.check(womanButton.getId());
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the man ("0") and woman ("1") buttons send an update and close the dialog.
                // The none button falls to default and leaves the dialog open.
                switch (checkedId) {
                    case R.id.rb_sex_dialog_man:
                        updateUserInfo("0");
                        dialog.dismiss();
                        break;
                    case R.id.rb_sex_dialog_woman:
                        updateUserInfo("1");
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fills every field from userModel after a successful load.
     */
    private void refreshViews() {
        nicknameText.setText(userModel.getNick_name());
        ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_img_circle,
                userModel.getHead_img(), iconImage);
        // The session's login_name is first overwritten with the model's number, so an empty
        // number then shows the bind prompt and a set one shows the change prompt.
        UserSession.putValue(getPageContext(), "login_name", userModel.getLogin_name());
        if (TextUtils.isEmpty(UserSession.getLoginName(getPageContext()))) {
            stateText.setText(R.string.bind_phone);
        } else {
            stateText.setText(R.string.change_telnum);
        }
        // Sex codes: "0" man, "1" woman; any other value is shown as no sex.
        if (userModel.getSex().equals("0")) {
            sexText.setText(R.string.man);
        } else if (userModel.getSex().equals("1")) {
            sexText.setText(R.string.woman);
        } else {
            sexText.setText(R.string.no_sex);
        }
        phoneText.setText(userModel.getLogin_name());
        if (!TextUtils.isEmpty(userModel.getQqopen_id())) {
            qqText.setText(R.string.have_bind);
        } else {
            qqText.setText(R.string.go_bind);
        }
        if (!TextUtils.isEmpty(userModel.getWxopen_id())) {
            wxText.setText(R.string.have_bind);
        } else {
            wxText.setText(R.string.go_bind);
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message first dismisses any progress dialog, including messages that match no case
        // below.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            // Message 0 comes from loadUserInfo. arg1 100 shows the content, 101 shows the no-data
            // state, and any other code shows the failure state.
            case 0:
                if (100 == msg.arg1) {
                    changeLoadState(HHLoadState.SUCCESS);
                    refreshViews();
                } else if (101 == msg.arg1) {
                    changeLoadState(HHLoadState.NODATA);
                } else {
                    changeLoadState(HHLoadState.FAILED);
                }
                break;
            // Message 9 comes from updateUserInfo; editType tells which field newValue belongs to.
            case 9:
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                switch (editType) {
                    case "2":
                        userModel.setSex(newValue);
                        // Values other than "0", "1" and "2" leave the sex label as it was, though
                        // the model still takes newValue.
                        switch (newValue) {
                            case "0":
                                sexText.setText(R.string.man);
                                break;
                            case "1":
                                sexText.setText(R.string.woman);
                                break;
                            case "2":
                                sexText.setText(R.string.no_sex);
                                break;
                        }
                        break;
                    case "0":
                        userModel.setHead_img(newValue);
                        ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head_circle, newValue, iconImage);
                        break;
                }
                break;
            // Message 5 comes from bindThirdLogin after a successful bind or unbind.
            case 5:
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                updateBindState();

                break;
        }
    }

    /**
     * 绑定或取消绑定后更改界面显示
     */
    private void updateBindState() {
        // Flips the binding shown for loginType. An empty stored id means the call just bound, so
        // the label becomes bound and a fixed non-empty string is stored so the next click offers
        // unbinding; otherwise the id is cleared. Example: QQ with an empty id shows have_bind,
        // and the next QQ click opens showCancelBindDialog.
        if (loginType.equals("1")) {
            if (TextUtils.isEmpty(userModel.getQqopen_id())) {
                qqText.setText(R.string.have_bind);
                userModel.setQqopen_id("4454545444644654");
            } else {
                qqText.setText(R.string.go_bind);
                userModel.setQqopen_id("");
            }
        }
        if (loginType.equals("2")) {
            if (TextUtils.isEmpty(userModel.getWxopen_id())) {
                wxText.setText(R.string.have_bind);
                userModel.setWxopen_id("4454545444644654");
            } else {
                wxText.setText(R.string.go_bind);
                userModel.setWxopen_id("");
            }
        }
    }


    @Override
    protected void onPhotosSelected(ArrayList<String> paths) {
        // Creates a fresh output path and crops only the first selected photo. The cropped file is
        // uploaded when request 1002 returns.
        imagePath = CommonUtils.createImagePath();
        SystemUtils.cropImage(this, getMediaUri(paths.get(0)), imagePath, 1, 1, 300);
    }
    //根据文件路径获取图片的Uri
    private Uri getMediaUri(String path) {
        // Finds the MediaStore image row whose DATA column equals path, selecting only its _ID.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        Uri uri;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            // When no row matches, a new row holding only the path is inserted, and the Uri
            // returned by insert is used.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, path);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    @Override
    public void onLoginSuccess(OtherLoginModel model) {
        // Any progress dialog is dismissed before bindThirdLogin opens its own.
        TipUtils.getInstance().dismissProgressDialog();
        // Binds the openId under the loginType set by the click that started this login.
        bindThirdLogin(model.getOpenId()); // 第三方登录
    }

    @Override
    public void onLoginFailed(String error) {
        TipUtils.getInstance().dismissProgressDialog();
        TipUtils.getInstance().showToast(getPageContext(), error);
    }

    @Override
    public void onLoginCancel() {
        TipUtils.getInstance().dismissProgressDialog();
        TipUtils.getInstance().showToast(getPageContext(), R.string.cancel);
    }
}
