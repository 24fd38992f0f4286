// Stand-in for the WeChat SDK's IWXAPI: the app's line to the WeChat client.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The installed client's API level, 0 without a client. */
    int getWXAppSupportAPI();

    /** false when the request could not be handed to the client. */
    boolean sendReq(BaseReq req);

    /** Reads a result the client sent back in the intent and passes it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
