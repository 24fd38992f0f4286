// Stand-in for the WeChat SDK's BaseReq: a request to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** One of ConstantsAPI's COMMAND_ codes. */
    public abstract int getType();
}
