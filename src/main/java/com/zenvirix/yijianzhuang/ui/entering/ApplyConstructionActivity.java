/*
 * Collects and submits a construction-team application: contact name, phone, sex, job type,
 * region, photos of both sides of an ID card, and agreement to the terms. In edit mode, onPageLoad
 * fetches the saved application on a worker thread and posts message 1, which processHandlerMsg
 * turns into a load state and a filled form. submitApply validates the form, posts the application
 * on a worker thread and sends message 0 on success, which leads to PayActivity when a fee is due
 * or closes the page. Region, job type and payment return through onActivityResult with request
 * codes 10, 11 and 12. ID card photos return through onPhotosSelected, steered by the cardSide
 * flag.
 */
package com.zenvirix.yijianzhuang.ui.entering;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.address.ui.UserAddressChooseAreaActivity;
import com.zenvirix.yijianzhuang.model.entering.ApplyResultModel;
import com.zenvirix.yijianzhuang.model.entering.EnteringConstructModel;
import com.zenvirix.yijianzhuang.ui.PayActivity;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * 施工入驻申请页面
 */
public class ApplyConstructionActivity extends HHBaseImageActivity implements View.OnClickListener {

    private EditText contactEdit, phoneEdit;
    private ImageView cardFaceImage, cardBackImage;
    private TextView sexText, jobTypeText, cityText, agreementText, sureText,
            noPassText;
    private CheckBox agreeCheckBox;

    /**
     * Assigned on the loadDetail worker thread only when the response code is 100, and read by
     * fillForm, which runs only for message 1 with arg1 100.
     */
    private EnteringConstructModel constructModel;
    /**
     * Assigned on the submit worker thread before message 0 is sent, so the handler's fee check
     * reads the parsed result of that same submission.
     */
    private ApplyResultModel resultModel;

    /**
     * Read from the "isEdit" extra; decides whether initOnCreate marks the page loaded at once or
     * leaves it to the detail request.
     */
    private boolean isEdit = false;
    /**
     * The "0" default is replaced in initOnCreate by the "construction_id" extra, which is null
     * when the caller omits it; the value is sent with both the detail and the submit request.
     */
    private String constructionId = "0";

    /**
     * Each card field holds either the stored value from fillForm or the first path from
     * onPhotosSelected, and submitApply rejects an empty one; sex uses "0" for man and "1" for
     * woman, as the dialog and fillForm both map it.
     */
    private String cardFaceUrl, cardBackUrl, sex = "0";
    /**
     * Filled from the area chooser (request 10) or from the loaded detail; submitApply checks only
     * provinceId for emptiness.
     */
    private String provinceId = "", cityId = "", districtId = "";
    private int cardSide = 1;// 选择身份证的标识 1正面 2反面

    /**
     * Empty until set by the job type list (request 11) or fillForm, and an empty value blocks
     * submission.
     */
    private String jobTypeId = "";

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.entering_main1);
        ((DefaultTopViewManager) getViewManager().getTopViewManager()).getBackTextView().setOnClickListener(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        constructionId = getIntent().getStringExtra("construction_id");
        // In edit mode the method returns false and sets no load state, so the state is set only
        // when loadDetail's reply reaches processHandlerMsg; otherwise the empty form is marked
        // loaded at once.
        if (isEdit) {
            return false;
        } else {
            changeLoadState(HHLoadState.SUCCESS);
            return true;
        }
    }

    @Override
    public void onPageLoad() {
        loadDetail();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_construct_apply, null);
        contactEdit = findView(view, R.id.et_construct_apply_contact);
        phoneEdit = findView(view, R.id.et_construct_apply_phone);
        sexText = findView(view, R.id.tv_construct_apply_sex);
        jobTypeText = findView(view, R.id.tv_construct_apply_job_type);
        cityText = findView(view, R.id.tv_construct_apply_city);
        agreementText = findView(view, R.id.tv_construct_apply_agreement);
        sureText = findView(view, R.id.tv_construct_apply_sure);
        cardFaceImage = findView(view, R.id.img_construct_apply_card_face);
        cardBackImage = findView(view, R.id.img_construct_apply_card_back);
        agreeCheckBox = findView(view, R.id.cb_construct_apply_agree);
        noPassText = findView(view, R.id.tv_construct_apply_no_pass);
        return view;
    }

    @Override
    public void initValues() {
        // The submit button text is built from the submit_infos format and the
        // "construction_entry_price" extra.
        sureText.setText(String.format(getString(R.string.submit_infos), getIntent().getStringExtra("construction_entry_price")));
    }

    @Override
    public void initListeners() {
        cardBackImage.setOnClickListener(this);
        cardFaceImage.setOnClickListener(this);
        sureText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        jobTypeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_construct_apply_sure:// 提交申请
                submitApply();
                break;
            case R.id.img_construct_apply_card_face:// 选择身份证正面
                // Photo picking starts only when requestPermissionsIfNeeded returns false; each
                // side asks for one photo.
                if (!requestPermissionsIfNeeded(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, getString(R.string.camera_read_permission))) {
                    // cardSide must be set before pickPhotos, because onPhotosSelected only
                    // receives paths and uses this flag to decide which side they belong to.
                    cardSide = 1;
                    pickPhotos(1);
                }
                break;
            case R.id.img_construct_apply_card_back:// 选择身份证反面
                if (!requestPermissionsIfNeeded(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, getString(R.string.camera_read_permission))) {
                    // Set before pickPhotos so onPhotosSelected places the result on the back
                    // image.
                    cardSide = 2;
                    pickPhotos(1);
                }
                break;
            case R.id.tv_construct_apply_agreement:// 入驻协议
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.entering_agreement_title));
                intent.putExtra("url", getIntent().getStringExtra("rule"));
                startActivity(intent);
                break;
            case R.id.tv_construct_apply_sex:// 负责人性别
                showSexDialog();
                break;
            case R.id.tv_construct_apply_city:// 所在城市
                Intent chooseAreaIntent = new Intent(getPageContext(), UserAddressChooseAreaActivity.class);
                // The area chooser is opened at layer 1 with parent id "1", and its result is read
                // under request code 10.
                chooseAreaIntent.putExtra("layerId", 1);
                chooseAreaIntent.putExtra("pid", "1");
                startActivityForResult(chooseAreaIntent, 10);
                break;
            case R.id.tv_construct_apply_job_type:// 工种
                // The chosen job type's name and id come back under request code 11.
                startActivityForResult(new Intent(getPageContext(), JobTypeListActivity.class), 11);
                break;
            case R.id.hh_tv_top_back:
                showExitConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so leaving the chooser or payment page without
        // a result keeps this form and its values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:// 选择地区
                    if (data != null) {
                        provinceId = data.getStringExtra("provinceId");
                        cityId = data.getStringExtra("cityId");
                        districtId = data.getStringExtra("districtId");
                        String provinceName = data.getStringExtra("provinceName");
                        String cityName = data.getStringExtra("cityName");
                        String districtName = data.getStringExtra("districtName");
                        // The three names are joined with no separator, so "A", "B" and "C" show
                        // as "ABC".
                        cityText.setText(provinceName + cityName + districtName);
                    }
                    break;
                case 11:// 选择工种
                    if (data != null) {
                        jobTypeText.setText(data.getStringExtra("name"));
                        jobTypeId = data.getStringExtra("id");
                    }
                    break;
                // A successful payment reports RESULT_OK to this page's caller and closes it.
                case 12:// 支付成功
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示性别选择对话框
     */
    private void showSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layoutView = View.inflate(this, R.layout.view_edit_sex_dialog, null);
        builder.setView(layoutView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The dialog is shown and pre-checked before the change listener is attached, so the
        // pre-selection neither changes sex nor dismisses the dialog.
        dialog.show();
        RadioGroup radioGroup = findView(layoutView, R.id.rg_teacher_dialog);
        RadioButton manRadioButton = findView(layoutView, R.id.rb_sex_dialog_man);
        RadioButton womanRadioButton = findView(layoutView, R.id.rb_sex_dialog_woman);
        RadioButton noneRadioButton = findView(layoutView, R.id.rb_sex_dialog_none);
        // Only "0" and "1" pre-check a button; any other value leaves the group unchecked.
        if (sex.equals("0")) {
            radioGroup.check(manRadioButton.getId());
        } else if (sex.equals("1")) {
            radioGroup.check(womanRadioButton.getId());
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Picking the "none" button matches no case, so sex and the label stay as they
                // were and the dialog stays open.
                switch (checkedId) {
                    case R.id.rb_sex_dialog_man:
                        sex = "0";
                        sexText.setText(R.string.man);
                        dialog.dismiss();
                        break;
                    case R.id.rb_sex_dialog_woman:
                        sex = "1";
                        sexText.setText(R.string.woman);
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载填充表单数据
     */
    private void fillForm() {
        // The "nopay" extra hides the rejection line; without it, the stored fail reason is shown
        // after the no_pass_reason prefix.
        if (getIntent().getBooleanExtra("nopay", false)) {
            noPassText.setVisibility(View.GONE);
        } else {
            noPassText.setVisibility(View.VISIBLE);
            noPassText.setText(getString(R.string.no_pass_reason) + constructModel.getFail_reason());
        }
        contactEdit.setText(constructModel.getName());
        if (!TextUtils.isEmpty(constructModel.getName())) {
            // Moves the cursor to the end of the prefilled name.
            contactEdit.setSelection(constructModel.getName().length());
        }
        cardFaceUrl = constructModel.getId_card_face();
        cardBackUrl = constructModel.getId_card_back();
        sex = constructModel.getSex();
        // Only "1" shows the woman label; any other value, including a missing one, shows man.
        if ("1".equals(constructModel.getSex())) {
            sexText.setText(R.string.woman);
        } else {
            sexText.setText(R.string.man);
        }
        phoneEdit.setText(constructModel.getTelephone());
        cityId = constructModel.getCity_id();
        provinceId = constructModel.getProvince_id();
        districtId = constructModel.getDistrict_id();
        cityText.setText(constructModel.getProvince_name() + constructModel.getCity_name() + constructModel.getDistrict_name());
        //设置身份证图片
        ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_face, cardFaceUrl, cardFaceImage);
        ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_back, cardBackUrl, cardBackImage);
        jobTypeText.setText(constructModel.getWork_type_name());
        jobTypeId = constructModel.getWork_type_id();
    }

    /**
     * 提交负责人申请
     */
    private void submitApply() {
        // Checks run in a fixed order and the first failure shows its toast and returns, so an
        // empty contact is reported even when every other field is also missing.
        final String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_contact);
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_contact_phone);
            return;
        }
        // Only a minimum length of 11 is enforced, so "12345678901" and a 12-character entry both
        // pass.
        if (phone.length() < 11) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error);
            return;
        }
        if (TextUtils.isEmpty(jobTypeId)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.choose_job_type);
            return;
        }
        if (TextUtils.isEmpty(provinceId)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.choose_city);
            return;
        }
        if (TextUtils.isEmpty(cardFaceUrl)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_card_face);
            return;
        }
        if (TextUtils.isEmpty(cardBackUrl)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_card_back);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            TipUtils.getInstance().showToast(getPageContext(), String.format(getString(R.string.please_agreement), getString(R.string.entering_agreement)));
            return;
        }

        // The progress dialog cannot be cancelled; processHandlerMsg dismisses it on whichever
        // message arrives first.
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs on a worker thread; contact and phone are captured as final locals, while
                // sex, ids and card values are read from the fields when the thread runs.
                String result = JobTypeApi.applyConstruction(constructionId, UserSession.getUserId(getPageContext()),
                        contact, phone, sex, jobTypeId, provinceId, cityId, districtId, cardFaceUrl, cardBackUrl);
                int code = ResultCodeParser.getResponseCode(result);
                String msg = ResponseUtils.getResponseMessage(result);
                // Code 100 means success; resultModel is parsed before message 0 is sent, so the
                // handler never reads a model from an earlier submission.
                if (100 == code) {
                    resultModel = JsonParseUtils.parseModel(ApplyResultModel.class, result);
                    ResponseUtils.sendHandlerMessage(getHandler(), 0, code, msg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }.start();
    }

    /**
     * 加载负责人申请信息
     */
    private void loadDetail() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String result = JobTypeApi.getConstructionDetail(constructionId);
                int code = ResultCodeParser.getResponseCode(result);
                if (100 == code) {
                    constructModel = JsonParseUtils.parseModel(EnteringConstructModel.class, result);
                }
                // Message 1 is sent for every code, carrying it in arg1, so processHandlerMsg
                // decides between success, failure and no data.
                ResponseUtils.sendHandlerMessage(getHandler(), 1, code, ResponseUtils.getResponseMessage(result));
            }
        }.start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message dismisses the progress dialog first, including load replies that never
        // showed one.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 1:
                // 100 marks the page loaded and fills the form; NET_ERROR falls through to
                // PARSE_ERROR and both mark the load failed; any other code shows no data.
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        fillForm();
                        break;
                    case ResultCodeParser.NET_ERROR:
                        // 网络连接异常
                    case ResultCodeParser.PARSE_ERROR:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            case 0://提交申请
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                //是否需要跳转到支付界面
                if (NumberUtils.parseDoubleOrDefault(resultModel.getOrder_total_fees(), 0.00) > 0.00) {
                    Intent intent = new Intent(getPageContext(), PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("mark", 2);
                    bundle.putString("money", resultModel.getOrder_total_fees());
                    bundle.putString("order_sn", resultModel.getOrder_sn());
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 12);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // Failed submissions land here; a network error shows a fixed message, any other code
            // shows the server's message.
            case ResponseUtils.MSG_ERROR:// 错误码接口
                switch (msg.arg1) {
                    case ResultCodeParser.NET_ERROR:// 网络异常
                        TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPhotosSelected(ArrayList<String> paths) {
        if (1 == cardSide) {
            // Each card image gets half the screen width less 30dp, at a 33:23 aspect; for
            // example, a 1080px screen where 30dp is 90px gives a width of 495 and a height of
            // 495*23/33 = 345.
            int dialWidth = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F)) / 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialWidth, dialWidth * 23 / 33);
            cardFaceImage.setLayoutParams(params);
            // Only the first path is used, matching the single photo requested in onClick.
            cardFaceUrl = paths.get(0);
            ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_face, cardFaceUrl, cardFaceImage);
        } else {
            int dialWidth = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F)) / 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialWidth, dialWidth * 23 / 33);
            cardBackImage.setLayoutParams(params);
            cardBackUrl = paths.get(0);
            ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.card_back, cardBackUrl, cardBackImage);
        }
    }

    /**
     * 提示点击返回
     */
    private void showExitConfirm() {
        // The confirm listener closes the page, discarding unsaved input; the cancel listener only
        // closes the dialog.
        DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.sure_to_exit_edit), new HHDialogListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                finish();
            }
        }, new HHDialogListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the page always asks for confirmation before closing; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
