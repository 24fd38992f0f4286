/*
 * Main-thread Handler that holds its page only weakly, so a pending message does not keep the page
 * alive. Once the page is collected, messages are dropped instead of reaching
 * processHandlerMessage.
 */
package com.albetia.hhbaseutils.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用页面的Handler，页面被回收后不再处理消息
 *
 * @param <T> 页面类型
 */
public abstract class HHWeakHandler<T> extends Handler {
    private WeakReference<T> reference;

    public HHWeakHandler(T page) {
        // Bound to the main looper whatever thread constructs it, so subclasses may touch views.
        super(Looper.getMainLooper());
        this.reference = new WeakReference<>(page);
    }

    @Override
    public void handleMessage(Message msg) {
        if (reference.get() != null) {
            processHandlerMessage(msg);
        }
    }

    /**
     * 处理消息
     *
     * @param msg 消息对象
     */
    public abstract void processHandlerMessage(Message msg);
}
