/*
 * PayManager routes payment-channel requests, keyed by the integer PAYCOMM_* constants, to
 * per-channel helpers (Pay91, PayCNMM, PayPOS, the Alipay secure-payer classes, NoticeService) and
 * records itself in a static field that getPayManager returns. The Pay91 entry points share one
 * pattern: if Pay91 reports it is initialised they act at once; otherwise they start the inner
 * newTask1. That task gets a Pay91 id and key, stores them, initialises the channel and then
 * checks for an update or starts login. Payment outcomes reach the caller only through the
 * listener set by isPayCallback. One ProgressDialog field is shared by the Alipay path and
 * closeProgress.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.torvira.api.Get2Api;
import com.torvira.api.Get2ApiImpl;
import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.BaseCommon;
import com.torvira.comm.activity.PayTypeListActivity;
import com.torvira.comm.activity.PayTypeListActivityForPad;
import com.torvira.comm.pay.aplipay.util.BaseHelper;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayHelper;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayer;
import com.torvira.comm.pay.aplipay.util.Rsa;
import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;
import com.torvira.comm.util.InitResoures;
import com.torvira.comm.util.initTreaty.InitTreaty;
import com.torvira.control.LoadingDialog;

/**
 * 支付下层的实现类
 **/
public class PayManager implements PayInterface {

	/** 支付通道-支付宝 */
	public static final int PAYCOMM_ALIPAY = 1;
	/** 支付通道-91支付 */
	public static final int PAYCOMM_91 = 2;
	/** 想结束支付层的ui */
	public static final int FINISH_PAY_UI = 1003;
	/** 初始化了且登录过91 */
	public static final int ISINIT_AND_LOGIN91 = 1001;
	/** 出了91应用或者登陆91的监听 */
	public static final int OUT_OF_91APP_LISNET = 1002;
	/** 支付通道-CNMM */
	public static final int PAYCOMM_CNMM = 5;
	/** 支付who和支付完成相关的变量 */
	public static final String PAY_INTENT_PUID = "PUID";
	public static final String PAY_INTENT_CID = "CID";
	public static final String PAY_INTENT_GOOD = "GOODS";
	public static final String PAY_INTENT_APPID = "APPID";
	public static final String PAY_INTENT_T_KEY = "T_KEY";
	public static final String PAY_INTENT_T_ID = "T_ID";
	public static final String PAY_INTENT_API_URL = "API_URL";
	public static final String PAY_INTENT_OBJ_ID = "OBJ_ID";
	public static final String PAY_INTENT_OBJ_TYPE = "OBJ_TYPE";
	public static final String PAY_INTENT_PAY_STR = "PAY_STR";
	public static final String PAY_INTENT_PAY_INT_STR = "PAY_INT_STR";
	public static final String PAY_INTENT_PAY_CLIENT = "PAY_CLIENT";
	/** CNMM开始申请手机鉴权 */
	public static final int CNMM_LICENSE_BEFORE = 1101;
	/** CNMM结束申请手机鉴权 */
	public static final int CNMM_LICENSE_AFTER = 1102;
	/** CNMM申请手机鉴权失败 */
	public static final int CNMM_LICENSE_FAIL = 1103;
	/** CNMM申请手机鉴权成功 */
	public static final int CNMM_LICENSE_SUCCESS = 1104;
	/** CNMM初始化返回结果 */
	public static final int CNMM_INIT = 1105;
	/** 申请身份凭证 提示语 before */
	public static final String CNMM_LICENSE_BEFORE_STR = "正在申请身份凭证，请稍候...";
	/** 申请身份凭证 提示语after */
	public static final String CNMM_LICENSE_AFTER_STR = "申请身份凭证完成，鉴权中，请稍候...";
	/** CNMM计费 SUCCESS */
	public static final int CNMM_BILL_SUCCESS = 1201;
	/** CNMM计费 FAIL */
	public static final int CNMM_BILL_FAIL = 1202;
	/** 取消或者登录91的请看 */
	public static final int CANCAL_LOGIN_91 = 1004;
	/** 91的支付完成 */
	public static final int PAYDONEABOUT91 = 1011;
	/** 取91的静态文件的 type 1 */
	public static final int Do91Type_EnterCenter = 1;
	/** 取91的静态文件的 type 2 */
	public static final int Do91Type_Update = 2;
	/** 支付通道-DXSMS */
	public static final int PAYCOMM_DXSMS = 9;
	/**
	 * pos支付通道
	 */
	public static final int PAYCOMM_POS = 6;
	/**
	 * wo3g支付通道
	 */
	public static final int PAYCOMM_WO3G = 8;
	/*************************** 定义wo3c的支付 ****************************************************/
	/** GET_W3G_ST */
	public static final int GET_W3G_ST = 2003;
	/** PAY_WO3G_SUCCESS */
	public static final int PAY_WO3G_SUCCESS = 2001;
	/** PAY_WO3G_FAIL */
	public static final int PAY_WO3G_FAIL = 2002;

	/*************************** 定义IAP 的支付相关 ****************************************************/
	/** NOTICES_SUCC */
	public static final int NOTICES_SUCC = 1;
	/** NOTICES_FAIL */
	public static final int NOTICES_FAIL = 2;
	/** 来调用者的回调函数 */
	public PayIsPayedCommBackListenner mpaycall = null;
	/** 支付下层的支付接口 */
	private static PayInterface mPayPayInterface = null;
	/** 支付流程的提示对话框 */
	private ProgressDialog mProgress = null;

	/**
	 * Each construction overwrites the static mPayPayInterface, so getPayManager returns the most
	 * recently built instance.
	 */
	public PayManager() {
		mPayPayInterface = this;
	}

	@Override
	public void isPayCallback(PayIsPayedCommBackListenner mpaycall) {
		// Only one listener is held; a later call replaces the earlier one, and passing null
		// silences doCallbackisPay.
		this.mpaycall = mpaycall;
	}

	/**
	 * Adds OrderManager.mObjid and mObjtype as read at call time, so they must already describe
	 * the current order; with no listener registered the result is dropped.
	 */
	@Override
	public void doCallbackisPay(int arg, String orderID, int payType) {
		if (mpaycall != null) {
			mpaycall.callBack(arg, orderID, OrderManager.mObjid,
					OrderManager.mObjtype, payType);
		}
	}

	/**
	 * 支付通道登录
	 * 
	 * @param paytype
	 *            支付通道
	 * @param context
	 *            当前的context 用于转场
	 * @param handler
	 *            登录回调
	 */
	@Override
	public void loginPayComm(int paytype, Context context, Handler handler) {
		// Only PAYCOMM_91 has a login step; any other channel value returns without doing
		// anything.
		if (paytype == PAYCOMM_91) {
			Pay91.login(context, handler);
		}
	}

	/**
	 * 支付通道初始化
	 * 
	 * @param paytype
	 *            支付通道
	 * @param context
	 *            当前的context 用于转场
	 * @param Appid
	 *            第三方appid
	 * @param Appkey
	 *            第三方appkey
	 * @return 初始化的结果, 0 为失败
	 */
	@Override
	public int initPayComm(int paytype, Context context, String Appid,
			String Appkey) {
		// Stays 0, the failure value, for every channel except PAYCOMM_91, so initialising another
		// channel here always reports failure.
		int initResult = 0;
		if (paytype == PAYCOMM_91) {
			initResult = Pay91.initPayComm(context, Appid, Appkey);
		}
		return initResult;
	}

	@Override
	public void initPayCNMM(Context context, String AppidaboutCNMM,
			String AppkeyaboutCNMM, Handler handler) {
		PayCNMM.initPayCNMM(context, AppidaboutCNMM, AppkeyaboutCNMM, handler);
	}

	/**
	 * 支付通道支付接口
	 * 
	 * @param paytype
	 *            支付通道
	 * @param context
	 *            发起支付的 context
	 * @param callback
	 *            CallBack
	 * @param progressdialog
	 * @param RsaOrderInfo
	 *            报文
	 */
	@Override
	public void payAsyn_alipay(int paytype, Context context, Handler callback,
			ProgressDialog progressdialog, String RsaOrderInfo) {
		if (paytype == PAYCOMM_ALIPAY) {
			mProgress = new ProgressDialog(context);
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
			// When detectMobile_sp returns false the method ends without paying or showing
			// anything.
			boolean isMobile_spExist = mspHelper.detectMobile_sp();
			if (isMobile_spExist) {
				try {
					MobileSecurePayer msp = new MobileSecurePayer();
					// The cast to Activity sits inside the try, so a non-Activity context raises
					// ClassCastException, which the catch reports with the toast.
					boolean payresult = msp.pay(RsaOrderInfo, callback,
							1, (Activity) context);
					// Only when pay accepts the request is any open dialog closed and replaced by
					// the paying dialog, kept in mProgress so OverProgress can dismiss it later.
					if (payresult) {
						closeProgress();
						mProgress = BaseHelper.showProgress(context, null,
								"正在支付", false, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "支付异常！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Fixed switch for test code; returning false keeps test paths off.
	 */
	@Override
	public boolean intoTestType() {
		/**
		 * 测试代码开关
		 */
		return false;
	}

	@Override
	public void CheckNdVersion(Context context, int Appid, String T_KEY,
			String T_ID, int ApiType, Goods goods, long PUID, int CID) {
		// The instance registers itself only if no manager is recorded yet; otherwise the existing
		// one stays.
		if (mPayPayInterface == null) {
			mPayPayInterface = this;
		}
		// When Pay91 is not initialised, newTask1 gets a null handler, which makes it run the
		// update check after a successful init instead of starting login.
		if (InitTreaty.getPayManager().Isinit91Comm()) {
			ndAppVersionUpdate(context);
		} else {
			InitResoures.INSTANCE.setCurrActivity(context);
			new newTask1((Activity) context, InitResoures.INSTANCE.findviewbystr(
					"nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), goods,
					Appid, T_KEY, T_ID, ApiType, context, PUID, CID, null)
					.execute((Void) null);
		}
	}

	@Override
	public void ndAppVersionUpdate(Context context) {
		Pay91.ndAppVersionUpdate(context);
	}

	/**
	 * Returns true whatever Pay91.isPaySuccess finds, so the return value carries no payment
	 * status.
	 */
	@Override
	public boolean isPaySuccess(GoodsInfo goodsinfo, Order order,
			Context context, Handler mhandler) {
		Pay91.isPaySuccess(goodsinfo, order, context, mhandler);
		return true;
	}

	String sign(String signType, String content) {
		return Rsa.sign(content, "");
	}

	@Override
	public boolean Isinit91Comm() {
		return Pay91.isInit();
	}

	@Override
	public boolean isLogin_91() {
		return Pay91.isLogin();
	}

	/**
	 * mProgress is cleared only after dismiss succeeds; if dismiss throws, the exception is
	 * printed and the field keeps the dialog.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OverProgress() {
		closeProgress();
	}

	/**
	 * The bundle is copied into the intent's extras, so the list activity receives exactly the
	 * keys the caller put in mbundle.
	 */
	@Override
	public void InitSelf(Context context, Bundle mbundle) {
		if (mPayPayInterface == null) {
			mPayPayInterface = this;
		}
		Intent intent = new Intent();
		intent.setClass(context, PayTypeListActivity.class);
		intent.putExtras(mbundle);
		context.startActivity(intent);
	}

	/**
	 * Same as InitSelf but opens the pad layout of the payment-type list.
	 */
	@Override
	public void InitSelfForPad(Context context, Bundle mbundle) {
		if (mPayPayInterface == null) {
			mPayPayInterface = this;
		}
		Intent intent = new Intent();
		intent.setClass(context, PayTypeListActivityForPad.class);
		intent.putExtras(mbundle);
		context.startActivity(intent);
	}

	/**
	 * Returns null until a PayManager has been constructed or has registered itself.
	 */
	public static PayInterface getPayManager() {
		return mPayPayInterface;
	}

	@Override
	public void ndLogout(Context context) {
	}

	/**
	 * When initialised, the platform is entered without a login check; otherwise newTask1 receives
	 * the handler, and after init it only starts login if the user is not logged in and does not
	 * enter the platform.
	 */
	@Override
	public void NdEnterPlatf(int nFlag, Context context, Handler handler,
			int Appid, String T_KEY, String T_ID, int ApiType, Goods goods,
			long PUID, int CID) {
		if (mPayPayInterface == null) {
			mPayPayInterface = this;
		}
		if (InitTreaty.getPayManager().Isinit91Comm()) {
			Pay91.ndEnterPlatform(nFlag, context);
		} else {
			InitResoures.INSTANCE.setCurrActivity(context);
			new newTask1((Activity) context, InitResoures.INSTANCE.findviewbystr(
					"nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), goods,
					Appid, T_KEY, T_ID, ApiType, context, PUID, CID, handler)
					.execute((Void) null);
		}
	}

	/**
	 * do91Type chooses the action: 1 (Do91Type_EnterCenter) enters the platform, 2
	 * (Do91Type_Update) checks for an update, any other value does nothing.
	 */
	@Override
	public void NdEnterPlatNew(Context context, int Flag, int appid,
			String T_KEY, String T_ID, int apiType, String type, String code,
			int do91Type) {
		if (mPayPayInterface == null) {
			mPayPayInterface = this;
		}
		if (InitTreaty.getPayManager().Isinit91Comm()) {
			switch (do91Type) {
			case 1:
				Pay91.ndEnterPlatform(Flag, context);
				break;
			case 2:
				ndAppVersionUpdate(context);
				break;
			default:
				break;
			}
		} else {
			// With no id and key stored in Pay91, the request goes to NoticeService.getStaticWord,
			// which is given do91Type.
			if (Pay91.isID_KeyEmpty()) {
				InitResoures.INSTANCE.setCurrActivity(context);
				NoticeService.getStaticWord(context, appid, T_KEY, T_ID,
						apiType, type, code, do91Type);

			} else {
				// With stored credentials, the channel is initialised first and its result is
				// ignored, then the same switch runs; for example, do91Type 2 calls initPayComm
				// and then ndAppVersionUpdate.
				InitTreaty.getPayManager().initPayComm(PayManager.PAYCOMM_91,
						context, Pay91.get91Id(), Pay91.get91Key());
				switch (do91Type) {
				case 1:
					Pay91.ndEnterPlatform(Flag, context);
					break;
				case 2:
					ndAppVersionUpdate(context);
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * Without ApiType, this overload uses the shorter newTask1 constructor, which leaves ApiType
	 * at 0; when initialised it enters the platform only if logged in and otherwise starts login.
	 */
	@Override
	public void NdEnterPlatf(int nFlag, Context context, Handler handler,
			int Appid, String T_KEY, String T_ID, Goods goods, long PUID, int CID) {
		if (mPayPayInterface == null) {
			mPayPayInterface = this;
		}
		if (InitTreaty.getPayManager().Isinit91Comm()) {
			if (InitTreaty.getPayManager().isLogin_91()) {
				Pay91.ndEnterPlatform(nFlag, context);
			} else {
				InitTreaty.getPayManager().loginPayComm(
						PayManager.PAYCOMM_91, context, handler);
			}
		} else {
			InitResoures.INSTANCE.setCurrActivity(context);
			new newTask1((Activity) context, InitResoures.INSTANCE.findviewbystr(
					"nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), goods,
					Appid, T_KEY, T_ID, context, PUID, CID, handler)
					.execute((Void) null);
		}
	}

	@Override
	public void NdEnterCenterOf91(int nFlag, Context context) {
		Pay91.ndEnterPlatform(nFlag, context);
	}

	@Override
	public void destroy() {
		Pay91.destroy();
	}

	@Override
	public void payAsyn_CNMM(Context mContext, String paycode, int count) {
		PayCNMM.checkAndOrder(mContext, paycode, count);
	}

	@Override
	public void noticeIAP(Context context, Handler mhandler, String orderID,
			String PUID, String goodsid, String appleID, String paytype,
			String ordertype, String buynum, String total_fee) {
		NoticeService.NoticeIAP(context, mhandler, orderID, PUID, goodsid,
				appleID, paytype, ordertype, buynum, total_fee);
	}

	@Override
	public void initPOS(Context context) {
		PayPOS.initPos(context);
	}

	@Override
	public void set91IdandKey(String id, String key) {
		Pay91.set91IdandKey(id, key);
	}

	/**
	 * Gets a Pay91 id and key in doInBackground and acts on the resulting Order in
	 * doStuffWithResult; whether handler is null selects between an update check and login.
	 */
	private class newTask1 extends LoadingDialog<Void, Order> {

		private Goods goods;
		private int appid;
		private String T_KEY;
		private String T_ID;
		private Context context;
		private long PUID;
		private int CID;
		private Handler handler;
		/**
		 * Defaults to 0 and stays 0 when the constructor without Apitype is used.
		 */
		private int ApiType = 0;

		public newTask1(Activity activity, int loadingResId, int failResId,
				Goods goods, int appid, String T_KEY, String T_ID,
				int Apitype, Context context, long PUID, int CID,
				Handler handler) {
			super(activity, loadingResId, failResId);
			this.goods = goods;
			this.appid = appid;
			this.T_KEY = T_KEY;
			this.T_ID = T_ID;
			this.context = context;
			this.PUID = PUID;
			this.CID = CID;
			this.handler = handler;
			this.ApiType = Apitype;
		}

		public newTask1(Activity activity, int loadingResId, int failResId,
				Goods goods, int appid, String T_KEY, String T_ID,
				Context context, long PUID, int CID, Handler handler) {
			super(activity, loadingResId, failResId);
			this.goods = goods;
			this.appid = appid;
			this.T_KEY = T_KEY;
			this.T_ID = T_ID;
			this.context = context;
			this.PUID = PUID;
			this.CID = CID;
			this.handler = handler;

		}

		@Override
		public Order doInBackground(Void... params) {
			// The API client is configured before either branch, although only the server branch
			// below uses it.
			Get2Api server = new Get2ApiImpl();
			server.ApiInitialization(appid, T_KEY, T_ID, ApiType);
			// Requires goods to be non-null with at least one GoodsInfo entry; otherwise get(0) or
			// the call chain throws.
			GoodsInfo goodinfo = (GoodsInfo) goods.getGoodsInfo().get(0);
			goodinfo.getType();
			goods.getName();
			goods.getSynopsis();
			goodinfo.getPrice();
			int payType = 1;
			String subject = "demo";
			String body = "demo";
			Order mOrder;
			// When Pay91 already holds an id and key, a local Order with code 1 carrying them is
			// built, so doStuffWithResult treats it like a successful server reply without a
			// network request.
			if (!Pay91.isID_KeyEmpty()) {
				// 取 静态91的ID
				mOrder = new Order();
				mOrder.setCode(1);
				mOrder.setAppid3PL(Pay91.get91Id());
				mOrder.setAppKey3PL(Pay91.get91Key());
			} else {
				// 取服务器的91的ID
				mOrder = server.getOrder(BaseCommon.INSTANCE
						.getPhoneUniqueId(context), PUID, CID, goods.getId(),
						-100, -100, 2, payType,
						subject, body, "0.04");
			}
			// May be null if the server request returns null, which doStuffWithResult reports as a
			// failed init.
			return mOrder;

		}

		@Override
		public void doStuffWithResult(Order order) {
			// A null order, or any code other than 1, only shows the init-failure toast.
			if (order != null && order.getCode() == 1) {
				// 请求成功
				if (order.getAppid3PL() != null
						&& !order.getAppid3PL().equals("")
						&& order.getAppKey3PL() != null
						&& !order.getAppKey3PL().equals("")) {
					// 保存server返回的91的ID和Key
					set91IdandKey(order.getAppid3PL(), order.getAppKey3PL());
					// 处理回调
					int initok = InitTreaty.getPayManager().initPayComm(
							PayManager.PAYCOMM_91, context,
							order.getAppid3PL(), order.getAppKey3PL());
					if (initok == 0) {
						Toast.makeText(context, "初始化91平台失败",
								Toast.LENGTH_SHORT).show();
					} else if (initok == 1) {
						{
							// 初始化成功：无handler时检查更新，否则未登录时弹出91登录
							if (handler == null) {
								// A null handler comes from CheckNdVersion; for example, initok 1
								// with a null handler runs the update check, while a non-null
								// handler with the user already logged in does nothing more.
								ndAppVersionUpdate(context);
							} else {
								if (!InitTreaty.getPayManager().isLogin_91()) {
									InitTreaty.getPayManager().loginPayComm(PayManager.PAYCOMM_91,
											context, handler);
								}
							}
						}
					}
				} else {
					Toast.makeText(context, "初始化91平台失败",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// 请求失败的处理
				Toast.makeText(context, "初始化91平台失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
