/*
 * Shows the current user's withdrawal records in a paged, refreshable list. For each page the base
 * activity asks getListDataInThread, which fetches that page by index for the user and parses it
 * into record models. createAdapter wraps the list in a WithdrawRecordAdapter, and each page holds
 * 30 rows.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.os.Message;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.account.adapter.WithdrawRecordAdapter;
import com.zenvirix.yijianzhuang.base.account.AccountApi;
import com.zenvirix.yijianzhuang.base.account.model.UserWithDrawRecordListModel;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 提现列表
 */

public class AccountWithDrawRecordListActivity extends HHBaseRefreshListViewActivity<UserWithDrawRecordListModel> {
    private WithdrawRecordAdapter recordAdapter;

    @Override
    protected void initPageInfo() {
        setTopTitleRes(R.string.withdrawal_record);
    }

    @Override
    protected List<UserWithDrawRecordListModel> getListDataInThread(int pageIndex) {
        return JsonParseUtils.parseList(UserWithDrawRecordListModel.class,
                AccountApi.getWithdrawalsList(UserSession.getUserId(getPageContext()), pageIndex));

    }

    @Override
    protected BaseAdapter createAdapter(List<UserWithDrawRecordListModel> list) {
        recordAdapter = new WithdrawRecordAdapter(getPageContext(), list);
        return recordAdapter;
    }

    /**
     * Tapping a record does nothing.
     */
    @Override
    protected void onListItemClick(int pageIndex) {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Adds nothing to the base handler, which keeps all list message handling.
        super.processHandlerMsg(msg);
    }

    @Override
    protected int getPageSize() {
        // Each request asks for up to 30 records.
        return 30;
    }
}
