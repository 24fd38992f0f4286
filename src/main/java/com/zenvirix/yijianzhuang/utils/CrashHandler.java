/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it
 * writes a log file with the stack trace and the cause chain. In restart mode it keeps the report
 * for the relaunched screen, schedules a relaunch through AlarmManager and exits. Otherwise it
 * uploads the report on a background thread, shows a toast from a looper thread and kills the
 * process after a three-second wait. init must be called first, because it supplies the Context
 * and restart settings that every later step relies on.
 */
package com.zenvirix.yijianzhuang.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HttpUtils;
import com.albetia.hhbaseutils.SystemUtils;
import com.zenvirix.yijianzhuang.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /** 错误报告地址的系统属性(如 "http://127.0.0.1:8080/projectbugadd")，没有时用默认地址 */
    public static final String CRASH_URL_PROPERTY = "yijianzhuang.crash.url";
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * The timestamp format used in log file names.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private String logDir = StoragePaths.logPath;//保存错误日志的路径
    /**
     * Filled with the full report in restart mode and sent to restartActivity as the "error"
     * extra.
     */
    private String crashMessage = "";//崩溃信息,重启时传给重启页面
    private boolean restartOnCrash = false;//崩溃后是是否重启应用
    private Class<? extends AppCompatActivity> restartActivity;//重启后的页面,不设置为启动页

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化,获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
     */
    public void init(Context cxt, boolean restart, Class<? extends AppCompatActivity> restartClass) {
        this.context = cxt;
        this.restartOnCrash = restart;
        this.restartActivity = restartClass;
        // Keeps the previous handler so a crash that handleCrash declines can still be passed to
        // it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleCrash returns false only for a null throwable. In restart mode it calls
        // System.exit itself, so the else branch is reached in non-restart mode, after the toast
        // and upload threads have started.
        if (!handleCrash(ex) && defaultHandler != null) {
            //系统自己处理
            defaultHandler.uncaughtException(thread, ex);
        } else if (!restartOnCrash) {
            // 退出程序
            try {
                // The delay gives the toast thread and the upload thread time to run before the
                // process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }
        saveCrashLog(ex);
        if (restartOnCrash) {
            Intent intent = null;
            if (restartActivity == null) {
                // Without a chosen activity, the package's launch intent is used, and it carries
                // no error extra.
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            } else {
                intent = new Intent(context, restartActivity);
                intent.putExtra("error", crashMessage);
                // NEW_TASK together with CLEAR_TASK starts the activity in a fresh task, which is
                // needed when starting from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PendingIntent restartIntent = PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            //退出程序
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            //通过闹钟立即重启应用
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
            System.exit(1);
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Toast needs a Looper on the thread that shows it; loop() keeps this thread
                    // alive until the process is killed.
                    Looper.prepare();
                    Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
        }
        return true;
    }

    /**
     * 保存错误信息到文件中,返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Appends the trace of each nested cause after the top-level trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            String time = dateFormat.format(new Date());
            long timestamp = System.currentTimeMillis();
            // The name is crash-<formatted time>-<millis>.log, and it is joined to logDir with no
            // separator, so logPath must end with one.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(logDir + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());
            // 发送给服务器
            if (restartOnCrash) {
                crashMessage = sb.toString();
            } else {
                sendCrashReport(context, sb.toString());
            }
            fos.close();
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * 发送错误日志到服务器
     */
    public void sendCrashReport(final Context cxt, final String content) {
        // Empty content is not sent; the request runs on a new thread so it does not run on the
        // crashing thread.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadCrashReport(cxt, content);
            }
        }).start();
    }

    /**
     * http 提交错误日志
     */
    private String uploadCrashReport(Context cxt, String content) {
        // Form fields: project id, report text, manufacturer joined with the app version name, and
        // device model.
        Map<String, String> params = new HashMap<String, String>();
        params.put("project_id", "YOUR_PROJECT_ID");
        params.put("error", content);
        params.put("phone_makers", SystemUtils.getManufacturer() + "==versionName==" + HHAppUtils.getVersionName(cxt));
        params.put("phone_model", SystemUtils.getModel());
        String url = System.getProperty(CRASH_URL_PROPERTY, "http://bugreport.example/projectbugadd");
        return HttpUtils.sendRequest(url, params);
    }

}
