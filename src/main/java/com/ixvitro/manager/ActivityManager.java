/*
 * Static helpers that open the app's screens and external links. Each public method builds an
 * Intent, attaches the extras the target screen reads, and passes it down the showActivity
 * overloads. All of those overloads end in startActivityForResult on the given context. Because of
 * that final cast, every caller must pass an Activity, not an application or service context.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torvira.api.bean.MessageInfo;
import com.torvira.api.bean.Ring;
import com.ixvitro.activities.ClippingActivity;
import com.ixvitro.activities.DiySetActivity;
import com.ixvitro.activities.MainActivity;
import com.ixvitro.activities.SelectContactActivity;
import com.ixvitro.activities.WebSearchActivity;
import com.ixvitro.utils.Constant;
import com.ralveno.yilingFree.R;

/**
 * 控制Activity管理取和跳转
 */
public class ActivityManager {
    /**
     * 展示Activity
     *
     * @param context          上下文
     * @param cls              Activity类
     */
    public static void showActivity(Context context, Class<?> cls) {
        showActivity(context, new Intent(context, cls));
    }

    /**
     * 展示Activity
     *
     * @param context          上下文
     * @param intent          Intent
     */
    public static void showActivity(Context context, Intent intent) {
        // Request code 0 is used when the caller passes none, so the launching activity still gets
        // onActivityResult with code 0 if the target sets a result.
        showActivity(context, intent, 0);
    }

    /**
     * 展示Activity
     *
     * @param context          上下文
     * @param cls              Activity类
     * @param requestCode      请求码
     */
    public static void showActivity(Context context, Class<?> cls, int requestCode) {
        showActivity(context, new Intent(context, cls), requestCode);
    }

    /**
     * 展示Activity
     *
     * @param context          上下文
     * @param intent          Intent
     * @param requestCode      请求码
     */
    public static void showActivity(Context context, Intent intent, int requestCode) {
        ((Activity)context).startActivityForResult(intent, requestCode);
    }
    
    /**
     * 展示MainActivity
     * 
     * @param context 上下文
     */
    public static void showMainActivity(Context context){
    	Intent intent = new Intent(context, MainActivity.class);
    	// CLEAR_TOP brings an existing MainActivity in the task to the front and finishes the
    	// activities above it, instead of stacking a second copy.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showActivity(context, intent);
    }

    /**
     * 展示SelectContactActivity
     *
     * @param context       上下文
     * @param info          铃音信息
     */
    public static void showContactActivity(Context context, Ring.RingInfo info,
                                           int action) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        // The receiving screen reads the ring under "info" and the operation under "action";
        // CONTACT_CODE lets the caller match the result that comes back.
        intent.putExtra("info", info);
        intent.putExtra("action", action);
        showActivity(context, intent, Constant.RequestCode.CONTACT_CODE);
    }

    /**
     * 展示ClippingActivity
     *
     * @param context       上下文
     * @param info          铃音信息
     */
    public static void showClippingActivity(Context context, Ring.RingInfo info,
                                            int requestCode) {
        Intent intent = new Intent(context, ClippingActivity.class);
        intent.putExtra("info", info);
        // The caller chooses the request code here, so different screens can tell their own
        // clipping results apart in onActivityResult.
        showActivity(context, intent, requestCode);
    }

    /**
     * 展示DiySetActivity
     *
     * @param context       上下文
     * @param info          铃音信息
     */
    public static void showDiySetActivity(Context context, Ring.RingInfo info) {
        Intent intent = new Intent(context, DiySetActivity.class);
        intent.putExtra("info", info);
        showActivity(context, intent);
    }
    
    
    /**
     * 展示WebSearchActivity
     * @param context
     * @param type
     * @param str
     */
    public static void showWebSearchActivity(Context context , int type , String str){
    	Intent intent = new Intent(context , WebSearchActivity.class);
    	intent.putExtra("type", type);
    	// The "string" extra is left out for null or empty text, so WebSearchActivity sees it as
    	// absent rather than blank.
    	if(!TextUtils.isEmpty(str)){
    		intent.putExtra("string", str);
    	}
    	showActivity(context, intent);
    	
    }
    
    /**
     * 解析信息中的url</br>
     * 如果按照信息返回的链接不正确就停留在当前APP</br>
     * 否则跳转到系统浏览器
     * 
     * @param context      上下文
     * @param messageInfo 要解析的信息
     */
    public static void MsgDoApp(Context context, MessageInfo messageInfo) {
        try {
            // The trimmed address is opened with ACTION_VIEW, so any app that handles the URI
            // scheme, such as the system browser, can take it.
            Uri uri = Uri.parse(messageInfo.getAddress().trim());
            showActivity(context, new Intent( Intent.ACTION_VIEW, uri ));
        } catch (Exception e) {
            // 短信解析错误
            e.printStackTrace();
            // Reached when the address is null or no activity can handle the URI; the user gets a
            // retry toast and stays in the app.
            AppManager.makeText(context, R.string.tryAgain);
        }
    }
}
