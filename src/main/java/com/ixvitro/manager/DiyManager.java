/*
 * Runs the DIY ring opening and status requests as LoadingDialog tasks and reports each outcome to
 * a listener registered per option. executeTask picks a task by its DiyTask code, stores the
 * activity and listener in static fields, and starts the task. Each task calls RingApiManager in
 * doInBackground; in doStuffWithResult it checks the response code and res (or isDiy) and calls
 * either onSuccessListener or onFailListener. mContext, mObject and mListenerMap are static and
 * shared by every task, so a running task reads whatever the latest executeTask call stored. Two
 * static flags record whether a message was sent and whether DIY is open, and are used only
 * through their accessors.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;

import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.OpenCrbt;
import com.torvira.control.LoadingDialog;
import com.ralveno.yilingFree.R;

import java.util.HashMap;
import java.util.Map;

public class DiyManager {
    /**
     * Last context given to executeTask. Tasks pass it to RingApiManager.getInstance, and it is
     * reused when a later call passes no activity.
     */
    private static Context mContext;

    private static Activity mActivity;

    /**
     * Parameter for the password and code tasks, converted with String.valueOf when the task runs.
     * Only the three-argument Context overload sets it, and a null object is sent as "null".
     */
    private static Object mObject;

    /**
     * Created on first setListener and holds one listener per option code; registering again
     * replaces the previous one.
     */
    private static Map<Integer, DiyTaskListener> mListenerMap;

    private static boolean msgIsSend = false; // 短信发送是否成功

    private static boolean diyIsOpen = false; // diy彩铃是否开通

    /**
     * 自制彩铃开通方式
     */
    public static class DiyOption {
        // 返回不支持的方式
        public static final int CURR_M_USER_NOTSUPPORT = -1;

        // 走弹出界面短信方式开通
        public static final int CURR_M_USER_INTERFACE = 1;

        // 走无安全要求的输入密码方式开通
        public static final int CURR_M_USER_INPUTPASS = 2;

        // 走弹出二级界面需要验证码方式开通
        public static final int CURR_M_USER_INTERFACE_SECOND = 3;

        // 用toast提示用户的方式开通
        public static final int CURR_M_USER_INTERFACE_TOAST = 4;

        // 有SendMsg的参数，返回验证码的需要短信开通的方式
        public static final int CURR_M_USER_INTERFACE_SENDMSG = 5;

        // 走弹出网站的方式请求
        public static final int CURR_M_USER_INTERFACE_OPENWEBSIT = 6;
        
        // 打开网站的方式并检测WIFI
        public static final int CURR_M_USER_INTERFACE_OPENWEBSIT_WIFI = 7;

        // 走弹出打电话拨号盘方式开通
        public static final int CURR_M_USER_INTERFACE_CALLPHONE = 8;

        // 走打开手机通信录方式开通
        public static final int CURR_M_USER_INTERFACE_BOOK = 9;

        // 走未开通状态
        public static final int CURR_M_USER_INTERFACE_NOTOPEN = 10;
    }

    /**
     * diy方式
     */
    public class DiyTask {
        /**
         * Option codes for executeTask; each is also the key its listener is stored under.
         */
        public static final int OPEN_DIY_INTEFACE = 1; // 通过接口开通

        public static final int OEPN_DIY_PASS = 2; // 输入密码开通

        public static final int OEPN_DIY_CODE = 3; // 使用验证码开通

        public static final int OEPN_DIY_TOAST = 4; // 开通并以toast提示

        public static final int SEL_CODE_OEPN_DIY_INTER = 5; // 查询关键字并使用接口开通彩铃

        public static final int SEL_DIY_OPENSTATE = 6; // 查询用户开通状态
    }

    /**
     * 自制彩铃监听器
     */
    public interface DiyTaskListener {
        /**
         * 开通成功监听器
         */
        void onSuccessListener(Object object);

        /**
         * 开通失败监听器
         */
        void onFailListener(Object object);
    }

    /**
     * @param option 自制彩铃走什么方式
     * @param context
     * @param object 开通时提交的参数
     */
    public static void executeTask(int option, Context context, Object object) {
        // Stores object before delegating. The null listener passed on replaces any listener
        // already registered for this option.
        mObject = object;
        executeTask(option, (Activity) context, null);
    }

    /**
     * @param option 自制彩铃走什么方式
     * @param context
     */
    public static void executeTask(int option, Context context) {
        // The cast requires an Activity; any other Context throws. The null listener clears the
        // one stored for this option.
        executeTask(option, (Activity) context, null);
    }

    /**
     * @param option 自制彩铃走什么方式
     * @param activity
     * @param listener
     */
    public static void executeTask(int option, Activity activity, DiyTaskListener listener) {
        // A null activity falls back to the stored mContext when that is an Activity, so a task
        // can be started without passing one.
        if (activity != null) {
            mContext = activity;
        } else if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }

        // A finishing activity stops the call before the listener is stored or any task starts.
        if (activity != null && activity.isFinishing()) {
            return;
        }

        mActivity = activity;
        // The listener is registered before the task starts, so the task's result callback can
        // find it.
        setListener(option, listener);
        // An unknown option still registers the listener but starts no task.
        switch (option) {
        case DiyTask.OPEN_DIY_INTEFACE:
            OpenDiyByInterTask openTask = new OpenDiyByInterTask(mActivity, R.string.get_handleing,
                    R.string.get_handle_faild);
            openTask.execute();
            break;
        case DiyTask.OEPN_DIY_PASS:
            OpenDiyByPassTask openPassTask = new OpenDiyByPassTask(mActivity, R.string.get_handleing,
                    R.string.get_handle_faild);
            openPassTask.execute();
            break;
        case DiyTask.OEPN_DIY_CODE:
            OpenDiyByCodeTask openCodeTask = new OpenDiyByCodeTask(mActivity, R.string.get_handleing,
                    R.string.get_handle_faild);
            openCodeTask.execute();
            break;
        case DiyTask.OEPN_DIY_TOAST:
            OpenDiyByToastTask openToastTask = new OpenDiyByToastTask(mActivity, R.string.get_handleing,
                    R.string.get_handle_faild);
            openToastTask.execute();
            break;
        case DiyTask.SEL_CODE_OEPN_DIY_INTER:
            SelCodeByInterTask selCodeByInterTask = new SelCodeByInterTask(mActivity, R.string.get_handleing,
                    R.string.get_handle_faild);
            selCodeByInterTask.execute();
            break;
        case DiyTask.SEL_DIY_OPENSTATE:
            SelDiyStateTask selDiyStateTask = new SelDiyStateTask(mActivity, R.string.get_handleing,
                    R.string.get_handle_faild);
            selDiyStateTask.execute();
            break;
        }
    }

    /**
     * 执行回调
     */
    private static void onSuccessListener(int option, Object object) {
        // Looked up by option, so each task reports only to the listener for its own code. If
        // there is no map or no listener, the result is dropped.
        if (mListenerMap != null) {
            DiyTaskListener listener = mListenerMap.get(option);
            if (listener != null) {
                listener.onSuccessListener(object);
            }
        }
    }

    /**
     * 执行回调
     */
    private static void onFailListener(int option, Object object) {
        if (mListenerMap != null) {
            DiyTaskListener listener = mListenerMap.get(option);
            if (listener != null) {
                listener.onFailListener(object);
            }
        }
    }

    public static void setListener(int option, DiyTaskListener listener) {
        if (mListenerMap == null) {
            mListenerMap = new HashMap<Integer, DiyTaskListener>();
        }
        mListenerMap.put(option, listener);
    }

    private static class SelCodeByInterTask extends LoadingDialog<Void, OpenCrbt> {

        public SelCodeByInterTask(Activity context, int progrssTip, int toastFailTip) {
            super(context, progrssTip, toastFailTip);
        }

        @Override
        public OpenCrbt doInBackground(Void... params) {
            // Sends "-1" as the second argument, where the interface task sends an empty string.
            // Success needs code 1 and res 2002.
            RingApiManager api = RingApiManager.getInstance(mContext);
            OpenCrbt openCrbt = api.openCrbt(2, "-1", "");
            return openCrbt;
        }

        @Override
        public void doStuffWithResult(OpenCrbt result) {
            if (result != null && result.getCode() == 1
                    && result.getRes() == 2002) {
                onSuccessListener(DiyTask.SEL_CODE_OEPN_DIY_INTER, result);
                return;
            }
            onFailListener(DiyTask.SEL_CODE_OEPN_DIY_INTER, result);
        }
    }

    private static class OpenDiyByInterTask extends LoadingDialog<Void, OpenCrbt> {

        public OpenDiyByInterTask(Activity context, int progrssTip, int toastFailTip) {
            super(context, progrssTip, toastFailTip);
        }

        @Override
        public OpenCrbt doInBackground(Void... params) {
            // Success needs code 1 and res 1; a null result goes to the fail listener.
            RingApiManager api = RingApiManager.getInstance(mContext);
            OpenCrbt openCrbt = api.openCrbt(2, "", "");
            return openCrbt;
        }

        @Override
        public void doStuffWithResult(OpenCrbt result) {
            if (result != null && result.getCode() == 1
                    && result.getRes() == 1) {
                onSuccessListener(DiyTask.OPEN_DIY_INTEFACE, result);
            } else {
                onFailListener(DiyTask.OPEN_DIY_INTEFACE, result);
            }
        }
    }

    private static class OpenDiyByPassTask extends LoadingDialog<Void, OpenCrbt> {

        public OpenDiyByPassTask(Activity context, int progrssTip, int toastFailTip) {
            super(context, progrssTip, toastFailTip);
        }

        @Override
        public OpenCrbt doInBackground(Void... params) {
            // mObject is read here, during the background call, not when the task was created.
            RingApiManager api = RingApiManager.getInstance(mContext);
            OpenCrbt openCrbt = api.openCrbt(2,
                    String.valueOf(mObject), "");
            return openCrbt;
        }

        @Override
        public void doStuffWithResult(OpenCrbt result) {
            if (result != null && result.getCode() == 1
                    && result.getRes() == 1) {
                onSuccessListener(DiyTask.OEPN_DIY_PASS, result);
            } else {
                onFailListener(DiyTask.OEPN_DIY_PASS, result);
            }
        }
    }

    private static class OpenDiyByCodeTask extends LoadingDialog<Void, OpenCrbt> {

        public OpenDiyByCodeTask(Activity context, int progrssTip, int toastFailTip) {
            super(context, progrssTip, toastFailTip);
        }

        @Override
        public OpenCrbt doInBackground(Void... params) {
            // Sends the same request as OpenDiyByPassTask; only the option the result is reported
            // under differs.
            RingApiManager api = RingApiManager.getInstance(mContext);
            OpenCrbt openCrbt = api.openCrbt(2,
                    String.valueOf(mObject), "");
            return openCrbt;
        }

        @Override
        public void doStuffWithResult(OpenCrbt result) {
            if (result != null && result.getCode() == 1
                    && result.getRes() == 1) {
                onSuccessListener(DiyTask.OEPN_DIY_CODE, result);
            } else {
                onFailListener(DiyTask.OEPN_DIY_CODE, result);
            }
        }
    }

    private static class OpenDiyByToastTask extends LoadingDialog<Void, OpenCrbt> {

        public OpenDiyByToastTask(Activity context, int progrssTip, int toastFailTip) {
            super(context, progrssTip, toastFailTip);
        }

        @Override
        public OpenCrbt doInBackground(Void... params) {
            // Sends the same request as OpenDiyByInterTask and differs only in which res value
            // counts as success.
            RingApiManager api = RingApiManager.getInstance(mContext);
            OpenCrbt openCrbt = api.openCrbt(2, "", "");
            return openCrbt;
        }

        @Override
        public void doStuffWithResult(OpenCrbt result) {
            // Success here is res 2005.
            if (result != null && result.getCode() == 1
                    && result.getRes() == 2005) {
                onSuccessListener(DiyTask.OEPN_DIY_TOAST, result);
            } else {
                onFailListener(DiyTask.OEPN_DIY_TOAST, result);
            }
        }
    }

    private static class SelDiyStateTask extends LoadingDialog<Void, CrbtState> {

        public SelDiyStateTask(Activity context, int progrssTip, int toastFailTip) {
            super(context, progrssTip, toastFailTip);
        }

        @Override
        public CrbtState doInBackground(Void... params) {
            // Asks for the user's state instead of opening. Success needs code 1 and isDiy 1, and
            // the CrbtState goes to either listener.
            RingApiManager api = RingApiManager.getInstance(mContext);
            final CrbtState crbtState = api.getUserCrbtState();
            return crbtState;
        }

        @Override
        public void doStuffWithResult(CrbtState result) {
            if (result != null && result.getCode() == 1
                    && result.getIsDiy() == 1) {
                onSuccessListener(DiyTask.SEL_DIY_OPENSTATE, result);
            } else {
                onFailListener(DiyTask.SEL_DIY_OPENSTATE, result);
            }
        }
    }

    /**
     * These flags are only stored here; within this class, only these setters change them.
     */
    public static boolean isMsgIsSend() {
        return msgIsSend;
    }

    public static void setMsgIsSend(boolean t) {
        msgIsSend = t;
    }

    public static boolean isDiyIsOpen() {
        return diyIsOpen;
    }

    public static void setDiyIsOpen(boolean t) {
        diyIsOpen = t;
    }
}
