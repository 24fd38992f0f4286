/*
 * Shows one work crew's detail page. loadWorkerInfo fetches the crew on a background thread and
 * posts the result code to the handler. processHandlerMsg then calls fillView, which fills the
 * list header (banner, avatar, price, score and introduction) and the comment rows. The shared
 * workerInfo record drives everything after that: click handlers, the collect toggle and onScroll
 * all read it. onScroll fades the custom top bar from transparent to white as the header scrolls
 * away. Collect requests flip is_collect locally on success instead of reloading.
 */
package com.zenvirix.yijianzhuang.ui.construction;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerHolderCreator;
import com.zenvirix.huahansoftcustomviewutils.banner.holder.BannerViewHolder;
import com.zenvirix.huahansoftcustomviewutils.banner.view.BannerView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.construction.WorkerCommentListAdapter;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.BaseAdModel;
import com.zenvirix.yijianzhuang.model.construction.CommentListModel;
import com.zenvirix.yijianzhuang.model.construction.UserWorkerPersonalModel;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.utils.banner.AdClickHandler;
import com.zenvirix.yijianzhuang.utils.banner.UrlBannerHolder;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;
import com.zenvirix.yijianzhuang.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 班组详情页
 *
 */

public class UserWorkerPersonInfoActivity extends HHBaseDataActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterViewClickListener {
    /**
     * Parsed crew record. It is assigned on the worker thread only when the load returns code 100.
     * Its is_collect value "0" means not collected, and any other value is treated as collected.
     */
    private UserWorkerPersonalModel workerInfo;
    /**
     * Taken from the "construction_id" intent extra and sent with the load request.
     */
    private String constructionId;
    /**
     * Custom top bar overlaid on the list; onScroll changes its background alpha.
     */
    private LinearLayout topLayout;
    private ImageView backView, collectView;
    private TextView titleView;
    private HHRefreshListView listView;
    /**
     * List header row that scrolls with the comments; its getTop() is the scroll offset used by
     * onScroll and the collect icon update.
     */
    private View headerView;
    // header
    private BannerView bannerView;
    private TextView vrView;
    private ImageView headImage;
    private TextView nameView, priceView, workTypeView;
    private MyRatingBar scoreBar;
    private TextView scoreNumView;
    private TextView saleNumView;
    private TextView introduceView;
    private TextView lookMoreView, nowBuyView;
    private LinearLayout vrLayout;
    /**
     * Both are created in fillView once the crew has loaded; commentList is never left null there.
     */
    private WorkerCommentListAdapter commentAdapter;
    private List<CommentListModel> commentList;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.builder_details);
        constructionId = getIntent().getStringExtra("construction_id");
        // Tapping the no-data view switches the page back to the loading state.
        getLoadViewManager().setLoadViewClickListener(HHLoadState.NODATA, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
            }
        }, false);
        return false;
    }

    @Override
    public void onPageLoad() {
        // 获取数据
        loadWorkerInfo();
    }

    /**
     * Runs the network call off the UI thread. The record is parsed only on code 100, but a
     * message with what 0 and the code in arg1 is sent for every outcome. processHandlerMsg uses
     * that code to choose success, no data or failure.
     */
    private void loadWorkerInfo() {
        new Thread() {

            @Override
            public void run() {
                String userId = UserSession.getUserId(getPageContext());
                String result = UserApiUrls.getConstructionExtendInfo(userId, constructionId);
                int code = ResultCodeParser.getResponseCode(result);
                if (100 == code) {
                    workerInfo = JsonParseUtils.parseModel(UserWorkerPersonalModel.class, result);
                }
                ResponseUtils.sendHandlerMessage(getHandler(), 0, code, "");
            }
        }.start();
    }

    @Override
    public View initView() {
        // 清空默认内容布局，换成自带顶部栏的列表
        getBaseTopLayout().removeAllViews();
        View view = View.inflate(getPageContext(), R.layout.activity_find_worker_refresh_listview, null);
        listView = findView(view, R.id.lv_worker_list);
        topLayout = findView(view, R.id.ll_worker_top);
        backView = findView(view, R.id.img_worker_back);
        collectView = findView(view, R.id.img_worker_collect);
        titleView = findView(view, R.id.tv_worker_title);
        // The crew details are inflated as a separate view and added as a list header, so they
        // scroll together with the comment rows.
        headerView = View.inflate(getPageContext(), R.layout.activity_worker_person_info, null);
        bannerView = findView(headerView, R.id.bv_worker_advert);
        vrView = findView(headerView, R.id.tv_worker_info_vr);
        headImage = findView(headerView, R.id.img_worker_head);
        nameView = findView(headerView, R.id.tv_worker_name);
        priceView = findView(headerView, R.id.tv_worker_price);
        scoreBar = findView(headerView, R.id.rb_worker_score);
        workTypeView = findView(headerView, R.id.tv_worker_work_type);
        saleNumView = findView(headerView, R.id.tv_worker_sale_num);
        introduceView = findView(headerView, R.id.tv_worker_introduce);
        lookMoreView = findView(headerView, R.id.tv_worker_look_more);
        scoreNumView = findView(headerView, R.id.tv_worker_num_score);
        vrLayout = findView(headerView, R.id.ll_worker_info_vr);
        listView.addHeaderView(headerView);
        listView.setDividerHeight(0);
        return view;
    }

    @Override
    public void initValues() {
        topLayout.setVisibility(View.VISIBLE);
        ((DefaultTopViewManager) getViewManager().getTopViewManager()).setTopBackgroundColor(0);
        // Floating call button placed at the bottom-right of the base container, 40dp up from the
        // bottom and 15dp in from the right, converted to pixels for the screen density.
        ImageView phoneImg = new ImageView(getPageContext());
        phoneImg.setImageResource(R.drawable.call_phone);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams1.bottomMargin = DensityUtils.dip2px(getPageContext(), 40);
        layoutParams1.rightMargin = DensityUtils.dip2px(getPageContext(), 15);
        phoneImg.setLayoutParams(layoutParams1);
        getBaseContainerLayout().addView(phoneImg);
        phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the loaded record; nothing is dialled when the telephone field is empty.
                if (!TextUtils.isEmpty(workerInfo.getTelephone())) {
                    dialPhone(workerInfo.getTelephone());
                }
            }
        });
        View workerInfoView = View.inflate(getPageContext(), R.layout.view_worker_info, null);
        nowBuyView = findView(workerInfoView, R.id.tv_worker_now_buy);
        // The bottom bar holds the buy button. nowBuyView is found here, so this must run before
        // initListeners attaches its click listener.
        getBaseBottomLayout().addView(workerInfoView);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    public void dialPhone(String mobileNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobileNo);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void initListeners() {
        listView.setOnScrollListener(this);
        backView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        lookMoreView.setOnClickListener(this);
        nowBuyView.setOnClickListener(this);
        vrView.setOnClickListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_worker_back:
                finish();
                break;
            case R.id.img_worker_collect:
                if (UserSession.isLogin(getPageContext())) {
                    // The status sent equals the current is_collect value: "0" asks the server to
                    // add the collection, and "1" asks it to remove it.
                    if ("0".equals(workerInfo.getIs_collect())) {
                        // 未收藏的,需要加上收藏
                        updateCollect("0");
                    } else {
                        // 已收藏的需要取消
                        updateCollect("1");
                    }
                } else {
                    // 用户没有登录的话，那么就直接去登录
                    Intent logIntent = new Intent(getPageContext(), UserLoginActivity.class);
                    startActivity(logIntent);
                }
                break;
            case R.id.tv_worker_look_more:
                // Opens the full paged comment list for the same crew.
                Intent comIntent = new Intent(getPageContext(), WorkerCommentListActivity.class);
                comIntent.putExtra("construction_id",workerInfo.getConstruction_id());
                startActivity(comIntent);
                break;
            case R.id.tv_worker_now_buy:
                if (UserSession.isLogin(getPageContext())) {
                    Intent intent = new Intent(getPageContext(), UserWorkPlaceOrderActivity.class);
                    intent.putExtra("construction_id", workerInfo.getConstruction_id());
                    // Price is passed along with the crew id so the order screen has both.
                    intent.putExtra("price", workerInfo.getPrice());
                    startActivity(intent);
                } else {
                    // 用户没有登录的话，那么就直接去登录
                    Intent logIntent = new Intent(getPageContext(), UserLoginActivity.class);
                    startActivity(logIntent);
                }
                break;
            case R.id.tv_worker_info_vr:
                // 跳转去用浏览器打开vr链接
                Intent web = new Intent();
                web.setAction(Intent.ACTION_VIEW);
                web.setData(Uri.parse(workerInfo.getVr_url()));
                startActivity(web);
                break;
        }
    }

    @Override
    public void adapterViewClick(int position, View view) {
        // Called by the comment adapter for row buttons. The login check runs first for every row
        // click, and only the buy button has an action.
        if (UserSession.isLogin(getPageContext())) {
            switch (view.getId()) {
                case R.id.tv_worker_now_buy:
                    Intent intent = new Intent(getPageContext(), UserWorkPlaceOrderActivity.class);
                    intent.putExtra("construction_id", workerInfo.getConstruction_id());
                    intent.putExtra("price", workerInfo.getPrice());
                    startActivity(intent);
                    break;
            }
        } else {
            // 用户没有登录的话，那么就直接去登录
            Intent logIntent = new Intent(getPageContext(), UserLoginActivity.class);
            startActivity(logIntent);
        }
    }

    private void updateCollect(final String status) {
        // The progress dialog stays up until processHandlerMsg dismisses it for the resulting
        // message.
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread() {
            @Override
            public void run() {
                String userId = UserSession.getUserId(getPageContext());
                String result = UserApiUrls.editUserConstructionCollection(userId, workerInfo.getConstruction_id(), status);
                int code = ResultCodeParser.getResponseCode(result);
                String describe = ResponseUtils.getResponseMessage(result);
                // Both 100 and 103 count as success and go to what 1 with the server text. Every
                // other code goes through sendErrorMessage to the MSG_ERROR branch.
                if (100 == code || 103 == code) {
                    // 收藏或取消收藏成功
                    ResponseUtils.sendHandlerMessage(getHandler(), 1, code, describe);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, describe);
                }
            }
        }.start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Pixels the header has moved above the list top. This is 0 when the list is at the top
        // and grows as the user scrolls up.
        int headerTop = 0 - headerView.getTop();
        // Three bands. At the top the bar is transparent with light icons. Within 48dp of scroll
        // it fades in with dark icons. Past 48dp it is fully opaque white.
        if (headerTop <= 0) {
            topLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
            titleView.setTextColor(Color.argb(0, 0, 0, 0));
            if (workerInfo.getIs_collect().equals("0")) {
                collectView.setImageResource(R.drawable.find_worker_collect);
            } else {
                collectView.setImageResource(R.drawable.find_worker_collected);
            }
            backView.setImageResource(R.drawable.find_worker_back);
        } else if (headerTop <= DensityUtils.dip2px(getPageContext(), 48)) {
            if (workerInfo.getIs_collect().equals("0")) {
                collectView.setImageResource(R.drawable.black_no_collect);
            } else {
                collectView.setImageResource(R.drawable.black_yes_collect);
            }
            backView.setImageResource(R.drawable.back_black);
            // Alpha is proportional to scroll through the 48dp band. For example, at density 3 the
            // band is 144px, so headerTop 72 gives 72/144*255 = 127.5, cast to 127. The float cast
            // on headerTop keeps the division from truncating to 0.
            float f = (float) headerTop / DensityUtils.dip2px(getPageContext(), 48)
                    * 255;
            topLayout.setBackgroundColor(Color.argb((int) f, 255, 255, 255));
            titleView.setTextColor(Color.argb((int) f, 50, 50, 50));
        } else {
            if (workerInfo.getIs_collect().equals("0")) {
                collectView.setImageResource(R.drawable.black_no_collect);
            } else {
                collectView.setImageResource(R.drawable.black_yes_collect);
            }
            backView.setImageResource(R.drawable.back_black);
            // Past the band the bar and title stay fully opaque, no matter how far the list
            // scrolls.
            topLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
            titleView.setTextColor(Color.argb(255, 50, 50, 50));
        }
    }

    /**
     * Runs on the UI thread from processHandlerMsg, only after a code-100 load has set workerInfo.
     */
    private void fillView() {
        // At this point the header is at the top, so the light icon set matching the transparent
        // bar is used.
        if ("0".equals(workerInfo.getIs_collect())) {
            collectView.setImageResource(R.drawable.find_worker_collect);
        } else {
            collectView.setImageResource(R.drawable.find_worker_collected);
        }
        initBanner();
        if (TextUtils.isEmpty(workerInfo.getVr_url())) {
            vrLayout.setVisibility(View.GONE);
        } else {
            vrLayout.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_head, workerInfo.getHead_img(), headImage);
        nameView.setText(workerInfo.getName());
        priceView.setText(String.format(getString(R.string.construction_price), workerInfo.getPrice()));
        workTypeView.setText(String.format(getString(R.string.work_type), workerInfo.getWork_type_name()));
        saleNumView.setText(String.format(getString(R.string.construction_sale_num), workerInfo.getSale_num()));
        // An unparsable score becomes 0, and negatives are clamped to 0 for the star bar. The
        // number text is formatted separately to one decimal from the unclamped value.
        float score = NumberUtils.parseFloatOrDefault(workerInfo.getScore(), 0);
        if (score <= 0) {
            score = 0;
        }
        scoreNumView.setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(workerInfo.getScore(), 0), 1) + "");
        scoreBar.setStar(score);
        // 介绍
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The introduction heading is styled with style0. The description follows in style1 and is
        // skipped when empty, leaving only the heading.
        SpannableString title = new SpannableString(getString(R.string.introduction));
        TextAppearanceSpan span = new TextAppearanceSpan(this, R.style.style0);
        title.setSpan(span, 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.append(title);
        if (!TextUtils.isEmpty(workerInfo.getConstruction_desc())) {
            SpannableString address = new SpannableString(workerInfo.getConstruction_desc());
            TextAppearanceSpan addressSpan = new TextAppearanceSpan(this, R.style.style1);
            address.setSpan(addressSpan, 0, address.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.append(address);
        }
        introduceView.setText(ssb);
        // 评论列表
        commentList = new ArrayList<>();
        if (workerInfo.getComment_list() != null && workerInfo.getComment_list().size() > 0) {
            commentList = workerInfo.getComment_list();
        }
        // Passing this as the listener routes row button clicks to adapterViewClick.
        commentAdapter = new WorkerCommentListAdapter(getPageContext(), commentList, false, this);
        listView.setAdapter(commentAdapter);
    }

    private void initBanner() {
        bannerView.setIndicatorRes(R.drawable.banner_indicator_normal_community, R.drawable.banner_indicator_selected_community);
        bannerView.setIndicatorVisible(true);

        int width = ScreenUtils.getScreenWidth(getPageContext());
        // Banner height is two thirds of screen width. For example, a 1080px-wide screen gives a
        // 1080x720 banner.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 2 / 3);
        bannerView.setLayoutParams(layoutParams);
        List<String> mBannerDatas = new ArrayList<>();
        List<BaseAdModel> adList;
        if (workerInfo.getConstruction_gallery_list() != null && workerInfo.getConstruction_gallery_list().size() != 0) {
            adList = workerInfo.getConstruction_gallery_list();
            for (BaseAdModel model : workerInfo.getConstruction_gallery_list()) {
                // Every gallery item is given advert_type "10" before being handed to
                // AdClickHandler.
                model.setAdvert_type("10");
                mBannerDatas.add(model.getThumb_img());
            }
        } else {
            // With no gallery, one blank URL and one empty model keep a single placeholder page.
            // The click handler's list then has the same size as the page list.
            mBannerDatas.add("");
            adList = new ArrayList<>();
            BaseAdModel model = new BaseAdModel();
            adList.add(model);
        }
        bannerView.setBannerPageClickListener(new AdClickHandler(getPageContext(), adList));
        bannerView.setPages(mBannerDatas,
                new BannerHolderCreator() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new UrlBannerHolder(ImageLoader.ImageShape.RECTANGLE, R.drawable.default_img_3_2);
                    }
                });
        // Auto-rotation starts only when there are at least two images.
        if (workerInfo != null && workerInfo.getConstruction_gallery_list() != null
                && workerInfo.getConstruction_gallery_list().size() > 1) {
            bannerView.start();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned only when the crew is not collected at the moment of leaving. A
        // collect toggle made on this page is reflected, because processHandlerMsg updates
        // is_collect.
        if (workerInfo != null && !TextUtils.isEmpty(workerInfo.getIs_collect())) {
            //0未收藏1已收藏
            if (workerInfo.getIs_collect().equals("0")) {
                setResult(RESULT_OK);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissed for every message, which covers the collect request's progress dialog.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // Code 100 shows content and fills the views, 101 shows the no-data view, and any
                // other code shows the failure view.
                if (msg.arg1 == 100) {
                    changeLoadState(HHLoadState.SUCCESS);
                    fillView();
                } else if (101 == msg.arg1) {
                    changeLoadState(HHLoadState.NODATA);
                } else {
                    changeLoadState(HHLoadState.FAILED);
                }
                break;
            // A successful collect toggle flips is_collect locally without reloading. The icon
            // follows the same headerTop <= 0 test as onScroll, so it matches the current bar
            // style.
            case 1:
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // 成功
                if ("0".equals(workerInfo.getIs_collect())) {
                    // 更新数据以及UI（当前是未收藏，那么就修改为已收藏）
                    workerInfo.setIs_collect("1");
                    int headerTop = 0 - headerView.getTop();
                    if (headerTop <= 0) {
                        collectView.setImageResource(R.drawable.find_worker_collected);
                    } else {
                        collectView.setImageResource(R.drawable.black_yes_collect);
                    }
                } else {
                    // 更新数据以及UI（当前是已收藏，那么就修改为未收藏）
                    workerInfo.setIs_collect("0");
                    int headerTop = 0 - headerView.getTop();
                    if (headerTop <= 0) {
                        collectView.setImageResource(R.drawable.find_worker_collect);
                    } else {
                        collectView.setImageResource(R.drawable.black_no_collect);
                    }
                }
                break;
            case ResponseUtils.MSG_ERROR:
                // Network failures show a generic message; other errors show the server's text.
                if (ResultCodeParser.NET_ERROR == msg.arg1) {
                    TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner rotation is tied to the visible lifecycle: started on resume and paused on pause.
        if (bannerView != null) {
            bannerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }
}
