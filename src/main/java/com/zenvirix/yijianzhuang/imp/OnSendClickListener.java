/*
 * Hands a Bundle of send data to a listener.
 */
package com.zenvirix.yijianzhuang.imp;

import android.os.Bundle;

public interface OnSendClickListener {
    void onSendClick(Bundle bundle);
}
