/*
 * Drives payment through the 91 platform SDK (NdCommplatform). payAbout91 is the entry point: it
 * checks the server order and, on first use, stores the order's app id and key and initializes the
 * SDK through the pay manager. It then either starts login or builds buy info and starts an async
 * payment. Results reach the caller as Handler messages whose what codes come from the SDK
 * callbacks here. The static init91App flag records whether initialization succeeded so it runs
 * only once.
 */
package com.torvira.comm.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.util.initTreaty.InitTreaty;

public class Pay91 {
	
	/** 91支付Id */
	private static String id91 = null;

	/** 91支付key */
	private static String key91 = null;
	
	/**91 SDK是否已初始化*/
	private static boolean init91App = false;
	
	/**
	 * 设置91支付相关Id和key
	 */
	public static void set91IdandKey(String id,String key){
		id91 = id;
		key91 = key;
	}
	
	/**
	 * id或者key是否为空
	 */
	public static boolean isID_KeyEmpty(){
		// True when either value is null or empty.
		return (TextUtils.isEmpty(id91) || TextUtils.isEmpty(key91));
	}
	
	/**
	 * 获取91ID
	 */
	public static String get91Id(){
		return id91;
	}
	
	/**
	 * 获取91key
	 */
	public static String get91Key(){
		return key91;
	}
	
	/***
	 * 91支付准备工作
	 */
	public static void payAbout91(Context context,Handler handler,Order morder){
		// A null order or a code other than 1 only shows a tip; nothing is initialized or paid.
		Order mOrder = null;
		if(morder != null){
			mOrder = morder;
			if(mOrder.getCode() == 1){
				if(!InitTreaty.getPayManager().Isinit91Comm()){
					//未初始化91支付
					if(mOrder.getAppid3PL() == null || mOrder.getAppid3PL().equals("")
							|| mOrder.getAppKey3PL() == null || mOrder.getAppKey3PL().equals("")){
						PayUtil.showTip(context,"服务器字段缺失！");
						return;
					}else{
						//保存id和key
						InitTreaty.getPayManager().set91IdandKey(mOrder.getAppid3PL(), mOrder.getAppKey3PL());
						int initok =InitTreaty.getPayManager().initPayComm(2, context, mOrder.getAppid3PL(), mOrder.getAppKey3PL());
						// Result 0 shows a failure tip, 1 continues to login or payment, and any
						// other value ends the flow silently.
						if(initok == 0){
							PayUtil.showTip(context,"应用App验证失败!");
						}else if(initok == 1){
							// When the user is not logged in, this call only starts login and does
							// not start payment.
							if(!InitTreaty.getPayManager().isLogin_91()){
								InitTreaty.getPayManager().loginPayComm(2, context, handler);
							}else{
								// Buy info is built from this order together with the goods
								// currently checked in GoodsManager.
								NdBuyInfo mnBuyinfo = PayUtil.creatBuyInfo(mOrder, GoodsManager.getCheckedGoodsInfo());
								payAsyn_91(context, handler, mnBuyinfo);
							}
						}
					}
				}else{
					if(!InitTreaty.getPayManager().isLogin_91()){
						InitTreaty.getPayManager().loginPayComm(2, context, handler);
					}else{
						NdBuyInfo mnBuyinfo = PayUtil.creatBuyInfo(mOrder, GoodsManager.getCheckedGoodsInfo());
						payAsyn_91(context, handler, mnBuyinfo);
					}
				}
			}else{
				PayUtil.showTip(context,mOrder.getMes());
			}
		}else{
			PayUtil.showTip(context,"91 pay Error");
		}
	}
	
	/***
	 * 91支付登陆
	 */
	public static void login(Context context,final Handler handler) {
		// The handler must be non-null; actionType 0 sends what 1001, -12 sends what 1004, and
		// every other value sends nothing.
		NdCommplatform.getInstance().ndLogin(context, new NdMiscCallbackListener.OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int actionType) {
				switch (actionType) {
				case 0:
					Message mes = new Message();
					mes.what = 1001;
					handler.sendMessage(mes);
					break;
				case -12:
					Message meg = new Message();
					meg.what = 1004;
					handler.sendMessage(meg);
					break;
				}
			}
		});
	}
	
	/***
	 * 91支付是否初始化成功
	 */
	public static boolean isInit(){
		return init91App;
	}
	
	/***
	 * 91支付初始化
	 */
	public static int initPayComm(Context context,String Appid,String Appkey){
		int initResult = 0;
		// Initialization runs only while init91App is false; once it has succeeded, later calls
		// skip it and return 0.
		if(!init91App){
			NdAppInfo mndappinfo = new NdAppInfo();
			// The app id must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException.
			mndappinfo.setAppId(Integer.valueOf(Appid));
			mndappinfo.setAppKey(Appkey);
			mndappinfo.setCtx(context.getApplicationContext());
			int flag = NdCommplatform.getInstance().initial(0, mndappinfo);
			// A flag other than 0 or -1 leaves init91App unchanged and the result at 0.
			switch (flag) {
			case 0:
				init91App = true;
				initResult = 1; //初始化成功
				break;
			case -1:
				init91App = false;
				initResult = 0; //初始化失败
				break;
			}
		}
		return initResult;
	}
	
	
	/**
	 * 用户是否登录
	 */
	public static boolean isLogin(){
		return NdCommplatform.getInstance().isLogined();
	}
	
	/***
	 * 91支付函数
	 */
	public static int payAsyn_91(Context context,final Handler ihandler,NdBuyInfo order){
		// The back-press listener is registered before the pay call so that leaving the platform
		// during payment is reported to ihandler.
		int result = 0;
		//支付过程中点击返回时的回调
		platformBackground(ihandler);
		//调用支付接口
		result = NdCommplatform.getInstance().ndUniPayAsyn(order, context, new NdMiscCallbackListener.OnPayProcessListener() {
			@Override
			public void finishPayProcess(int cpOrderId) {
			}
		});
		// Returns the SDK's immediate result; the pay-process callback is empty, so completion is
		// not reported from here.
		return result;
	}
	
	/***
	 * 设置支付过程中返回时的回调
	 */
	private static void platformBackground(final Handler ihandler){
		NdCommplatform.getInstance().setOnPlatformBackground(new NdMiscCallbackListener.OnPlatformBackground() {
			@Override
			public void onPlatformBackground() {
				// With a null handler the back event sends no message and leaves the progress
				// dialog open.
				if(ihandler != null){
					Message meg = new Message();
					meg.what = 1002;
					ihandler.sendMessage(meg);
					//关闭掉支付的进度条
					PayUtil.closeProgress();
				}
			}
		});
	}
	
	/***
	 * 检查应用是否有新的版本可用。
	 */
	public static void ndAppVersionUpdate(final Context context){
		NdCommplatform.getInstance().ndAppVersionUpdate(context, new NdCallbackListener<Integer>() {

            @Override
            public void callback(int code, Integer result) {
                    // Code 0 toasts only for results 1 and 4 and stays silent for other results;
                    // any non-zero code shows the network or server error toast.
                    if (code == 0) {
                            switch (result) {
                            case 1:
                                    Toast.makeText(context, "更新失败,未装SD卡！", Toast.LENGTH_LONG).show();
                                    break;
                            case 4:
                                    Toast.makeText(context, "更新失败,新版本检测失败!", Toast.LENGTH_LONG).show();
                                    break;
                            default:
                                    break;
                            }
                    } else {
                            Toast.makeText(context, "网络异常或者服务端出错", Toast.LENGTH_LONG).show();
                    }
            }
        });
	}
	
	/***
	 * 检查支付是否成功
	 */
	public static void isPaySuccess(final GoodsInfo goodsinfo,final Order order,final Context context,final Handler mhandler){
		NdCommplatform.getInstance().ndCheckPaySuccess(order.getOrderId(), context, new NdCallbackListener<Boolean>() {
         @Override
         public void callback(int code, Boolean isSuccess) {
                 // Only code 0 with a true result goes on to NoticeService.Notice91; a false
                 // result and every other code send what 1003 with arg1 and arg2 both 2.
                 switch (code) {
                 case 0:
                         if (isSuccess) {
                        	 NoticeService.Notice91(goodsinfo, order, context, mhandler);
                         } else {
                                 // 支付不成功，发送失败消息
                                 Message mes = new Message();
                                 mes.what = 1003;
                                 mes.arg1 = 2;
                                 mes.arg2 = 2;
                                 mhandler.sendMessage(mes);
                         }
                         break;
                 default:
                	 Message meg = new Message();
                     meg.what = 1003;
                     meg.arg1 = 2;
                     meg.arg2 = 2;
                     mhandler.sendMessage(meg);
                         break;
                 }
         }
 });
	}

	/***
	 * 开启91社区
	 */
	public static void ndEnterPlatform(int nFlag,Context context){
		NdCommplatform.getInstance().ndEnterPlatform(nFlag, context);
	}

	/***
	 * 退出91支付。
	 */
	public static void destroy() {
		// 支付界面退出的时候，移除支付过程中返回的回调监听
		NdCommplatform.getInstance().setOnPlatformBackground(null);
	}

}
