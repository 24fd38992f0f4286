/*
 * Lets an item view be told whether it has focus.
 */
package com.zenvirix.yijianzhuang.imp;

public interface ItemView {
    void setFocus(boolean isFocus);

}
