/*
 * Base activity for screens that need a six-digit payment password typed on an on-screen keypad in
 * a full-screen PopupWindow. showPutInWindow clears any earlier entry, inflates a fresh keypad and
 * points its keys at onClick. Each digit adds to pswInput and fills the next dot, and delete
 * clears the last one. The sixth digit hands the password and the popup to onPswEntered, and the
 * forgot link calls onForgetPsw; subclasses with their own onClick must call super for the keypad
 * to work.
 */
package com.zenvirix.yijianzhuang.base.account.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.yijianzhuang.R;

/**
 * 输入密码抽象类
 */

public abstract class PutInPswActivity extends HHBaseDataActivity implements View.OnClickListener{
    /**
     * Created on the first show and reused, with its content view replaced each time.
     */
    private PopupWindow popupWindow;
    private ImageView pswImage1, pswImage2, pswImage3, pswImage4, pswImage5, pswImage6;
    /**
     * Digits entered so far, from 0 to 6; it always equals the length of pswInput and picks which
     * dot changes next.
     */
    private int pswCount = 0;
    private String pswInput = "";

    /**
     * 弹出支付密码输入弹窗
     */
    protected void showPutInWindow() {
        //清空密码输入记录
        pswInput = "";
        pswCount = 0;
        // A new layout each time means all six dots start empty.
        View view = View.inflate(getPageContext(), R.layout.pwd_window_putin, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view);
        }
        TextView cancelView, pswView1, pswView2, pswView3, pswView4, pswView5, pswView6,
                pswView7, pswView8, pswView9, pswView0, pswFindView;
        cancelView = findView(view, R.id.tv_putin_cancel);
        pswView1 = findView(view, R.id.tv_psw_1);
        pswView2 = findView(view, R.id.tv_psw_2);
        pswView3 = findView(view, R.id.tv_psw_3);
        pswView4 = findView(view, R.id.tv_psw_4);
        pswView5 = findView(view, R.id.tv_psw_5);
        pswView6 = findView(view, R.id.tv_psw_6);
        pswView7 = findView(view, R.id.tv_psw_7);
        pswView8 = findView(view, R.id.tv_psw_8);
        pswView9 = findView(view, R.id.tv_psw_9);
        pswView0 = findView(view, R.id.tv_psw_0);
        pswFindView = findView(view, R.id.tv_psw_find);
        pswImage1 = findView(view, R.id.img_psw1);
        pswImage2 = findView(view, R.id.img_psw2);
        pswImage3 = findView(view, R.id.img_psw3);
        pswImage4 = findView(view, R.id.img_psw4);
        pswImage5 = findView(view, R.id.img_psw5);
        pswImage6 = findView(view, R.id.img_psw6);
        //初始化密码点宽高和屏幕宽度相关,平均分配屏幕宽度(87:预留两边间距)
        int size = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 87.0F)) / 6;//单个密码点宽高
        // One square LayoutParams object is shared by all six dot images.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        pswImage1.setLayoutParams(layoutParams);
        pswImage2.setLayoutParams(layoutParams);
        pswImage3.setLayoutParams(layoutParams);
        pswImage4.setLayoutParams(layoutParams);
        pswImage5.setLayoutParams(layoutParams);
        pswImage6.setLayoutParams(layoutParams);
        ImageView pswDel = findView(view, R.id.img_psw_del);
        cancelView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        pswView1.setOnClickListener(this);
        pswView2.setOnClickListener(this);
        pswView3.setOnClickListener(this);
        pswView4.setOnClickListener(this);
        pswView5.setOnClickListener(this);
        pswView6.setOnClickListener(this);
        pswView7.setOnClickListener(this);
        pswView8.setOnClickListener(this);
        pswView9.setOnClickListener(this);
        pswView0.setOnClickListener(this);
        pswDel.setOnClickListener(this);
        pswFindView.setOnClickListener(this);
        pswImage1 = findView(view, R.id.img_psw1);
        // Replaces the content even when the popup already exists, so it shows the newly inflated
        // keypad.
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Both sizes fill the parent so the keypad covers the whole window.
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        BitmapDrawable drawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(drawable);
        //监听键盘弹出，挤压布局
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored directly under the base activity's top bar.
        popupWindow.showAsDropDown(getBaseTopLayout(), 0, 0);
        popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_psw_del:
                deleteLastDigit();
                break;
            case R.id.tv_psw_1:
                inputDigit("1");
                break;
            case R.id.tv_psw_2:
                inputDigit("2");
                break;
            case R.id.tv_psw_3:
                inputDigit("3");
                break;
            case R.id.tv_psw_4:
                inputDigit("4");
                break;
            case R.id.tv_psw_5:
                inputDigit("5");
                break;
            case R.id.tv_psw_6:
                inputDigit("6");
                break;
            case R.id.tv_psw_7:
                inputDigit("7");
                break;
            case R.id.tv_psw_8:
                inputDigit("8");
                break;
            case R.id.tv_psw_9:
                inputDigit("9");
                break;
            case R.id.tv_psw_0:
                inputDigit("0");
                break;
            case R.id.tv_putin_cancel:
                // Cancel only closes the popup; the digits are cleared the next time
                // showPutInWindow runs.
                popupWindow.dismiss();
                break;
            case R.id.tv_psw_find:
                onForgetPsw();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the dot at the current count and then drops the last character; at a count of 0
     * neither happens.
     */
    private void deleteLastDigit() {
        switch (pswCount) {
            case 1:
                pswImage1.setImageResource(0);
                break;
            case 2:
                pswImage2.setImageResource(0);
                break;
            case 3:
                pswImage3.setImageResource(0);
                break;
            case 4:
                pswImage4.setImageResource(0);
                break;
            case 5:
                pswImage5.setImageResource(0);
                break;
            case 6:
                pswImage6.setImageResource(0);
                break;
            default:
                break;
        }
        if (pswCount > 0) {
            pswInput = pswInput.substring(0, pswInput.length() - 1);
            pswCount--;
        }

    }

    private void inputDigit(String digit) {
        // Once six digits are held, further taps append nothing.
        if (pswCount < 6) {
            pswInput = pswInput + digit;
            pswCount++;
        }
        switch (pswCount) {
            case 1:
                pswImage1.setImageResource(R.drawable.account_pwd_round);
                break;
            case 2:
                pswImage2.setImageResource(R.drawable.account_pwd_round);
                break;
            case 3:
                pswImage3.setImageResource(R.drawable.account_pwd_round);
                break;
            case 4:
                pswImage4.setImageResource(R.drawable.account_pwd_round);
                break;
            case 5:
                pswImage5.setImageResource(R.drawable.account_pwd_round);
                break;
            case 6:
                pswImage6.setImageResource(R.drawable.account_pwd_round);
                // The completed password and the popup go to the subclass, which decides whether
                // to close it.
                onPswEntered(pswInput, popupWindow);
                break;
            default:
                break;
        }
    }

    /**
     * 忘记密码事件监听
     */
    protected abstract void onForgetPsw();

    /**
     * 密码输入完成事件监听
     * @param password 输入的密码
     */
    protected abstract void onPswEntered(String password, PopupWindow popupWindow);
}
