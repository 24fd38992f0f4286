/*
 * Builds and shows a confirm/cancel dialog for chat actions from the rong_diaolog_operation
 * layout, sized to the screen width minus 50dp. Each button calls its optional listener with the
 * dialog and the tapped view, then always dismisses the dialog, so listeners need not dismiss it
 * themselves.
 */
package com.zenvirix.yijianzhuang.rong;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.zenvirix.yijianzhuang.R;

/**
 * 融云对话框的放法
 */
public class RongDialogUtils {

	/**
	 * 操作对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param title
	 *            标题
	 * @param msg
	 *            提示内容
	 * @param listener 确定按钮的监听
	 * @param cancelListener 取消按钮的监听
	 */
	public static void showOperationDialog(Context context, String title, String msg,
										   final HHDialogListener listener, final HHDialogListener cancelListener) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.rong_diaolog_operation, null);
		final TextView tv_qu_xiao = ViewFinder.findView(view, R.id.tv_ti_shi_rong_yi);
		final TextView tv_que_ding = ViewFinder.findView(view, R.id.tv_ti_shi_rong_ding);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// For example, on a 1080px-wide screen at density 3, 50dp is 150px, giving a dialog width
		// of 930px; it is applied before show so the window opens at that width.
		params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 50.0F);
		dialog.getWindow().setAttributes(params);
		// The msg text is placed on the confirm view, which is also the view that triggers
		// listener.
		tv_que_ding.setText(msg);
		tv_que_ding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is skipped, but the dialog is still dismissed.
				if(listener != null){
					listener.onClick(dialog,tv_que_ding);
				}
				dialog.dismiss();
			}
		});
		tv_qu_xiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as confirm: a null cancelListener is skipped and the dialog still
				// closes.
				if(cancelListener != null){
					cancelListener.onClick(dialog,tv_qu_xiao);
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}
}
