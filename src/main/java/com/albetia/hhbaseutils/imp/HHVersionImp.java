package com.albetia.hhbaseutils.imp;

/**
 * 版本信息：服务器返回的最新版本的实体实现此接口
 */
public interface HHVersionImp {
}
