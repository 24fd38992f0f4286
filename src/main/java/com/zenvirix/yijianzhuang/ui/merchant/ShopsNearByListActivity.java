/*
 * Shows nearby shops in two tabs, merchants and construction workers, each a fragment in a
 * ViewPager, and takes one AMap location fix before reporting the page as loaded. The tab strip
 * and the pager drive each other through the tab and page listeners, and both call updateTabs to
 * redraw the tab labels. The construction tab label holds a clickable span. On the merchant page
 * it switches to the construction page; on the construction page it opens a job type popup. The
 * job types are fetched on a worker thread the first time and handed back through the handler to
 * processHandlerMsg.
 */
package com.zenvirix.yijianzhuang.ui.merchant;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.CommonPSTAdapter;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.dialog.WorkerTypePopup;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsNearByConstructionFragment;
import com.zenvirix.yijianzhuang.fragment.shops.ShopsNearByMerchantFragment;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.entering.JobTypeListModel;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.view.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 身边找店铺页面
 */
public class ShopsNearByListActivity extends HHBaseDataActivity
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private TextView merchantTab, constructionTab;
    private ViewPager viewPager;
    private ShopsNearByConstructionFragment constructionFragment;
    private WorkerTypePopup workTypePopup;
    /**
     * Stays null until the first successful fetch; processHandlerMsg then inserts a synthetic
     * "all" entry at index 0, and popup positions index straight into this list.
     */
    private List<JobTypeListModel> jobTypes;
    /**
     * Job type label shown inside the construction tab; it must be set before updateTabs runs,
     * because updateTabs calls length() on it.
     */
    private String workTypeName;

    /**
     * Filled from the session in initValues (0 when a value is missing or unparseable) and
     * overwritten by a successful location fix.
     */
    private double currentLatitude, currentLongitude;

    /**
     * Created in startLocation and stopped by the listener after the first successful fix.
     */
    private AMapLocationClient locationClient = null;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.near_by);
        return false;
    }

    /**
     * Only starts locating; the load state changes later in locationListener, which reports
     * SUCCESS or FAILED.
     */
    @Override
    public void onPageLoad() {
        startLocation();
    }

    /**
     * 高德定位回调
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored, so the load state does not change.
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    int locationType = location.getLocationType();

                    // 获取当前定位结果来源，如网络定位结果，详见定位类型表
                    currentLatitude = location.getLatitude();// 获取纬度
                    currentLongitude = location.getLongitude();// 获取经度
                    float accuracy = location.getAccuracy();// 获取精度信息

                    // Stops the client explicitly on success, even though once-location is already
                    // requested in startLocation.
                    locationClient.stopLocation();

                    changeLoadState(HHLoadState.SUCCESS);
                } else {
                    // Any non-zero error code marks the page as failed, and the coordinates are
                    // left unchanged.
                    changeLoadState(HHLoadState.FAILED);
                }
            }
        }
    };

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_activity_near_by_list, null);
        tabLayout = findView(view, R.id.tl_near_by_list);
        viewPager = findView(view, R.id.vp_near_by_list);
        return view;
    }

    @Override
    public void initValues() {
        Bundle bundle = new Bundle();
        // The fragments get the coordinates stored in the session under "la"/"lo", not the fix
        // from locationListener.
        currentLatitude = NumberUtils.parseDoubleOrDefault(UserSession.getValue(getPageContext(), "la"), 0);
        currentLongitude = NumberUtils.parseDoubleOrDefault(UserSession.getValue(getPageContext(), "lo"), 0);
        bundle.putDouble("latitude", currentLatitude);
        bundle.putDouble("longitude", currentLongitude);

        // The fragment order fixes the page indices: 0 is merchants and 1 is construction,
        // matching the tab order and the constants used in updateTabs, toggleSpan and the
        // construction tab click.
        List<Fragment> fragments = new ArrayList<>();
        ShopsNearByMerchantFragment merchantFragment = new ShopsNearByMerchantFragment();
        merchantFragment.setArguments(bundle);
        fragments.add(merchantFragment);
        constructionFragment = new ShopsNearByConstructionFragment();
        constructionFragment.setArguments(bundle);
        fragments.add(constructionFragment);

        // Custom TextViews are used as tab views so the construction label can carry spans; its
        // text is set by updateTabs.
        merchantTab = new TextView(getPageContext());
        merchantTab.setGravity(Gravity.CENTER);
        merchantTab.setTextSize(14);
        merchantTab.setText(getString(R.string.near_by_merchant));
        tabLayout.addTab(tabLayout.newTab().setCustomView(merchantTab));
        constructionTab = new TextView(getPageContext());
        constructionTab.setGravity(Gravity.CENTER);
        constructionTab.setTextSize(14);
        tabLayout.addTab(tabLayout.newTab().setCustomView(constructionTab));
        // Relies on the TabLayout's first child being the LinearLayout that holds the tab views,
        // so the dividers are drawn between tabs.
        LinearLayout llTabs = (LinearLayout) tabLayout.getChildAt(0);
        llTabs.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        llTabs.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        llTabs.setDividerPadding(DensityUtils.dip2px(getPageContext(), 10));

        CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments);
        // A limit equal to the page count (2) keeps both fragments alive, so constructionFragment
        // can be refreshed from the popup at any time.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        // Selects tab and page 0 first, then sets the default job type name before the first
        // updateTabs call.
        tabLayout.getTabAt(0).select();
        viewPager.setCurrentItem(0);
        workTypeName = getString(R.string.near_by_work_type);
        updateTabs(0);

    }

    @Override
    public void initListeners() {
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // A direct click on the construction tab switches to page 1 and redraws the labels,
        // whatever part of the tab was touched.
        constructionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                updateTabs(1);
            }
        });
    }

    /**
     * Builds the label "<construction>(<name>   )". The name is shortened to its first two
     * characters plus "..." when longer than 3, e.g. "ABCDE" becomes "AB..."; that result is
     * stable on repeated calls. With a 2-character prefix "XX" the text is "XX(AB...   )" (12
     * characters). The arrow image replaces the middle space at index 9, the colour covers indices
     * 3–7 (the name), and toggleSpan covers 3–10, stopping before ")".
     */
    private void updateTabs(int position) {
        if (workTypeName.length() > 3) {
            workTypeName = workTypeName.substring(0, 2) + "...";
        }
        String str = getString(R.string.near_by_construction) + "(" + workTypeName + "   )";
        constructionTab.setText(str);
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new CenteredImageSpan(getPageContext(), R.drawable.goods_arrow_down),
                (getString(R.string.near_by_construction) + "(" + workTypeName + " ").length(),
                (getString(R.string.near_by_construction) + "(" + workTypeName + " ").length() + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.main_color)),
                (getString(R.string.near_by_construction) + "(").length(),
                (getString(R.string.near_by_construction) + "(" + workTypeName).length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(toggleSpan,
                (getString(R.string.near_by_construction) + "(").length(),
                str.length() - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it toggleSpan
        // never fires.
        constructionTab.setMovementMethod(LinkMovementMethod.getInstance());
        constructionTab.setText(builder);

        // The selected tab is drawn black and the other gray; the ForegroundColorSpan still
        // overrides the colour of the job type name.
        if (1 == position) {
            merchantTab.setTextColor(ContextCompat.getColor(getPageContext(), R.color.gray_text));
            constructionTab.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
        } else {
            merchantTab.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
            constructionTab.setTextColor(ContextCompat.getColor(getPageContext(), R.color.gray_text));
        }
    }

    /**
     * Runs the blocking API call off the main thread. Code 100 counts as success; the parsed list
     * is stored and message 0 is sent. Any other code is posted as an error message. Both outcomes
     * are handled on the handler in processHandlerMsg.
     */
    private void loadJobTypes() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = JobTypeApi.getJobTypeList();
                int code = ResultCodeParser.getResponseCode(json);
                if (100 == code) {
                    jobTypes = JsonParseUtils.parseList(JobTypeListModel.class, json);
                    sendWhat(0);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, ResponseUtils.getResponseMessage(json));
                }
            }
        }).start();
    }

    /**
     * The popup is created once and reused, but its data and click listener are set again on every
     * show.
     */
    private void showWorkTypePopup() {
        if (null == workTypePopup) {
            workTypePopup = new WorkerTypePopup(getPageContext());
        }
        workTypePopup.setTypeData(getPageContext(), jobTypes, "1", new AdapterViewClickListener() {
            @Override
            public void adapterViewClick(int position, View view) {
                // Marks only the clicked entry as chosen ("1") and resets the others to "0", so
                // exactly one entry is chosen afterwards.
                for (int i = 0; i < jobTypes.size(); i++) {
                    if (position == i) {
                        jobTypes.get(i).setIs_choose("1");
                    } else {
                        jobTypes.get(i).setIs_choose("0");
                    }
                }
                // Index 0 is the synthetic "all" entry, so picking it restores the default tab
                // label instead of showing its name.
                if (position == 0) {
                    workTypeName = getString(R.string.near_by_work_type);
                } else {
                    workTypeName = jobTypes.get(position).getWork_type_name();
                }
                updateTabs(1);
                workTypePopup.dismiss();
                // Filters the construction list by the chosen id ("0" for the "all" entry) and
                // reloads it.
                constructionFragment.setSortType(jobTypes.get(position).getWork_type_id());
                constructionFragment.refreshData();
            }
        });
        workTypePopup.showAsDropDown(tabLayout, 0, 0);
    }

    private ClickableSpan toggleSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // The first click on the merchant page only switches pages; a later click on the
            // construction page opens the popup. The job types are fetched only when the list is
            // null or empty.
            if (0 == viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(1);
                updateTabs(1);
            } else {
                if (null != jobTypes && jobTypes.size() > 0) {
                    showWorkTypePopup();
                } else {
                    loadJobTypes();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the underline and uses a transparent background so the span looks like plain
            // tab text.
            ds.setUnderlineText(false);
            ds.bgColor = 0;
        }
    };

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moving the pager fires onPageSelected, which selects this tab again. The loop stops
        // there because reselecting the current tab or page does not raise a new selection event.
        viewPager.setCurrentItem(tab.getPosition());
        updateTabs(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step when the user swipes the pager.
        tabLayout.getTabAt(position).select();
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every handler message, success or error, first dismisses any progress dialog.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // Inserts the "all" entry with id "0" at the front and marks it chosen. This runs
                // once per successful fetch, because a fetch only happens while the list is empty.
                JobTypeListModel model = new JobTypeListModel();
                model.setWork_type_id("0");
                model.setWork_type_name(getString(R.string.goods_all));
                model.setIs_choose("1");
                jobTypes.add(0, model);
                showWorkTypePopup();
                break;
            case ResponseUtils.MSG_ERROR:
                switch (msg.arg1) {
                    // Network failures show a fixed string; any other error code shows the server
                    // message carried in msg.obj.
                    case ResultCodeParser.NET_ERROR:
                        TipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
        }
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getPageContext());
        // A new client is created on every page load, and the listener is attached before the
        // client is started.
        locationClient.setLocationListener(locationListener);
        //设置定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只定位一次
        locationOption.setOnceLocation(true);
        // High-accuracy mode with a single fix; the result arrives in locationListener.
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }
}
