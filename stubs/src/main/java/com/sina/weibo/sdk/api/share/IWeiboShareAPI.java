// Stand-in for the Weibo SDK's IWeiboShareAPI: the app's line to the Weibo client.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();
}
