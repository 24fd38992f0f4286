/*
 * Lays out a 3x3 grid and uses the eight outer cells, in RING order, as the prize ring; the centre
 * cell gets no content here. One main-thread Runnable moves the highlight one cell per tick.
 * startGame runs it every 100 ms. tryToStop sets a target and switches to slowing mode, where each
 * tick adds 40 ms until the delay is at least 300 and the highlight sits on the target; then
 * running ends and the listener is told. The callback is removed on detach.
 */
package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.redpan.PumpItemModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 九宫格抽奖面板：外圈八项顺时针依次高亮，中间留给抽奖按钮；停止时减速后停在指定项
 */
public class LuckyMonkeyPanelView extends LinearLayout {

	/**
	 * 外圈八项在 3x3 格子中的行列，从左上角顺时针
	 */
	private static final int[][] RING = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {2, 2}, {2, 1}, {2, 0}, {1, 0}};
	private static final int NORMAL_COLOR = Color.rgb(0xFF, 0xF3, 0xE0);
	private static final int SELECTED_COLOR = Color.rgb(0xFF, 0x98, 0x00);

	/**
	 * Index i here is ring slot i, not a grid position; the constructor fills the slots from RING.
	 */
	private LinearLayout[] items = new LinearLayout[RING.length];
	private int currentIndex;
	/**
	 * The ring slot that the highlight must stop on, set by tryToStop.
	 */
	private int stayIndex;
	/**
	 * Gap between ticks in ms. It stays at 100 while spinning and grows by 40 per tick while
	 * stopping.
	 */
	private int delay;
	private boolean running;
	private boolean stopping;
	private GameListener gameListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable stepTask = new Runnable() {
		@Override
		public void run() {
			// The highlight moves before the stop check, so the check sees the cell that was just
			// lit.
			setCurrentIndex((currentIndex + 1) % RING.length);
			if (stopping) {
				delay += 40;
				// Both conditions must hold. From 100 the delay needs five slowing ticks to reach
				// 300 (140, 180, 220, 260, 300). After that the loop ends on the first tick that
				// lands on stayIndex, and the delay keeps growing until then.
				if (delay >= 300 && currentIndex == stayIndex) {
					running = false;
					stopping = false;
					if (gameListener != null) {
						gameListener.onGameStop();
					}
					return;
				}
			}
			handler.postDelayed(this, delay);
		}
	};

	public LuckyMonkeyPanelView(Context context) {
		this(context, null);
	}

	public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout[][] cells = new LinearLayout[3][3];
		for (int row = 0; row < 3; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			// Weight 1 with zero height makes the three rows share the height equally; the cells
			// below share a row's width the same way.
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			for (int column = 0; column < 3; column++) {
				LinearLayout cell = new LinearLayout(context);
				cell.setOrientation(VERTICAL);
				cell.setGravity(Gravity.CENTER);
				LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				params.setMargins(4, 4, 4, 4);
				rowLayout.addView(cell, params);
				cells[row][column] = cell;
			}
		}
		for (int i = 0; i < RING.length; i++) {
			// Maps a ring slot to its grid cell; for example, slot 3 is row 1, column 2, the right
			// middle cell.
			items[i] = cells[RING[i][0]][RING[i][1]];
			// Each outer cell gets an image as child 0 and a label as child 1, the order in which
			// setItemContent reads them.
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			items[i].addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			items[i].addView(textView);
		}
		// Lights slot 0 so one cell is highlighted before any game starts.
		setCurrentIndex(0);
	}

	/**
	 * Passing the width spec for both dimensions makes the height measure the same as the width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 正方形
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
	 * 显示外圈八项的红包
	 */
	public void setItemContent(List<PumpItemModel> list) {
		// Stops at the shorter of the two, so extra list items are ignored and cells without an
		// item keep their earlier content.
		for (int i = 0; i < items.length && i < list.size(); i++) {
			ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, list.get(i).getRed_img(),
					(ImageView) items[i].getChildAt(0));
			((TextView) items[i].getChildAt(1)).setText(list.get(i).getRed_name());
		}
	}

	/**
	 * 开始转动
	 */
	public void startGame() {
		running = true;
		stopping = false;
		delay = 100;
		// Removing first keeps a repeated start from running two tick loops at once.
		handler.removeCallbacks(stepTask);
		handler.postDelayed(stepTask, delay);
	}

	/**
	 * 减速后停下
	 *
	 * @param position 停下前最后经过的项，高亮停在它的下一项（-1 时停在第 0 项）
	 */
	public void tryToStop(int position) {
		// The double modulo keeps the result in 0-7 even for negative input. Position 7 gives 0,
		// -1 gives 0, and -2 gives 7.
		stayIndex = ((position + 1) % RING.length + RING.length) % RING.length;
		// This only affects a running loop, because startGame clears stopping.
		stopping = true;
	}

	public boolean isGameRunning() {
		return running;
	}

	public void setGameListener(GameListener listener) {
		gameListener = listener;
	}

	private void setCurrentIndex(int index) {
		currentIndex = index;
		for (int i = 0; i < items.length; i++) {
			// Repaints every cell so that exactly one carries the selected color.
			items[i].setBackgroundColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(stepTask);
		super.onDetachedFromWindow();
	}

	/**
	 * 停止的监听
	 */
	public interface GameListener {
		void onGameStop();
	}
}
