/*
 * A TextView that paints a rounded bar behind its own centered text. onDraw first fills the whole
 * view with the track color, then draws a second rounded rectangle whose width is the progress
 * share of the view width, and only then lets TextView draw the text on top. updateProgress either
 * sets the progress at once or animates it from its current value.
 */
package com.zenvirix.yijianzhuang.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带文字说明的进度条(0-100)
 */
public class CustomProgressBar extends TextView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	/**
	 * Percent value; it may fall outside 0-100, and onDraw clamps it only when drawing.
	 */
	private float progress;

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.rgb(0x33, 0x33, 0x33));
	}

	/**
	 * 更新进度
	 *
	 * @param progress 0-100
	 * @param duration 动画时长(毫秒)，0 为直接显示
	 */
	public void updateProgress(int progress, int duration) {
		if (duration <= 0) {
			this.progress = progress;
			invalidate();
			return;
		}
		// Starts from the current value, which may already be mid-animation: at 30, a call with 80
		// animates through 30..80.
		ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				CustomProgressBar.this.progress = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/**
	 * 进度条上的文字
	 */
	public void setProgressDesc(String desc) {
		setText(desc);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height makes both ends fully round.
		float radius = getHeight() / 2f;
		paint.setColor(Color.rgb(0xFF, 0xE0, 0xE0));
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.rgb(0xFF, 0x70, 0x43));
		// The progress is clamped to 0-100. A width of 200 with progress 45 gives a fill 90 wide,
		// and progress 150 fills the whole width.
		rect.set(0, 0, getWidth() * Math.max(0, Math.min(progress, 100)) / 100f, getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		// This is called last so that the text is painted over both bars.
		super.onDraw(canvas);
	}
}
