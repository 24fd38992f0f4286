/*
 * A fortune-wheel View that draws one coloured pie sector and one arc-following label per string
 * given to setStr, and spins to a chosen sector with spinTo. onDraw lays out every sector from the
 * shared currentAngle, and spinTo's animator rewrites currentAngle each frame and redraws, so the
 * wheel turns. spinTo reads sectorAngle and halfSectorAngle, which only onDraw computes, so the
 * wheel must have been drawn once before a spin. When the spin ends, the parent LuckPanLayout's
 * listener gets the reward index.
 */
package com.zenvirix.yijianzhuang.view.turnstable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.albetia.hhbaseutils.DensityUtils;

public class RotatePan extends View {
	private Context context;
	private Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int radius = 0;
	private float currentAngle = 0;

	public RotatePan(Context context) {
		this(context, null);
	}

	public RotatePan(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		// 设置画笔颜色
		whitePaint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
		highlightPaint.setColor(Color.rgb(0xFF, 0xEA, 0xB0));
		accentPaint.setColor(Color.rgb(0xFF, 0xEA, 0xAE));
		centerPaint.setColor(Color.rgb(0xEA, 0xDC, 0xB5));
		// 76 of 255 makes the centre disc about 30% opaque, so the sectors show through it.
		centerPaint.setAlpha(76);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(DensityUtils.dip2px(context, 10));
		textPaint.setTypeface(Typeface.SERIF);
		// 设置可点击
		setClickable(true);
	}

	/**
	 * 宽
	 */
	private int screenWidth;
	/**
	 * 高
	 */
	private int screenHeight;

	/**
	 * 设定View宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 正方形
		int length = Math.min(screenWidth, screenHeight) - DensityUtils.dip2px(context, 38) * 2;

		setMeasuredDimension(length, length);

	}

	/**
	 * 大转盘奖项数
	 */
	private int sectorCount = 0;
	private float sectorAngle;
	private float halfSectorAngle;
	private String[] labels;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int width = getWidth() - paddingLeft - paddingRight;
		int height = getHeight() - paddingTop - paddingBottom;
		radius = Math.min(width, height) / 2;

		// With no labels sectorCount is 0, so this float division yields Infinity, but the loop
		// below then draws nothing.
		sectorAngle = 360.0f / sectorCount;
		halfSectorAngle = sectorAngle / 2f;
		// Sectors start at currentAngle, measured in degrees clockwise from 3 o'clock, and each
		// one starts where the last ended.
		float latestAngle = currentAngle;
		RectF rectF = new RectF(getPaddingLeft() * 2, getPaddingTop() * 2, width, height);
		for (int i = 0; i < sectorCount; i++) {
			if (i % 2 == 0) { // 偶数设置黄色
				// With an odd count above 2, the last sector has an even index like sector 0
				// beside it, so it takes the highlight colour instead. With 5 sectors, index 4 is
				// highlighted.
				if (sectorCount % 2 != 0 && sectorCount > 2 && i == sectorCount - 1) {
					// 当奇数大于2时设置高亮色
					canvas.drawArc(rectF, latestAngle, this.sectorAngle, true, this.highlightPaint);
				} else {
					canvas.drawArc(rectF, latestAngle, this.sectorAngle, true, this.accentPaint);
				}
			} else { // 奇数设置白色
				canvas.drawArc(rectF, latestAngle, this.sectorAngle, true, this.whitePaint);
			}

			// 文字居中
			drawLabel(latestAngle, labels[i], radius * 2, textPaint, canvas, rectF);
			drawLabel(latestAngle, labels[i], radius * 2, textPaint, canvas, rectF);
			latestAngle += this.sectorAngle;
		}
		canvas.drawCircle(width / 2 + getPaddingLeft(), width / 2 + getPaddingTop(),
				(width / 2) - getPaddingLeft() * 2 - 28, this.centerPaint);

	}

	/**
	 * The label follows the sector's own arc. hOffset is half the sector's arc length
	 * (diameter*PI/count/2) minus three quarters of the text width. vOffset is a twelfth of the
	 * diameter. With diameter 800 and 6 sectors, hOffset is about 209.4 - 0.75*textWidth and
	 * vOffset is 66.
	 */
	private void drawLabel(float latestAngle, String label, int height, Paint paint, Canvas canvas, RectF oval) {
		Path path = new Path();
		path.addArc(oval, latestAngle, this.sectorAngle);
		float textWidth = paint.measureText(label);
		float hOffset = (float) (height * Math.PI / this.sectorCount / 2 - textWidth / 4 * 3);
		int vOffset = height / 2 / 6;
		canvas.drawTextOnPath(label, path, hOffset, vOffset, paint);
	}

	/**
	 * The labels array is kept as given, and its length sets the number of sectors for the next
	 * draw.
	 */
	public void setStr(String... labels) {
		this.sectorCount = labels.length;
		this.labels = labels;
		invalidate();
	}

	protected void spinTo(final int reward) {
		// 计算转盘旋转的角度
		float deltaAngle = (halfSectorAngle + reward * sectorAngle) % 360;
		float stopAngle = 0;
		// The pointer sits at 270° (12 o'clock), so stopAngle turns that middle under the pointer.
		// 150 gives 120; a delta of exactly 270 (reward 4 of 6) gives 360.
		if (deltaAngle < 270) {
			stopAngle = 270 - deltaAngle;
		} else {
			stopAngle = 270 - deltaAngle + 360;// 至少多加一个360度，因为指针指正上方的是12点的位置，而角度的起点是3点的位置。
		}
		// 随机转n圈
		int n = (int) (Math.random() * 12) + 4;
		ValueAnimator va = ValueAnimator.ofFloat(currentAngle, stopAngle + n * 360);
		va.setInterpolator(new AccelerateDecelerateInterpolator());
		// Duration is 500 ms per turn. n = 4 with stopAngle 120 gives (4 + 0.333)*500 ≈ 2166 ms.
		va.setDuration((long) ((n + stopAngle / 360f) * 500f));// 根据圈数设置时间
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 更新当前旋转的角度
				float value = (float) animation.getAnimatedValue();
				// Kept within [0, 360) so the next spin starts from an angle under one turn, and
				// the final value equals stopAngle modulo 360.
				currentAngle = (value % 360 + 360) % 360;// 确保当前角度在[0-360)
				ViewCompat.postInvalidateOnAnimation(RotatePan.this);
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The parent must be a LuckPanLayout. The start button is re-enabled and the
				// reward passed on only when that layout has an end listener set.
				if (((LuckPanLayout) getParent()).getAnimationEndListener() != null) {
					((LuckPanLayout) getParent()).setStartBtnEnable(true);
					((LuckPanLayout)getParent()).setDelayTime(500);
					((LuckPanLayout) getParent()).getAnimationEndListener().onAnimationEnd(reward);
				}
			}
		});
		va.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		clearAnimation();
		// Drops every pending callback and message on the parent LuckPanLayout's handler so none
		// run after this view leaves the window.
		if (getParent() instanceof LuckPanLayout)
			((LuckPanLayout) getParent()).getHandler().removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

}
