/*
 * Measures a directory tree on a background task and shows its size in a TextView as KB or MB. It
 * also deletes that tree on a worker thread and reports back to the UI through a Handler. The
 * measured size is kept in cacheSize, which clearCache reads to decide whether there is anything
 * to clear and which the Handler resets to 0 after a clear. Because cacheSize starts at 0, a
 * clearCache call with isShow true only shows the nothing-to-clear toast until showCacheSize has
 * measured a non-zero size.
 */
package com.zenvirix.yijianzhuang.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.zenvirix.yijianzhuang.R;

import java.io.File;

/**
 * 缓存清理的管理类,该类实现方法封装，调用方便
 * 只要调用
 * showCacheSize()
 * clearCache()
 */
public class CacheManager {

    /**
     * Holds the most recent size task; each showCacheSize call replaces it with a new one.
     */
    private AsyncTask<Void, Void, Long> sizeTask;

    private Handler handler;

    private Dialog loadingDialog;

    /**
     * Last displayed size in the unit it was shown in (KB, or MB once divided by 1024), not in
     * bytes; clearCache only compares it with zero.
     */
    private float cacheSize = 0;

    /**
     * Message code meaning a clear has finished.
     */
    private final int resetCode = 0;

    private static CacheManager instance;

    public CacheManager() {
        // A Handler built without a Looper argument binds to the looper of the constructing
        // thread, so the first getInstance call must happen on the main thread for handleMessage
        // to touch views safely.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                TipUtils.getInstance().dismissProgressDialog();
                super.handleMessage(msg);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                switch (msg.what) {
                    case resetCode:
                        // msg.obj holds the TextView when isShow was true and the Context
                        // otherwise; casting a Context to TextView throws, and the catch turns
                        // that case into a success toast instead of resetting the label.
                        try {
                            ((TextView) msg.obj).setText(R.string.size_zero);
                            cacheSize = 0;
                        } catch (Exception e) {
                            Context context = (Context) msg.obj;
                            TipUtils.getInstance().showToast(context, R.string.clear_success);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 加载缓存文件大小
     *
     * @param path       文件路径
     * @param tv         显示的控件
     * @param myActivity 上下文环境
     */
    public void showCacheSize(final String path, final TextView tv, final Context myActivity) {
        Log.i("cyb", "缓存getCacheSize==");
        sizeTask = new AsyncTask<Void, Void, Long>() {
            @Override
            // 执行异步任务的方法
            protected Long doInBackground(Void... params) {
                // getFileSize returns bytes, and integer division gives whole KB; for example
                // 1,500,000 bytes becomes 1464.
                return getFileSize(path) / 1024;
            }

            //执行异步任务之后执行
            protected void onPostExecute(Long result) {
                showSize(result);
            }

            //显示文件大小的方法，进行计算
            protected void showSize(Long result) {
                super.onPostExecute(result);
                // A cancelled task leaves both the label and cacheSize unchanged.
                if (isCancelled()) {
                    return;
                }
                cacheSize = result.longValue();
                String show_size_cache = null;
                // For example, 1464 KB is at least 1024, so it becomes 1464/1024 = 1.43 and is
                // shown as "1.43" plus the Mb string; 800 KB stays "800.00" plus the kb string.
                if (cacheSize >= 1024) {
                    cacheSize = (cacheSize / 1024f);
                    show_size_cache = String.format("%.2f", cacheSize) + myActivity.getString(R.string.Mb);
                } else {
                    show_size_cache = String.format("%.2f", cacheSize) + myActivity.getString(R.string.kb);
                }
                Log.i("cyb", "缓存大小 showSize==" + show_size_cache);
                tv.setText(show_size_cache);
            }
        };
        sizeTask.execute();
    }


    /**
     * 清理缓存文件 清理就是删除文件夹下的文件
     *
     * @param isShow     是否显示通知，
     */
    public void clearCache(final String path, final TextView tv, final Context myActivity,
                           final boolean isShow) {
        // With isShow false the clear always runs, even when the size is 0.
        if (cacheSize == 0 && isShow == true) {
            TipUtils.getInstance().showToast(myActivity, R.string.no_clear);
            return;
        } else {
            // The progress dialog opened here is dismissed in handleMessage once the worker thread
            // posts its message.
            TipUtils.getInstance().showProgressDialog(myActivity, R.string.clearing);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //清理路径的文件夹，对里面的文件进行删除
                    deleteFile(path);
                    tv.setTag(myActivity);
                    Message m = handler.obtainMessage();
                    m.what = resetCode;
                    if (isShow) {
                        m.obj = tv;
                    } else {
                        m.obj = myActivity;
                    }
                    handler.sendMessage(m);
                }
            }).start();
        }
    }

    // 递归计算文件或文件夹的大小（字节）
    private long getFileSize(String path) {
        // Sums file lengths depth-first; a path that does not exist adds 0.
        long size = 0;
        File cacheDir = new File(path);
        if (cacheDir.exists()) {
            if (cacheDir.isDirectory()) {
                File[] files = cacheDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    size += getFileSize(files[i].getAbsolutePath());
                }
            } else {
                size += cacheDir.length();
            }
        }
        return size;
    }

    /**
     * 清理缓存文件
     *
     * @param filePath 文件路径
     */
    private void deleteFile(String filePath) {
        // Deletes children before their directory, because File.delete cannot remove a directory
        // that still has entries.
        File cacheDir = new File(filePath);
        if (cacheDir.exists()) {
            //对文件类型进行判断
            if (cacheDir.isFile()) {
                //如果是文件类型，直接执行删除操作
                cacheDir.delete();
            } else if (cacheDir.isDirectory()) {
                //如果是文件夹，获取下面的内容，进行删除
                File[] files = cacheDir.listFiles();
                for (File file : files) {
                    deleteFile(file.getAbsolutePath());
                }
                cacheDir.delete();
            }
        }
    }


}
