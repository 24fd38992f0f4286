/*
 * Builds the app's dialogs: a confirm dialog through the library DialogBuilder, and three custom
 * dialogs inflated from layouts. The custom dialogs are a QR code panel with six icon actions, a
 * cart quantity editor and a logistics number input. Each custom dialog is as wide as the screen
 * minus 30dp and cannot be closed by touching outside it, so it closes only through its own
 * controls. The two input dialogs pass trimmed, non-empty text to a BaseCallBack and stay open
 * with a toast when the field is empty.
 */
package com.zenvirix.yijianzhuang.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.dialog.DialogBuilder;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

public class DialogUtils {

    /**
     * canCancel goes to setCancelable and decides whether the back key can dismiss the dialog;
     * both listeners are passed through as given.
     */
    public static void showConfirmDialog(Context context, String content, HHDialogListener confirmListener,
                                         HHDialogListener cancelListener, boolean canCancel) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage(content);
        builder.setPositiveListener(confirmListener);
        builder.setNegativeListener(cancelListener);
        builder.setCancelable(canCancel);
        builder.create().show();
    }

    /**
     * 获取商品二维码
     *
     * @param qrcodeUrl 二维码链接
     */
    public static void showGoodsInfoDialog(Context context, String qrcodeUrl, HHDialogListener closeListener,
                                           HHDialogListener downloadListener, HHDialogListener qqListener,
                                           HHDialogListener wxListener, HHDialogListener friendListener,
                                           HHDialogListener sinaListener) {
        final Dialog dialog = new Dialog(context, R.style.hh_dialog);
        View waitView = View.inflate(context, R.layout.dialog_goods_info_code, null);
        ImageView closeView = ViewFinder.findView(waitView, R.id.iv_goods_info_close);
        ImageView qrCodeView = ViewFinder.findView(waitView, R.id.iv_goods_info_qr_code);
        ImageView downloadView = ViewFinder.findView(waitView, R.id.iv_goods_info_download);
        ImageView qqView = ViewFinder.findView(waitView, R.id.iv_goods_info_qq);
        ImageView wxView = ViewFinder.findView(waitView, R.id.iv_goods_info_wx);
        ImageView friendView = ViewFinder.findView(waitView, R.id.iv_goods_info_friend_circle);
        ImageView sinaView = ViewFinder.findView(waitView, R.id.iv_goods_info_sina);
        dialog.setContentView(waitView);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, a 1080 px screen with 30dp converting to 90 px gives a 990 px wide dialog.
        params.width = screenWidth - DensityUtils.dip2px(context, 30.0F);
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        // Loads the image at qrcodeUrl into qrCodeView, also passing the default_img drawable.
        ImageLoader.getInstance().loadImage(context, R.drawable.default_img, qrcodeUrl, qrCodeView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern applies to all six icons: with a null listener a tap does
                // nothing and the dialog stays open; otherwise the listener runs first with the
                // still-open dialog and the tapped view, and the dialog is dismissed afterwards.
                if (null != closeListener) {
                    closeListener.onClick(dialog, v);
                    dialog.dismiss();
                }
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != downloadListener) {
                    downloadListener.onClick(dialog, v);
                    dialog.dismiss();
                }
            }
        });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != qqListener) {
                    qqListener.onClick(dialog, v);
                    dialog.dismiss();
                }
            }
        });
        wxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != wxListener) {
                    wxListener.onClick(dialog, v);
                    dialog.dismiss();
                }
            }
        });
        friendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != friendListener) {
                    friendListener.onClick(dialog, v);
                    dialog.dismiss();
                }
            }
        });
        sinaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != sinaListener) {
                    sinaListener.onClick(dialog, v);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示购物车数量修改弹框
     *
     * @param count 数量
     * @param callBack 回调函数
     */
    public static void showCartCountDialog(final Context context, String count,
                                           final BaseCallBack callBack) {
        // Sized the same way as the QR dialog: screen width minus 30dp, with no dismissal on an
        // outside touch.
        final Dialog cartDialog = new Dialog(context, R.style.hh_dialog);
        View cartView = View.inflate(context, R.layout.dialog_shops_cart_count, null);
        final EditText countEdit = ViewFinder.findView(cartView, R.id.et_shops_cart_count);
        TextView cancelTextView = ViewFinder.findView(cartView, R.id.tv_shops_cart_count_cancel);
        TextView sureTextView = ViewFinder.findView(cartView, R.id.tv_shops_cart_count_sure);
        cartDialog.setContentView(cartView);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        android.view.WindowManager.LayoutParams params = cartDialog.getWindow().getAttributes();
        params.width = screenWidth - DensityUtils.dip2px(context, 30.0F);
        cartDialog.getWindow().setAttributes(params);
        cartDialog.setCanceledOnTouchOutside(false);
        // Pre-fills the current quantity and moves the cursor to the end; the cursor move is
        // skipped for null or empty text.
        countEdit.setText(count);
        if (!TextUtils.isEmpty(count)) {
            countEdit.setSelection(count.length());
        }
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callBack the confirm button does nothing and the dialog stays open.
                if (callBack != null) {
                    String countValue = countEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(countValue)) {
                        TipUtils.getInstance().showToast(context, context.getString(R.string.input_shops_cart_count));
                    } else {
                        // Only emptiness is checked, so the callback gets whatever trimmed text
                        // was entered, with no numeric validation.
                        callBack.callBack(countValue);
                        cartDialog.dismiss();
                    }
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartDialog.dismiss();
            }
        });
        cartDialog.show();
    }

    /**
     * 物流弹框
     *
     * @param callBack 回调函数
     */
    public static void showLogisticsDialog(final Context context, final BaseCallBack callBack) {
        // Follows the same steps as the cart dialog but starts with an empty field; countEdit here
        // holds the logistics number.
        final Dialog logisticsDialog = new Dialog(context, R.style.hh_dialog);
        View logisticsView = View.inflate(context, R.layout.dialog_order_logistics, null);
        final EditText countEdit = ViewFinder.findView(logisticsView, R.id.et_order_logistics_num);
        TextView cancelTextView = ViewFinder.findView(logisticsView, R.id.tv_order_logistics_cancel);
        TextView sureTextView = ViewFinder.findView(logisticsView, R.id.tv_order_logistics_sure);
        logisticsDialog.setContentView(logisticsView);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        android.view.WindowManager.LayoutParams params = logisticsDialog.getWindow().getAttributes();
        params.width = screenWidth - DensityUtils.dip2px(context, 30.0F);
        logisticsDialog.getWindow().setAttributes(params);
        logisticsDialog.setCanceledOnTouchOutside(false);
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    String countValue = countEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(countValue)) {
                        TipUtils.getInstance().showToast(context, context.getString(R.string.input_logistic_num));
                    } else {
                        callBack.callBack(countValue);
                        logisticsDialog.dismiss();
                    }
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logisticsDialog.dismiss();
            }
        });
        logisticsDialog.show();
    }
}
