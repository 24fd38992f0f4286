// Stand-in for the app's backend server: the wallet balance and the pay cashier, on the store of StubServer.
// Alipay and WeChat are billing services that are not rebuilt: the cashier hands the app their pay parameters,
// their stand-ins answer unpaid, and no paid notice ever comes, so those orders stay unpaid.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The cashier finds what is paid by pay_mark (PayActivity's mark) and order_sn: goods orders (mark 6) in "orders"
 * by order_no, or by the pay_sn that the orders of one submission share, with pay_amount; work orders (mark 1) in
 * "construction_orders" by construction_order_sn, entering fees (marks 2 to 5) in "entering_orders" by order_sn,
 * both with order_total_fees. Each has user_id and is unpaid while its order_state is "1"; paying sets it to "2".
 * A balance payment checks the user's pay_pwd (in the form the app sends), takes the amount from user_fees and
 * records it in "account_change_records".
 */
public class PayActions {
    private static final String PAY_BALANCE = "1";
    private static final String PAY_ALIPAY = "2";
    private static final String PAY_WECHAT = "3";

    static void register() {
        StubServer.addAction("user/userfees", PayActions::userFees);
        StubServer.addAction("hybridpaycashier", PayActions::payCashier);
    }

    private static StubServer.Reply userFees(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        return StubServer.ok("获取成功", new JSONObject().put("user_fees", user.optString("user_fees"))
                .put("isset_paypwd", user.optString("pay_pwd").isEmpty() ? "0" : "1")
                .put("red_amount", user.optString("red_amount", "0.00"))
                .put("is_bind_wx", user.optString("wxopen_id").isEmpty() ? "0" : "1"));
    }

    private static StubServer.Reply payCashier(StubServer.Request request) throws Exception {
        String mark = request.get("pay_mark");
        String table = "6".equals(mark) ? "orders" : "1".equals(mark) ? "construction_orders"
                : mark.matches("[2-5]") ? "entering_orders" : null;
        if (table == null) {
            return StubServer.fail("支付类型错误");
        }
        String snKey = "6".equals(mark) ? "order_no" : "1".equals(mark) ? "construction_order_sn" : "order_sn";
        String sn = request.get("order_sn");
        List<JSONObject> orders = new ArrayList<>();
        JSONArray rows = StubServer.table(table);
        for (int i = 0; i < rows.length() && !sn.isEmpty(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (sn.equals(row.optString(snKey)) || "6".equals(mark) && sn.equals(row.optString("pay_sn"))) {
                orders.add(row);
            }
        }
        if (orders.isEmpty()) {
            return StubServer.fail("订单不存在");
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (JSONObject order : orders) {
            if (!"1".equals(order.optString("order_state"))) {
                return StubServer.fail("订单已支付");
            }
            amount = amount.add(new BigDecimal(order.optString("6".equals(mark) ? "pay_amount" : "order_total_fees", "0")));
        }
        String money = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        if (PAY_ALIPAY.equals(request.get("pay_type"))) {
            return StubServer.ok("获取成功", new JSONObject().put("alipay_result", "out_trade_no=\"" + sn + "\"&total_fee=\""
                    + money + "\"&subject=\"" + sn + "\""));
        }
        if (PAY_WECHAT.equals(request.get("pay_type"))) {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            return StubServer.ok("获取成功", new JSONObject().put("appid", "").put("partnerid", "").put("prepayid", "wx" + sn)
                    .put("packageValue", "Sign=WXPay").put("noncestr", Long.toHexString(System.nanoTime()))
                    .put("timestamp", time).put("sign", ""));
        }
        if (!PAY_BALANCE.equals(request.get("pay_type"))) {
            return StubServer.fail("支付方式错误");
        }
        JSONObject user = StubServer.find("users", "user_id", orders.get(0).optString("user_id"));
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        StubServer.Reply refused = PayActions.checkPayPwd(user, request);
        if (refused != null) {
            return refused;
        }
        BigDecimal balance = new BigDecimal(user.optString("user_fees", "0")).subtract(amount);
        if (balance.signum() < 0) {
            return StubServer.fail("余额不足");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        user.put("user_fees", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        for (JSONObject order : orders) {
            order.put("order_state", "2").put("pay_type", PAY_BALANCE).put("payment_name", "余额支付").put("pay_time", time);
        }
        JSONArray records = StubServer.table("account_change_records");
        records.put(new JSONObject().put("log_id", StubServer.nextId("account_change_records", "log_id"))
                .put("user_id", user.optString("user_id")).put("change_type_name", "余额支付")
                .put("log_title", "余额支付").put("log_desc", "支付订单 " + request.get("order_sn"))
                .put("account_change_fees", money)
                .put("account_balance", user.optString("user_fees")).put("is_income", "0").put("add_time", time));
        return StubServer.ok("支付成功", "");
    }

    /** The refusal when the user has no pay password or the request's (in the form the app sends) is wrong, else null. */
    static StubServer.Reply checkPayPwd(JSONObject user, StubServer.Request request) {
        if (user.optString("pay_pwd").isEmpty()) {
            return StubServer.fail("请先设置支付密码");
        }
        return user.optString("pay_pwd").equals(request.get("pay_pwd")) ? null : StubServer.fail("支付密码错误");
    }
}
