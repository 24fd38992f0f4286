// Stand-in for the WeChat SDK's WXImageObject: a shared image.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public final Bitmap image;

    public WXImageObject(Bitmap image) {
        this.image = image;
    }
}
