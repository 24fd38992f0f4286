/*
 * Turns a ViewPager's page titles into a scrollable row of text tabs and paints the underline,
 * sliding indicator and dividers itself. setViewPager builds the tabs and subscribes to page
 * changes. Scroll events update currentPosition and currentOffset and trigger a redraw, while a
 * page selection recolours the tabs. The adapter must be set on the pager before setViewPager is
 * called, and setTabTitle works on the tabs that call built.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的选项卡：每页一个标题，当前页下面画指示条，底部画一条下划线，选项卡之间画分割线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Index of the page the pager is on or scrolling away from; together with currentOffset it
     * places the indicator.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page.
     */
    private float currentOffset = 0;
    private int indicatorColor = Color.RED;
    private int underlineColor = Color.LTGRAY;
    private int dividerColor = Color.LTGRAY;
    private int indicatorHeight;
    private int underlineHeight;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private boolean shouldExpand = false;
    private Paint paint = new Paint();

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width, so expanded tabs can share
        // that width.
        setFillViewport(true);
        // Container views skip onDraw by default; this turns the custom painting on.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Default sizes are a 3dp indicator and a 1dp underline; density 2 gives 6px and 2px.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
    }

    /**
     * 绑定ViewPager，用它的页标题创建选项卡
     */
    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        tabsContainer.removeAllViews();
        // Each call rebuilds the tabs and adds one more page listener to the pager.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the captured index, since the loop variable i is not effectively final.
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Picks up a pager that has already moved off page 0, so the first styling pass highlights
        // the right tab.
        currentPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll frame. Only a redraw is needed, because the indicator is
                // painted in onDraw.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
            }
        });
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Fresh layout params on each pass. Width 0 with weight 1 splits the width evenly;
            // otherwise each tab sizes to its text.
            tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There are no tabs before setViewPager, so there is no tab to place the indicator under.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the full width of the tab container.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Mid-scroll, both edges of the indicator move linearly toward the next tab. With the
        // current tab at 0..100, the next at 100..250 and offset 0.5, the indicator covers
        // 50..175. The last tab has no next tab, so it is not interpolated.
        if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // A one-pixel divider follows each tab except the last and covers the middle half of
            // the height; for height 48 it runs from 12 to 36.
            canvas.drawRect(tab.getRight(), height / 4, tab.getRight() + 1, height * 3 / 4, paint);
        }
    }

    /**
     * 修改一个选项卡的标题
     */
    public void setTabTitle(int position, String title) {
        ((TextView) tabsContainer.getChildAt(position)).setText(title);
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        textColor = ContextCompat.getColor(getContext(), resId);
        // Text colours are held by the tab views, so they are reapplied rather than just redrawn.
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    /**
     * 选项卡是否平分宽度
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Reapplies layout params to the existing tabs, so this can be called before or after
        // setViewPager.
        updateTabStyles();
    }
}
