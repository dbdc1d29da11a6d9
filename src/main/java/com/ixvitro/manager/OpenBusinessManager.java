/*
 * Starts ringback-tone and membership subscriptions as background tasks, either alone or chained
 * one after the other, and can bind the phone number to the app user afterwards. openBusiness
 * picks the first step from the open type. The result callback of that step runs the second step
 * when the type asks for one. Only the step that finishes the chain shows the success toast or
 * binds the user. The caller's listener receives each ringback result, whether it succeeded or
 * failed.
 */
package com.ixvitro.manager;

import android.content.Context;
import android.text.TextUtils;

import com.torvira.api.bean.OpenCrbt;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.User;
import com.ixvitro.ApplicationContext;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.SPUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

/**
 * 开通类业务管理
 */
public class OpenBusinessManager {

	
	/**开通彩铃*/
	private static final int OPEN_CRBT_ONLY = 0;
	/**开通会员*/
	private static final int OPEN_VIP_ONLY= 1;
	/**开通彩铃(再开通会员)*/
	private static final int OPEN_CRBT_AND_VIP = 2;
	/**开通会员(再开通彩铃)*/
	private static final int OPEN_VIP_AND_CRBT = 3;
	
	private Context context;
	private OpenBusinessListener mOpenBusinessListener;

	/**
	 * Stores the context used for tasks, toasts and dialogs, and the listener that receives
	 * results.
	 */
	private OpenBusinessManager(Context context,OpenBusinessListener l) {
        this.context = context;
        this.mOpenBusinessListener = l ;
    }

    /**
     * Each call builds a new manager, so every caller keeps its own listener and no state is
     * shared between calls.
     */
    public static OpenBusinessManager getInstance(Context context,OpenBusinessListener l) {
        return new OpenBusinessManager(context,l);
    }
	
    /**
     * Runs the ringback opening task and routes its result by openType: types 0 and 3 end here,
     * and type 2 goes on to openVip.
     */
    private void openCRBT(final String pwd,final String phoneNum,final int openType,final boolean isNeedBindUser){
		String pwds = pwd ;
    	// When checkMoblie returns 2, the request is sent with an empty password. The original pwd
    	// is still passed to openVip, which applies its own blanking rule.
    	if(Util.checkMoblie(phoneNum) == 2){
			//该号码类型不传密码
			pwds = "" ;
		}

		LogUtil.e("进入openCRBT  pwd="+pwd+" phone="+phoneNum);
		
		// The task receives {password, phone} in that order, and both callbacks receive an
		// OpenCrbt or null.
		AsyncTaskManager.getInstance().executeTask(29, this.context,
			new AsyncTaskManager.AsyncTaskListener() {
				
				@Override
				public void onSuccessListener(Object obj) {
					LogUtil.e("彩铃开通成功："+obj);
					// The listener is notified before any chaining, so it sees the ringback result
					// even when a VIP step follows.
					mOpenBusinessListener.openCrbtComplete((OpenCrbt) obj);
					//判断开通彩铃之后是否需要绑定或再次开通会员
					if(openType == OPEN_CRBT_ONLY || openType == OPEN_VIP_AND_CRBT){
						bindUser(isNeedBindUser, phoneNum);
						AppManager.makeText(context, R.string.str_crbtopen_request_succ);
					}else if(openType == OPEN_CRBT_AND_VIP){
						openVip(pwd, phoneNum,openType, isNeedBindUser);
					}
				}
				@Override
				public void onFailListener(Object obj) {
					LogUtil.e("彩铃开通失败："+obj);
					String msg = "" ;
					if(obj != null){
						OpenCrbt openCrbt = (OpenCrbt) obj ;
						mOpenBusinessListener.openCrbtComplete(openCrbt);
						// Result code 1001 only produces a success toast for types 0 and 3. No
						// binding is done, and type 2 does not go on to openVip.
						if(openCrbt.getRes()==1001){
							if(openType == OPEN_CRBT_ONLY || openType == OPEN_VIP_AND_CRBT){
								AppManager.makeText(context, R.string.str_crbtopen_request_succ);
							}
						}else if(openCrbt.getRes()==1011){
							//密码错误
							AppManager.makeText(context, R.string.input_text_code_error);
						}else{
							//开通失败
							if(TextUtils.isEmpty(msg)){
								//默认提示信息
								msg = context.getString(R.string.open_crbt_fail);
							}
							// msg is always empty at this point, so the default failure text is
							// shown.
							DialogUtil.promptDialog(context,msg, null,R.string.know);
						}
					}else{
						mOpenBusinessListener.openCrbtComplete(null);
						if(TextUtils.isEmpty(msg)){
							//默认提示信息
							msg = context.getString(R.string.open_crbt_fail);
						}
						DialogUtil.promptDialog(context,msg, null,R.string.know);
					}
				
				}
			}, new Object[]{pwds,phoneNum});
    }
    
    
    /**
     * Does nothing unless bindUser is true. On success it saves the number and its checkMoblie
     * type to shared preferences and marks the user state for refresh.
     */
    protected void bindUser(boolean bindUser,final String phoneNum) {
		if(bindUser){
			// The bind task receives the phone number and the integer 1.
			AsyncTaskManager.getInstance().executeTask(25,this.context,
				new AsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(Object obj) {
						LogUtil.e("bindUser success ");
						SPUtil.putString("phone_number", phoneNum);//设置sharedPreferences
						SPUtil.putInt("phone_type",Util.checkMoblie(phoneNum));//设置sharedPreferences
						ApplicationContext.isNeedUpdateUserState = true;
					}
					@Override
					public void onFailListener(Object obj) {
						LogUtil.e("bindUser Fail ");
						AppManager.makeText(ApplicationContext.getInstance(), context.getResources().getString(R.string.str_caozuo_fail));
					}
				}, new Object[]{phoneNum, Integer.valueOf(1)});
		}
	}
    
    /**
     * Runs the membership task. Types 1 and 2 end here, and type 3 goes on to openCRBT afterwards.
     */
    private void openVip(final String pwd,final String phoneNum,final int openType,final boolean isNeedBindUser){
		String pwds = pwd ;
		// Blanking covers more cases than in openCRBT: a checkMoblie result of 2 or 3 sends an
		// empty password.
		if(Util.checkMoblie(phoneNum) == 2 || Util.checkMoblie(phoneNum) == 3){
			//该号码类型不传密码
			pwds = "" ;
		}
		
		LogUtil.e("进入开通vip");
		
		AsyncTaskManager.getInstance().executeTask(19, this.context,
			new AsyncTaskManager.AsyncTaskListener() {
				
				@Override
				public void onSuccessListener(Object obj) {
					//判断开通会员之后是否需要再次开通彩铃
					if(openType == OPEN_VIP_ONLY || openType == OPEN_CRBT_AND_VIP){
						User user = UserManager.getUser(null);
						OrderState orderState = (OrderState) obj ;
						if(user != null){
							user.setOrderState(orderState.getOrderstate());
							user.setOrderendtime(orderState.getOrderendtime());
						}
						LogUtil.e("开通vip成功：state="+orderState.getOrderstate());   
						AppManager.makeText(context, R.string.open_vip_succ);
					}else if(openType == OPEN_VIP_AND_CRBT){
						//开通会员之后的提示交由开通彩铃之后来提示
						openCRBT(pwd, phoneNum,openType, isNeedBindUser);
					}
				}
				@Override
				public void onFailListener(Object obj) {
					if(obj != null){
						OrderState orderState = (OrderState) obj ;
						//已经开通是提示成功的
						if(orderState.getMessage().equals("已经订购")){
							if(openType == OPEN_VIP_ONLY || openType == OPEN_CRBT_AND_VIP){
								User user = UserManager.getUser(null);
								OrderState  orderstate= (OrderState) obj ;
								if(user != null){
									user.setOrderState(orderstate.getOrderstate());
									user.setOrderendtime(orderstate.getOrderendtime());
								}
								LogUtil.e("开通vip成功：state="+orderstate.getOrderstate());
								AppManager.makeText(context, R.string.open_vip_succ);
							}else if(openType == OPEN_VIP_AND_CRBT){
								//开通会员之后的提示交由开通彩铃之后来提示
								openCRBT(pwd, phoneNum,openType, isNeedBindUser);
							}
						}else{
							LogUtil.e("开通vip失败 "+obj);
							//开通失败
							DialogUtil.promptDialog(context,context.getString(R.string.open_vip_fail), null,R.string.know);
						}
					}else{
						LogUtil.e("开通vip失败 "+obj);
						//开通失败
						DialogUtil.promptDialog(context,context.getString(R.string.open_vip_fail), null,R.string.know);
					}
				}
			}, new Object[]{pwds,phoneNum});
    }
    
    /**
     * @param openType 0开通彩铃，1开通会员，2先开通彩铃再开通会员，3先开通会员再开通彩铃
     * @param phoneNum 手机号
     * @param pwd 密码
     * @param isNeedBindUser 用户是否是要和本系统用户进行绑定
     */
    public void openBusiness(int openType , String phoneNum , String pwd ,boolean isNeedBindUser){
    	// Chooses the first step: types 0 and 2 start with ringback, and types 1 and 3 start with
    	// VIP. Any other value does nothing.
    	switch (openType) {
		case OPEN_CRBT_ONLY:
		case OPEN_CRBT_AND_VIP:
			openCRBT(pwd, phoneNum,openType,isNeedBindUser);
			break;
		case OPEN_VIP_ONLY:
		case OPEN_VIP_AND_CRBT:
			openVip(pwd, phoneNum,openType,isNeedBindUser);
			break;
		default:
			break;
		}
    }
    
    /**
     * Callback for results. openCrbtComplete receives the OpenCrbt on success or failure, or null
     * when the task returned nothing.
     */
    public interface OpenBusinessListener{
    	
    	void openCrbtComplete(OpenCrbt openCrbt);
    	
    	void openVipComplete(OrderState orderState);
    	
    	void bindComplete(boolean success);
    	
    }
}
