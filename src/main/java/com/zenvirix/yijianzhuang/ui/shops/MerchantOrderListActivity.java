/*
 * Builds the merchant's order list screen: a tab row and a ViewPager holding one order-list
 * fragment per entry of the my_order title array, kept in step in both directions. Tapping a tab
 * moves the pager, swiping a page selects the tab, and each path recolors the tab labels. After
 * the tabs are built, a background thread fetches per-state order counts. It stores the parsed
 * model in a field and posts a handler message with what 0, which tells the UI thread to write the
 * counts into tab labels 1 to 5.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonPSTAdapter;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.fragment.shops.MerchantOrderListFragment;
import com.zenvirix.yijianzhuang.model.user.MerchantOrderCountModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家端，我的订单
 */
public class MerchantOrderListActivity extends HHBaseActivity implements TabLayout.OnTabSelectedListener{
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingStrip;
    private TabLayout tabLayout;
    private String[] titles;
    /**
     * Label views of the custom tab views, in tab order; the same index addresses the tab, its
     * fragment and its title.
     */
    private List<TextView> stateTextViews;
    private List<Fragment> fragments;
    /**
     * Written by the request thread before it posts message 0, then read on the UI thread in
     * updateStateCounts; it stays null until the first successful request.
     */
    private MerchantOrderCountModel orderCount;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_activity_common_pst_viewpager, null);
        pagerSlidingStrip = findView(view,R.id.pst_pager_sliding_strip);
        tabLayout = findView(view,R.id.tl_merchant_order_list);
        viewPager = findView(view,R.id.vp_viewpager);
        return view;
    }

    @Override
    public void initValues() {
        setTopTitleRes(R.string.merchant_order);
        setupTabs();
    }


    private void setupTabs() {
        titles = getResources().getStringArray(R.array.my_order);
        //先移除所有tab,再添加
        tabLayout.removeAllTabs();
        // The lists are rebuilt from scratch, so a repeated call does not keep labels or fragments
        // from an earlier build.
        stateTextViews = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            View inflate = View.inflate(getPageContext(),R.layout.item_merchant_order_list,null);
            TextView tvTitle = findView(inflate, R.id.tv_item_merchant_order_top_title);
            tvTitle.setText(titles[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(inflate));
            stateTextViews.add(tvTitle);
            // Page 0 is shown first, so its label starts in the highlight color and every other
            // label starts in gray.
            if(i==0){
                stateTextViews.get(i).setTextColor(ContextCompat.getColor(getPageContext(),R.color.main_color));
            }else{
                stateTextViews.get(i).setTextColor(ContextCompat.getColor(getPageContext(),R.color.gray_text));
            }
            MerchantOrderListFragment fragment = new MerchantOrderListFragment();
            Bundle bundle = new Bundle();
            // The first tab gets state "-1" and each later tab its own index as a string, so with
            // six titles the fragments receive -1, 1, 2, 3, 4 and 5 under the "order_state"
            // argument.
            switch (i){
                case 0:
                    bundle.putString("order_state","-1");
                    break;
                default:
                    bundle.putString("order_state",i+"");
                    break;
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments, titles);
        // Keeping every page alive off screen means no fragment is destroyed and recreated when
        // the user jumps between distant tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Counts are requested only after the label list exists, because the reply writes into
        // those labels.
        requestOrderCount();
    }


    @Override
    public void initListeners() {
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row in step with swipes; onTabSelected then asks the pager for the
                // page it already shows.
                tabLayout.getTabAt(position).select();
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * Public entry point that re-runs the count request, so other code can refresh the numbers
     * after orders change.
     */
    public void refreshOrderCount(){
        requestOrderCount();
    }

    /**
     * 更新状态数量
     */
    private void updateStateCounts(){
        // Fills labels 1 to 5 only, so the title array must hold at least six entries; label 0
        // keeps its plain title. Each format string receives one count from the model.
        stateTextViews.get(1).setText(String.format(getString(R.string.merchant_order_state_html1),orderCount.getUnpaid_num()));
        stateTextViews.get(2).setText(String.format(getString(R.string.merchant_order_state_html2),orderCount.getPending_num()));
        stateTextViews.get(3).setText(String.format(getString(R.string.merchant_order_state_html3),orderCount.getReceived_num()));
        stateTextViews.get(4).setText(String.format(getString(R.string.merchant_order_state_html4),orderCount.getEvaluate_num()));
        stateTextViews.get(5).setText(String.format(getString(R.string.merchant_order_state_html5),orderCount.getAftersale_num()));
    }

    /**
     * 更新颜色
     */
    private void updateTabColors(int selected) {
        //更新文字颜色
        for (int i = 0; i < stateTextViews.size(); i++) {
            if(i==selected){
                stateTextViews.get(i).setTextColor(ContextCompat.getColor(getPageContext(),R.color.main_color));
            }else{
                stateTextViews.get(i).setTextColor(ContextCompat.getColor(getPageContext(),R.color.gray_text));
            }
        }

    }

    /**
     * 获取订单数量
     */
    private void requestOrderCount(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Runs off the UI thread because the API call blocks; the user id comes from the
                // session and the second argument is passed as "2".
                String result = OrderApi.getMerchantOrderCount(UserSession.getUserId(getPageContext()), "2");
                int resultCode = ResultCodeParser.getResponseCode(result);
                String message = ResponseUtils.getResponseMessage(result);
                // 100 is the success code. On any other code no model is parsed and an error
                // message is sent instead, which processHandlerMsg here ignores.
                if (100 == resultCode) {
                    orderCount = JsonParseUtils.parseModel(MerchantOrderCountModel.class, result);
                    ResponseUtils.sendHandlerMessage(getHandler(), 0, resultCode, message);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), resultCode, message);
                }

            }
        }.start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Only message 0, sent after a successful count request, updates the labels; errors fall
        // to the default branch and leave the labels unchanged.
        switch (msg.what){
            case 0:
                updateStateCounts();
                break;
            default:
                break;
        }


    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //点中tab是改变fragment
        viewPager.setCurrentItem(tab.getPosition());
        // Recoloring here as well covers taps, which move the pager by code.
        updateTabColors(tab.getPosition());
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
