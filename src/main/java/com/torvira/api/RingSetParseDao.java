/*
 * Wraps the ring-tone backend's API services so that each one is a single blocking method that
 * returns a parsed bean. A method that talks to the server first puts a "service" name and its
 * parameters into a fresh GenApiHashUrl. It then takes the encoded query string from that object
 * and appends it to GetApiImpl.url. Caller fetches the reply, Caller.ConventStrToJson turns it
 * into a JSONObject, and the matching RingFunctions parser builds the result. An empty reply or a
 * caught parse error leaves the result at its starting value, usually null, instead of throwing.
 * The class keeps no mutable fields.
 */
package com.torvira.api;

import android.text.TextUtils;

import com.torvira.api.bean.ActivityInfo;
import com.torvira.api.bean.ActivityList;
import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.Checkin;
import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.ImageVcodeBean;
import com.torvira.api.bean.IndexContent;
import com.torvira.api.bean.Lines;
import com.torvira.api.bean.LinesClass;
import com.torvira.api.bean.LinesShow;
import com.torvira.api.bean.MarketInfo;
import com.torvira.api.bean.Message;
import com.torvira.api.bean.OpenCrbt;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.OrderBranche;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.PhoneGeneration;
import com.torvira.api.bean.Phonebyimsi;
import com.torvira.api.bean.Recommend;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.IxviTro;
import com.torvira.api.bean.RingUpload;
import com.torvira.api.bean.RingUrl;
import com.torvira.api.bean.SearchEngine;
import com.torvira.api.bean.Tag;
import com.torvira.api.bean.User;
import com.torvira.api.bean.UserLimitConfig;
import com.torvira.api.bean.VCode;
import com.ixvitro.util.Caller;
import com.ixvitro.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caching is chosen per request by the boolean handed to Caller. Most methods pass NO_NEED_CACHE.
 * The list methods that take a needCache argument let their caller decide.
 */
public class RingSetParseDao {

	/**
	 * Named values for the cache flag taken by Caller.doGet and Caller.ConventStrToJson.
	 */
	private final static boolean NEED_CACHE = true;
	private final static boolean NO_NEED_CACHE = false;

	/**
	 * Fetches one page of activities from act_getlist. start and rows become the "start" and
	 * "records" paging keys, and logohigh and logowide are sent unchanged. The result is null when
	 * the reply is empty or ConventStrToJson yields null.
	 */
	public ActivityList activityGetlist(int logohigh, int logowide, int start, int rows) {

		ActivityList activityList = null;

		GenApiHashUrl ghu = new GenApiHashUrl();

		ghu.put("service", "act_getlist");
		ghu.put("logohigh", logohigh);
		ghu.put("logowide", logowide);
		ghu.put("start", start);
		ghu.put("records", rows);

		// GetEncodeUrl returns a String, so anything put into ghu after this line is not part of
		// the request URL. Every parameter must be put before this call.
		String nsky_url = ghu.GetEncodeUrl();
		// The same ghu.GetUrl() value goes to both doGet and ConventStrToJson, so the fetch and
		// the conversion of one request are identified the same way.
		String jsonStr = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("活动-获取列表：", GetApiImpl.url + nsky_url);

		// TextUtils.isEmpty is true for both null and "", so a failed or blank fetch skips parsing
		// and the method returns null.
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject json = Caller.ConventStrToJson(jsonStr, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				// No try block surrounds this call, so an unchecked exception from the parser
				// reaches the caller.
				activityList = RingFunctions.activityGetlist(json);
			}
		}

		return activityList;
	}


	/**
	 * Returns a Ring page of activity works filtered by the search_* fields. needCache is passed
	 * only to ConventStrToJson; the fetch itself is made with NO_NEED_CACHE.
	 */
	public Ring activityWorksGetlist(int order, String search_relation, String search_phone, String search_name, String search_actid, String search_actname, int search_status, int start,
			int rows, boolean needCache) {
		GenApiHashUrl ghu = new GenApiHashUrl();

		ghu.put("service", "act_getworkslist");

		// Every filter and the order value are put unconditionally, whatever their value. This
		// differs from getCrbtList, which leaves out an empty phone.
		ghu.put("order", order);
		ghu.put("search_relation", search_relation);
		ghu.put("search_phone", search_phone);
		ghu.put("search_name", search_name);
		ghu.put("search_actid", search_actid);
		ghu.put("search_actname", search_actname);
		ghu.put("search_status", search_status);

		ghu.put("start", start);
		ghu.put("records", rows);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("活动-获取作品列表：", GetApiImpl.url + nsky_url);
		Ring ring = null;
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), needCache);
			if (json != null) {
				ring = RingFunctions.activityWorksGetlist(json);
			}
		}
		return ring;
	}

	/**
	 * Returns the int from RingFunctions.applauLines, boxed to Integer. The result is 0 when the
	 * reply is empty, when ConventStrToJson yields null, or when the parser throws JSONException.
	 * A caller therefore cannot tell a real 0 from a failure.
	 */
	public Integer applauLines(int sid) {

		int applauRec = 0;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "applau_lines");
		ghu.put("sid", sid);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					applauRec = RingFunctions.applauLines(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return applauRec;
	}

	/**
	 * Only a JSONException from RingFunctions.check is caught here. Any other runtime exception
	 * from the parser reaches the caller.
	 */
	public Checkin checkin(String ver, String phone, String time1, String time2, String imsi, int checktype) {
		Checkin check = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "check_in");
		ghu.put("ver", ver);
		ghu.put("time1", time1);
		ghu.put("time2", time2);
		ghu.put("imsi", imsi);
		ghu.put("checktype", checktype);
		// checktype is the only int in this request; the version, time1, time2 and imsi strings
		// are sent as given.
		String nsky_url = ghu.GetEncodeUrl();
		LogUtil.i("签到", GetApiImpl.url + nsky_url);
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					check = RingFunctions.check(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return check;
	}

	/**
	 * Because Exception is caught rather than only JSONException, any failure inside
	 * RingFunctions.creatLinesShow makes this method return null.
	 */
	public LinesShow creatLinesShow(String content, String voice) {
		LinesShow linesShow = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "creat_linesshow");
		ghu.put("content", content);
		ghu.put("voice", voice);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("生成台词秀", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					linesShow = RingFunctions.creatLinesShow(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return linesShow;
	}

	/**
	 * total_fee is taken as a String, so the amount reaches the server exactly as the caller
	 * formats it, for example "1.00" rather than a number the method would convert. The result is
	 * null on an empty reply or a JSONException.
	 */
	public Order createOrder(int goodsid, int objtype, int objID, int paytype, String subject, String body, String total_fee) {
		Order order = null;
		GenApiHashUrl ghu = new GenApiHashUrl();

		ghu.put("service", "order");
		ghu.put("goodsid", goodsid);
		ghu.put("objtype", objtype);
		ghu.put("objID", objID);
		ghu.put("paytype", paytype);
		ghu.put("subject", subject);
		ghu.put("body", body);
		ghu.put("total_fee", total_fee);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("order", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					order = RingFunctions.createOrder(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return order;
	}

	/**
	 * 删除彩铃设置
	 * 
	 * @param ringid
	 * @param caller
	 * @param issyn
	 * @return
	 */
	public IxviTro delCrbt(String ringid, String caller, int issyn) {
		// The del_crbt_setting reply is read with the setUserCrbtNew parser, so a deletion yields
		// the same IxviTro shape as a setting change made through setUserCrbtNew.
		IxviTro rs = null;

		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "del_crbt_setting");
		ghu.put("ringid", ringid);
		ghu.put("caller", caller);
		ghu.put("issyn", issyn);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("删除彩铃设置", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					// Any Exception from the parser is caught, so rs stays null on any parse
					// failure.
					rs = RingFunctions.setUserCrbtNew(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rs;
	}

	/**
	 * Needs no bean because the reply is reduced to a single flag taken from its "code" field.
	 */
	public boolean delUserring(int objid) {
		boolean result = false;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "del_userring");
		ghu.put("objid", objid);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("删除用户铃音：", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			// isNull treats a missing key and an explicit JSON null alike. Either case skips
			// getInt and keeps the result false.
			if (json != null && !json.isNull("code")) {
				try {
					// The result is true only for code 1. A code of 0 gives false, and so does a
					// code string that is not a number, because getInt then throws JSONException
					// and result keeps false.
					result = json.getInt("code") == 1 ? true : false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 反馈意见
	 * 
	 * @param content
	 * @param version
	 * @return
	 */
	public BaseModel feedBack(String content, String version) {
		// Both the content and the client version string are sent as query parameters. The reply
		// is read as a plain BaseModel.
		BaseModel result = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "feedback");
		ghu.put("content", content);
		ghu.put("ver", version);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					// Any exception from RingFunctions.BaseModel is caught, so null is returned
					// when the reply cannot be read.
					result = RingFunctions.BaseModel(json);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return result;
	}

	/**
	 * Fetches a single activity by actid. The parser has no try block, so an unchecked exception
	 * from RingFunctions.getActivityInfo reaches the caller.
	 */
	public ActivityInfo getActivityInfo(String actid) {

		ActivityInfo activityInfo = null;

		GenApiHashUrl ghu = new GenApiHashUrl();

		ghu.put("service", "act_info");
		ghu.put("actid", actid);

		String nsky_url = ghu.GetEncodeUrl();
		String jsonStr = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("活动-获取列表：", GetApiImpl.url + nsky_url);

		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject json = Caller.ConventStrToJson(jsonStr, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				activityInfo = RingFunctions.getActivityInfo(json);
			}
		}

		return activityInfo;
	}

	/**
	 * wide and high are Strings and are sent unchanged; no size check is made here.
	 */
	public MarketInfo getAdlist(String wide, String high) {
		MarketInfo marketInfo = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_adlist");
		ghu.put("wide", wide);
		ghu.put("high", high);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("get_adlist", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					marketInfo = RingFunctions.getAdlist(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return marketInfo;
	}

	/**
	 * The caller argument fills the "type" key and phone fills the "caller" key. start is fixed at
	 * 0 and records at -1.
	 */
	public Ring getCrbtList(String caller, String phone, int isdebug) {
		Ring ring = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_crbt_list");
		ghu.put("type", caller);
		// A null or empty phone sends no "caller" key at all, rather than an empty value.
		if (!TextUtils.isEmpty(phone)) {
			ghu.put("caller", phone);
		}
		ghu.put("start", 0);
		ghu.put("records", -1);
		ghu.put("isdebug", isdebug);

		String nsky_url = ghu.GetEncodeUrl();
		// This fetch uses the doGet overload that takes an extra int, here 30.
		// getUserRingList(int, int) and searchTopRing use it too.
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE, 30);

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {

				try {
					ring = RingFunctions.getCrbtList(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return ring;
	}

	/**
	 * Sends only the service name, so every call makes the same request.
	 */
	public CrbtSpinfo getCrbtSpinfo() {
		CrbtSpinfo crbtInfo = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_crbt_spinfo");
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("get_crbt_spinfo", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {

				try {
					crbtInfo = RingFunctions.getCrbtSpinfo(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return crbtInfo;
	}

	/**
	 * Returns null when the reply is empty. Otherwise the result is whatever
	 * RingFunctions.getFileUrlList makes of the converted reply.
	 */
	public RingUrl getFileUrlList(String ringid, int source) {
		RingUrl ringUrl = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_fileurllist");
		ghu.put("ringid", ringid);
		ghu.put("source", source);
		// The "type" key is derived from source. For example, source 2 sends type 5, while source
		// 1, 0 or any other value sends type 1.
		if (source == 2) {
			ghu.put("type", 5);
		} else {
			ghu.put("type", 1);
		}
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			ringUrl = RingFunctions.getFileUrlList(json);
		}
		return ringUrl;
	}

	/**
	 * goodsid is the only parameter. A JSONException from RingFunctions.getGoodsInfo leaves info
	 * null.
	 */
	public GoodsInfo getGoodsinfo(int goodsid) {
		GoodsInfo info = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_goodsinfo");
		ghu.put("goodsid", goodsid);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("get_goodsinfo", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					info = RingFunctions.getGoodsInfo(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * 获取图片验证码
	 * 
	 * @param cphone
	 * @return
	 */
	public ImageVcodeBean getImageVcode(String cphone) {
		// cphone is sent with the getcaptcha service. The bean comes from
		// RingFunctions.getImageVcode and is null on an empty reply or a JSONException.
		ImageVcodeBean imgCode = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "getcaptcha");
		ghu.put("cphone", cphone);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					imgCode = RingFunctions.getImageVcode(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return imgCode;
	}

	/**
	 * Sends only the service name. The result is null unless both the fetch and the conversion
	 * produce a value and the parser does not throw JSONException.
	 */
	public IndexContent getIndexContent() {
		IndexContent ic = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "index_content");
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					ic = RingFunctions.getIndexContent(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return ic;
	}

	/**
	 * Returns the raw reply text instead of a parsed bean, and the result is never null.
	 */
	public String getInformation(String code) {
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_information");
		ghu.put("code", code);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("获取话术:", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null && !json.isNull("code")) {
				try {
					// Only code 1 returns the full reply. Every other outcome gives the empty
					// string at the end of the method: a different code, a missing or null code, a
					// non-numeric code, or an empty reply. Callers should test with isEmpty, not
					// with a null check.
					if (json.getInt("code") == 1) {
						return json_string;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * start and rows are passed as the "start" and "records" paging pair. A JSONException from the
	 * parser leaves the result null.
	 */
	public LinesClass getLinesClassList(int start, int rows) {
		LinesClass lineClass = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_linesclass_list");
		ghu.put("start", start);
		ghu.put("records", rows);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("台词分类列表", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			try {
				lineClass = RingFunctions.getLinesClassList(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lineClass;
	}

	/**
	 * lClassId is sent under the key "lcid". start and rows are sent as the usual paging pair.
	 */
	public Lines getLinesList(int lClassId, int start, int rows) {
		Lines lines = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_lines_list");
		ghu.put("lcid", lClassId);
		ghu.put("start", start);
		ghu.put("records", rows);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("台词列表", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			try {
				lines = RingFunctions.getLinesList(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lines;
	}

	/**
	 * lid is a String here and is sent unchanged with the paging pair.
	 */
	public LinesShow getLinesShowList(String lid, int start, int rows) {
		LinesShow linesShow = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_linesshow_list");
		ghu.put("lid", lid);
		ghu.put("start", start);
		ghu.put("records", rows);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("台词秀列表", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			try {
				linesShow = RingFunctions.getLinesShowList(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return linesShow;
	}

	/**
	 * msgtype is sent under the "type" key. All four arguments are Strings and are put without
	 * checks.
	 */
	public Message getMessage(String msgtype, String objtype, String objid, String datetime) {
		Message mes = null;
		GenApiHashUrl ghu = new GenApiHashUrl();

		ghu.put("service", "get_message");

		ghu.put("type", msgtype);
		ghu.put("objtype", objtype);
		ghu.put("objid", objid);
		ghu.put("datetime", datetime);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					mes = RingFunctions.getMessage(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mes;
	}

	/**
	 * RingFunctions.OrderBranche is called without a try block. The result is null only when the
	 * reply is empty or ConventStrToJson yields null.
	 */
	public OrderBranche getOrder() {
		OrderBranche ob = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_order");
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				ob = RingFunctions.OrderBranche(json);
			}
		}
		return ob;
	}

	/**
	 * paretTypeId is sent as "type" and pictype is fixed at 0. needCache reaches both doGet and
	 * ConventStrToJson, unlike activityWorksGetlist, which applies it only to the conversion.
	 */
	public Part getPartList(int paretTypeId, int picHigh, int picWid, int start, int rows, boolean needCache) {
		Part parts = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_part_list");
		ghu.put("type", paretTypeId);
		ghu.put("pichigh", "");// 目前不用
		ghu.put("picwide", "");// 目前不用
		ghu.put("start", start);
		ghu.put("records", rows);
		ghu.put("pictype", 0);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, needCache);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), needCache);
			if (json != null) {
				try {
					parts = RingFunctions.getPartList(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return parts;
	}

	/**
	 * 获取分类取得铃音列表
	 * 
	 * @param superiorId
	 * @param childobjtype
	 * @param start
	 * @param records
	 * @return
	 */
	public Ring getPartList4Ring(String superiorId, int level, int type, int childobjtype, String language, int sptype, int purview, int start, int records, boolean needCache) {
		// Reads a category's ring list. The returned Ring is null only when RingFunctions.getRing
		// returns null or throws JSONException.
		Ring ring = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_partlist");
		// superiorid is added only for a non-empty superiorId. The remaining keys, from level
		// through records, are put whatever their values.
		if (!TextUtils.isEmpty(superiorId)) {
			ghu.put("superiorid", superiorId);
		}
		ghu.put("level", level);
		ghu.put("type", type);
		ghu.put("childobjtype", childobjtype);
		ghu.put("language", language);
		ghu.put("sptype", sptype);
		ghu.put("purview", purview);
		ghu.put("start", start);
		ghu.put("records", records);

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = "";
		// This removal happens after nsky_url was built, so it cannot change the request URL. It
		// only affects ghu as read by the later GetUrl() calls.
		ghu.remove("uid");
		String msg = null;
		json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, needCache);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), needCache);
			try {
				// childobjtype is sent as a number and also given to the parser as text. For
				// example, 3 becomes "3".
				ring = RingFunctions.getRing(json, String.valueOf(childobjtype));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// An empty reply produces an empty Ring instead of null, so callers can read the
			// result without a null check in that case.
			ring = new Ring();
		}
		if (ring != null) {
			// msg is still null at this point, so the returned Ring always carries a null message.
			ring.setMsg(msg);
		}

		return ring;
	}

	/**
	 * 根据IMSI获取手机号码.
	 */
	public Phonebyimsi getPhoneByImsi(String imsi, String unikey, int type, int isbind, int sptype) {

		// The imsi, unikey, type, isbind and sptype values are each put without checks. The parser
		// runs without a try block.
		Phonebyimsi phonebyimsi = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "getphonebyimsi");
		ghu.put("imsi", imsi);
		ghu.put("unikey", unikey);
		ghu.put("type", type);
		ghu.put("isbind", isbind);
		ghu.put("sptype", sptype);

		String nsky_url = ghu.GetEncodeUrl();

		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				phonebyimsi = RingFunctions.getPhoneByImsi(json);
			}
		}

		return phonebyimsi;
	}

	/**
	 * 判断号码的代
	 * 
	 * @param phoneAndImsi
	 * @return
	 */
	public PhoneGeneration getPhoneGeneration(String phoneAndImsi) {
		// The single string argument is sent under the key "phone". The result is null on an empty
		// reply or a JSONException.
		PhoneGeneration generation = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "getphonetype");
		ghu.put("phone", phoneAndImsi);
		String nsky_url = ghu.GetEncodeUrl();

		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					generation = RingFunctions.getPhoneGeneration(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return generation;
	}

	/**
	 * 获取推荐位
	 * 
	 * @param position
	 *            推荐位编号
	 * @param logohigh
	 *            图片高
	 * @param logowidth
	 *            图片宽
	 * @return
	 */
	public Recommend getRecommend(String position, int logohigh, int logowidth, boolean needCache) {
		// Reads one recommendation slot. needCache applies to both the fetch and the conversion.
		Recommend recommend = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_recommend");
		ghu.put("position", position);
		// The image size keys are sent only for positive values. For example, ("p1", 120, 0) sends
		// logohigh=120 and no logowidth, while (pos, 0, 0) asks by position alone.
		if (logohigh > 0) {
			ghu.put("logohigh", logohigh);
		}
		if (logowidth > 0) {
			ghu.put("logowidth", logowidth);
		}

		String nsky_url = ghu.GetEncodeUrl();
		String json_string = "";

		// As in getPartList4Ring, this removal comes after nsky_url was produced, so the request
		// URL is unaffected.
		ghu.remove("uid");
		json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, needCache);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), needCache);
			try {
				recommend = RingFunctions.getRecommend(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recommend;
	}

	/**
	 * 获取铃音列表
	 * 
	 * @param pid
	 *            分类id
	 * @param logoHigh
	 *            图片高
	 * @param logoWid
	 *            图片宽
	 * @param rows
	 *            条数
	 * @param needCache
	 *            是否需要缓存json
	 * @return 铃声列表对象
	 */
	public Ring getRingList(String pid, int logoHigh, int logoWid, int start, int rows, boolean needCache) {
		// Reads a ring list for category pid, with the picture size and paging sent
		// unconditionally.
		GenApiHashUrl ghu = new GenApiHashUrl();

		ghu.put("service", "get_ring_list");
		ghu.put("pid", pid);
		ghu.put("pichigh", logoHigh);
		ghu.put("picwide", logoWid);
		ghu.put("start", start);
		ghu.put("records", rows);
		String nsky_url = ghu.GetEncodeUrl();
		String str = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, needCache);
		LogUtil.i("铃音列表", "铃音列表" + GetApiImpl.url + nsky_url);
		// The method starts from a new Ring, so it returns an empty Ring, not null, in three
		// cases: an empty reply, a null conversion, or a JSONException thrown before the
		// assignment.
		Ring ring = new Ring();
		if (!TextUtils.isEmpty(str)) {
			JSONObject json = Caller.ConventStrToJson(str, ghu.GetUrl(), needCache);
			if (json != null) {
				try {
					// pid "-3" selects the two-argument parser with 10, and any other pid uses the
					// one-argument form. pid must not be null once a reply arrives, because equals
					// is called on it.
					if (pid.equals("-3")) {
						ring = RingFunctions.getRingList(json, 10);
					} else {
						ring = RingFunctions.getRingList(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return ring;
	}

	/**
	 * 生成试听链接
	 * 
	 * @param ringid
	 * @param filetype
	 * @param type
	 * @param source
	 * @return
	 */
	public String getRingListen(String ringid, int filetype, int type, int source) {
		// Builds a listening URL without contacting the server. A value of -1 in filetype, type or
		// source leaves that key out. For example, ringid "r", filetype -1, type 2 and source -1
		// give a query with only service, ringid and type.
		String url = null;

		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_listen");
		ghu.put("ringid", ringid);
		if (filetype != -1)
			ghu.put("filetype", filetype);
		if (type != -1)
			ghu.put("type", type);
		if (source != -1)
			ghu.put("source", source);

		String nsky_url = ghu.GetEncodeUrl();

		url = GetApiImpl.url + nsky_url;
		return url;
	}

	/**
	 * 生成播放链接
	 * 
	 * @param ringid
	 * @param filetype
	 * @param type
	 * @param source
	 * @return
	 */
	public String getRingPlay(String ringid, int filetype, int type, int source) {
		// Builds the get_play URL without a request. The -1 rule for filetype, type and source is
		// the same as in getRingListen.
		String url = null;

		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_play");
		ghu.put("ringid", ringid);
		if (filetype != -1)

			ghu.put("filetype", filetype);
		if (type != -1)

			ghu.put("type", type);
		if (source != -1)

			ghu.put("source", source);

		String nsky_url = ghu.GetEncodeUrl();

		url = GetApiImpl.url + nsky_url;
		return url;
	}

	/**
	 * Sends only the service name. A JSONException from the parser leaves the result null.
	 */
	public SearchEngine getSearchEngineList() {

		SearchEngine searchEngine = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_searchengine_list");

		String nsky_url = ghu.GetEncodeUrl();

		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					searchEngine = RingFunctions.getSearchEngineList(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return searchEngine;
	}

	/**
	 * type, start and rows are sent unchanged. Both the request URL and the raw reply are logged
	 * at error level before parsing.
	 */
	public Tag getTagList(int type, int start, int rows) {
		Tag tag = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_taglist");
		ghu.put("type", type);
		ghu.put("start", start);
		ghu.put("records", rows);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.e("caller", "热门歌手url:" + GetApiImpl.url + nsky_url);
		LogUtil.e("caller", "热门歌手json:" + json_string);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					tag = RingFunctions.getTagList(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return tag;
	}

	/**
	 * The calller argument is sent under the key "caller". The converted reply goes to
	 * RingFunctions.getUserCrbt inside the try block.
	 */
	public Ring getUserCrbt(String calller) {
		Ring ring = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_user_crbt");
		ghu.put("caller", calller);
		String nsky_url = ghu.GetEncodeUrl();

		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			try {
				ring = RingFunctions.getUserCrbt(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ring;
	}

	/**
	 * Leaves out the "phone" key when phone is null or empty. It uses the doGet overload with the
	 * extra int 60, and any Exception from the parser leaves the state null.
	 */
	public CrbtState getUserCrbtState(String phone) {
		CrbtState state = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_user_crbt_state");
		if (!TextUtils.isEmpty(phone)) {
			ghu.put("phone", phone);
		}
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE, 60);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					state = RingFunctions.getUserCrbtState(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return state;
	}

	/**
	 * Stores the raw reply text on the bean through setJson, in addition to the parsed fields.
	 */
	public UserLimitConfig getUserLimitConfig() {
		UserLimitConfig userLimit = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_userlimitconfig");
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("获取用户限制配置", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					userLimit = RingFunctions.getUserLimitConfig(json);
					// If RingFunctions.getUserLimitConfig returns null, this call throws
					// NullPointerException. The catch of Exception absorbs it and the method
					// returns null.
					userLimit.setJson(json_string);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return userLimit;
	}

	/**
	 * 用户登录/注册
	 * 
	 * @param type
	 *            登录方式
	 * @param userInfo
	 * @param autoRegister
	 *            是否允许自动注册
	 * @return
	 */
	public User getUserLogin(int type, String userInfo, int autoRegister) {
		// type and autoRegister are ints and are sent unchanged. The reply is read by
		// RingFunctions.userLogin, the same parser that setUserInfo uses.
		User user = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "login");
		ghu.put("type", type);
		ghu.put("userinfo", userInfo);
		ghu.put("autoregister", autoRegister);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		// the request carries the login credentials, so only the base url is logged
		LogUtil.i("用户登录/注册", GetApiImpl.url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					user = RingFunctions.userLogin(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	/**
	 * Leaves out "phone" when it is empty. Any exception from RingFunctions.getUserOrderstate is
	 * caught, leaving state null.
	 */
	public OrderState getUserOrderState(String phone) {
		OrderState state = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_user_orderstate");
		if (!TextUtils.isEmpty(phone)) {
			ghu.put("phone", phone);
		}
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("查询用户运营商彩铃状态", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					state = RingFunctions.getUserOrderstate(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return state;
	}

	/**
	 * 获取用户自有铃音列表
	 * 
	 * @param start
	 * @param rows
	 * @return
	 */
	public Ring getUserRingList(int start, int rows) {
		// Always sends both start and records, and uses the doGet overload with 30. The String
		// overload below can leave either one out.
		Ring ring = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_userring_list");
		ghu.put("start", start);
		ghu.put("records", rows);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE, 30);
		LogUtil.i("用户铃音列表", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					ring = RingFunctions.getUserRingList(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ring;
	}

	/**
	 * Sends state only when it is non-empty, and start or rows only when not -1. For example,
	 * (null, -1, 20) sends just the service name and records=20.
	 */
	public Ring getUserRingList(String state, int start, int rows) {
		Ring ring = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "get_userring_list");
		if (!TextUtils.isEmpty(state)) {
			ghu.put("state", state);
		}

		if (start != -1) {
			ghu.put("start", start);
		}
		if (rows != -1) {
			ghu.put("records", rows);
		}
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			try {
				ring = RingFunctions.getUserRingList(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ring;
	}

	// 通知其他渠道订购结果
	public BaseModel noticeOther(String orderId, String goodsid, String key, String paytype, String buynum, String total_fee, String phone) {
		// Signs the order report. The server receives the MD5 of the joined fields in "sign", next
		// to the same values sent in plain form.
		BaseModel obj = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		String sign = "";
		// The date is read once and used both in the signed string and as the "time" key, so the
		// two values match.
		String date = GenApiPath.getNowDate();
		// Fields are joined with "#" in a fixed order: orderId, goodsid, key, paytype, buynum,
		// total_fee, date, then a fixed suffix. For example, "A", "2", "k", "1", "1", "5" give a
		// string that starts "A#2#k#1#1#5#".
		String signStr = orderId + "#" + goodsid + "#" + key + "#" + paytype + "#" + buynum + "#" + total_fee + "#" + date + "#9sky";
		try {
			// Every Java platform supports UTF-8, so this catch is not expected to run. If it did,
			// sign would stay "" and be sent empty.
			sign = GenApiPath.toMd5(signStr.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ghu.put("service", "noticeOther");
		ghu.put("orderID", orderId);
		ghu.put("goodsid", goodsid);
		// key is sent under "outgoodisID", and the same key value is part of the signed string.
		ghu.put("outgoodisID", key);
		ghu.put("paytype", paytype);
		ghu.put("buynum", buynum);
		ghu.put("total_fee", total_fee);
		ghu.put("time", date);
		ghu.put("sign", sign);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("noticeOther", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					// The reply is read by the setUserCrbt parser into a BaseModel.
					obj = RingFunctions.setUserCrbt(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	/**
	 * 开通彩铃
	 * 
	 * @param type
	 * @param pwd
	 *            链接所带密码参数
	 * @param userphone
	 *            运营商用户登录手机号
	 * @param withdiy
	 */
	public OpenCrbt openCrbt(int type, String pwd, String userphone, int withdiy) {
		// smsdebug is always sent as 1. The other four keys take the arguments unchanged.
		OpenCrbt openCrbt = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "open_crbt");
		ghu.put("type", type);
		ghu.put("pwd", pwd);
		ghu.put("userphone", userphone);
		ghu.put("smsdebug", 1);
		ghu.put("withdiy", withdiy);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		// the request carries the password, so only the base url is logged
		switch (type) {
		case 1:
			LogUtil.i("open_crbt", GetApiImpl.url);
			break;
		case 2:
			LogUtil.i("open_crbt", GetApiImpl.url);
			break;
		}

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					// Any Exception from RingFunctions.openCrbt is caught, so the method returns
					// null on a parse failure.
					openCrbt = RingFunctions.openCrbt(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return openCrbt;
	}

	/**
	 * 订购彩铃设置功能
	 * 
	 * @param type
	 * @param num
	 * @param key
	 *            计费点
	 * @param debug
	 *            是否测试
	 * @param userphone
	 *            运营商用户登录手机号
	 * @return
	 */
	public OrderState openRingsetOrder(int type, int num, String key, int debug, String userphone) {
		// The reply is read with RingFunctions.getUserOrderstate, the same parser used by
		// getUserOrderState, unsubscribeRingsetOrder and userPrepaid.
		OrderState os = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "open_ringset_order");
		ghu.put("type", type);
		ghu.put("num", num);
		ghu.put("key", key);
		ghu.put("debug", debug);
		ghu.put("userphone", userphone);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("铃音设置功能付费", GetApiImpl.url + nsky_url);

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					os = RingFunctions.getUserOrderstate(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return os;
	}

	/**
	 * 订购铃音，返回服务器的结果码，失败时为空串
	 */
	public String orderRing(String ringid, int isdefault, String caller, String callername, int issms, String key, String uphone) {
		// Sends all seven order keys without checks and uses the doGet overload with 60.
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "order_ring");
		ghu.put("ringid", ringid);
		ghu.put("isdefault", isdefault);
		ghu.put("caller", caller);
		ghu.put("callername", callername);
		ghu.put("issms", issms);
		ghu.put("key", key);
		ghu.put("uphone", uphone);
		String nsky_url = ghu.GetEncodeUrl();
		System.currentTimeMillis();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE, 60);
		String code = "";
		System.currentTimeMillis();
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null && !json.isNull("code")) {
				try {
					// getString also accepts a numeric code, so a JSON code of 1 is returned as
					// the text "1".
					code = json.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return code;
	}

	/**
	 * 上报引导订购数据
	 * 
	 * @param ver
	 *            当前客户端版本号
	 * @param user_state
	 *            用户当前彩铃状态
	 */
	public void recordLeadOrder(String machine, String ver, String user_state) {
		// Reports the data and ignores the reply entirely. The method blocks until doGet returns,
		// and nothing is logged.
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "record_lead_order");
		ghu.put("machine", machine);
		ghu.put("ver", ver);
		ghu.put("user_state", user_state);

		String nsky_url = ghu.GetEncodeUrl();
		Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
	}

	/**
	 * 统计点用户数据上传
	 * 
	 * @param ver
	 *            当前客户端版本号
	 * @param user_state
	 *            用户当前彩铃状态
	 * @param point
	 *            统计点
	 */
	public void recordPointUpload(String machine, String ver, String user_state, String point) {
		// Like recordLeadOrder, but with the extra "point" key. The URL is logged only after the
		// request returns, and the reply is discarded.
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "record_point_upload");
		ghu.put("machine", machine);
		ghu.put("ver", ver);
		ghu.put("user_state", user_state);
		ghu.put("point", point);
		String nsky_url = ghu.GetEncodeUrl();
		Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("统计点用户数据上传", GetApiImpl.url + nsky_url);
	}

	/**
	 * The size argument is sent under the key "type", next to the search key and the paging pair.
	 * A JSONException leaves the result null.
	 */
	public Ring search(String key, int start, int records, int size) {
		Ring ring = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "search_ring");
		ghu.put("key", key);
		ghu.put("type", size);
		ghu.put("start", start);
		ghu.put("records", records);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			try {
				ring = RingFunctions.search(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ring;
	}

	/**
	 * The reply goes through the same one-argument RingFunctions.getRingList parser that
	 * getRingList uses for ordinary categories. This fetch uses the doGet overload with 30.
	 */
	public Ring searchTopRing(int start, int rows) {

		Ring ring = null;
		GenApiHashUrl ghu = new GenApiHashUrl();

		ghu.put("service", "search_topring");
		ghu.put("start", start);
		ghu.put("records", rows);

		String nsky_url = ghu.GetEncodeUrl();

		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE, 30);
		LogUtil.i("热门搜索铃音列表", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					ring = RingFunctions.getRingList(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ring;
	}

	public VCode sendVCode(String mobile, int type) {

		// mobile and type are sent unchanged. The parser result is null on an empty reply or a
		// JSONException.
		VCode code = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "send_vcode"); // 接口名称
		ghu.put("mobile", mobile); // 手机号
		ghu.put("type", type);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					code = RingFunctions.vcode(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return code;
	}

	/**
	 * 设置彩铃
	 * 
	 * @param ringid
	 * @param type
	 *            彩铃来电设置类型
	 * @param caller
	 * @param isdefault
	 *            是否为默认彩铃
	 */
	public BaseModel setUserCrbt(int ringid, int type, String caller, int isdefault) {
		// Uses the same set_user_crbt service as setUserCrbtNew, but with ringid as an int plus
		// type and isdefault keys, and it returns a BaseModel.
		BaseModel crbt = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "set_user_crbt");
		ghu.put("ringid", ringid);
		ghu.put("type", type);
		ghu.put("caller", caller);
		ghu.put("isdefault", isdefault);
		String nsky_url = ghu.GetEncodeUrl();

		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			try {
				crbt = RingFunctions.setUserCrbt(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return crbt;
	}

	/**
	 * 设置彩铃
	 * 
	 * @param caller
	 *            主叫号码
	 * @param callername
	 *            主叫名称
	 * @param mode
	 *            类型，0时按1发送
	 * @param idtype
	 *            设置类型
	 * @param ringid
	 *            铃音id
	 * @param isdel
	 *            是否删除
	 * @param issyn
	 * @param issms
	 * @return
	 */
	public IxviTro setUserCrbtNew(String caller, String callername, int mode, int idtype, String ringid, int isdel, int issyn, boolean issms) {
		// Replaces null arguments with defaults before sending. For example, caller null,
		// callername "A", mode 0 and issms true send caller "", callername "A", mode 1 and issms
		// 1.
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "set_user_crbt");
		ghu.put("caller", (caller == null) ? "" : caller);
		ghu.put("callername", (callername == null) ? "" : callername);
		// Only 0 is rewritten, to 1. Any other mode, such as 2 or -1, is sent unchanged.
		ghu.put("mode", (mode == 0) ? 1 : mode);
		ghu.put("idtype", idtype);
		ghu.put("ringid", ringid);
		ghu.put("isdel", isdel);
		ghu.put("issyn", issyn);
		ghu.put("issms", (issms) ? 1 : 0);
		String nsky_url = ghu.GetEncodeUrl();

		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE, 60);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			try {
				// Returns directly from inside the try block, so null comes only from an empty
				// reply or a JSONException.
				return RingFunctions.setUserCrbtNew(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Sends the profile fields in the query and the head picture in a POST body.
	 */
	public User setUserInfo(String nickname, String email, String mobile, int istruemobile, int headtype, String headpic, String picformat) {
		User user = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "set_userinfo");
		ghu.put("nickname", nickname);
		ghu.put("email", email);
		ghu.put("mobile", mobile);
		ghu.put("istruemobile", istruemobile);
		ghu.put("headtype", headtype);
		ghu.put("picformat", picformat);
		String nsky_url = ghu.GetEncodeUrl();
		// headpic goes only into the POST body map, so it is not part of nsky_url or of
		// ghu.GetUrl().
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("headpic", headpic);
		// doPost takes the body map between the request URL and the ghu.GetUrl() value. The other
		// arguments match those passed to doGet.
		String json_string = Caller.doPost(GetApiImpl.url + nsky_url, map, ghu.GetUrl(), null, NO_NEED_CACHE);

		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					user = RingFunctions.userLogin(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	/**
	 * 取消彩铃取消计费
	 * 
	 * @param debug
	 * @param phone
	 * @param sms
	 * @return
	 */
	public OrderState unsubscribeRingsetOrder(int debug, String phone, String sms) {
		// debug, phone and sms are each sent unchanged. Any exception from the parser is caught
		// and null is returned.
		OrderState os = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "unsubscribe_ringset_order");
		ghu.put("debug", debug);
		ghu.put("phone", phone);
		ghu.put("sms", sms);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);

		LogUtil.i("铃音设置功能费退订", GetApiImpl.url + nsky_url);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					os = RingFunctions.getUserOrderstate(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return os;
	}

	/**
	 * 用户铃音上传成功报告
	 * 
	 * @param url
	 *            上传地址
	 * @param backring
	 *            是否回铃
	 * @param type
	 *            上传类型
	 * @return
	 */
	public RingUpload uploadUserring(String url, int backring, String title, int usetype, String objid, String introduction, int playtime, int filesize, int type, int ispublic, String recording) {
		// Reports an upload that was already made to url. All eleven fields are put
		// unconditionally, and a JSONException from RingFunctions.uploadUserring leaves the result
		// null.
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "upload_userring");
		ghu.put("url", url);
		ghu.put("backring", backring);
		ghu.put("title", title);
		ghu.put("usetype", usetype);
		ghu.put("objid", objid);
		ghu.put("introduction", introduction);
		ghu.put("playtime", playtime);
		ghu.put("filesize", filesize);
		ghu.put("type", type);
		ghu.put("ispublic", ispublic);
		ghu.put("recording", recording);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		LogUtil.i("用户铃音上传成功报告", GetApiImpl.url + nsky_url);
		RingUpload ringUpload = null;
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					ringUpload = RingFunctions.uploadUserring(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return ringUpload;
	}

	/**
	 * info and type are Strings and operating is an int, all sent unchanged. The reply is read by
	 * the setUserCrbt parser into a BaseModel.
	 */
	public BaseModel userBinding(String info, String type, int operating) {
		BaseModel bm = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "user_binding");
		ghu.put("info", info);
		ghu.put("type", type);
		ghu.put("operating", operating);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					bm = RingFunctions.setUserCrbt(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * phone and isdebug are sent unchanged. The reply is read as an OrderState by
	 * getUserOrderstate, and any exception from it leaves os null.
	 */
	public OrderState userPrepaid(String phone, int isdebug) {
		OrderState os = null;
		GenApiHashUrl ghu = new GenApiHashUrl();
		ghu.put("service", "user_prepaid");
		ghu.put("phone", phone);
		ghu.put("isdebug", isdebug);
		String nsky_url = ghu.GetEncodeUrl();
		String json_string = Caller.doGet(GetApiImpl.url + nsky_url, ghu.GetUrl(), null, NO_NEED_CACHE);
		if (!TextUtils.isEmpty(json_string)) {
			JSONObject json = Caller.ConventStrToJson(json_string, ghu.GetUrl(), NO_NEED_CACHE);
			if (json != null) {
				try {
					os = RingFunctions.getUserOrderstate(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return os;
	}

}
