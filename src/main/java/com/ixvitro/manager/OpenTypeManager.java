/*
 * Gathers static helpers for the ringback subscription screens: sending order SMS messages,
 * dialing or browsing the service's order addresses, starting the payment activity, toggling the
 * soft keyboard, showing progress dialogs, and cleaning notice text. Several screens share the
 * public static fields as global state, so a value set on one screen can be read on another.
 * Nothing here resets or synchronizes that state, so callers must clear flags such as isGoPay and
 * isFromOpenCrbt themselves. The address and SMS helpers choose CrbtSpinfo fields by state: 1 is
 * monthly, 2 is ringback and 3 is DIY.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.Ring;
import com.ixvitro.activities.PliPayActivity;
import com.ralveno.yilingFree.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 彩铃开通管理类
 */
public class OpenTypeManager {

	//是否是从pli界面回来的
	public static boolean isGoPay = false;
	/**
	 * Request code passed when starting PliPayActivity, so the caller's onActivityResult receives
	 * the payment result under 1001.
	 */
	public static final int PAY_SUCCESS = 1001;
	
    //短信发送成功
    public static final String ACTION_SMS_SEND = "lab.sodino.sms.send";
    //短信送达成功
    public static final String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";
    //系统短信收件箱,需要监听SMS_RECEIVED
    public static final String ACTION_SMS_RECEIVER ="android.provider.Telephony.SMS_RECEIVED";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long DAY_TIME = 24 * 60 * 60 * 1000 ;
    
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FAIL = 2;
    
    /**是否是开通彩铃之后的操作*/
    public static boolean isFromOpenCrbt = false;
	
	/**
	 * Holds one Intent for the whole process until it is replaced through setmIntent.
	 */
	public static Intent mIntent;
	
    public static boolean mCurrContactIsMode;
    public static int mClickNum = 0;
    public static long mContactId = 0;
    public static String phoneNum;
    public static String smsBody = "";
    public static Ring.RingInfo mInfo;
    public static boolean mIsUpdate = true;
    
    public static Handler handler;
    
    public static boolean mIsHaveDel = false;


    public static boolean isGoPay(){
		return isGoPay;
	}
	
	public static void setGoPay(boolean isGoPay){
		OpenTypeManager.isGoPay = isGoPay;
	}
	
	public static boolean isFromOpenCrbt() {
		return isFromOpenCrbt;
	}

	public static void setFromOpenCrbt(boolean isFromOpenCrbt) {
		OpenTypeManager.isFromOpenCrbt = isFromOpenCrbt;
	}
	
	public static void setmIntent(Intent intent){
		OpenTypeManager.mIntent = intent;
	}
	
	public static Intent getmIntent(){
		return OpenTypeManager.mIntent;
	}
	
    public static void setSmsBody(String smsBody){
    	OpenTypeManager.smsBody = smsBody;
    }
    
    public static String getSmsBody() {
        return OpenTypeManager.smsBody;
    }
    
    public static void setHandler(Handler handler){
    	OpenTypeManager.handler = handler;
    }
    
    public static Handler getHandler() {
        return OpenTypeManager.handler;
    }
    
    public static String getPhoneNum() {
        return OpenTypeManager.phoneNum;
    }
    
    /**
     * Returns 0 when no user is cached, otherwise the cached user's order state.
     */
    public static int getState(Context context){
    	int state = 0;
    	if (UserManager.getUser(context) != null) {
			state = UserManager.getUser(context).getOrderState();
		}
    	return state;
    }
	
	/**
	 * PAGE_URL is added only when url is non-empty, so PliPayActivity gets no URL extra for null
	 * or "".
	 */
	public static void goPliPayActivityByUrl(Context context,String url){
		Intent pliPayIntent = new Intent(context, PliPayActivity.class);
		if(!TextUtils.isEmpty(url)){
			pliPayIntent.putExtra("PAGE_URL", url);
		}
		ActivityManager.showActivity(context, pliPayIntent, PAY_SUCCESS);
	}
    
	/**
	 * 自动发送短信
	 * @param recipient 接收者号码
	 * @param content 内容
	 */
	public static void autoSendMsg(Context context, String recipient, String content) {
		// Sends the text in one part and requests sent and delivered broadcasts under
		// ACTION_SMS_SEND and ACTION_SMS_DELIVERY, which a receiver must register for to learn the
		// outcome.
		SmsManager smsManager = SmsManager.getDefault();
        Intent sendIntent = new Intent(ACTION_SMS_SEND);
        Intent deliverIntent = new Intent(ACTION_SMS_DELIVERY);
        
        // Request code 0 with no flags, so repeated calls resolve to the same PendingIntent for
        // each action.
        PendingIntent send = PendingIntent.getBroadcast(context, 0, sendIntent, 0);
        PendingIntent deliver = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
        smsManager.sendTextMessage(recipient, null, content, send, deliver);
	}
	
	/**
	 * 拨打电话
	 * @param context
	 * @param sp
	 * @param mCurrState 1包月，2彩铃，3DIY
	 */
	public static void callPhone(Context context,CrbtSpinfo sp,int mCurrState){
		String phoneNum = "";
		switch (mCurrState) {
		case 1:
			phoneNum = sp.getMonthUrl();
			break;
		case 2:
			phoneNum = sp.getCrbtUrl();
			break;
		case 3:
			phoneNum = sp.getDiyUrl();

			break;
		}
		// A state other than 1, 2 or 3 leaves phoneNum empty, giving the bare URI "tel:".
		Uri orderNumberUri = Uri.parse("tel:"+phoneNum);
		// ACTION_CALL dials immediately without a confirmation screen and needs the CALL_PHONE
		// permission.
		Intent call = new Intent(Intent.ACTION_CALL,orderNumberUri);
		context.startActivity(call);
	}
	
	/**
	 * 打开开通网页
	 * @param context
	 * @param sp
	 * @param mCurrState 1包月，2彩铃，3DIY
	 */
	public static void openWapPage(Context context,CrbtSpinfo sp,int mCurrState){
		String url = "";
		
		switch (mCurrState) {
		case 1:
			url = sp.getMonthUrl();
			break;
		case 2:
			url = sp.getCrbtUrl();
			break;
		case 3:
			url = sp.getDiyUrl();
			break;
		}
		if(TextUtils.isEmpty(url)){
			AppManager.makeText(context, R.string.str_open_address_null);
			return;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Uri u = Uri.parse(url);
		Intent wapPage = new Intent(Intent.ACTION_VIEW, u);
		context.startActivity(wapPage);
	}
	
	/**
	 * 根据类型获取平台号和指令，自动发送短信
	 * @param context
	 * @param firstFrg
	 * @param progressBar
	 * @param mCurrState 1包月，2彩铃，3DIY
	 */
	public static void openByTypeSendMsg(Context context,FrameLayout firstFrg,ProgressBar progressBar,int mCurrState){
		String phoneNum = "";
		String smsBody = "";//短信指令
		
		// With no CrbtSpinfo the method returns silently and leaves the views unchanged.
		CrbtSpinfo sp = UserManager.getCrbtSpinfo(context);
		if (sp != null) {
			// The form is hidden and the progress bar shown before sending. Only the failure
			// branch below restores them, so after a send the caller must restore them when the
			// SMS result arrives.
			firstFrg.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			switch (mCurrState) {
			case 1:
				
				phoneNum = sp.getMonthUrl();
				smsBody = sp.getMonthValue();
				break;
				
			case 2:
			
				phoneNum = sp.getCrbtUrl();
				smsBody = sp.getCrbtValue();
				break;
				
			case 3:
				
				phoneNum = sp.getDiyUrl();
				smsBody = sp.getDiyValue();

				break;
			}
			// Both the number and the command must be non-empty. An unknown state leaves both
			// empty and ends in the failure toast.
			if(!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsBody)){
				autoSendMsg(context, phoneNum, smsBody);
			}else{
				progressBar.setVisibility(View.GONE);
				firstFrg.setVisibility(View.VISIBLE);
				AppManager.makeText(context, R.string.str_send_fail);
			}
		}
	}

	/**
	 * 显示软键盘
	 * @param mActivity
	 * @param view
	 */
	public static void showSoftInput(Activity mActivity, View view){
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Both keyboard helpers act only while the input method is active for the current view.
		if (imm.isActive()) {
			imm.showSoftInput(view, 0);
		}
	}
	
	/**
	 * 隐藏软键盘
	 * @param mActivity
	 * @param view
	 */
	public static void hideSoftInput(Activity mActivity, View view){
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		}
	}
	
	/**
	 * 判断软键盘是否弹出
	 * @return
	 */
	public static boolean isSoftInputActive(Activity mActivity){
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}
	
	public static interface CancelListener{
		void onCancel();
	}
	
	/**
	 * 显示弹出框提示
	 * @param context
	 * @return
	 */
	public static ProgressDialog showProgressDialog(Context context,final CancelListener listener){
		// The dialog is shown before the cancel listener is attached. Cancelling calls
		// listener.onCancel, so listener must not be null.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.intercept_msg_ing));
		dialog.show();
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		
		return dialog;
	}
	
	/**
	 * 隐藏弹出框提示
	 * @return
	 */
	public static void cancelProgressDialog(ProgressDialog progressDialog){
		// A null dialog or one that is not showing is ignored, so this can be called repeatedly.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Turns full-width brackets and exclamation marks into ASCII, removes double quotes and 『』,
	 * then trims the ends. For example, "【Hi！】\"ok\"" becomes "[Hi!]ok". A null str throws
	 * NullPointerException.
	 */
	public static String strFilter(String str)throws PatternSyntaxException{
		  str=str.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!");//替换中文标号
		  String regEx="\"";
		  String regEx1 = "[『』]"; //清除掉特殊字符
		  str= str.replaceAll(regEx, "");
		  Pattern p = Pattern.compile(regEx1);
		  Matcher m = p.matcher(str); 
		  return m.replaceAll("").trim().toString();
		 }
}
