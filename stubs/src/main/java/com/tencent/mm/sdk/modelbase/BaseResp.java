// Stand-in for the WeChat SDK's BaseResp: the WeChat client's answer to a request, with its error codes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    /** One of ConstantsAPI's COMMAND_ codes. */
    public abstract int getType();
}
