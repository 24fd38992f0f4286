/*
 * Pages through the current user's prize draw records and opens a goods detail page when a view
 * inside a row is clicked. The base refresh-list activity calls getListDataInThread for each page
 * and createAdapter to bind the list. Clicks arrive through the adapter's listener rather than
 * through onListItemClick, which does nothing.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.main.GameWinnerListAdapter;
import com.zenvirix.yijianzhuang.api.LuckApi;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.luckpan.GameWinnerListModel;
import com.zenvirix.yijianzhuang.ui.shops.ShopsGoodsInfoActivity;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 抽奖记录列表
 */
public class LuckWinnerListActivity extends HHBaseRefreshListViewActivity<GameWinnerListModel> implements AdapterViewClickListener {

    /**
     * 初始化界面
     */
    @Override
    protected void initPageInfo() {
        setTopTitleRes(R.string.win_record);
    }

    /**
     * 获取分页数据
     */
    @Override
    protected List<GameWinnerListModel> getListDataInThread(int page) {

        // The request takes only the user id and the page number; the page size of 30 from
        // getPageSize is not sent.
        String result = LuckApi.getWinnerList(UserSession.getUserId(getPageContext()), page);
        return JsonParseUtils.parseList(GameWinnerListModel.class, result);
    }

    /**
     * 配置适配器
     */
    @Override
    protected BaseAdapter createAdapter(List<GameWinnerListModel> list) {
        GameWinnerListAdapter adapter =new GameWinnerListAdapter(getPageContext(),list);
        adapter.setListener(this);
        return adapter;
    }

    /**
     * 数据点击事件
     */
    @Override
    protected void onListItemClick(int position) {

    }

    /**
     * 返回要显示的条目数
     */
    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    public void adapterViewClick(int position, View view) {

        Intent intent  =new Intent(getPageContext(), ShopsGoodsInfoActivity.class);
        // The record's key_id is passed as goods_id and its lottery_id as key_id, along with order
        // source "3", for the detail page to read.
        intent.putExtra("goods_id", getDataList().get(position).getKey_id());
        intent.putExtra("order_source", "3");
        intent.putExtra("key_id", getDataList().get(position).getLottery_id());
        startActivity(intent);
    }
}
