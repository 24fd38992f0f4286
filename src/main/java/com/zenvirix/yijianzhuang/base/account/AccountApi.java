/*
 * Static request builders for account, withdrawal, point, bank, recharge and payment endpoints.
 * Each method fills a fresh string map, passes it with a relative path to ApiClient.request, and
 * returns that call's string result unchanged. No state is shared, so the methods can be called in
 * any order. The paged list methods send the page number as text along with a fixed page size, and
 * password fields pass through EncodeUtils.encode twice before they are sent.
 */
package com.zenvirix.yijianzhuang.base.account;

import com.albetia.hhbaseutils.EncodeUtils;
import com.zenvirix.yijianzhuang.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class AccountApi {
    /**
     * 账号管理--提现列表管理
     */
    public static String getAccountList(String userId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // The int page becomes its decimal text, so page 2 is sent as "2".
        params.put("page", page + "");
        // Every paged method in this class sends the same fixed page_size of "30".
        params.put("page_size", "30");
        return ApiClient.request("user/accountlist", params);
    }

    /**
     * 资金明细--提现记录列表
     */
    public static String getWithdrawalsList(String userId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("page", page + "");
        params.put("page_size", "30");
        return ApiClient.request("user/withdrawalslist", params);
    }

    /**
     * 資金明细--积分变动列表
     */
    public static String getPointChangeRecordList(String userId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("page", page + "");
        params.put("page_size", "30");
        return ApiClient.request("user/pointchangerecordlist", params);
    }

    /**
     * 账号管理设置默认账号
     */
    public static String setDefaultAccount(String userAccountId) {
        Map<String, String> params = new HashMap<>();
        // Only the account id is sent here, so the account is identified without a user_id field.
        params.put("user_account_id", userAccountId);
        return ApiClient.request("user/setdefaultaccount", params);
    }

    /**
     * 删除提现账号
     */
    public static String deleteUserAccount(String userId, String accountId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_account_id", accountId);
        return ApiClient.request("user/deluseraccount", params);
    }

    /**
     * 添加提现账号
     */
    public static String addUserAccount(String user_id, String verify_code, String user_account,
                                        String account_type, String card_master, String is_default, String alertDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("is_default", is_default);
        // The value passed in as alertDialog is sent under the bank_name key.
        params.put("bank_name", alertDialog);
        params.put("verify_code", verify_code);
        params.put("card_master", card_master);
        params.put("account_type", account_type);
        params.put("user_account", user_account);
        return ApiClient.request("user/adduseraccountinfo", params);
    }

    /**
     * 获取银行列表
     */
    public static String getBankList(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("page_size", "30");
        return ApiClient.request("user/banklist", params);
    }

    /**
     * 获取提现手续费
     */
    public static String getUserFees(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        return ApiClient.request("user/userfees", params);
    }

    /**
     * 获取提现手续费和默认账号账号列表
     */
    public static String getUserFeesAndDefault(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        return ApiClient.request("user/userfeesanddefault", params);
    }

    /**
     * 添加提现
     */
    public static String addWithdrawals(String withdrawals_amount, String pay_pwd, String account_id, String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("withdrawals_amount", withdrawals_amount);
        // The output of the first encode is encoded again, and only that double-encoded value is
        // sent, never the raw password.
        params.put("pay_pwd", EncodeUtils.encode(EncodeUtils.encode(pay_pwd)));
        params.put("account_id", account_id);
        params.put("user_id", user_id);
        return ApiClient.request("user/addwithdrawalsinfo", params);
    }

    /**
     * 获取用户收入支出列表
     */
    public static String getAccountChangeRecordList(String userId, String type, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("type", type);
        params.put("page", page + "");
        params.put("page_size", "30");
        return ApiClient.request("user/accountchangerecordlist", params);
    }

    /**
     * 充值
     */
    public static String addRecharge(String user_id, String recharge_amount, String pay_type) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", pay_type);
        params.put("user_id", user_id);
        params.put("recharge_amount", recharge_amount);
        return ApiClient.request("user/addrecharge", params);
    }

    /**
     * 混合支付收银台, pay_type 为 1 时提交编码后的支付密码
     */
    public static String hybridPayCashier(String order_sn, String remark, String payWay, String pwd) {
        // pay_mark carries the remark argument, and pay_type carries payWay.
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_sn", order_sn);
        params.put("pay_mark", remark);
        params.put("pay_type", payWay);
        // Only pay type "1" triggers the double encoding. Any other value, including a null payWay
        // (for which "1".equals returns false), sends pwd exactly as given.
        if ("1".equals(payWay)) {
            params.put("pay_pwd", EncodeUtils.encode(EncodeUtils.encode(pwd)));
        } else {
            params.put("pay_pwd", pwd);
        }
        // Unlike every other endpoint in this class, this path has no "user/" prefix.
        return ApiClient.request("hybridpaycashier", params);
    }

}
