/*
 * A ViewAnimator that holds one single-line TextView per string and moves to the next one every
 * three seconds on the main thread. Each new line slides in from below while the old one slides
 * out the top. startWithList replaces the children and restarts the timer. The timer runs only for
 * two or more lines and is removed on detach.
 */
package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

/**
 * 走马灯：一行一条文字，自下而上轮流滚动
 */
public class MarqueeView extends ViewAnimator {

	/**
	 * 每条显示的时间(毫秒)
	 */
	private static final int INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable flipTask = new Runnable() {
		@Override
		public void run() {
			showNext();
			// The task reschedules itself, so flipping goes on until it is removed. showNext wraps
			// back to the first child after the last.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Offsets are fractions of the view's own height: a line comes in from one height below
		// and leaves to one height above.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	/**
	 * 换成这些文字并开始滚动；多于一条时才轮换
	 */
	public void startWithList(List<String> texts) {
		// Cancels the pending flip before rebuilding, so it cannot step through the old children.
		handler.removeCallbacks(flipTask);
		removeAllViews();
		for (String text : texts) {
			TextView textView = new TextView(getContext());
			textView.setText(text);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// With a single text the view just shows it, and nothing is scheduled.
		if (texts.size() > 1) {
			handler.postDelayed(flipTask, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(flipTask);
		super.onDetachedFromWindow();
	}

	private Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIM_DURATION);
		return animation;
	}
}
