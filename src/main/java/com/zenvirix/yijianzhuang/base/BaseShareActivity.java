/*
 * Shows a grid of share targets and sends the HHShareModel passed in the intent to WeChat friends,
 * WeChat timeline, QQ or Qzone, or Sina Weibo. initValues reads app IDs from share.json in the
 * assets, creates the platform SDK clients from them, attaches a logo thumbnail and builds the
 * item list. If the IDs can't be read or the model is missing, the page closes at once. Tapping an
 * item dispatches on the item's id to a share method, which shows a progress dialog and runs a
 * platform runnable on a new thread that is given the activity handler. Results come back through
 * the QQ listener methods, the Weibo response handler or local broadcasts, and all three paths end
 * in finishWithResult.
 */
package com.zenvirix.yijianzhuang.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.albetia.hhbaseutils.adapter.HHShareExAdapter;
import com.albetia.hhbaseutils.share.QqShareRunnable;
import com.albetia.hhbaseutils.share.QzoneShareRunnable;
import com.albetia.hhbaseutils.share.SinaShareRunnable;
import com.albetia.hhbaseutils.share.WeixinShareRunnable;
import com.albetia.hhbaseutils.imp.HHShareQQImp;
import com.albetia.hhbaseutils.model.HHShareIDModel;
import com.albetia.hhbaseutils.model.HHShareItemInfo;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.rippleview.MaterialRippleLayout;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.hhbaseutils.IoUtils;
import com.albetia.hhbaseutils.InstallCheckUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Besides the page lifecycle, the class implements the QQ-side callbacks (onComplete, onError,
 * onCancel, getActivity) and the Weibo onResponse, so share results from either SDK land in this
 * activity.
 */
public class BaseShareActivity extends HHBaseActivity implements HHShareQQImp, IWeiboHandler.Response {
    /**
     * Log tag used when share.json can't be loaded.
     */
    private static final String TAG = HHShareActivity.class.getSimpleName();
    /**
     * gridview
     */
    private GridView gridView;

    /**
     * item集合
     */
    private List<HHShareItemInfo> shareItems;

    /**
     * 选择的索引
     */
    private static int selectedPosition = -1;

    /**
     * 分享数据
     */
    private HHShareModel shareModel;
    /**
     * Cancel button; closing through it never calls setResult.
     */
    private MaterialRippleLayout rv_cancel;
    /**
     * ID实体类
     */
    private HHShareIDModel shareIds;

    /**
     * wx api
     */
    private IWXAPI wxApi;

    /**
     * tencent api
     */
    private Tencent tencentApi;

    /**
     * sina api
     */
    private IWeiboShareAPI weiboApi;

    /**
     * 分享结果广播
     */
    private ShareResultReceiver shareReceiver;

    /**
     * 广播注册管理器
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Inflates the share sheet and keeps the grid and cancel views, which initValues and
     * initListeners use; they stay null until this runs.
     */
    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_base_share, null);
        gridView = findView(view, R.id.gv_share);
        rv_cancel = findView(view, R.id.rv_cancel);
        return view;
    }

    @Override
    public void initValues() {
        // Clears the inherited top bar so only the share sheet layout is shown.
        getBaseTopLayout().removeAllViews();

        // 加载分享ID
        loadShareIds(getPageContext());
        // 获取分享数据
        shareModel = (HHShareModel) getIntent().getSerializableExtra("model");

        // loadShareIds sets shareIds to null on any read or parse error, and a missing "model"
        // extra gives a null model. This check must come before initShareSdks, which reads
        // shareIds without a null check.
        if (null == shareIds || null == shareModel) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.hh_share_failed);
            finish();
            return;
        }

        initShareSdks(getPageContext());

        // decodeResource can return null; in that case the model keeps whatever thumbnail it
        // already had.
        Bitmap shareThump = BitmapFactory.decodeResource(getResources(),
                R.mipmap.share_logo);

        if (shareThump != null) {
            shareModel.setThumpBitmap(shareThump);
        }

        // A null map yields the four default items. The QQ share type picks QQ (0) or Qzone (1)
        // for the third tile; any other value returns an empty list, so the grid is empty.
        shareItems = buildShareItemsByType(null, true,
                shareModel.getQqShareType());
        HHShareExAdapter adapter = new HHShareExAdapter(this, shareItems);

        gridView.setAdapter(adapter);
        // Registered only after setup succeeds; on an early finish shareReceiver stays null, which
        // unregisterShareReceiver checks for.
        registerShareReceiver();
    }

    @Override
    public void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedPosition = position;
                HHShareItemInfo itemInfo = shareItems.get(position);
                // The item id is passed rather than the grid position, so the switch in
                // dispatchShare does not depend on the order after sorting.
                dispatchShare(itemInfo.getId(), shareModel);
            }
        });

        rv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterShareReceiver();
    }

    /**
     * 分发到各个分享平台
     *
     * @param resId      分享平台编号
     * @param shareModel 分享数据
     */
    private void dispatchShare(int resId, HHShareModel shareModel) {
        // Item ids 0 to 3 come from the list builders; any other id does nothing. For id 2, the QQ
        // share type picks QQ (0) or Qzone (1), matching the tile built for that type; other types
        // do nothing.
        switch (resId) {
            case 0: // 微信好友
                shareWeixin(shareModel, false);
                break;
            case 1: // 微信朋友圈
                shareWeixin(shareModel, true);
                break;
            case 2: // QQ或QQ空间
                if (shareModel.getQqShareType() == 0) {
                    shareQq(shareModel);
                } else if (shareModel.getQqShareType() == 1) {
                    shareQzone(shareModel);
                }
                break;
            case 3: // 新浪微博
                shareSina(shareModel);
                break;
        }
    }

    /**
     * 微信分享
     *
     * @param shareModel 分享数据
     */
    private void shareWeixin(HHShareModel shareModel, boolean isFriendCircle) {
        // When WeChat is missing, only a toast is shown and no progress dialog is opened.
        if (!InstallCheckUtils.isWeChatInstalled(getPageContext())) {
            TipUtils.getInstance().showToast(getPageContext(),
                    getString(R.string.hh_wechat_uninstalled));
        } else {
            TipUtils.getInstance().showProgressDialog(this, R.string.hh_send_request_ing);
            // The runnable gets the activity handler; processHandlerMsg dismisses the progress
            // dialog for any message it receives.
            WeixinShareRunnable runnable = new WeixinShareRunnable(shareModel,
                    isFriendCircle, wxApi, getHandler());
            new Thread(runnable).start();
        }
    }

    /**
     * QQ分享
     *
     * @param shareModel 分享数据
     */
    private void shareQq(HHShareModel shareModel) {
        if (!InstallCheckUtils.isQqInstalled(getPageContext())) {
            TipUtils.getInstance().showToast(getPageContext(),
                    getString(R.string.hh_qq_uninstalled));
        } else {
            TipUtils.getInstance().showProgressDialog(this, R.string.hh_send_request_ing);
            // Passes the QQ app name from share.json and this activity as the callback host for
            // the QQ result.
            QqShareRunnable runnable = new QqShareRunnable(shareModel,
                    shareIds.getQqName(), tencentApi, this, getHandler());
            new Thread(runnable).start();
        }
    }

    /**
     * QZONE分享
     *
     * @param shareModel 分享数据
     */
    private void shareQzone(HHShareModel shareModel) {
        // Unlike shareQq, no install check is made before starting.
        TipUtils.getInstance().showProgressDialog(this, R.string.hh_send_request_ing);
        QzoneShareRunnable runnable = new QzoneShareRunnable(shareModel,
                shareIds.getQqName(), tencentApi, this, getHandler());
        new Thread(runnable).start();
    }

    /**
     * 新浪微博分享
     *
     * @param shareModel 分享数据
     */
    private void shareSina(HHShareModel shareModel) {
        TipUtils.getInstance().showProgressDialog(this, R.string.hh_send_request_ing);
        // Uses the Weibo key from share.json and this activity, which implements the Weibo
        // response callback.
        SinaShareRunnable runnable = new SinaShareRunnable(shareModel,
                shareIds.getSina(), weiboApi, this, getHandler());
        new Thread(runnable).start();
    }

    /**
     * 获取分享数据
     *
     * @param shareItemsMap 原始数据（已返回并更新的数据）
     * @param refresh       是否补全缺少的默认分享项
     * @param shareType     分享类型
     */
    private List<HHShareItemInfo> buildShareItemsByType(
            HashMap<Integer, HHShareItemInfo> shareItemsMap, boolean refresh,
            int shareType) {
        // Stays empty when shareType is neither 0 nor 1.
        List<HHShareItemInfo> shareItems = new ArrayList<HHShareItemInfo>();
        if (shareType == 0) {
            shareItems = buildQqShareItems(shareItemsMap, refresh);
        } else if (shareType == 1) {
            shareItems = buildQzoneShareItems(shareItemsMap, refresh);
        }
        return shareItems;
    }

    /**
     * 构建qq分享类型
     *
     * @param ShareItems 原始数据（已返回并更新的数据）
     * @param refresh    是否补全缺少的默认分享项
     */
    @SuppressLint("UseSparseArrays")
    private List<HHShareItemInfo> buildQqShareItems(
            HashMap<Integer, HHShareItemInfo> ShareItems, boolean refresh) {
        // With a null map, builds the four default items. Otherwise it copies the map and, if
        // refresh is true, adds a default for each missing key 0 to 3. Example: a map holding only
        // key 2 gives four items with refresh true and one item with refresh false. In every
        // default item, the two trailing ints equal the map key.
        List<HHShareItemInfo> shareItems = new ArrayList<HHShareItemInfo>();
        if (null == ShareItems) {
            HHShareItemInfo weixinShareItem = new HHShareItemInfo(
                    R.drawable.hh_share_wx, R.string.share_wx,
                    0, 0);
            HHShareItemInfo weixinTimelineShareItem = new HHShareItemInfo(
                    R.drawable.hh_share_wx_timeline,
                    R.string.share_wx_timeline,
                    1, 1);
            HHShareItemInfo qqShareItem = new HHShareItemInfo(
                    R.drawable.hh_share_qq, R.string.share_qq,
                    2, 2);
            HHShareItemInfo sinaShareItem = new HHShareItemInfo(
                    R.drawable.hh_share_sina, R.string.share_sina,
                    3, 3);
            shareItems.add(weixinShareItem);
            shareItems.add(weixinTimelineShareItem);
            shareItems.add(qqShareItem);
            shareItems.add(sinaShareItem);
        } else {

            // Works on a copy so the caller's map is not changed when defaults are added.
            HashMap<Integer, HHShareItemInfo> temp = new HashMap<Integer, HHShareItemInfo>();
            temp.putAll(ShareItems);

            if (refresh) {
                if (!temp.containsKey(0)) {
                    HHShareItemInfo weixinShareItem = new HHShareItemInfo(
                            R.drawable.hh_share_wx, R.string.share_wx,
                            0, 0);
                    temp.put(0, weixinShareItem);
                }

                if (!temp.containsKey(1)) {
                    HHShareItemInfo weixinTimelineShareItem = new HHShareItemInfo(
                            R.drawable.hh_share_wx_timeline,
                            R.string.share_wx_timeline,
                            1, 1);
                    temp.put(1,
                            weixinTimelineShareItem);
                }

                if (!temp.containsKey(2)) {
                    HHShareItemInfo qqShareItem = new HHShareItemInfo(
                            R.drawable.hh_share_qq, R.string.share_qq,
                            2, 2);
                    temp.put(2, qqShareItem);
                }

                if (!temp.containsKey(3)) {
                    HHShareItemInfo sinaShareItem = new HHShareItemInfo(
                            R.drawable.hh_share_sina, R.string.share_sina,
                            3, 3);
                    temp.put(3, sinaShareItem);
                }
            }

            // HashMap iteration order is not defined, which is why the list is sorted below.
            Collection<HHShareItemInfo> values = temp.values();

            for (HHShareItemInfo shareItemBean : values) {
                shareItems.add(shareItemBean);
            }
        }

        // Relies on HHShareItemInfo's natural ordering to fix the tile order.
        Collections.sort(shareItems);
        return shareItems;
    }

    /**
     * 构建qzone分享类型
     *
     * @param ShareItems 原始数据（已返回并更新的数据）
     * @param refresh    是否补全缺少的默认分享项
     */
    private List<HHShareItemInfo> buildQzoneShareItems(
            HashMap<Integer, HHShareItemInfo> ShareItems, boolean refresh) {
        // Same as buildQqShareItems except that the third tile uses the Qzone icon and label.
        List<HHShareItemInfo> shareItems = new ArrayList<HHShareItemInfo>();

        if (null == ShareItems) {
            HHShareItemInfo weixinShareItem = new HHShareItemInfo(
                    R.drawable.hh_share_wx, R.string.share_wx,
                    0, 0);
            HHShareItemInfo weixinTimelineShareItem = new HHShareItemInfo(
                    R.drawable.hh_share_wx_timeline,
                    R.string.share_wx_timeline,
                    1, 1);
            HHShareItemInfo qzoneShareItem = new HHShareItemInfo(
                    R.drawable.hh_share_qzone, R.string.share_qzone,
                    2, 2);
            HHShareItemInfo sinaShareItem = new HHShareItemInfo(
                    R.drawable.hh_share_sina, R.string.share_sina,
                    3, 3);
            shareItems.add(weixinShareItem);
            shareItems.add(weixinTimelineShareItem);
            shareItems.add(qzoneShareItem);
            shareItems.add(sinaShareItem);
        } else {

            HashMap<Integer, HHShareItemInfo> temp = new HashMap<Integer, HHShareItemInfo>();
            temp.putAll(ShareItems);

            if (refresh) {
                if (!temp.containsKey(0)) {
                    HHShareItemInfo weixinShareItem = new HHShareItemInfo(
                            R.drawable.hh_share_wx, R.string.share_wx,
                            0, 0);
                    temp.put(0, weixinShareItem);
                }

                if (!temp.containsKey(1)) {
                    HHShareItemInfo weixinTimelineShareItem = new HHShareItemInfo(
                            R.drawable.hh_share_wx_timeline,
                            R.string.share_wx_timeline,
                            1, 1);
                    temp.put(1,
                            weixinTimelineShareItem);
                }

                if (!temp.containsKey(2)) {
                    HHShareItemInfo qzoneShareItem = new HHShareItemInfo(
                            R.drawable.hh_share_qzone, R.string.share_qzone,
                            2, 2);
                    temp.put(2, qzoneShareItem);
                }

                if (!temp.containsKey(3)) {
                    HHShareItemInfo sinaShareItem = new HHShareItemInfo(
                            R.drawable.hh_share_sina, R.string.share_sina,
                            3, 3);
                    temp.put(3, sinaShareItem);
                }
            }

            Collection<HHShareItemInfo> values = temp.values();

            for (HHShareItemInfo shareItemBean : values) {
                shareItems.add(shareItemBean);
            }
        }

        Collections.sort(shareItems);
        return shareItems;
    }

    /**
     * 加载分享ID
     *
     * @param context 上下文
     */
    private void loadShareIds(Context context) {
        // Reads the keys qq, sina, weixin and qq_name. optString returns an empty string for a
        // missing key, so only an unreadable file or invalid JSON ends in the catch below.
        AssetManager am = context.getAssets();
        try {

            InputStream is = am.open("share.json");
            String jsonStr = IoUtils.readToString(is);

            JSONObject object = new JSONObject(jsonStr);
            shareIds = new HHShareIDModel();
            shareIds.setQq(object.optString("qq"));
            shareIds.setSina(object.optString("sina"));
            shareIds.setWeixin(object.optString("weixin"));
            shareIds.setQqName(object.optString("qq_name"));

        } catch (Exception e) {
            LogUtils.infoWithThrowable(TAG, "getShareID", e);
            // A null value here makes initValues show a failure toast and finish.
            shareIds = null;
        }
    }

    /**
     * 初始化分享各个平台sdk
     *
     * @param pageContext 上下文
     */
    private void initShareSdks(Context pageContext) {
        // 创建微信分享api
        wxApi = WXAPIFactory.createWXAPI(pageContext, shareIds.getWeixin(),
                false);
        // 注册微信
        wxApi.registerApp(shareIds.getWeixin());
        // 创建tencent
        tencentApi = Tencent.createInstance(shareIds.getQq(), pageContext);
        // 创建新浪微博
        weiboApi = WeiboShareSDK.createWeiboAPI(pageContext,
                shareIds.getSina());
        // 注册新浪微博
        weiboApi.registerApp();
    }

    /**
     * Results for the two request codes listed are handed to the Tencent SDK with this activity as
     * the listener. super is called for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ和QQ空间分享的回调
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Maps Weibo codes onto finishWithResult's scheme: 0 means success, 1 means cancel (result 2)
     * and 2 means failure (result 1). Any other code is ignored and the page stays open.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {

            case 0: // 分享成功
                finishWithResult(3, 0);
                break;
            case 1:
                // 用户取消分享
                finishWithResult(3, 2);
                break;
            case 2:
                // 分享失败
                finishWithResult(3, 1);
                break;
        }
    }

    @Override
    public void onComplete(Object response) {
        // QQ results use type 2; finishWithResult chooses its toast only from the second argument.
        finishWithResult(2, 0);
    }

    @Override
    public void onError(UiError e) {
        finishWithResult(2, 1);
    }

    @Override
    public void onCancel() {
        finishWithResult(2, 2);
    }

    /**
     * Dismisses the progress dialog and shows a toast for result 0 (success), 1 (failure) or 2
     * (cancel). setResult(RESULT_OK) runs only for 0, so other outcomes leave the default result.
     * The page finishes for every value, including unknown ones, which get no toast.
     */
    protected void finishWithResult(int type, int result) {
        TipUtils.getInstance().dismissProgressDialog();
        switch (result) {
            case 0:
                TipUtils.getInstance().showToast(this, R.string.hh_share_success);
                setResult(RESULT_OK);
                break;
            case 1:
                TipUtils.getInstance().showToast(this, R.string.hh_share_failed);
                break;
            case 2:
                TipUtils.getInstance().showToast(this, R.string.hh_share_cancel);
                break;
        }
        finish();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismisses the dialog for every message, so a runnable's report always ends the progress
        // state. Only what 2001 adds a toast.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 2001:
                TipUtils.getInstance().showToast(getPageContext(),
                        R.string.hh_send_request_failed);
                break;
        }
    }

    /**
     * 注册分享结果广播
     */
    private void registerShareReceiver() {
        // The three actions are registered with LocalBroadcastManager, so only broadcasts sent
        // inside this app's process reach the receiver.
        shareReceiver = new ShareResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_share_cancel");
        intentFilter.addAction("action_share_failed");
        intentFilter.addAction("action_share_success");
        broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
        broadcastManager.registerReceiver(shareReceiver, intentFilter);
    }

    /**
     * 关闭分享结果广播
     */
    private void unregisterShareReceiver() {
        // Both fields are null when initValues finished early, so the guard avoids unregistering a
        // receiver that was never registered.
        if (null != shareReceiver && null != broadcastManager) {
            broadcastManager.unregisterReceiver(shareReceiver);
        }
    }

    /**
     * 分享接收器
     *
     */
    private class ShareResultReceiver extends BroadcastReceiver {
        /**
         * Maps each broadcast action to finishWithResult with type 0. An action outside the three
         * does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_share_success".equals(action)) {
                finishWithResult(0, 0);
            } else if ("action_share_failed".equals(action)) {
                finishWithResult(0, 1);
            } else if ("action_share_cancel".equals(action)) {
                finishWithResult(0, 2);
            }
        }
    }
}
