/*
 * Lets the shop side enter a logistics tracking number for an order and submit it. The submit
 * button trims the input and rejects an empty value with a toast. Otherwise it shows a progress
 * dialog and calls the order API on a background thread with the session user id and the
 * "order_id" intent extra. The result comes back through the handler: success returns RESULT_OK
 * and closes the screen, while failure shows an error toast and keeps the screen open.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

public class ShopInputLogisticNumActivity extends HHBaseActivity implements View.OnClickListener{
    private EditText logisticNumInput;
    private TextView submitView;

    @Override
    public View initView() {
        View convertView = View.inflate(getPageContext(), R.layout.shops_activity_logistic_num, null);
        logisticNumInput = findView(convertView,R.id.et_shop_logistic_num);
        submitView = findView(convertView,R.id.tv_shop_logistic_num_submit);
        return convertView;
    }

    @Override
    public void initValues() {
        setTopTitleRes(R.string.apply_for_after_sale);
    }

    @Override
    public void initListeners() {
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_shop_logistic_num_submit:
                submitLogisticNum();
                break;
            default:
                break;
        }
    }
    private void submitLogisticNum(){
        // Because of the trim, input made only of spaces counts as empty and is rejected before
        // any request.
        final String logistNum = logisticNumInput.getText().toString().trim();
        if (TextUtils.isEmpty(logistNum)) {
            TipUtils.getInstance().showToast(getPageContext(),R.string.input_logistic_num);
        } else {
            // Read at submit time from the launching intent, so the caller must supply "order_id".
            final String orderId = getIntent().getStringExtra("order_id");
            final String userId = UserSession.getUserId(getPageContext());
            TipUtils.getInstance().showProgressDialog(getPageContext(),R.string.watting, false);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String result = OrderApi.addLogisticNum(userId,orderId,logistNum);
                    int resultCode = ResultCodeParser.getResponseCode(result);
                    String message = ResponseUtils.getResponseMessage(result);
                    // 100 marks success; any other code, including the network failure code, is
                    // routed as an error message.
                    if (100 == resultCode) {
                        ResponseUtils.sendHandlerMessage(getHandler(), 0, resultCode, message);
                    } else {
                        ResponseUtils.sendErrorMessage(getHandler(), resultCode, message);
                    }
                }
            }.start();

        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissed first so the dialog closes on both the success and the error path.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what){
            case 0:
                TipUtils.getInstance().showToast(getPageContext(),(String)msg.obj);
                // Reports success to the activity that started this one for a result.
                setResult(RESULT_OK);
                finish();
                break;
            case ResponseUtils.MSG_ERROR:
                switch (msg.arg1) {
                    // A network failure shows the local network-error string instead of the
                    // message from the response.
                    case ResultCodeParser.NET_ERROR:
                        TipUtils.getInstance().showToast(getPageContext(),R.string.hh_net_error);
                        break;
                    default:
                        TipUtils.getInstance().showToast(getPageContext(),(String)msg.obj);
                        break;
                }
                break;
        }
    }
}
