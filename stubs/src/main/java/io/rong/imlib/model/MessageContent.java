// Stand-in for RongCloud's MessageContent: the base of every message body (TextMessage, the app's GoodsInfoMessage).
package io.rong.imlib.model;

/**
 * The conversation screen shows a TextMessage by its text and any other content by its toString().
 * The sender's UserInfo rides along when RongIM.setMessageAttachedUserInfo(true) is on.
 */
public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
