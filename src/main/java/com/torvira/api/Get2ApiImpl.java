package com.torvira.api;

import android.text.TextUtils;

import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.Check;
import com.torvira.api.bean.Data;
import com.torvira.api.bean.DataInfo;
import com.torvira.api.bean.Notice91;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.StaticWord;
import com.torvira.api.bean.StaticWordItem;
import com.ixvitro.util.Caller;
import com.ixvitro.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付、购买记录平台接口的实现: 请求的拼法同 RingSetParseDao (GenApiHashUrl 签名, Caller 取数据)
 */
public class Get2ApiImpl implements Get2Api {

	/**
	 * Set only by ApiInitialization; until then every request carries 0 and null for these.
	 */
	private int appid;
	private String key;
	private String id;
	private int apiType;

	@Override
	public void ApiInitialization(int appid, String key, String id, int apiType) {
		this.appid = appid;
		this.key = key;
		this.id = id;
		this.apiType = apiType;
	}

	/**
	 * 加上平台参数, 签名后请求, 返回 json (无数据为 null)
	 */
	private JSONObject request(GenApiHashUrl ghu, String service) {
		// Platform parameters are added before GetEncodeUrl, so they are part of the signed query.
		ghu.put("service", service);
		ghu.put("payappid", appid);
		ghu.put("t_id", id);
		ghu.put("t_key", key);
		ghu.put("apitype", apiType);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, false);
		// the request carries the platform key, so only the service is logged
		LogUtil.i("Get2Api", service);
		// An empty or null body returns null, which every caller treats as no data.
		if (TextUtils.isEmpty(json_string)) {
			return null;
		}
		return Caller.ConventStrToJson(json_string, ghu.GetUrl(), false);
	}

	@Override
	public StaticWordItem getstaticWord(String type, int appid, String code) {
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("type", type);
		ghu.put("staticappid", appid);
		ghu.put("code", code);
		JSONObject json = request(ghu, "get_staticword");
		// A missing or JSON-null code means no item; a non-numeric code makes getInt throw, and
		// the partly filled item is still returned.
		if (json == null || json.isNull("code")) {
			return null;
		}
		StaticWordItem item = new StaticWordItem();
		try {
			item.setCode(json.getInt("code"));
			item.setMsg(json.optString("msg", null));
			JSONObject data = json.optJSONObject("data");
			// Without a data object, key and the list both stay null.
			if (data != null) {
				item.setKey(data.optString("key", null));
				List<StaticWord> list = new ArrayList<StaticWord>();
				JSONArray array = data.optJSONArray("list");
				// A missing list still gives an empty list, not null.
				for (int i = 0; array != null && i < array.length(); i++) {
					// A non-object element throws, leaving the list unset on the returned item.
					JSONObject object = array.getJSONObject(i);
					StaticWord sw = new StaticWord();
					sw.setCode(object.optString("code", null));
					sw.setName(object.optString("name", null));
					list.add(sw);
				}
				item.setStaticWordItems(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * 支付成功通知的公共参数
	 */
	private GenApiHashUrl notice(String appid3PL, String productName, String consumeStreamId, String orderId, String uin,
			String goodsId, String goodsInfo, String goodsCount, String originalMoney, String orderMoney, String note,
			String payStatus, String createTime, String appKey3PL) {
		// Shared by notice91 and noticeMultimodel; noticeMultimodel passes its outid in the uin
		// slot.
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("appid3pl", appid3PL);
		ghu.put("productname", productName);
		ghu.put("consumestreamid", consumeStreamId);
		ghu.put("orderid", orderId);
		ghu.put("uin", uin);
		ghu.put("goodsid", goodsId);
		ghu.put("goodsinfo", goodsInfo);
		ghu.put("goodscount", goodsCount);
		ghu.put("originalmoney", originalMoney);
		ghu.put("ordermoney", orderMoney);
		ghu.put("note", note);
		ghu.put("paystatus", payStatus);
		ghu.put("createtime", createTime);
		ghu.put("appkey3pl", appKey3PL);
		return ghu;
	}

	@Override
	public Notice91 notice91(String appid3PL, String act, String productName, String consumeStreamId, String orderId,
			String uin, String goodsId, String goodsInfo, String goodsCount, String originalMoney, String orderMoney,
			String note, String payStatus, String createTime, String appKey3PL) {
		GenApiHashUrl ghu = notice(appid3PL, productName, consumeStreamId, orderId, uin, goodsId, goodsInfo, goodsCount,
				originalMoney, orderMoney, note, payStatus, createTime, appKey3PL);
		// Only the 91 notice carries act.
		ghu.put("act", act);
		JSONObject json = request(ghu, "notice91");
		if (json == null || json.isNull("code")) {
			return null;
		}
		Notice91 notice91 = new Notice91();
		// optInt turns a non-numeric code into 0 rather than failing.
		notice91.setCode(json.optInt("code"));
		notice91.setMsg(json.optString("msg", null));
		return notice91;
	}

	@Override
	public BaseModel noticeMultimodel(String appid, String productName, String consumeStreamId, String orderId,
			String outid, String goodsId, String goodsInfo, String goodsCount, String originalMoney, String orderMoney,
			String note, String payStatus, String createTime, String appKey3PL) {
		// appid is sent as appid3pl and outid as uin, through the shared notice builder.
		return baseModel(request(notice(appid, productName, consumeStreamId, orderId, outid, goodsId, goodsInfo,
				goodsCount, originalMoney, orderMoney, note, payStatus, createTime, appKey3PL), "noticeMultimodel"));
	}

	@Override
	public BaseModel noticeIAP(String orderID, String PUID, String goodsid, String appleID, String paytype,
			String ordertype, String buynum, String total_fee) {
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("orderID", orderID);
		ghu.put("puid", PUID);
		ghu.put("goodsid", goodsid);
		ghu.put("appleID", appleID);
		ghu.put("paytype", paytype);
		ghu.put("ordertype", ordertype);
		ghu.put("buynum", buynum);
		ghu.put("total_fee", total_fee);
		// Null when the response cannot be turned into a BaseModel.
		return baseModel(request(ghu, "noticeIAP"));
	}

	@Override
	public Order getOrder(String duid, long puid, int cid, int goodsId, int objType, int objId, int payType,
			int goodsType, String subject, String body, String price, String ext) {
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("duid", duid);
		// puid is a long here, a String in checkOrder and an int elsewhere; each is sent as given.
		ghu.put("puid", puid);
		ghu.put("cid", cid);
		ghu.put("goodsid", goodsId);
		ghu.put("objtype", objType);
		ghu.put("objID", objId);
		ghu.put("paytype", payType);
		ghu.put("goodstype", goodsType);
		ghu.put("subject", subject);
		ghu.put("body", body);
		// The price string is sent as total_fee.
		ghu.put("total_fee", price);
		ghu.put("ext", ext);
		// json can be null here; it goes to createOrder unchanged.
		JSONObject json = request(ghu, "order");
		try {
			return RingFunctions.createOrder(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Order getOrder(String duid, long puid, int cid, int goodsId, int objType, int objId, int payType,
			int goodsType, String subject, String body, String price) {
		return getOrder(duid, puid, cid, goodsId, objType, objId, payType, goodsType, subject, body, price, "");
	}

	@Override
	public Data getDataList(String duid, int objId, int objType, int puid, int start, int end) {
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("duid", duid);
		ghu.put("objID", objId);
		ghu.put("objtype", objType);
		ghu.put("puid", puid);
		ghu.put("start", start);
		ghu.put("end", end);
		JSONObject json = request(ghu, "get_datalist");
		if (json == null || json.isNull("code")) {
			return null;
		}
		Data data = new Data();
		try {
			data.setCode(json.getInt("code"));
			data.setMsg(json.optString("msg", null));
			JSONObject obj = json.optJSONObject("data");
			// Unlike getstaticWord, a missing data or list leaves the list null instead of empty.
			JSONArray array = obj == null ? null : obj.optJSONArray("list");
			if (array != null) {
				List<DataInfo> list = new ArrayList<DataInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					DataInfo info = new DataInfo();
					// Missing numeric fields become 0 and missing strings become null.
					info.setCid(object.optInt("cid"));
					info.setGoodsid(object.optInt("goodsid"));
					info.setType(object.optInt("type"));
					info.setName(object.optString("name", null));
					info.setSynopsis(object.optString("synopsis", null));
					info.setPicpath(object.optString("picpath", null));
					info.setIsnew(object.optInt("isnew"));
					info.setOrderId(object.optString("orderid", null));
					info.setBoughtDate(object.optString("boughtdate", null));
					list.add(info);
				}
				data.setList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public Order checkOrder(String duid, String puid, int goodsId, int cid, int type) {
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("duid", duid);
		ghu.put("puid", puid);
		ghu.put("goodsid", goodsId);
		ghu.put("cid", cid);
		ghu.put("type", type);
		JSONObject json = request(ghu, "check_order");
		Order order = null;
		try {
			order = RingFunctions.createOrder(json);
			// isorder is set only when an order was built and data is an object; a missing isorder
			// gives 0.
			if (order != null && json.optJSONObject("data") != null) {
				order.setIsorder(json.getJSONObject("data").optInt("isorder"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
	}

	@Override
	public Check check(String orderId, int cid, int type) {
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("orderid", orderId);
		ghu.put("cid", cid);
		ghu.put("type", type);
		JSONObject json = request(ghu, "check");
		if (json == null || json.isNull("code")) {
			return null;
		}
		Check check = new Check();
		check.setCode(json.optInt("code"));
		check.setMsg(json.optString("msg", null));
		JSONObject data = json.optJSONObject("data");
		// Any other code, a missing data object or ispaid other than 1 gives false.
		check.setPaid(check.getCode() == 1 && data != null && data.optInt("ispaid") == 1);
		return check;
	}

	@Override
	public BaseModel setUserOrderlist(int puid, int cid, int goodsId, int type) {
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("puid", puid);
		ghu.put("cid", cid);
		ghu.put("goodsid", goodsId);
		ghu.put("type", type);
		return baseModel(request(ghu, "set_user_orderlist"));
	}

	/**
	 * JSON errors are printed and mapped to null.
	 */
	private BaseModel baseModel(JSONObject json) {
		try {
			return RingFunctions.BaseModel(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
