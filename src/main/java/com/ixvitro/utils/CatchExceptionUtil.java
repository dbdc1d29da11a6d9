/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it hands the app_exception
 * message to AppManager.makeText on a helper thread, waits two seconds and writes a crash report
 * to log.txt under the EXCEPTION path. It then calls AppManager.FinishAppNow. The handler is a
 * singleton that keeps the first Context it was given in a static field. The report holds the
 * time, version name, model, the declared Build fields and the stack trace.
 */
package com.ixvitro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ixvitro.manager.AppManager;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Date;

public class CatchExceptionUtil {
	/**
	 * 开始捕捉异常
	 *
	 * @param mContext 上下文
	 */
    public static void catchException(Context mContext) {
        // Replaces any default handler installed earlier, for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(CatchExceptionHandler.getInstance(mContext));
    }
	
    static class CatchExceptionHandler implements Thread.UncaughtExceptionHandler {

        /**
         * Shared by every use of the singleton, and set only when the instance is first created.
         */
        static Context mContext;
        private static CatchExceptionHandler mHandler;

        private CatchExceptionHandler() {
        }

        /**
         * 获取CatchExceptionHandler类的实例对象
         *
         * @param context
         * @return
         */
        public synchronized static CatchExceptionHandler getInstance(Context context) {
            // Only the first call stores its context. Later calls with another Context return the
            // same handler and keep the old context.
            if (mHandler == null) {
                mHandler = new CatchExceptionHandler();
                mContext = context;
            }
            return mHandler;
        }

        /**
         * 获取应用程序版本号
         *
         * @return versionName
         */
        private String getVersionInfo() {
            String versionName;
            try {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                Object version = packInfo.versionName;
                versionName = (String) version;
            } catch (Exception e) {
                // Any failure, such as the package not being found, yields this placeholder text
                // instead of stopping the report.
                versionName = "版本号未知";
                e.printStackTrace();
            }
            return versionName;
        }

        /**
         * 获取手机品牌信息
         *
         * @return
         */
        private String getMobileInfo() {

            StringBuffer sbInfo = new StringBuffer();

            try {

                Field[] fields = Build.class.getDeclaredFields();
                for (Field field : fields) {

                    // Each field that Build declares is read by reflection with a null target, as
                    // for static fields. The first exception, for example from a null value, ends
                    // the loop but keeps the lines already appended.
                    field.setAccessible(true);
                    String _sName = field.getName();
                    String _sValue = field.get(null).toString();
                    sbInfo.append(_sName + "=" + _sValue);
                    sbInfo.append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return sbInfo.toString();
        }

        /**
         * 获取异常信息
         *
         * @param ex
         * @return
         */
        private String getErrorInfo(Throwable ex) {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            // Closing flushes the PrintWriter so the StringWriter holds the whole trace.
            printWriter.close();

            String result = writer.toString();

            return result;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {

            new Thread() {
                public void run() {
                    // Looper.prepare gives this new thread the message queue that Handler-based
                    // calls need, and Looper.loop keeps the thread running after makeText returns.
                    Looper.prepare();
                    // 出现异常，给用户友好提示
                    AppManager.makeText(mContext, R.string.app_exception);
                    Looper.loop();
                }

            }.start();

            try {
                // Gives the helper thread two seconds before the report is written and the app is
                // finished.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            try {

                String error = getErrorInfo(ex);// 捕捉到的异常的详细内容

                StringBuffer sb = new StringBuffer();

                // 1.错误发生的时间
                sb.append(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date())).append("\n");

                // 2.版本号
                sb.append(getVersionInfo()).append("\n");

                // 3.手机型号
                sb.append("MODEL=" + Build.MODEL).append("\n");

                // 4.设备信息
                sb.append(getMobileInfo()).append("\n");

                // 5.异常的详细信息
                sb.append(error).append("\n");

                // Drops the trace's first line, keeping the newline that ends it, and drops the
                // last character, so the package search below starts at the stack frames.
                error = error.substring(error.indexOf("\n"), error.length() - 1);

                int index = 0;
                String temp = "";
                StringBuffer sb2 = new StringBuffer();
                // Walks the trace and collects each line that contains the package name. Each hit
                // is copied from the match up to the next newline, and index moves to that newline
                // so the next search starts past it.
                while (temp != null) {
                    int newindex = error.indexOf(mContext.getPackageName(), index);
                    if (newindex != -1) {
                        index = error.indexOf("\n", newindex);
                        temp = error.substring(newindex, index);

                        if (!TextUtils.isEmpty(temp)) {
                            sb2.append(temp);
                            sb2.append("\n");
                        }
                    } else {
                        temp = null;
                    }
                }

                File dir = new File(Constant.Path.DEFAULT_DATE_EXCEPTION);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File logFile = new File(Constant.Path.DEFAULT_DATE_EXCEPTION + "/log.txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // The stream opens without append, so each crash overwrites the previous report.
                FileOutputStream fos = new FileOutputStream(logFile);

                fos.write(sb.toString().getBytes());
                fos.close();

                // Throwing here sends control to the catch below, so FinishAppNow runs after a
                // successful write as well as after any failure.
                Exception e = new Exception(ex);

                throw e;

            } catch (Exception e) {
                e.printStackTrace();
                AppManager.FinishAppNow(mContext);
            }
        }
    }
}
