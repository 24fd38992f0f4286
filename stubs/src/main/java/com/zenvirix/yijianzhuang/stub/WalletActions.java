// Stand-in for the app's backend server: the wallet (balance details, points details, recharge orders, withdraw
// with the pay password and its records) and the withdraw accounts (with an SMS code, banks, default, delete), on
// the store of StubServer. Recharge goes through WeChat or Alipay, billing services that are not rebuilt: the
// recharge order is recorded unpaid and the balance stays.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tables: "user_accounts" (user_account_id, user_id, account_type 1 Alipay 2 WeChat 3 bank card, user_account,
 * card_master, bank_name, is_default; a user has at most one default), "banks", "recharges" (recharge_sn, user_id,
 * recharge_amount, pay_type 1 Alipay 2 WeChat, pay_state "0" unpaid), "withdrawals" (withdrawals_id, user_id,
 * withdrawals_amount, charge_fees, withdrawals_account, type, deal_state "0" untreated, add_time, week_day) and
 * "account_change_records" (as PayActions writes it; a withdraw adds one). The points details are the user's rows
 * of "sign_records", each worth the settings' sign_points. "withdraw_settings" holds charge (percent), min_charge
 * and withdrawals_desc. A withdraw checks the pay password (in the form the app sends), the account and the balance.
 */
public class WalletActions {
    /** SMS code type of AccountAddFragment */
    private static final String CODE_ADD_ACCOUNT = "21";

    static void register() {
        StubServer.addAction("user/accountchangerecordlist", WalletActions::changeRecords);
        StubServer.addAction("user/pointchangerecordlist", WalletActions::pointRecords);
        StubServer.addAction("user/addrecharge", WalletActions::addRecharge);
        StubServer.addAction("user/userfeesanddefault", WalletActions::feesAndDefault);
        StubServer.addAction("user/addwithdrawalsinfo", WalletActions::addWithdrawal);
        StubServer.addAction("user/withdrawalslist", request -> StubServer.page(newestFirst("withdrawals", request), request));
        StubServer.addAction("user/accountlist", request -> UserActions.defaultFirst("user_accounts", request));
        StubServer.addAction("user/adduseraccountinfo", WalletActions::addAccount);
        StubServer.addAction("user/banklist", request -> StubServer.page(StubServer.table("banks"), request));
        StubServer.addAction("user/setdefaultaccount", WalletActions::setDefault);
        StubServer.addAction("user/deluseraccount", WalletActions::deleteAccount);
    }

    /** The user's balance changes, newest first; a type keeps only the records of that change_type. */
    private static StubServer.Reply changeRecords(StubServer.Request request) throws Exception {
        JSONArray rows = newestFirst("account_change_records", request);
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (request.get("type").isEmpty() || request.get("type").equals(rows.optJSONObject(i).optString("change_type"))) {
                result.put(rows.optJSONObject(i));
            }
        }
        return StubServer.page(result, request);
    }

    /** The user's sign-ins, newest first, each with the points it gave and the points left after it. */
    private static StubServer.Reply pointRecords(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        int points = StubServer.object("settings").optInt("sign_points");
        int balance = user.optInt("user_points");
        JSONArray signs = newestFirst("sign_records", request);
        JSONArray result = new JSONArray();
        for (int i = 0; i < signs.length(); i++) {
            String date = signs.optJSONObject(i).optString("sign_date");
            result.put(new JSONObject().put("log_id", String.valueOf(signs.length() - i)).put("change_type", "1")
                    .put("account_changefees", String.valueOf(points)).put("account_balance", String.valueOf(balance))
                    .put("is_income", "1").put("log_desc", "每日签到").put("add_time", date));
            balance -= points;
        }
        return StubServer.page(result, request);
    }

    /** Records an unpaid recharge order and answers what the pay client takes (Alipay's order string, WeChat's prepay). */
    private static StubServer.Reply addRecharge(StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        BigDecimal amount = amount(request.get("recharge_amount"));
        if (amount.signum() <= 0) {
            return StubServer.fail("请输入正确的充值金额");
        }
        String payType = request.get("pay_type");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            return StubServer.fail("请选择支付方式");
        }
        String sn = "R" + System.currentTimeMillis() + StubServer.nextId("recharges", "recharge_id");
        StubServer.table("recharges").put(new JSONObject().put("recharge_id", StubServer.nextId("recharges", "recharge_id"))
                .put("recharge_sn", sn).put("user_id", request.get("user_id")).put("recharge_amount", money(amount))
                .put("pay_type", payType).put("pay_state", "0").put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        JSONObject result = "1".equals(payType)
                ? new JSONObject().put("alipay_result", "out_trade_no=\"" + sn + "\"&subject=\"余额充值\"&total_fee=\"" + money(amount) + "\"")
                : new JSONObject().put("prepayid", sn).put("packageValue", "Sign=WXPay")
                        .put("noncestr", sn).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return StubServer.ok("充值订单已生成", result);
    }

    /** The balance, the withdraw settings and the default account ({} when the user has none). */
    private static StubServer.Reply feesAndDefault(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        JSONObject account = defaultAccount(user.optString("user_id"));
        JSONObject settings = StubServer.object("withdraw_settings");
        return StubServer.ok("获取成功", new JSONObject(settings, new String[]{"charge", "min_charge", "withdrawals_desc"})
                .put("user_fees", user.optString("user_fees")).put("is_account", account == null ? "0" : "1")
                .put("account_info", account == null ? new JSONObject() : account));
    }

    private static StubServer.Reply addWithdrawal(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        StubServer.Reply refused = PayActions.checkPayPwd(user, request);
        if (refused != null) {
            return refused;
        }
        JSONObject account = StubServer.find("user_accounts", "user_account_id", request.get("account_id"));
        if (account == null || !account.optString("user_id").equals(user.optString("user_id"))) {
            return StubServer.fail("请选择提现账户");
        }
        JSONObject settings = StubServer.object("withdraw_settings");
        BigDecimal amount = amount(request.get("withdrawals_amount"));
        BigDecimal balance = new BigDecimal(user.optString("user_fees", "0"));
        if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(settings.optString("min_charge", "0"))) < 0) {
            return StubServer.fail("提现金额不能少于" + settings.optString("min_charge") + "元");
        }
        if (amount.compareTo(balance) > 0) {
            return StubServer.fail("余额不足");
        }
        Date date = new Date();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        user.put("user_fees", money(balance.subtract(amount)));
        String accountText = account.optString("card_master") + " " + ("3".equals(account.optString("account_type"))
                ? account.optString("bank_name") + " " : "") + account.optString("user_account");
        StubServer.table("withdrawals").put(new JSONObject().put("withdrawals_id", StubServer.nextId("withdrawals", "withdrawals_id"))
                .put("user_id", user.optString("user_id")).put("withdrawals_amount", money(amount))
                .put("charge_fees", money(amount.multiply(new BigDecimal(settings.optString("charge", "0"))).movePointLeft(2)))
                .put("withdrawals_account", accountText).put("type", account.optString("account_type"))
                .put("deal_state", "0").put("deal_str", "未处理").put("add_time", time)
                .put("week_day", new SimpleDateFormat("EEEE", Locale.CHINA).format(date)));
        StubServer.table("account_change_records").put(new JSONObject()
                .put("log_id", StubServer.nextId("account_change_records", "log_id")).put("user_id", user.optString("user_id"))
                .put("change_type", "2").put("change_type_name", "提现").put("log_title", "提现")
                .put("log_desc", "提现至 " + accountText).put("account_change_fees", money(amount))
                .put("account_balance", user.optString("user_fees")).put("is_income", "0").put("add_time", time));
        return StubServer.ok("提现申请已提交", "");
    }

    /** Adds an account with the SMS code of type 21; a bank card needs a bank of the list. The first account is the default. */
    private static StubServer.Reply addAccount(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (!AccountActions.useCode(user.optString("login_name"), CODE_ADD_ACCOUNT, request.get("verify_code"))) {
            return StubServer.fail("验证码错误");
        }
        String type = request.get("account_type");
        if (!type.matches("[123]")) {
            return StubServer.fail("请选择账户类型");
        }
        if (request.get("user_account").isEmpty() || request.get("card_master").isEmpty()) {
            return StubServer.fail("请填写完整的账户信息");
        }
        if ("3".equals(type) && StubServer.find("banks", "bank_name", request.get("bank_name")) == null) {
            return StubServer.fail("请选择开户银行");
        }
        String userId = user.optString("user_id");
        boolean isDefault = "1".equals(request.get("is_default")) || defaultAccount(userId) == null;
        if (isDefault) {
            clearDefault(userId);
        }
        StubServer.table("user_accounts").put(new JSONObject()
                .put("user_account_id", StubServer.nextId("user_accounts", "user_account_id")).put("user_id", userId)
                .put("account_type", type).put("user_account", request.get("user_account"))
                .put("card_master", request.get("card_master")).put("bank_name", "3".equals(type) ? request.get("bank_name") : "")
                .put("is_default", isDefault ? "1" : "0"));
        return StubServer.ok("添加成功", "");
    }

    private static StubServer.Reply setDefault(StubServer.Request request) throws Exception {
        JSONObject account = StubServer.find("user_accounts", "user_account_id", request.get("user_account_id"));
        if (account == null) {
            return StubServer.fail("账户不存在");
        }
        clearDefault(account.optString("user_id"));
        account.put("is_default", "1");
        return StubServer.ok("设置成功", "");
    }

    /** The default account can't be deleted. */
    private static StubServer.Reply deleteAccount(StubServer.Request request) throws Exception {
        JSONArray rows = StubServer.table("user_accounts");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (request.get("user_account_id").equals(row.optString("user_account_id"))
                    && request.get("user_id").equals(row.optString("user_id"))) {
                if ("1".equals(row.optString("is_default"))) {
                    return StubServer.fail("默认账户不能删除");
                }
                rows.remove(i);
                return StubServer.ok("删除成功", "");
            }
        }
        return StubServer.fail("账户不存在");
    }

    // ---- helpers ----

    /** The user's rows of the table, the last added first. */
    private static JSONArray newestFirst(String table, StubServer.Request request) throws Exception {
        JSONArray rows = StubServer.table(table);
        JSONArray result = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (request.get("user_id").equals(rows.optJSONObject(i).optString("user_id"))) {
                result.put(rows.optJSONObject(i));
            }
        }
        return result;
    }

    private static JSONObject defaultAccount(String userId) throws Exception {
        JSONArray rows = StubServer.table("user_accounts");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (userId.equals(row.optString("user_id")) && "1".equals(row.optString("is_default"))) {
                return row;
            }
        }
        return null;
    }

    private static void clearDefault(String userId) throws Exception {
        JSONArray rows = StubServer.table("user_accounts");
        for (int i = 0; i < rows.length(); i++) {
            if (userId.equals(rows.optJSONObject(i).optString("user_id"))) {
                rows.optJSONObject(i).put("is_default", "0");
            }
        }
    }

    /** The amount the app sent, 0 when it is no number. */
    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
