/*
 * ImageSpan that draws its drawable centred on the vertical middle of the text line instead of on
 * the baseline.
 */
package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.style.ImageSpan;

/**
 * 与文字竖直居中对齐的图片
 */
public class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(Context context, @DrawableRes int resourceId) {
		super(context, resourceId);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// 文字中线相对基线的位置减去图片高度的一半
		int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
		// save and restore undo the translate, so later spans draw from the canvas's original
		// origin.
		canvas.save();
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
