/*
 * Wraps one static Get2Api client and turns its replies into booleans, int codes or Data for
 * HasBoughtOpr. init must run before any other method, because each of them dereferences the
 * client it creates. Only the first init call takes effect.
 */
package com.torvira.comm.record;

import com.torvira.api.Get2Api;
import com.torvira.api.Get2ApiImpl;
import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.Check;
import com.torvira.api.bean.Data;
import com.torvira.api.bean.Order;

/**
 * SDK接口管理类
 */
class ApiManager {
	/**
	 * The client is created once and shared by all callers in the process.
	 */
	private static Get2Api Api;
	
	public static int APP_ID;
	public static String API_ID;
	public static String API_KEY;
	public static int API_TYPE;

	/**
	 * 初始化
	 * @param app_id 应用ID
	 * @param api_id 平台ID
	 * @param api_key 平台KEY
	 * @param api_type 平台类型
	 */
	public static void init(int app_id, String api_id, String api_key, int api_type) {
		// Later calls, including ones with different credentials or api_type, are ignored because
		// Api is already set.
		if (Api == null) {
			Api = new Get2ApiImpl();
			Api.ApiInitialization(app_id, api_key, api_id, api_type);
			API_TYPE = api_type;
		}
	}
	
	/**
	 * 获取已购买列表
	 */
	public static Data getDataList(String DUID, int objID, int objType, String PUID, int start, int end) {
		Data data = null;
		try {
			// PUID is parsed to an int, so a non-numeric PUID throws here; that exception is
			// caught and the caller gets null, the same result as a failed request.
			data = Api.getDataList(DUID, objID, objType, Integer.valueOf(PUID), start, end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 检测某产品是否已经购买过
	 */
	public static boolean checkOrder(String duid, String puid, int goodsid, int cid, int type) {
		Order order = Api.checkOrder(duid, puid, goodsid, cid, type);
		if (order == null) return false;
		// A product counts as bought only when isorder is exactly 1; a null reply counts as not
		// bought.
		return order.getIsorder() == 1;
	}
	
	/**
	 * 根据订单号检测某产品是否已经购买过
	 */
	public static boolean check(String orderId, int goodsid, int cid, int type) {
		Check check =  Api.check(orderId, cid, type);
		if(check!=null){
			return check.isPaid();
		}
		return false;
	}
	
	/**
	 * 添加、删除订单列表
	 */
	public static int setUserOrderlist(String PUID, int cid, int goodsid, int type) {
		// Here a non-numeric PUID throws NumberFormatException out to the caller.
		BaseModel baseModel = Api.setUserOrderlist(Integer.valueOf(PUID), cid, goodsid, type);
		int code = 0;
		if ( baseModel != null ) {
			// Result mapping: 0 for no reply, 1 for reply code 1, and 2 for any other code, so a
			// reply code of 5 becomes 2.
			code = baseModel.getCode() == 1? 1:2;
		}
		return code;
	}
	
}
