package com.torvira.api;

import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.Check;
import com.torvira.api.bean.Data;
import com.torvira.api.bean.Notice91;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.StaticWordItem;

/**
 * 支付、购买记录平台接口
 */
public interface Get2Api {

	/**
	 * Get2ApiImpl adds these values to every request it sends, so call this before any other
	 * method.
	 */
	void ApiInitialization(int appid, String key, String id, int apiType);

	StaticWordItem getstaticWord(String type, int appid, String code);

	Notice91 notice91(String appid3PL, String act, String productName, String consumeStreamId, String orderId, String uin,
			String goodsId, String goodsInfo, String goodsCount, String originalMoney, String orderMoney, String note,
			String payStatus, String createTime, String appKey3PL);

	BaseModel noticeIAP(String orderID, String PUID, String goodsid, String appleID, String paytype, String ordertype,
			String buynum, String total_fee);

	BaseModel noticeMultimodel(String appid, String productName, String consumeStreamId, String orderId, String outid,
			String goodsId, String goodsInfo, String goodsCount, String originalMoney, String orderMoney, String note,
			String payStatus, String createTime, String appKey3PL);

	/**
	 * The overload without ext forwards here with ext set to an empty string.
	 */
	Order getOrder(String duid, long puid, int cid, int goodsId, int objType, int objId, int payType, int goodsType,
			String subject, String body, String price, String ext);

	Order getOrder(String duid, long puid, int cid, int goodsId, int objType, int objId, int payType, int goodsType,
			String subject, String body, String price);

	/**
	 * Lists are built only from data.list; a response without it yields a Data whose list is null.
	 */
	Data getDataList(String duid, int objId, int objType, int puid, int start, int end);

	/**
	 * The returned Order also carries isorder when the response has a data object.
	 */
	Order checkOrder(String duid, String puid, int goodsId, int cid, int type);

	/**
	 * isPaid on the result is true only for code 1 together with ispaid 1.
	 */
	Check check(String orderId, int cid, int type);

	BaseModel setUserOrderlist(int puid, int cid, int goodsId, int type);
}
