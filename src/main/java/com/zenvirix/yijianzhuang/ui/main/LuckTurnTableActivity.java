/*
 * Runs a prize wheel page: it loads the game data, shows recent winners in a marquee along with
 * the rules, and spins the wheel to the prize the server picks. loadTurntable fetches the page
 * model on a worker thread and posts message 0; on code 100 bindGameData fills the marquee, the
 * rule text and the wheel labels. The start button needs a login and an is_sign value of "1".
 * drawLottery then asks the server for the winning option and posts message 1, and startSpin finds
 * that option's index, rotates the wheel and reloads the page data. When the spin animation ends,
 * onAnimationEnd shows the server's message in a dialog.
 */
package com.zenvirix.yijianzhuang.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.LuckApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.api.UserApiUrls;
import com.zenvirix.yijianzhuang.model.luckpan.GameLotteryListModel;
import com.zenvirix.yijianzhuang.model.luckpan.GameMainModel;
import com.zenvirix.yijianzhuang.model.luckpan.GameOptionListModel;
import com.zenvirix.yijianzhuang.ui.user.login.UserLoginActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.view.MarqueeView;
import com.zenvirix.yijianzhuang.view.ObservableScrollView;
import com.zenvirix.yijianzhuang.view.turnstable.LuckPanLayout;
import com.zenvirix.yijianzhuang.view.turnstable.RotatePan;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运大转盘
 */
public class LuckTurnTableActivity extends HHBaseDataActivity implements View.OnClickListener, LuckPanLayout.AnimationEndListener {

    private WebView ruleWebView;// 规则网页
    private MarqueeView marqueeView;//走马灯
    private TextView backButton;//返回按钮
    private TextView winRecordButton;//中奖记录
    private RotatePan rotatePan;//转盘
    private LuckPanLayout panLayout;//控制旋转的自定义布局
    private ImageView startButton;//开始转动按钮
    private ImageView shineBg;//闪动的背景图
    private ImageView panBg;//转盘背景图
    private Animation panAnimation;//旋转背景图动画
    private TextView ruleText;//规则文字
    private TextView signButton;//立即签到按钮
    private ObservableScrollView scrollView;

    /**
     * Replaced by each successful load on a worker thread and read on the UI thread; it keeps its
     * previous value when a reload fails.
     */
    private GameMainModel gameMain;//大转盘页面数据
    /**
     * Index into the game option list whose id matches winOption; it keeps its old value if no id
     * matches.
     */
    private int winPosition;//选中的下标
    /**
     * The server message from the last draw request, shown in the dialog once the spin ends or in
     * the error toast.
     */
    private String winMessage;//中奖信息
    /**
     * Set only when the draw request returns code 100, just before message 1 is posted, so
     * startSpin can read it.
     */
    private GameOptionListModel winOption;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.luck_turntable_title);
        return false;
    }

    @Override
    public void onPageLoad() {
        loadTurntable();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_luck_turntable, null);
        ruleWebView = findView(view, R.id.wv_luck_turntable_rule);
        marqueeView = findView(view, R.id.mv_luck_turntable);
        backButton = findView(view, R.id.tv_turntable_back);
        winRecordButton = findView(view, R.id.tv_turntable_win_record);
        rotatePan = findView(view, R.id.rp_luck_turntable);
        panLayout = findView(view, R.id.lp_luck_turntable);
        startButton = findView(view, R.id.img_luck_turntable_button);
        shineBg = findView(view, R.id.img_luck_turntable_shine_bg);
        panBg = findView(view, R.id.img_luck_turntable_pan_bg);
        ruleText = findView(view, R.id.tv_luck_turntable_rule);
        signButton = findView(view, R.id.tv_turntable_sign);
        scrollView = findView(view,R.id.sv_pump);

        return view;
    }

    @Override
    public void initValues() {
        // Clears the children of the base top bar; this layout carries its own back button.
        getBaseTopLayout().removeAllViews();
        // The shine image starts rotating at once with a linear interpolator; the pan animation is
        // only loaded here and is started in startSpin.
        Animation shineBgAni = AnimationUtils.loadAnimation(this, R.anim.img_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        shineBgAni.setInterpolator(lin);
        shineBg.startAnimation(shineBgAni);
        panAnimation = AnimationUtils.loadAnimation(this, R.anim.img_rotate_anim_pan);
        shineBgAni.setInterpolator(lin);
        shineBg.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//使用软件渲染
        panBg.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        winRecordButton.setOnClickListener(this);
        signButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_turntable_back://返回
                finish();
                break;
            case R.id.img_luck_turntable_button://开始按钮
                // A user who is not logged in is sent to login. A logged-in user can spin only
                // when the loaded data has is_sign equal to "1"; a null gameMain or any other
                // value shows the daily sign-in toast instead.
                if (UserSession.isLogin(getPageContext())) {
                    if (gameMain != null && "1".equals(gameMain.getIs_sign())) {
                        drawLottery();
                    } else {
                        TipUtils.getInstance().showToast(getPageContext(), R.string.every_day_sign);
                    }
                } else {
                    startActivity(new Intent(getPageContext(), UserLoginActivity.class));
                }
                break;
            case R.id.tv_turntable_win_record://中奖记录
                if (UserSession.isLogin(getPageContext())) {
                    // The record list requests data by the session user id, so it is opened only
                    // after login as well.
                    startActivity(new Intent(getPageContext(), LuckWinnerListActivity.class));
                } else {
                    startActivity(new Intent(getPageContext(), UserLoginActivity.class));
                }
                break;
            case R.id.tv_turntable_sign://立即签到
                if (UserSession.isLogin(getPageContext())) {
                    signIn();
                } else {
                    startActivity(new Intent(getPageContext(), UserLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 签到
     */
    private void signIn() {
        // The progress dialog opened here is closed by processHandlerMsg, which dismisses it for
        // any incoming message.
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = UserApiUrls.addSignInRecord(UserSession.getUserId(getPageContext()
                ));
                int code = ResultCodeParser.getResponseCode(result);
                String message = ResponseUtils.getResponseMessage(result);
                if (100 == code) {
                    // Message 2 on success; the handler then sets is_sign to "1" locally, so the
                    // start button works without reloading the page data.
                    ResponseUtils.sendHandlerMessage(getHandler(), 2, code, message);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, message);
                }
            }
        }).start();
    }

    /**
     * 填充中奖提示
     */
    private void fillRewardHints() {
        // Nothing is shown when the server sends no winners, and the marquee keeps whatever it
        // showed before.
        List<GameLotteryListModel> lottery_list = gameMain.getLottery_list();
        if (lottery_list == null || lottery_list.size() == 0) {
            return;
        }
        List<String> hints = new ArrayList<>();
        String hint = "";
        String nick_name = "";

        for (int i = 0; i < lottery_list.size(); i++) {
            nick_name = lottery_list.get(i).getNick_name();
            if (!TextUtils.isEmpty(nick_name)) {
                // For example, a 12-character name becomes its first 10 characters plus "...", 13
                // characters in all; a name of exactly 11 characters is kept whole.
                if (nick_name.length() > 11) {//昵称长度超过11个字符时截取
                    nick_name = nick_name.substring(0, 10) + "...";
                }
            }
            // Option type "2" uses the coupon template, "4" the points template, and "3" or any
            // other value the goods template; each template takes the nickname and the prize name.
            switch (lottery_list.get(i).getOption_type()) {
                case "2"://优惠券
                    hint = String.format(getString(R.string.luck_turntable_reward_hint_coupon), nick_name, lottery_list.get(i).getLottery_name());
                    break;
                case "3"://商品
                    hint = String.format(getString(R.string.luck_turntable_reward_hint_goods), nick_name, lottery_list.get(i).getLottery_name());
                    break;
                case "4"://积分
                    hint = String.format(getString(R.string.luck_turntable_reward_hint_num), nick_name, lottery_list.get(i).getLottery_name());
                    break;
                default:
                    hint = String.format(getString(R.string.luck_turntable_reward_hint_goods), nick_name, lottery_list.get(i).getLottery_name());
                    break;
            }
            hints.add(hint);
        }
        //只有一条时再添加一条相同的提示
        if (hints.size() == 1) {
            // Builds the first winner's hint again in the same way, so the marquee receives two
            // identical entries.
            nick_name = lottery_list.get(0).getNick_name();
            if (!TextUtils.isEmpty(nick_name)) {
                if (nick_name.length() > 11) {//昵称长度超过11个字符时截取
                    nick_name = nick_name.substring(0, 10) + "...";
                }
            }
            switch (lottery_list.get(0).getOption_type()) {
                case "2"://优惠券
                    hint = String.format(getString(R.string.luck_turntable_reward_hint_coupon), nick_name, lottery_list.get(0).getLottery_name());
                    break;
                case "3"://商品
                    hint = String.format(getString(R.string.luck_turntable_reward_hint_goods), nick_name, lottery_list.get(0).getLottery_name());
                    break;
                case "4"://积分
                    hint = String.format(getString(R.string.luck_turntable_reward_hint_num), nick_name, lottery_list.get(0).getLottery_name());
                    break;
                default:
                    hint = String.format(getString(R.string.luck_turntable_reward_hint_goods), nick_name, lottery_list.get(0).getLottery_name());
                    break;
            }
            hints.add(hint);
        }
        marqueeView.startWithList(hints);
    }

    /**
     * 拉取大转盘页面数据
     */
    private void loadTurntable() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = LuckApi.getGameMain(UserSession.getUserId(getPageContext()
                ));
                int code = ResultCodeParser.getResponseCode(result);
                // Parsed only when the code is 100, so a failed reload keeps the current data.
                if (100 == code) {
                    gameMain = JsonParseUtils.parseModel(GameMainModel.class, result);
                }
                // Posts message 0 with the code in arg1, whether or not the request succeeded.
                Message message = obtainMessage();
                message.what = 0;
                message.arg1 = code;
                sendMessage(message);
            }
        }).start();
    }

    /**
     * 抽奖
     */
    private void drawLottery() {
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.watting, false);
        new Thread() {
            @Override
            public void run() {
                String result = LuckApi.getGameOptions(UserSession.getUserId(getPageContext()));
                int code = ResultCodeParser.getResponseCode(result);
                // Stored before the code check so that both the success dialog and the error toast
                // can show it.
                winMessage = ResponseUtils.getResponseMessage(result);
                if (100 == code) {
                    winOption = JsonParseUtils.parseModel(GameOptionListModel.class, result);
                    ResponseUtils.sendHandlerMessage(getHandler(), 1, code, winMessage);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), code, winMessage);
                }
            }
        }.start();
    }

    /**
     * 绑定游戏界面数据
     */
    private void bindGameData() {

        // Runs on every successful load, including the reload that startSpin triggers, so the
        // marquee, the rule text and the wheel labels are set again each time.
        fillRewardHints();
        // 规则文字
        ruleText.setText(gameMain.getExplain_content());
        //转盘数据
        List<GameOptionListModel> game_option_list = gameMain.getGame_option_list();
        // The wheel labels follow the order of game_option_list, the same order startSpin
        // searches, so an index found there maps to the same slice here.
        String[] str = new String[game_option_list.size()];
        for (int i = 0; i < game_option_list.size(); i++) {
            str[i] = game_option_list.get(i).getOption_name();
        }
        rotatePan.setStr(str);
        panLayout.setAnimationEndListener(this);//监听动画结束界面
    }

    /**
     * 开始转盘
     */
    private void startSpin() {
        // The loop does not stop at the first match, so if two options share an id the last index
        // is used.
        for (int i = 0; i < gameMain.getGame_option_list().size(); i++) {
            if (winOption.getOption_id().equals(gameMain.getGame_option_list().get(i).getOption_id())) {
                winPosition = Integer.parseInt(i + "");
            }
        }
        panBg.startAnimation(panAnimation);//背景图动画开始
        // Rotates to the slice at winPosition over 5000 ms and reports the end through the
        // listener set in bindGameData.
        panLayout.rotateTo(winPosition, 5000);//开始转盘
        // Refetches the page data while the wheel turns; its reply rebinds the page through
        // message 0.
        loadTurntable();//重新请求数据
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs first for every message, closing any progress dialog opened by signIn or
        // drawLottery; it also runs for load replies.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        bindGameData();
                        break;
                    // Only network errors show the failed state here; parse errors and other
                    // non-100 codes fall through to no data.
                    case ResultCodeParser.NET_ERROR://网络问题
                        changeLoadState(HHLoadState.FAILED);//切换状态
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            case 1:
                // winOption was set on the worker thread before this message was sent.
                startSpin();
                break;
            case 2://签到成功
                TipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // Changes only the local model; the next successful load replaces it with the
                // server's value.
                gameMain.setIs_sign("1");
                break;
            case ResponseUtils.MSG_ERROR://公用提示框
                switch (msg.arg1) {
                    case ResultCodeParser.NET_ERROR:
                        // 暂未联网
                        TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        panLayout.setAnimationEndListener(null);//打破引用关系
    }

    @Override
    public void onAnimationEnd(int index) {
        //弹出中奖信息
        DialogUtils.showConfirmDialog(LuckTurnTableActivity.this, winMessage, new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }, new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();

            }
        }, false);
        // Stops the background rotation started in startSpin.
        panBg.clearAnimation();//背景图停止动画
    }
}
