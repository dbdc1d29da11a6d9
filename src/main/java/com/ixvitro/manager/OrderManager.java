/*
 * Decides, for a requested order action, whether to open the phone-number check page, open the
 * order page, call back the caller's listener, or show a toast. It bases the choice on the cached
 * user, operator info and user-limit settings. check stores the action and listener in static
 * fields, then posts the decision to the UI thread of the passed Activity. check(context,
 * listener), getAction, getListener and executeAsyncListener later reuse those fields. The class
 * also holds subscription-state tests over User order times and states, a cached-text lookup,
 * number and code validators, a daily check counter, and a two-step payment flow run through
 * AsyncTaskManager tasks.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.OrderBranche;
import com.torvira.api.bean.OrderBrancheItem;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.User;
import com.torvira.api.bean.UserLimitConfigItem;
import com.ixvitro.util.Caller;
import com.ixvitro.activities.order.OrderGroupActivity;
import com.ixvitro.util.Util;
import com.ixvitro.utils.DateUtil;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些涉及包月业务
 * 
 */
public class OrderManager{
	/**
	 * Last action passed to the four-argument check, before mapping, so 6 stays 6; the action 5
	 * branch reads it to tell 5 from 6.
	 */
	static int mAction;
	/**
	 * Listener from the last check call; getListener replaces null with a no-op one.
	 */
	static OrderCheckListener mListener;
	
	
	/**
	 * 自动鉴权
	 * @param context
	 * @param orderAction 用于在会员包月功能中  具体的action通过常量控制
	 * @param info 某些功能需要具体的item信息 
	 * @param listener 提供一个监听器，使得自动鉴权完成之后做某些处理
	 */
	public static void check(final Context context,final int orderAction,final Ring.RingInfo info,final OrderCheckListener listener) {
		
		// Set before the thread starts, so the UI-thread decision and any later check(context,
		// listener) see this call's values.
		mAction = orderAction;
		mListener = listener;
		
		// The thread only posts to the UI thread, so context must be an Activity or the cast
		// throws ClassCastException.
		new Thread(){

			// Mapped action, written at the start of the runnable's run before the inner check
			// reads it.
			int action;
			@Override
			public void run() {
				((Activity)context).runOnUiThread(new Runnable() {
					
					// Outcome is one of: phone-check page, order page, listener.onFinish, a toast,
					// or nothing.
					private void check(Context context,User user,CrbtSpinfo spinfo,boolean isTrueMobile){
						
						if(!isTrueMobile){//假号
							// Result code 1003 sends every action except 5 to the phone-check page
							// before the switch runs.
							if(action!=5&&spinfo.getRes()==1003){
								startPhoneNumCheckActivity(context,action);
								return;
							}
							switch (action) {
							case 1:
							case 8:
								startPhoneNumCheckActivity(context, action);
								break;
							case 2:
								// Action 2 finishes only outside all-nationwide mode; otherwise
								// nothing happens.
								if(! AppManager.isAllNationwide()){
									listener.onFinish();
								}
								break;
							case 3:
								// Check-phone modes 3 and 4 let action 3 order without a number
								// check.
								switch (spinfo.getCheckphonemode()) {
								case 3:
								case 4:
									startOrder(context, action);
									break;

								default:
									startPhoneNumCheckActivity(context, action);
									break;
								}
								break;
							case 5:
								listener.onFinish();
								break;
							case 7:
								{
									// Limit item 9 is preferred, with item 7 as fallback; with
									// neither, or operating value 0, the check-phone mode decides.
									UserLimitConfigItem uli=UserLimitManager.getUserLimitMap().get(9);
									if(uli==null){
										uli=UserLimitManager.getUserLimitMap().get(7);
									}
									if(uli==null||uli.getUlcoperating()==0){

										switch (spinfo.getCheckphonemode()) {
										case 2:
										case 4:
											startOrder(context, action);
											break;

										default:
											startPhoneNumCheckActivity(context, action);
											break;
										}
									}else{
										// Operating values 3 and 4 order, 1 and 2 check the
										// number, and any other value does nothing.
										switch (uli.getUlcoperating()) {
										case 3:
										case 4:
											startOrder(context, action);
											break;

										case 1:
										case 2:
											startPhoneNumCheckActivity(context, action);
											break;

										default:
											break;
										}
									}
								}
								break;

							default:
								break;
							}
						
							
						}else{//真号
							
							// An unsupported operator state stops every action here with a toast.
							if(OrderManager.isNotSupport(spinfo, action)){
								AppManager.makeText(context, R.string.str_sp_notsupport);
								return;
							}
							switch (action) {
							case 1:
							case 3:
							case 4:
								startOrder(context, action);
								break;
							case 5:
								// Actions 5 and 6 both arrive as 5, so the static mAction picks
								// the limit id: orderAction 6 gives mAction 6 and userLimitid 10,
								// 5 gives 8, anything else 0.
								int userLimitid=0;
								if(mAction==5){
									userLimitid=8;
								}else if(mAction==6){
									userLimitid=10;
								}
								// Without a limit the caller continues via onFinish. With one,
								// item 8 (fallback 7) decides, and operating values other than 0,
								// 3 and 4 do nothing.
								if(! UserLimitManager.isLimit(context, userLimitid)){
									listener.onFinish();
								}else{
									UserLimitConfigItem uli =UserLimitManager.getUserLimitMap().get(8);
									if(uli==null){
										uli =UserLimitManager.getUserLimitMap().get(7);
									}
									if(uli==null||uli.getUlcoperating()==0){
										startOrder(context, action);
									}else{
										switch (uli.getUlcoperating()) {
										case 3:
										case 4:
											startOrder(context, action);
											break;

										default:
											break;
										}
									}
								}
								break;
							case 7:
								if(spinfo.getCrbtType()==-1){
									AppManager.makeText(context, R.string.str_sp_notsupport);
									return ;
								}else{
									// Limit 9 is consulted only when both the ring-back service
									// and DIY are open; otherwise action 7 orders directly.
									if(isOpenCrbt()&&isOpenDiy()){
										
										if(UserLimitManager.isLimit(context, 9)){
											UserLimitConfigItem uli=UserLimitManager.getUserLimitMap().get(9);
											if(uli==null){
												uli=UserLimitManager.getUserLimitMap().get(7);
											}
											if(uli==null||uli.getUlcoperating()==0){
												startOrder(context, action);
											}else{
												switch (uli.getUlcoperating()) {
												case 3:	
												case 4:
													startOrder(context, action);
													break;

												default:
													break;
												}
											}
										} else{
											listener.onFinish();
										}
									}else{
										startOrder(context, action);
									}
								}
								
								break;
							case 8:
								listener.onFinish();
								break;
							}
						}
					}

					@Override
					public void run() {

						// startOrder receives the mapped 5, so the order page gets type 5 for
						// orderAction 6.
						action = orderAction;
						if (orderAction == 6) {
							action = 5;//购买畅享铃声也走购买畅享会员业务
						}
						
						User user=UserManager.getUser(context);
						CrbtSpinfo spinfo=UserManager.getCrbtSpinfo(context);
						CrbtState state=UserManager.getCrbtState(context);
						// Missing cached data stops the flow with a toast chosen by login state,
						// and the listener is not called.
						if(user==null||spinfo==null||state==null){
							Log.e("aaa", "user != null && spinfo != null && state != null "+(user==null)+" "+(spinfo==null)+" "+(state==null));
							if(UserManager.isLogin){
								AppManager.makeText(context, R.string.str_link_server);
							}else{
								AppManager.makeText(context, R.string.str_server_exption);
							}
							return;
						}
						// A matching track id under this coprinfo condition is handled as a
						// non-true number even for a true mobile.
						if(Util.isYXSCoprinfo(context)&&info!=null&&Util.getCoprinfoId(context).equals(info.getTrackid())){
							check(context, user, spinfo, false);
							return ;
						}else if(!user.getIstruemobile()){//假号
							check(context,user, spinfo, false);
							return;
						}else{//真号
							check(context, user, spinfo, true);
							return;
						}
					}
				});
				
			}

		}.start();
			
	}
	
	/**
	 * No ring info is passed, so the track-id branch cannot match.
	 */
	public static void check(final Context context,int action,  OrderCheckListener listener) {
		check(context, action, null, listener);
	}

	/**
	 * 统一跳转鉴权页面
	 */
	static void startPhoneNumCheckActivity(Context context,int action) {
		// Opens the page with type 1, then shows the checkPhone toast.
		Intent intent = new Intent(context, OrderGroupActivity.class);
		intent.putExtra("type", 1);
		ActivityManager.showActivity(context, intent);
		AppManager.makeText(context, R.string.checkPhone);
	}

	/**
	 * 统一跳转订购页面
	 */
	public static void startOrder(Context context,int action) {
		Intent intent = new Intent(context, OrderGroupActivity.class);
			// The mapped action becomes the page type.
			intent.putExtra("type", action);
		ActivityManager.showActivity(context, intent);
	}

	public static void check(Context context,OrderCheckListener listener) {
		// Repeats the last stored action with a new listener; before any check call mAction is 0,
		// which no switch case handles.
		check(context, mAction, null, listener);
	}
	
	/**
	 * 当前业务是否不支持
	 * @param spinfo
	 * @return
	 */
	public static boolean isNotSupport(CrbtSpinfo spinfo, int action) {

		// True for result code 1002 or 1003 or month type -1 with any action. Action 7 is also
		// unsupported when none of DIY, online and online-to-DIY is offered, or the ring-back type
		// is -1.
		return (spinfo.getRes() == 1002
				|| spinfo.getRes() == 1003
				|| spinfo.getMonthType()==-1
				|| (action==7&&((!spinfo.getIsdiy()&&!spinfo.getIsonline()&&!spinfo.getIsonlinetodiy())||spinfo.getCrbtType() == -1)));
	}
	
	public static String getInformation(Context context,String code){
		// Expects cached JSON shaped {data:{list:[{code, content}]}}.
		SharedPreferences sp = context.getSharedPreferences("first", Context.MODE_PRIVATE);
		String  information = sp.getString("information", null);
			if(!TextUtils.isEmpty(information)){
				JSONObject data = null;
				data = Caller.ConventStrToJson(information, "", false);
				if(!data.isNull("data")){
					try {
						JSONObject jsonData = data.getJSONObject("data");
						if(!jsonData.isNull("list")){
							JSONArray json = jsonData.getJSONArray("list");
							int infoCount = json.length();
							for(int i = 0; i < infoCount; i++){
								JSONObject jsonItem = json.getJSONObject(i);
								// The first item with a matching code and non-null content wins; a
								// match without content is skipped and the scan continues.
								if(!jsonItem.isNull("code") && code.equals(jsonItem.getString("code"))){
									if(!jsonItem.isNull("content")){
										return jsonItem.getString("content");
									}
								}
							}
						}
					} catch (JSONException e) {
						// Parse errors are only printed and fall through to null, as with no match
						// or no cached text.
						e.printStackTrace();
					}
				}
			}
		return null;
	}
	
	/**
	 * Static constants are allowed in this non-static inner class because static final String
	 * literals are compile-time constants.
	 */
	public class Code{
		/**
		 * 注册短信
		 */
		public static final String REGIST = "00100";
		/**
		 * 被叫注册
		 */
		public static final String CALL_REGIST_LIMIT = "00110";
		/**
		 * 被叫注册
		 */
		public static final String MSG_REGIST_LIMIT = "00120";
		/**
		 * 升级
		 */
		public static final String UPGRADE_ACCOUNT_TOP = "00200";
		public static final String UPGRADE_ACCOUNT_BOTTOM = "00201";
		/**
		 * 呼叫移一升级账户限制 
		 */
		public static final String UPGRADE_ACCOUNT_CALL_LIMIT = "00210";
		/**
		 * 彩铃移一升级账户提示
		 */
		public static final String UPGRADE_ACCOUNT_CRBT_LIMIT = "00220";
		/**
		 * 短信移一升级账户提示
		 */
		public static final String UPGRADE_ACCOUNT_MSG_LIMIT = "00230";
		/**
		 * 联通促销区域
		 */
		public static final String XL_PROMOTE = "00400";
		/**
		 * 编辑号码下方的提示
		 */
		public static final String EDIT_NUMBER_PROMPT = "00300";
	}
	
	public static String getDueTime(long time) {
		// The time is formatted twice, once only for the log.
		LogUtil.e(time + "---->" + DateUtil.formatDateyyMMdd(time));
		String strTime = DateUtil.formatDateyyMMdd(time);
		return (strTime);
	}
	
	public static String getDueTimeNoText(long time) {
		 String strTime = DateUtil.formatDateyyMMdd(time);
		return strTime;
	}
	
	public static boolean isPayInterim(User user) {
		// End time -1 marks auto-pay, judged by order state alone: states 2 and 3 count as
		// pay-interim.
		long endTime = user.getOrderendtime();
		long seriseTime = user.getOrderstarttime();
		boolean isPayInterim = true;
		// 在整个这个时间段内都属于付费临时
		if(endTime == -1){// 自动鉴权
			switch (user.getOrderState()) {//先判断我的订购状态
			case 2:
			case 3:
				break;
			default:
				isPayInterim = false;
				break;
			}
		}else if(endTime == 0){
			// A zero end time is never pay-interim.
			isPayInterim = false;
		}else if(System.currentTimeMillis() > endTime) { // 在结束时间前面为付费临时
			isPayInterim = false;			
		}
		return isPayInterim;
	}
	
	public static boolean isPastDue(User user) {// 过期
		boolean isPastDue = false;
		
		// States 4 and 5 count as expired; every other state returns false.
		switch (user.getOrderState()) {
		case 4:
		case 5:
			isPastDue =  true;
			break;
		}
		
		return isPastDue;
	}
	
	public static boolean isNoPay(User user) {
		boolean isPastDue = false;
		// States 0 and 1 count as unpaid.
		switch (user.getOrderState()) {
		case 0:
		case 1:
			isPastDue =  true;
			break;
		}
		return isPastDue;
	}
	
	public static boolean isChangXiangVIP(User user) {// 畅享包月
		boolean isChangXiang = false;
		
		// Needs an active pay period and an order id equal to AppManager.YI_RING_CHANGXINAG_CODE;
		// a null id gives false.
		if(isPayInterim(user)) {
			if (user.getOrderid() != null && user.getOrderid().equals(AppManager.YI_RING_CHANGXINAG_CODE)) {
				isChangXiang = true;
			}
		}
		return isChangXiang;
	}
	
	public static boolean isCanUnSubcribe(User user) {// 可以取消
		// Same test as isAutoPay: only the -1 end-time marker qualifies.
		return user.getOrderendtime() == -1;
	}
	
	public static boolean isAutoPay(User user) {
		return user.getOrderendtime() == -1;
	}

	public static OrderCheckListener getListener(){
		// Storing the no-op in mListener means callers never get null, and executeAsyncListener
		// calls it until check sets another.
		if(mListener==null){
			mListener=new OrderCheckListener() {
				
				@Override
				public void onFinish() {
					
				}
			};
		}
		return mListener;
	}

	/**
	 * 执行鉴权完成回调（与 PayActManager.executeAsyncListener 相同，回调的是 check() 的监听器）
	 */
	public static void executeAsyncListener(final Context context){
		if (mListener != null) {
			new Thread(){
				@Override
				public void run() {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// mListener is read when the runnable runs, so a listener stored by a
							// check call in between is the one called.
							mListener.onFinish();
						}
					});
				}
			}.start();
		}
	}
	
	public static int getAction() {
		return mAction;
	}
	
	/**
	 * 验证号码是否输入正确
	 */
	public static boolean checkNumber(Context context,String number) {
		boolean isNUm=true;
	    // Empty or null input shows the empty-number toast and returns at once.
	    if( TextUtils.isEmpty(number)){
	    	isNUm=false;
	    	AppManager.makeText(context, R.string.number_can_not_null);
	    	return isNUm;
	    }
	    // The number must pass the platform's global-number test and have exactly 11 characters;
	    // 12345 fails on length and shows the format toast.
	    if (!(PhoneNumberUtils.isGlobalPhoneNumber(number)&&number.length()==11)) {
	    	isNUm=false;
	    	AppManager.makeText(context, R.string.phonenumber_fails);
	    }
		return isNUm;
	}
	
	/**
	 * 验证码是否是包含于后台返回的列表中
	 */
	public static boolean checkCode(String code,String codeList){
		if(TextUtils.isEmpty(codeList)||TextUtils.isEmpty(code)){
			return false;
		}
		// The list is split on semicolons and compared case-insensitively: code ab against AB;cd
		// matches. Empty entries never match, because code is non-empty here.
		String[] codes=codeList.split(";");
		for(String s:codes){
			if(code.equalsIgnoreCase(s)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 验证码是否是包含于后台返回的列表中
	 */
	public static boolean checkVCode(String code,String codeList){
		if(TextUtils.isEmpty(codeList)||TextUtils.isEmpty(code)){
			return false;
		}
		// Same matching as checkCode: ab against AB;cd is true, and against cd alone false.
		String[] codes=codeList.split(";");
		for(String s:codes){
			if(code.equalsIgnoreCase(s)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 第三方支付，选中一个即可进行下一步操作
	 * @param context
	 * @param payGroup
	 * @param payType1
	 * @param payType2
	 */
	public static void thirdPartyPayment(final Context context,final RadioGroup payGroup,final RadioButton payType1,final RadioButton payType2){
		// Task 39 loads order branches, and its failure is ignored.
		AsyncTaskManager.getInstance().executeTask(39, context, new AsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(Object object) {
				if(object != null){
					OrderBranche orderBranche = (OrderBranche) object;
					List<OrderBrancheItem> items = orderBranche.getOrderBrancheItems();
					if(!ListUtil.isEmpty(items)){
						// The first branch's pay type becomes the stored pay type, which is used
						// for task 32 and for routing its result.
						UserManager.setPayType(items.get(0).getPayType());
						GoodsOrderInfo info;
						// payType2's tag is used whenever pay_type1 is not checked, including when
						// nothing is checked.
						if(payGroup.getCheckedRadioButtonId() == R.id.pay_type1){
							info = (GoodsOrderInfo) payType1.getTag();
						}else{
							info = (GoodsOrderInfo) payType2.getTag();
						}
						// Task 32's listener routes by pay type. Type 4 uses the returned order,
						// type 5 opens the URL of PayActManager's stored order rather than this
						// result, and other types do nothing.
						AsyncTaskManager.getInstance().executeTask(32, context, UserManager.getPayType(),info);
						AsyncTaskManager.getInstance().setListener(32, new AsyncTaskManager.AsyncTaskListener() {
							
							@Override
							public void onSuccessListener(Object object) {
								Order orders = (Order) object;
								switch (UserManager.getPayType()) {

										case 4://MM支付
											InterfaceStatueManager.mmPay(context, orders, UserManager.getCrbtState(context));
											break;		
										case 5:// 支付宝支付
											OpenTypeManager.goPliPayActivityByUrl(context, PayActManager.getmOrder().getWebAlipayAdress());
											break;
								}
							}
							
							@Override
							public void onFailListener(Object object) {
								AppManager.makeText(context, R.string.str_caozuo_fail);
							}
						});
					}
				}
			}
			
			@Override
			public void onFailListener(Object object) {
				
			}
		});

	}

	/**
	 * 用户各种情况的验证回调接口
	 * 
	 */
	public interface OrderCheckListener {
		/**
		 * 鉴权完成之后会调用回调函数
		 */
		public void onFinish();
	}
	
	public static boolean limitCheckCodeCount(Context context){
		// Outside all-nationwide mode, checks are neither counted nor limited.
		if(!AppManager.isAllNationwide()){
			return true;
		}
		// The count lives in the calling Activity's own preferences, so each Activity class keeps
		// a separate count.
		SharedPreferences sp = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
		long lastTime = sp.getLong("StartCheckTime_", 0);
		int checkTime = sp.getInt("checkNum_", 0);
		Date lastdate = new Date(lastTime);
		Date now = new Date();
		// The count resets on every new date.
		if (lastdate.getYear() != now.getYear() || lastdate.getMonth() != now.getMonth()
				|| lastdate.getDate() != now.getDate()) {
			// A stored start time from another calendar day, including the default 0, resets the
			// count.
			checkTime = 0;
		}
		
		checkTime++;
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("checkNum_", checkTime);
		if (checkTime == 1) {
			// The start time is written only on a day's first check.
			editor.putLong("StartCheckTime_", new Date().getTime());
		}
		// commit writes synchronously, so the next call sees the new count.
		editor.commit();
		// Calls 1 to 3 of a day return true; the fourth makes checkTime 4 and returns false, and
		// the count keeps rising after that.
		if (checkTime < 4) {//3次以内
			return true;
		}
		return false;
	}
	

    public static boolean isOpenCrbt(){
    	// Reads cached state with a null context, and a missing state counts as not open.
    	CrbtState state = UserManager.getCrbtState(null);
    	if(state != null) {
    		return state.isCrbt();
    	}
    	return false;
    }

    public static boolean isOpenDiy(){
    	CrbtState state = UserManager.getCrbtState(null);
    	CrbtSpinfo spinfo = UserManager.getCrbtSpinfo(null);
    	if(state != null && spinfo != null) {
    		// DIY is open when the state says so or the DIY type is 10, and false if either cached
    		// object is missing.
    		return state.isDiy() || spinfo.getDiyType() == 10;
    	}
    	return false;
    }
	

}
