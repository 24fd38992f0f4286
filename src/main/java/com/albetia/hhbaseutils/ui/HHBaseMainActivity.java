/*
 * Bottom-tab main page: subclasses supply the titles, icons, tab buttons, background and one
 * Fragment per tab. initValues builds the RadioButtons and shows tab 0. setCurrentTab hides the
 * current Fragment and shows the new one, or adds it if it does not exist yet. Each Fragment is
 * tagged hh_main_tab_i, so it can be found again after the activity is recreated. currentTab,
 * starting at -1, is the only record of which Fragment is visible.
 */
package com.albetia.hhbaseutils.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ScreenUtils;

/**
 * 底部选项卡的主页面：每个选项卡对应一个Fragment，第一次选中时创建，切换时隐藏和显示
 */
public abstract class HHBaseMainActivity extends HHBaseActivity {

    private RelativeLayout bottomLayout;
    private LinearLayout extraLayout;
    private RadioGroup tabGroup;
    private Fragment[] fragments;
    /**
     * -1 means no tab is shown yet, so the first setCurrentTab skips hiding.
     */
    private int currentTab = -1;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_base_main, null);
        bottomLayout = findView(view, R.id.hh_rl_main_bottom);
        extraLayout = findView(view, R.id.hh_ll_main_extra);
        tabGroup = findView(view, R.id.hh_rg_main_tab);
        return view;
    }

    /**
     * 创建选项卡并显示第一个；主页面没有标题栏，由各个Fragment显示自己的标题
     */
    @Override
    public void initValues() {
        // Removes the page's title bar; each Fragment shows its own.
        getBaseTopLayout().removeAllViews();
        tabGroup.setBackground(getBottomBackground());
        String[] titles = getTabTitles();
        int[] drawableIds = getTabDrawableIds();
        // Sized by the titles; getTabDrawableIds must return at least as many entries for the
        // button loop below.
        fragments = new Fragment[titles.length];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < titles.length; i++) {
            // After recreation the FragmentManager may already hold the tab Fragments. They are
            // put back into the array and hidden, so setCurrentTab(0) leaves exactly one visible.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("hh_main_tab_" + i);
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < titles.length; i++) {
            RadioButton button = createTabButton();
            button.setText(titles[i]);
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, drawableIds[i], 0, 0);
            // Width 0 with weight 1 gives each button an equal share of the row.
            tabGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // currentTab is still -1 here, so tab 0 is added or shown without hiding anything.
        setCurrentTab(0);
    }

    @Override
    public void initListeners() {
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            final int position = i;
            tabGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When canSelectTab refuses, the tapped RadioButton has already become
                    // checked, so the check is put back on currentTab.
                    if (canSelectTab(position)) {
                        setCurrentTab(position);
                    } else {
                        ((RadioButton) tabGroup.getChildAt(currentTab)).setChecked(true);
                    }
                }
            });
        }
    }

    /**
     * 显示指定位置的选项卡
     */
    protected void setCurrentTab(int position) {
        ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
        // Re-selecting the shown tab only rechecks its button and runs no transaction.
        if (position == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        // Created on first selection and added under its tag into hh_fl_main_content.
        if (fragments[position] == null) {
            fragments[position] = createFragment(position);
            transaction.add(R.id.hh_fl_main_content, fragments[position], "hh_main_tab_" + position);
        } else {
            transaction.show(fragments[position]);
        }
        // commitAllowingStateLoss lets the switch run even after state has been saved.
        transaction.commitAllowingStateLoss();
        currentTab = position;
    }

    /**
     * 在选项卡上加一个提示View(如小红点)，位于选项卡中心偏右上
     *
     * @param offsetDp 提示View离选项卡中心向右、离顶部向下的距离(dp)
     */
    protected void addTabTipView(View view, int position, int offsetDp) {
        // Treats the tabs as equal slices of the full screen width; for example, 1080px with 4
        // tabs gives 270px each.
        int tabWidth = ScreenUtils.getScreenWidth(getPageContext()) / tabGroup.getChildCount();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.hh_rg_main_tab);
        // Tab start plus half a tab plus the offset: for tab 1, width 270px and an offset that
        // converts to 24px, this is 270 + 135 + 24 = 429px.
        params.leftMargin = tabWidth * position + tabWidth / 2 + DensityUtils.dip2px(getPageContext(), offsetDp);
        params.topMargin = DensityUtils.dip2px(getPageContext(), offsetDp);
        bottomLayout.addView(view, params);
    }

    /**
     * 是否可以切换到指定的选项卡
     */
    protected boolean canSelectTab(int position) {
        // The default allows every tab; override it to block a switch.
        return true;
    }

    /**
     * 底部布局，选项卡在它的底部
     */
    protected RelativeLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * 内容和选项卡之间的布局，放额外的View
     */
    protected LinearLayout getExtraLayout() {
        return extraLayout;
    }

    protected abstract String[] getTabTitles();

    /**
     * 选项卡顶部的图片，0表示没有图片
     */
    protected abstract int[] getTabDrawableIds();

    /**
     * Called once per tab, and each call must return a new button.
     */
    protected abstract RadioButton createTabButton();

    protected abstract Drawable getBottomBackground();

    /**
     * Called only the first time a position is selected while no tagged Fragment exists for it.
     */
    protected abstract Fragment createFragment(int position);
}
