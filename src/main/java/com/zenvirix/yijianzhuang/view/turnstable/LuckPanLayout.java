/*
 * A RelativeLayout that draws a filled disc with a ring of 18 small lamps behind its children.
 * While attached, it swaps which half of the lamps are lit every delayTime ms. rotateTo disables
 * every child that is not a RotatePan, changes the blink interval and calls spinTo on each
 * RotatePan child. setStartBtnEnable is public, so callers can enable those children again.
 */
package com.zenvirix.yijianzhuang.view.turnstable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 大转盘外框：画出一圈闪烁的灯，控制子View RotatePan 转到中奖项，转完后通知监听
 */
public class LuckPanLayout extends RelativeLayout {

	/**
	 * 灯的个数
	 */
	private static final int LIGHT_COUNT = 18;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Flipped on each blink: onDraw lights even lamps when this is true and odd ones when it is
	 * false.
	 */
	private boolean lightSwitch;
	/**
	 * 灯闪烁的间隔(毫秒)
	 */
	private int delayTime = 500;
	private AnimationEndListener animationEndListener;

	private Runnable blinkTask = new Runnable() {
		@Override
		public void run() {
			lightSwitch = !lightSwitch;
			invalidate();
			// The task re-posts itself, so blinking runs until onDetachedFromWindow removes it. A
			// changed delayTime applies from the next post.
			postDelayed(this, delayTime);
		}
	};

	public LuckPanLayout(Context context) {
		this(context, null);
	}

	public LuckPanLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; this turns it on so the disc and lamps are painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(blinkTask, delayTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(blinkTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Children are drawn after onDraw, so the disc and lamps lie beneath them.
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		canvas.drawCircle(cx, cy, radius, paint);
		// Lamps scale with the disc. A radius of 300 gives lamps of radius 10 centered on a circle
		// of radius 280, 20 degrees apart.
		float lightRadius = radius / 30;
		float ringRadius = radius - lightRadius * 2;
		for (int i = 0; i < LIGHT_COUNT; i++) {
			double angle = 2 * Math.PI * i / LIGHT_COUNT;
			// Neighbouring lamps show opposite colors, and toggling lightSwitch swaps them.
			paint.setColor((i % 2 == 0) == lightSwitch ? Color.YELLOW : Color.WHITE);
			canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)), cy + (float) (ringRadius * Math.sin(angle)),
					lightRadius, paint);
		}
	}

	/**
	 * 转盘转到第 index 项，转动中开始按钮不可用
	 *
	 * @param delayTime 转动中灯闪烁的间隔(毫秒)，转完恢复 500
	 */
	public void rotateTo(int index, int delayTime) {
		setStartBtnEnable(false);
		setDelayTime(delayTime);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof RotatePan) {
				((RotatePan) getChildAt(i)).spinTo(index);
			}
		}
	}

	/**
	 * 开始按钮(转盘以外的子View)是否可用
	 */
	public void setStartBtnEnable(boolean enable) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof RotatePan)) {
				child.setEnabled(enable);
			}
		}
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public AnimationEndListener getAnimationEndListener() {
		return animationEndListener;
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		animationEndListener = listener;
	}

	/**
	 * 转盘停下的监听
	 */
	public interface AnimationEndListener {
		/**
		 * @param index 停在的项
		 */
		void onAnimationEnd(int index);
	}
}
