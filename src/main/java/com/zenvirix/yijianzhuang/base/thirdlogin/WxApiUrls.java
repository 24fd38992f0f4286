package com.zenvirix.yijianzhuang.base.thirdlogin;

import com.albetia.hhbaseutils.HttpUtils;

/**
 * 拼装微信获取access_token和userInfo接口路径并发起请求的类
 */
public class WxApiUrls {

    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * 请求微信access_token接口
     * @return 接口返回的数据
     */
    public static String requestAccessToken( String code) {
        // code is the one-time code from the WeChat auth result and is appended without escaping.
        String url=ACCESS_TOKEN_URL + "?appid=" + "YOUR_WX_APP_ID" + "&secret=" +
                "YOUR_WX_APP_SECRET" +"&code="+code+ "&grant_type=authorization_code";
        return HttpUtils.get(url);
    }

    /**
     * 请求微信userInfo接口
     * @return 接口返回的数据
     */
    public static String requestUserInfo(String accessToken, String openId) {
        // accessToken and openId come from the access_token reply.
        String url=USER_INFO_URL + "?access_token=" + accessToken + "&openid=" +
                openId;
        return HttpUtils.get(url);
    }

}
