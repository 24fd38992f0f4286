package com.zenvirix.yijianzhuang.base.account.ui;

import android.os.Message;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.p;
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
    protected void k() {
        b(R.string.withdrawal_record);
    }

    @Override
    protected List<UserWithDrawRecordListModel> c(int pageIndex) {
        return p.b(UserWithDrawRecordListModel.class,
                AccountApi.getWithdrawalsList(UserSession.getUserId(getPageContext()), pageIndex));

    }

    @Override
    protected BaseAdapter a(List<UserWithDrawRecordListModel> list) {
        recordAdapter = new WithdrawRecordAdapter(getPageContext(), list);
        return recordAdapter;
    }

    @Override
    protected void d(int pageIndex) {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
    }

    @Override
    protected int l() {
        return 30;
    }
}
