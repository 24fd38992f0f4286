/*
 * Horizontal RecyclerView that centres a selected item. onMeasure sizes each item to a fraction of
 * the width and pads both sides so any item can rest in the middle. LinearSnapHelper settles
 * scrolls on the nearest item, and when scrolling goes idle select() marks that item. select
 * notifies an adapter that implements OnViewSelectListener and then the external listener. A
 * LinearLayoutManager must be set before the position methods are called, since they cast to it.
 */
package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向列表：一屏显示 itemCount 项，选中项停在正中；滑动停下后自动把最近中间的一项定位到正中并选中
 */
public class AutoLocateHorizontalView extends RecyclerView {

	/**
	 * Items visible across the width; the default is 5.
	 */
	private int itemCount = 5;
	private int itemWidth;
	/**
	 * -1 means nothing is selected yet, so no deselect callback is sent.
	 */
	private int selectedPos = -1;
	/**
	 * Snaps the item nearest the centre into the centre when a fling or drag ends.
	 */
	private LinearSnapHelper snapHelper = new LinearSnapHelper();
	private OnSelectedPositionChangedListener selectedListener;

	public AutoLocateHorizontalView(Context context) {
		this(context, null);
	}

	public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets items draw inside the large side padding instead of being clipped at it.
		setClipToPadding(false);
		snapHelper.attachToRecyclerView(this);
		addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				// Every attached child is forced to the computed item width, overriding its own
				// layout width.
				view.getLayoutParams().width = itemWidth;
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// 左右留出空白，使第一项和最后一项也能停在正中
		int width = MeasureSpec.getSize(widthSpec);
		// Example: width 1080 and itemCount 5 give itemWidth 216 and padding (1080-216)/2 = 432,
		// so an item at the padded start spans 432 to 648 and sits centred.
		itemWidth = width / itemCount;
		int padding = (width - itemWidth) / 2;
		// setPadding is skipped when the values already match, because it requests a new layout
		// that would run this method again.
		if (getPaddingLeft() != padding || getPaddingRight() != padding) {
			setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
		}
		super.onMeasure(widthSpec, heightSpec);
	}

	/**
	 * 一屏显示的项数
	 */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
		// requestLayout reruns onMeasure, which recomputes item width and padding for the new
		// count.
		requestLayout();
	}

	/**
	 * 初始选中项（不通知监听）
	 */
	public void setInitPos(int position) {
		// Stores the position without adapter or listener callbacks. Offset 0 places the item at
		// the padded start, which is the centre.
		selectedPos = position;
		((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
	}

	/**
	 * 选中某项并移到正中
	 */
	public void setSelectedPosition(int position) {
		((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
		// Unlike setInitPos, this notifies both the adapter and the listener, unless the position
		// is already selected.
		select(position);
	}

	public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
		selectedListener = listener;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_IDLE) {
			// findSnapView returns the child closest to the centre, or null when there are no
			// children.
			View snapView = snapHelper.findSnapView(getLayoutManager());
			if (snapView != null) {
				select(getChildAdapterPosition(snapView));
			}
		}
	}

	private void select(int position) {
		// Repeats and NO_POSITION, which a detached view returns, are ignored, so listeners fire
		// once per real change.
		if (position == selectedPos || position == NO_POSITION) {
			return;
		}
		int oldPos = selectedPos;
		selectedPos = position;
		if (getAdapter() instanceof OnViewSelectListener) {
			OnViewSelectListener adapter = (OnViewSelectListener) getAdapter();
			if (oldPos != -1) {
				// The holder is null when the old item is off screen; the adapter must then
				// refresh it on bind.
				adapter.onViewSelected(false, oldPos, findViewHolderForAdapterPosition(oldPos), position);
			}
			// The last argument is the same position, so an adapter can compare any item against
			// the current selection.
			adapter.onViewSelected(true, position, findViewHolderForAdapterPosition(position), position);
		}
		if (selectedListener != null) {
			selectedListener.onSelectedPositionChanged(position);
		}
	}

	/**
	 * 选中项改变的监听
	 */
	public interface OnSelectedPositionChangedListener {
		void onSelectedPositionChanged(int position);
	}

	/**
	 * 由 adapter 实现：得知哪一项被选中或取消选中
	 */
	public interface OnViewSelectListener {
		/**
		 * @param isSelected       选中或取消选中
		 * @param pos              该项的位置
		 * @param holder           该项的 holder，不在屏幕上时为 null
		 * @param currentSelectPos 当前选中的位置
		 */
		void onViewSelected(boolean isSelected, int pos, ViewHolder holder, int currentSelectPos);

		/**
		 * 最近创建的 item 视图
		 */
		View getItemView();
	}
}
