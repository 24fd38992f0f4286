/*
 * Callbacks from a comment form: rating, text, photo removal and add-photo taps.
 */
package com.zenvirix.yijianzhuang.imp;

import android.view.View;

public interface OnCommentListener {
    void setScore(String score);//整体评价 星级

    void explain(String content);//通过EditText获取的图片说明

    void onItemDelClick(int position);//删除

    void onGridItemClick(int position, View view);//点击添加照片的按钮
}
