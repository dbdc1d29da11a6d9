/*
 * Runs the server notifications and key lookups for the pay flow, each as an asynchronous
 * LoadingDialog task or, in one case, a plain Thread. The static entry points build the matching
 * task with the shared loading and failure string resources and execute it. The tasks call the
 * Get2Api server in the background, then report back by sending numeric messages to the Handler
 * they were given: 1003 after a Notice91 or IAP notice, 2001 after a multimodel notice, and 2003
 * after the key lookup. MsgManager.handMsg reads these codes. The static-word lookups instead
 * store the ids and keys they find in the pay manager or in ImplKeyAndId.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.commplatform.NdCommplatform;
import com.torvira.api.Get2Api;
import com.torvira.api.Get2ApiImpl;
import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Notice91;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.StaticWord;
import com.torvira.api.bean.StaticWordItem;
import com.torvira.comm.pay.api.Api;
import com.torvira.comm.util.InitResoures;
import com.torvira.comm.util.initTreaty.InitTreaty;
import com.torvira.control.LoadingDialog;

/**
 * 通知业务逻辑类
 * 
 */
public class NoticeService {
	public static String AppId = "AppId";
	public static String fid = "fid";
	public static String cpId = "cpId";
	public static String cpKey = "cpKey";

	/**
	 * 91支付成功通知
	 * 
	 * @param goodsinfo
	 * @param order
	 * @param context
	 * @param mhandler
	 */
	public static void Notice91(GoodsInfo goodsinfo, Order order,
			Context context, Handler mhandler) {

		// Casts context to Activity, so callers must pass an Activity; when the task finishes it
		// posts 1003 to mhandler.
		new newTask91((Activity) context, InitResoures.INSTANCE.findviewbystr(
				"nskypayd_get_data_loading", "string"),
				InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_fail",
						"string"), order, goodsinfo, mhandler).execute((Void) null);
	}

	/**
	 * IAP支付成功通知
	 * 
	 * @param context
	 * @param mhandler
	 * @param orderID
	 */
	public static void NoticeIAP(Context context, Handler mhandler,
			String orderID, String PUID, String goodsid,
			String appleID, String paytype,String ordertype,String buynum, String total_fee) {
		// Forwards all values to the server as strings, unchanged; on completion the task posts
		// 1003 with pay type 5.
		new newTaskIAP((Activity) context, InitResoures.INSTANCE.findviewbystr(
				"nskypayd_get_data_loading", "string"),
				InitResoures.INSTANCE.findviewbystr(
						"nskypayd_get_data_fail", "string"), mhandler,
						orderID ,PUID,goodsid,appleID,paytype,ordertype,buynum,total_fee).execute((Void) null);
	}
	
	/**
	 * 多模支付成功通知
	 * 
	 * @param context
	 * @param goodsinfo
	 * @param order
	 * @param iHandler
	 */
	public static void NoticeMultimodel(Context context, GoodsInfo goodsinfo, Order order, Handler iHandler, String outid, String callBackStr) {
		// On completion the task posts 2001 to iHandler with callBackStr as obj.
		new newTaskMultimodel((Activity) context,
				InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_loading",
						"string"),
				InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_fail",
						"string"), goodsinfo, order, iHandler, outid, callBackStr)
				.execute((Void) null);
	}

	/**
	 * 获取开通静态字段接口
	 * 
	 * @param context
	 * @param appid
	 * @param T_KEY
	 * @param T_ID
	 * @param apiType
	 * @param type
	 * @param code
	 * @param do91Type
	 */
	public static void getStaticWord(Context context, int appid, String T_KEY,
			String T_ID, int apiType, String type, String code, int do91Type) {
		// do91Type 2 uses a background Thread with no loading dialog; any other value uses
		// newTaskGetSW, which needs context to be an Activity.
		if (do91Type == 2) {
			new Update91(context, appid, T_KEY, T_ID, apiType, type, code,
					do91Type).start();
		} else {
			new newTaskGetSW((Activity) context,
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_loading", "string"),
					InitResoures.INSTANCE.findviewbystr(
							"nskypayd_get_data_fail", "string"), appid, T_KEY,
					T_ID, apiType, type, code, do91Type).execute((Void) null);
		}
	}
	
	
    /*获取多模支付key，已有key时返回true*/
	public static boolean setMultimodel_id_and_key(Activity act, Handler handler) {
		boolean ret = false;
		// Returns true only when a key is already cached. On false, the fetch result arrives later
		// as message 2003, so callers must not start the payment yet.
		if (TextUtils.isEmpty(ImplKeyAndId.INSTANCE.getMultimodelKey())) {
			new getMultimodelIdAndKey(act, InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_loading", "string"), InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_fail", "string"), handler).execute((Void) null);
		} else {
			ret = true;
		}
		return ret;
	}
	
	
	/**
	 * Thread form of newTaskGetSW: the fetch, the parsing and the pay-manager calls all run on
	 * this one background thread.
	 */
	public static class Update91 extends Thread {

		private int appid;
		private String T_KEY;
		private String T_ID;
		private int apiType;
		private String type;
		private String code;
		private int do91Type;
		private Context context;
		public Update91(Context context, int appid, String T_KEY, String T_ID,
				int apiType, String type, String code, int do91Type) {
			this.appid = appid;
			this.T_KEY = T_KEY;
			this.T_ID = T_ID;
			this.apiType = apiType;
			this.type = type;
			this.code = code;
			this.do91Type = do91Type;
			this.context = context;
		}

		@Override
		public void run() {
			super.run();
			Get2Api server = new Get2ApiImpl();
			server.ApiInitialization(Integer.valueOf(appid), T_KEY, T_ID,
					Integer.valueOf(apiType));
			StaticWordItem swItem = server.getstaticWord(type, appid, code);
			// Proceeds only when the reply has code 1 and a non-empty key; any other reply is
			// dropped silently.
			if (swItem != null && swItem.getCode() == 1
					&& !TextUtils.isEmpty(swItem.getKey())) {
				try {
					String meKey = swItem.getKey();
					String id_91 = "", key_91 = "";
					int length = swItem.getStaticWordItems().size();
					// Scans every item and skips null ones; when an entry repeats, the last "91id"
					// and the last "91key" win.
					for (int i = 0; i < length; i++) {
						StaticWord sw = swItem.getStaticWordItems().get(i);
						if (sw != null && sw.getCode().equals("91id")) {
							id_91 = sw.getName();
							continue;
						}
						if (sw != null
								&& sw.getCode().equals("91key")) {
							key_91 = sw.getName();
							continue;
						}
					}
					// Both values must be found before the pay manager is configured; do91Type
					// then picks entering the platform (1), a version update (2), or nothing.
					if ((!TextUtils.isEmpty(id_91))
							&& (!TextUtils.isEmpty(key_91))) {
						InitTreaty.getPayManager().set91IdandKey(id_91,
								key_91);
						InitTreaty.getPayManager().initPayComm(2, context, id_91, key_91);
						switch (do91Type) {
						case 1:
							 NdCommplatform.getInstance().ndEnterPlatform(1, context);
							break;
						case 2:
							InitTreaty.getPayManager().ndAppVersionUpdate(context);
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Same lookup as Update91, but run as a LoadingDialog: the network call runs in
	 * doInBackground, and parsing and pay-manager setup run in doStuffWithResult.
	 */
	public static class newTaskGetSW extends
			LoadingDialog<Void, StaticWordItem> {
		private int appid;
		private String T_KEY, T_ID, type, code;;
		private int apiType, do91Type;
		private Context context;

		public newTaskGetSW(Activity arg0, int arg1, int arg2, int appid,
				String T_KEY, String T_ID, int apiType, String type,
				String code, int do91Type) {
			super(arg0, arg1, arg2);
			this.context = arg0;
			this.appid = appid;
			this.T_KEY = T_KEY;
			this.T_ID = T_ID;
			this.apiType = apiType;
			this.type = type;
			this.code = code;
			this.do91Type = do91Type;
		}

		@Override
		public StaticWordItem doInBackground(Void... arg0) {
			Get2Api server = new Get2ApiImpl();
			server.ApiInitialization(Integer.valueOf(appid), T_KEY, T_ID,
					Integer.valueOf(apiType));
			StaticWordItem swItem = server.getstaticWord(type, appid, code);
			return swItem;
		}

		@Override
		public void doStuffWithResult(StaticWordItem swItem) {
			// Same acceptance rule, last-match parsing and do91Type dispatch as Update91.run.
			if (swItem != null && swItem.getCode() == 1
					&& !TextUtils.isEmpty(swItem.getKey())) {
				try {
					String meKey = swItem.getKey();
					String id_91 = "", key_91 = "";
					int length = swItem.getStaticWordItems().size();
					for (int i = 0; i < length; i++) {
						StaticWord sw = swItem.getStaticWordItems().get(i);
						if (sw != null && sw.getCode().equals("91id")) {
							id_91 = sw.getName();
							continue;
						}
						if (sw != null
								&& sw.getCode().equals("91key")) {
							key_91 = sw.getName();
							continue;
						}
					}
					if ((!TextUtils.isEmpty(id_91))
							&& (!TextUtils.isEmpty(key_91))) {
						InitTreaty.getPayManager().set91IdandKey(id_91,
								key_91);
						InitTreaty.getPayManager().initPayComm(2, context, id_91, key_91);
						switch (do91Type) {
						case 1:
							 NdCommplatform.getInstance().ndEnterPlatform(1, context);
							break;
						case 2:
							InitTreaty.getPayManager().ndAppVersionUpdate(context);
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Notifies the server that the given order and goods were paid, passing the goods price in
	 * both price fields.
	 */
	public static class newTask91 extends LoadingDialog<Void, Order> {
		Order order;
		GoodsInfo goodsinfo;

		Handler mhandler;

		public newTask91(Activity arg0, int arg1, int arg2, Order order,
				GoodsInfo goodsinfo, Handler mhandler) {
			super(arg0, arg1, arg2);
			this.order = order;
			this.goodsinfo = goodsinfo;
			this.mhandler = mhandler;
		}

		@Override
		public Order doInBackground(Void... params) {
			Get2Api server = Api.getApi();
			Notice91 notice91 = server.notice91(order.getAppid3PL(), "1", "",
					"", order.getOrderId(), "", goodsinfo.getGoodsId() + "", "",
					"", goodsinfo.getPrice(), goodsinfo.getPrice(), "", "1", "",
					order.getAppKey3PL());
			String msg = null;
			if (notice91 != null && notice91.getMsg() != null) {
				msg = notice91.getMsg();
			} else {
				msg = null;
			}
			return null;
		}

		@Override
		public void doStuffWithResult(Order arg0) {
			// Always posts arg1 1 (callback code 1011) for pay type 2, whatever the server
			// replied.
			Message mes = new Message();
			mes.what = 1003;
			mes.arg1 = 1;
			mes.arg2 = 2;
			mhandler.sendMessage(mes);
		}
	}
	
	/**
	 * Fetches the "multimodelkey" static word with type "2", appid -1 and an empty code, and
	 * caches it in ImplKeyAndId.
	 */
	public static class getMultimodelIdAndKey extends LoadingDialog<Void, StaticWordItem> {
		private Context context;
		private Handler handler = null;

		private String type = "2";
		private String code = "";

		public getMultimodelIdAndKey(Activity arg0, int arg1, int arg2, Handler handler) {
			super(arg0, arg1, arg2);
			context = arg0;
			this.handler = handler;
		}

		@Override
		public StaticWordItem doInBackground(Void... arg0) {
			Get2Api server = Api.getApi();
			StaticWordItem swItem = server.getstaticWord(type, -1, code);
			return swItem;
		}

		@Override
		public void doStuffWithResult(StaticWordItem swItem) {
			int ret = 0;
			if (swItem != null && swItem.getCode() == 1
					&& !TextUtils.isEmpty(swItem.getKey())) {
				try {
					String cp_Key = "";
					int length = swItem.getStaticWordItems().size();
					// Stops at the first matching item, unlike the 91 lookups, which keep the last
					// one.
					for (int i = 0; i < length; i++) {
						StaticWord sw = swItem.getStaticWordItems().get(i);
						if (sw != null && sw.getCode().equals("multimodelkey")) {
							cp_Key = sw.getName();
							break;
						}
					}

					if (!TextUtils.isEmpty(cp_Key)) {

						ImplKeyAndId.INSTANCE.setMultimodelKey(cp_Key);
						ret = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Always posts 2003: arg1 is 1 when a key was stored and 0 otherwise, including for a
			// null reply or an exception.
			Message msg = new Message();
			msg.what = 2003;
			msg.arg1 = ret;
			handler.sendMessage(msg);
		}
	}
	
	
	
	public static class newTaskIAP extends LoadingDialog<Void, String> {
		Order order;
		GoodsInfo goodsinfo;
		String orderID;
		String PUID;
		String goodsid;
		String appleID;
		String paytype;
		String ordertype;
		String buynum;
		String total_fee;
		Handler mhandler;

		public newTaskIAP(Activity arg0, int arg1, int arg2, Handler handler,
				String orderID, String PUID, String goodsid,
				String appleID, String paytype, String ordertype,String buynum, String total_fee) {

			super(arg0, arg1, arg2);
			this.orderID = orderID;
			this.PUID = PUID;
			this.goodsid = goodsid;
			this.appleID = appleID;
			this.paytype = paytype;
			this.ordertype = ordertype;
			this.buynum = buynum;
			this.total_fee = total_fee;
			this.mhandler = handler;
		}

		@Override
		public String doInBackground(Void... params) {
			Get2Api server = Api.getApi();
			BaseModel baseMedel = server.noticeIAP(orderID, PUID, goodsid,
					appleID, paytype, ordertype ,buynum, total_fee);
			String msg = null;
			if (baseMedel != null && baseMedel.getMsg() != null) {
				msg = baseMedel.getMsg();
			} else {
				// A missing reply or message becomes the text "null"; doStuffWithResult does not
				// read the text either way.
				msg = "null";
			}
			return msg;
		}

		@Override
		public void doStuffWithResult(String arg0) {
			// handMsg turns arg1 1 and arg2 5 into callback code 1011 for the pay-type-5 order,
			// then finishes the Activity.
			Message mes = new Message();
			mes.what = 1003;
			mes.arg1 = 1;
			mes.arg2 = 5;
			mhandler.sendMessage(mes);
		}
	}
	
	/**
	 * Notifies the server of a multimodel payment, using Api.mappid as the app id and the goods
	 * price for both price fields.
	 */
	public static class newTaskMultimodel extends LoadingDialog<Void, String> {
		GoodsInfo goodsinfo;
		Order order;
		Handler iHandler;
		String outid;
		String callBakcStr;

		public newTaskMultimodel(Activity arg0, int arg1, int arg2, GoodsInfo goodsinfo, Order order, Handler iHandler, String outid, String callBakcStr) {
			super(arg0, arg1, arg2);
			this.goodsinfo = goodsinfo;
			this.order = order;
			this.iHandler = iHandler;
			this.outid = outid;
			this.callBakcStr = callBakcStr;
		}

		@Override
		public String doInBackground(Void... params) {
			Get2Api server = Api.getApi();
			// The server reply is not inspected, and an empty string is always returned.
			server.noticeMultimodel(new StringBuilder(String.valueOf(Api.mappid)).toString(), "", "", order.getOrderId(), outid, goodsinfo.getGoodsId() + "", "", "",
					goodsinfo.getPrice(), goodsinfo.getPrice(), "", "1", "", order.getAppKey3PL());
			return "";
		}

		@Override
		public void doStuffWithResult(String arg0) {
			// Posts 2001 with the callback string; handMsg then reports code 1011 for the
			// pay-type-8 order.
			iHandler.obtainMessage(2001, callBakcStr).sendToTarget();
		}
	}
}
