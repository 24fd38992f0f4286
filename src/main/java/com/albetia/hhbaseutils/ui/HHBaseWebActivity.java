package com.albetia.hhbaseutils.ui;

/**
 * 网页页面的基类：子类从Intent取标题("title")和链接("url")，在自己的WebView中加载
 */
public abstract class HHBaseWebActivity extends HHBaseDataActivity {
}
