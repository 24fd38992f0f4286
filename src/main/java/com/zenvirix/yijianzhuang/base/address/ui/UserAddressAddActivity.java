/*
 * Adds or edits a shipping address, or edits the receiver of an order. In edit mode, onPageLoad
 * fetches the user's whole address list on a worker thread, keeps the entry whose id matches the
 * address_id extra, and posts what=0 so that processHandlerMsg can set the load state. initValues
 * fills the form from editModel when it is set, or from the order model in order mode. The area
 * field opens UserAddressChooseAreaActivity under request code 10, and its result fills the three
 * region ids. save validates the form, then either hands the edited order model straight back or
 * sends a save request on a worker thread, whose reply arrives as what=1 or MSG_ERROR.
 */
package com.zenvirix.yijianzhuang.base.address.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.address.AddressRequestBuilder;
import com.zenvirix.yijianzhuang.base.address.model.UserAddressListModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsDefaultAddressInfoModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 添加、编辑收货地址。
 * Intent参数：isEdit和address_id编辑用户的地址；isFromOrder和model(ShopsDefaultAddressInfoModel)修改订单的收货信息，
 * 只改收货人和电话，以"orderAddressModel"返回；添加和编辑成功时以RESULT_OK关闭。
 */
public class UserAddressAddActivity extends HHBaseDataActivity implements View.OnClickListener {
    private EditText consigneeEdit, phoneEdit, detailEdit;
    private TextView areaView, saveView;
    private CheckBox defaultBox;
    /**
     * Stays "" when adding, and is sent to the save request as it is; in edit mode it holds the
     * address_id extra.
     */
    private String addressId = "";
    /**
     * These stay "" until an area is picked in the picker. When editing, they remain empty unless
     * the user picks again, and save sends whatever they hold.
     */
    private String provinceId = "", cityId = "", districtId = "";
    /**
     * Written on the loader thread in onPageLoad and read on the main thread by initValues and
     * processHandlerMsg.
     */
    private UserAddressListModel editModel;

    @Override
    public boolean initOnCreate() {
        // In edit mode, the load state is left unset and false is returned; in add mode, it is set
        // to SUCCESS and true is returned, since adding needs no fetched data.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            setTopTitleRes(R.string.ua_edit_address);
            addressId = getIntent().getStringExtra("address_id");
            return false;
        }
        setTopTitleRes(R.string.ua_add_address);
        changeLoadState(HHLoadState.SUCCESS);
        return true;
    }

    /**
     * 编辑时从地址列表中取出要编辑的地址
     */
    @Override
    public void onPageLoad() {
        // Read on the main thread before the worker starts, so the thread only uses the captured
        // id.
        final String userId = UserSession.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = AddressRequestBuilder.buildListRequest(userId);
                int code = ResultCodeParser.getResponseCode(json);
                // If parsing returns null or no entry matches, editModel stays null, and case 0
                // then shows FAILED or NODATA instead of the form.
                List<UserAddressListModel> list = JsonParseUtils.parseList(UserAddressListModel.class, json);
                if (list != null) {
                    for (UserAddressListModel model : list) {
                        // The loop has no break, so if several entries share the id, the last one
                        // wins.
                        if (addressId.equals(model.getAddress_id())) {
                            editModel = model;
                        }
                    }
                }
                // what=0 marks the load reply; case 0 compares arg1 with NET_ERROR to choose
                // between FAILED and NODATA.
                ResponseUtils.sendHandlerMessage(getHandler(), 0, code, "");
            }
        }).start();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.address_activity_user_address_add, null);
        consigneeEdit = findView(view, R.id.et_ua_add_consignee);
        phoneEdit = findView(view, R.id.et_ua_add_phone);
        areaView = findView(view, R.id.tv_ua_add_area);
        detailEdit = findView(view, R.id.et_ua_add_detail);
        defaultBox = findView(view, R.id.cb_ua_add_default);
        saveView = findView(view, R.id.tv_ua_add_save);
        return view;
    }

    @Override
    public void initValues() {
        // A found edit address takes precedence over isFromOrder, so the order branch runs only
        // when editModel is null.
        if (editModel != null) {
            consigneeEdit.setText(editModel.getConsignee());
            phoneEdit.setText(editModel.getTelphone());
            areaView.setText(editModel.getProvince_name() + editModel.getCity_name() + editModel.getDistrict_name());
            detailEdit.setText(editModel.getAddress_detail());
            defaultBox.setChecked("1".equals(editModel.getIs_default()));
        } else if (getIntent().getBooleanExtra("isFromOrder", false)) {
            ShopsDefaultAddressInfoModel model = (ShopsDefaultAddressInfoModel) getIntent().getSerializableExtra("model");
            consigneeEdit.setText(model.getConsignee());
            phoneEdit.setText(model.getTelphone());
            areaView.setText(model.getProvince_name() + model.getCity_name() + model.getDistrict_name());
            detailEdit.setText(model.getAddress());
            // In order mode, area and detail are read-only and the default box is hidden, because
            // save returns only the receiver and the phone.
            areaView.setEnabled(false);
            detailEdit.setEnabled(false);
            defaultBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        areaView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ua_add_area:
                Intent intent = new Intent(getPageContext(), UserAddressChooseAreaActivity.class);
                // Opens the picker with layerId 1 and pid "1"; its chosen ids and names come back
                // in onActivityResult under request code 10.
                intent.putExtra("layerId", 1);
                intent.putExtra("pid", "1");
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_ua_add_save:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request or a null data intent leaves the previous ids and
        // area text untouched.
        if (resultCode == RESULT_OK && requestCode == 10 && data != null) {
            provinceId = data.getStringExtra("provinceId");
            cityId = data.getStringExtra("cityId");
            districtId = data.getStringExtra("districtId");
            // The names are joined with no separator; this text is also what save checks to decide
            // whether an area was chosen.
            areaView.setText(data.getStringExtra("provinceName") + data.getStringExtra("cityName")
                    + data.getStringExtra("districtName"));
        }
    }

    private void save() {
        final String consignee = consigneeEdit.getText().toString().trim();
        final String phone = phoneEdit.getText().toString().trim();
        final String detail = detailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(consignee)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.ua_input_consignee);
        } else if (TextUtils.isEmpty(phone)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_phone_num);
        } else if (phone.length() != 11) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.input_true_phone);
        } else if (TextUtils.isEmpty(areaView.getText())) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.choose_city);
        } else if (TextUtils.isEmpty(detail)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.ua_input_detail);
        } else if (getIntent().getBooleanExtra("isFromOrder", false)) {
            // 订单的收货信息由调用的页面显示
            ShopsDefaultAddressInfoModel model = (ShopsDefaultAddressInfoModel) getIntent().getSerializableExtra("model");
            model.setConsignee(consignee);
            model.setTelphone(phone);
            setResult(RESULT_OK, new Intent().putExtra("orderAddressModel", model));
            finish();
        } else {
            final String userId = UserSession.getUserId(getPageContext());
            // The checkbox maps to "1" or "0", the same coding the list reads from is_default.
            final String isDefault = defaultBox.isChecked() ? "1" : "0";
            TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String json = AddressRequestBuilder.buildSaveRequest(userId, addressId, consignee, phone, provinceId,
                            cityId, districtId, detail, isDefault);
                    int code = ResultCodeParser.getResponseCode(json);
                    String msg = ResponseUtils.getResponseMessage(json);
                    // Code 100 is treated as success and posted as what=1 with the server message;
                    // every other code, network errors included, goes out as MSG_ERROR.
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
        // Runs for every message, including the load reply, when no dialog was opened.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // A found edit address means SUCCESS whatever the code; otherwise a network error
                // gives FAILED and any other outcome NODATA.
                if (editModel != null) {
                    changeLoadState(HHLoadState.SUCCESS);
                } else {
                    changeLoadState(msg.arg1 == ResultCodeParser.NET_ERROR ? HHLoadState.FAILED : HHLoadState.NODATA);
                }
                break;
            case 1:
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // RESULT_OK carries no data here, unlike the order path, which returns the model.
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
