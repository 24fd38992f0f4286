/*
 * Sends one WeChat share request on whatever thread runs it. run picks a webpage share for type 0
 * or an image share for type 1, and does nothing for other types. Each path builds a
 * WXMediaMessage from the HHShareModel, may download the image at imageUrl, and sends it through
 * the IWXAPI to the timeline or a chat. It then reports to the Handler with what 2000 on success
 * or 2001 with the exception text on failure, and arg1 1 for timeline or 0 for chat.
 */
package com.albetia.hhbaseutils.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.IoUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.InputStream;
import java.net.URL;

public final class WXShareTask implements Runnable {

    private static final String TAG = WXShareTask.class.getSimpleName();
    private HHShareModel shareModel;
    private boolean isTimeline;
    private IWXAPI wxApi;
    /**
     * Optional; when null, no result is reported.
     */
    private Handler handler;

    public WXShareTask(HHShareModel shareModel, boolean isTimeline, IWXAPI wxApi, Handler handler) {
        this.shareModel = shareModel;
        this.isTimeline = isTimeline;
        this.wxApi = wxApi;
        this.handler = handler;
    }

    @Override
    public void run() {
        switch (shareModel.getWxShareType()) {
            case 0: //分享网页
                shareWebpage();
                break;
            case 1:  //分享图片
                shareImage();
                break;
        }
    }


    /**
     * 分享图片
     */
    private void shareImage() {
        try {
            //创建WXMediaMessage对象
            Bitmap bitmap;
            // Without an image URL the model's own bitmap is used, and if that is null too the
            // method returns without sending a request or a result.
            if (TextUtils.isEmpty(shareModel.getImageUrl())) {
                bitmap = shareModel.getThumpBitmap();
                if (bitmap == null) return;
                // Both branches force a 100x100 bitmap, recycling the original after scaling, and
                // store it back so the model then holds the scaled copy.
                if (bitmap.getWidth() != 100 || bitmap.getHeight() != 100) {
                    Bitmap thumpBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    bitmap.recycle();
                    bitmap = thumpBitmap;
                }
                shareModel.setThumpBitmap(bitmap);
            } else {
                //读取图片路径
                InputStream inputStream = new URL(shareModel.getImageUrl()).openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                // A stream that cannot be decoded falls back to the model's bitmap.
                if(bitmap==null)
                    bitmap = shareModel.getThumpBitmap();
                if (bitmap.getWidth() != 100 || bitmap.getHeight() != 100) {
                    Bitmap thumpBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    bitmap.recycle();
                    bitmap = thumpBitmap;
                }
                shareModel.setThumpBitmap(bitmap);
            }
            // The same 100x100 bitmap serves as both the shared image and its thumbnail.
            WXImageObject imageObject = new WXImageObject(shareModel.getThumpBitmap());
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            msg.thumbData = IoUtils.bitmapToBytes(shareModel.getThumpBitmap(), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            //调用api接口发送消息到微信
            wxApi.sendReq(req);
            sendResult(2000, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "shareToWX分享错误" + e.getMessage());
            sendResult(2001, e.getMessage());
        }
    }

    /**
     * 分享网页
     */
    private void shareWebpage() {
        try {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareModel.getLinkUrl();
            WXMediaMessage wxMsg = new WXMediaMessage(webpageObject);
            wxMsg.title = shareModel.getTitle();
            wxMsg.description = shareModel.getDescription();
            // A downloaded image replaces the model's thumbnail only when it decodes; otherwise
            // the existing one is kept.
            if (!TextUtils.isEmpty(shareModel.getImageUrl())) {
                InputStream inputStream = new URL(shareModel.getImageUrl()).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null)
                    shareModel.setThumpBitmap(bitmap);
            }
            // The thumbnail is optional here; 1024 * 32 passes a 32768-byte target to the
            // compression helper.
            if (shareModel.getThumpBitmap() != null)
                wxMsg.thumbData = IoUtils.compressToSize(shareModel.getThumpBitmap(), 1024 * 32);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = wxMsg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
            sendResult(2000, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "shareToWX分享错误" + e.getMessage());
            sendResult(2001, e.getMessage());
        }
    }


    /**
     * 发送结果
     * @param code
     * @param message
     */
    private void sendResult(int code, String message) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = code;
            msg.arg1 = isTimeline ? 1 : 0;
            // Null or empty messages leave obj unset, so success results carry no obj.
            if (!TextUtils.isEmpty(message))
                msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    private String buildTransaction(String type) {
        // A transaction id is the type followed by the current millisecond count, or just the
        // count when type is null.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
