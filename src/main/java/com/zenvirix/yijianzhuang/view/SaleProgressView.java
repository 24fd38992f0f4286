package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.R;

/**
 * 抢购进度条：按已售/库存画出进度，上面写已抢件数，卖完时写已抢光
 */
public class SaleProgressView extends TextView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float ratio;

	public SaleProgressView(Context context) {
		this(context, null);
	}

	public SaleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.rgb(0x33, 0x33, 0x33));
	}

	/**
	 * @param totalCount 库存
	 * @param saleCount  已售
	 */
	public void setProgress(int totalCount, int saleCount) {
		ratio = totalCount <= 0 ? 0 : Math.min(1f, (float) saleCount / totalCount);
		if (totalCount > 0 && saleCount >= totalCount) {
			setText(R.string.sale_progress_sold_out);
		} else {
			setText(getContext().getString(R.string.sale_progress_sold, saleCount));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		paint.setColor(Color.rgb(0xFF, 0xE0, 0xE0));
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.rgb(0xFF, 0x70, 0x43));
		rect.set(0, 0, getWidth() * ratio, getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		super.onDraw(canvas);
	}
}
