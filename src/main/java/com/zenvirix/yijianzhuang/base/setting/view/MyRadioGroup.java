/*
 * Makes a LinearLayout act as a radio group whose RadioButtons may sit directly inside it or
 * deeper inside nested layouts. A hierarchy listener, installed by both constructors, gives each
 * added button an id and a shared checked listener. When a wired button changes, that listener
 * unchecks the previously recorded button and records the new id. addView and onFinishInflate
 * handle buttons that arrive already checked. The internalChange flag is raised around the group's
 * own setChecked calls so the shared listener ignores the changes they cause, and each recorded
 * change is reported through the group's OnCheckedChangeListener.
 */
package com.zenvirix.yijianzhuang.base.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class MyRadioGroup extends LinearLayout {
	/**
	 * Id of the button currently recorded as checked; -1 means none, and every unchecking step is
	 * skipped while it is -1.
	 */
	private int checkedId = -1;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	private OnCheckedChangeListener checkedIdListener;
	/**
	 * True only while the group itself calls setChecked, so ButtonCheckedListener returns early
	 * instead of treating that change as a click and recursing.
	 */
	private boolean internalChange = false;
	/**
	 * Wraps any caller's hierarchy listener so the group's own wiring runs first.
	 */
	private RadioHierarchyListener hierarchyListener;

	public MyRadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
		initListeners();
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	private void initListeners() {
		checkedListener = new ButtonCheckedListener();
		hierarchyListener = new RadioHierarchyListener();
		// Registered through super because the override below only stores the caller's listener
		// inside the wrapper instead of replacing it.
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// Keeps the internal wiring in place; the given listener is called after it on each add
		// and remove.
		hierarchyListener.userListener = listener;
	}

	/**
	 * 完成加载布局后调用，将已记录的选中按钮重新设为选中状态
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// addView can already have set checkedId while a checked button was inflated; the flag
		// keeps the re-check out of ButtonCheckedListener, and setCheckedId then notifies the
		// listener with that same id.
		if (checkedId != -1) {
			internalChange = true;
			setChildChecked(checkedId, true);
			internalChange = false;
			setCheckedId(checkedId);
		}
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// Runs before super.addView, so findViewById still finds the old checked button. Example:
		// with button 5 recorded and a checked button 7 added, 5 is unchecked under the flag and
		// checkedId becomes 7.
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				internalChange = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				internalChange = false;
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			// For a nested layout only the single button returned by findRadioButton is
			// considered.
			RadioButton b = findRadioButton((ViewGroup) child);
			final RadioButton button = b;
			if (button != null && button.isChecked()) {
				internalChange = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				internalChange = false;
				setCheckedId(button.getId());
			}
		}
		super.addView(child, index, params);
	}

	/**
	 * 查找ViewGroup中的RadioButton（包括嵌套的布局），没有时返回null
	 */
	public RadioButton findRadioButton(ViewGroup view) {
		RadioButton btn = null;
		// Scans every child without stopping, so when several buttons exist the last one in
		// depth-first order is returned, and a nested result replaces an earlier direct child.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof RadioButton) {
				btn = (RadioButton) view.getChildAt(i);
			} else if (view.getChildAt(i) instanceof ViewGroup) {
				RadioButton nested = findRadioButton((ViewGroup) view.getChildAt(i));
				if (nested != null) {
					btn = nested;
				}
			}
		}
		return btn;
	}

	/**
	 * The one place that updates checkedId and notifies the listener; it notifies even when the id
	 * is unchanged.
	 */
	private void setCheckedId(int id) {
		checkedId = id;
		if (checkedIdListener != null) {
			checkedIdListener.onCheckedChanged(this, checkedId);
		}
	}

	/**
	 * 根据id设置子View被选中状态
	 */
	private void setChildChecked(int id, boolean checked) {
		// Searches the whole subtree, which is how buttons inside nested layouts are reached; a
		// view with that id that is not a RadioButton is ignored.
		View view = findViewById(id);
		if (view != null && view instanceof RadioButton) {
			((RadioButton) view).setChecked(checked);
		}
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedIdListener = listener;
	}

	@Override
	public RadioGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new RadioGroupLayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof RadioGroupLayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new RadioGroupLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	private class ButtonCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (internalChange) {
				return;
			} else {
				internalChange = true;
				// Unchecks the previous button under the flag, then records the button that fired;
				// isChecked is not read, so whichever wired button reports a change becomes the
				// recorded one.
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				internalChange = false;
				final int id = buttonView.getId();
				setCheckedId(id);
			}
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	public static class RadioGroupLayoutParams extends LinearLayout.LayoutParams {
		public RadioGroupLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public RadioGroupLayoutParams(int w, int h) {
			super(w, h);
		}

		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {

			// Falls back to WRAP_CONTENT when layout_width or layout_height is missing, so
			// children declared without them still inflate.
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = LayoutParams.WRAP_CONTENT;
			}
		}
	}

	private class RadioHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

		private OnHierarchyChangeListener userListener;

		@Override
		public void onChildViewAdded(View parent, View child) {
			// Only direct children of this group are wired; buttons added later deeper inside a
			// child layout are not seen here.
			if ((parent == MyRadioGroup.this) && (child instanceof RadioButton)) {
				if (child.getId() == View.NO_ID) {
					// Gives id-less buttons their hashCode as id so findViewById and checkedId can
					// refer to them.
					child.setId(child.hashCode());
				}
				((RadioButton) child).setOnCheckedChangeListener(checkedListener);
			} else if (parent == MyRadioGroup.this && child instanceof ViewGroup) {
				RadioButton btn = findRadioButton((ViewGroup) child);
				if (btn != null) {
					if (btn.getId() == View.NO_ID) {
						btn.setId(btn.hashCode());
					}
					btn.setOnCheckedChangeListener(checkedListener);
				}
			}

			if (userListener != null) {
				userListener.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			// Detaches the shared listener so removed buttons no longer change the group's checked
			// id.
			if ((parent == MyRadioGroup.this) && (child instanceof RadioButton)) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			} else if (parent == MyRadioGroup.this && child instanceof ViewGroup) {
				RadioButton btn = findRadioButton((ViewGroup) child);
				if (btn != null) {
					btn.setOnCheckedChangeListener(null);
				}
			}
			if (userListener != null) {
				userListener.onChildViewRemoved(parent, child);
			}
		}
	}

}
