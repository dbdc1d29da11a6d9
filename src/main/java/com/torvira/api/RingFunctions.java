/*
 * Converts JSON responses from the ring-tone server into bean objects, with one static parser per
 * endpoint. Most parsers read an envelope of code, msg and data. A null object or a missing code
 * yields null. Otherwise the code is copied first, and in most parsers any code other than 1 stops
 * parsing. Fields inside data are copied only when present and non-null, so absent keys leave the
 * bean's defaults. List endpoints walk data.list into a new ArrayList of item beans, and the ring
 * list parsers share private item builders. Some parsers throw JSONException to the caller; others
 * catch it and return whatever was filled so far.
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
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.api.bean.GoodsOutInfo;
import com.torvira.api.bean.ImageVcodeBean;
import com.torvira.api.bean.IndexContent;
import com.torvira.api.bean.Lines;
import com.torvira.api.bean.LinesClass;
import com.torvira.api.bean.LinesShow;
import com.torvira.api.bean.MarketInfo;
import com.torvira.api.bean.MarketItemInfo;
import com.torvira.api.bean.MarketItemTooInfo;
import com.torvira.api.bean.Message;
import com.torvira.api.bean.MessageInfo;
import com.torvira.api.bean.OpenCrbt;
import com.torvira.api.bean.OpenCrbtItem;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.OrderBranche;
import com.torvira.api.bean.OrderBrancheItem;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.PhoneGeneration;
import com.torvira.api.bean.Phonebyimsi;
import com.torvira.api.bean.Recommend;
import com.torvira.api.bean.RecommendInfo;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.IxviTro;
import com.torvira.api.bean.RingUpload;
import com.torvira.api.bean.RingUrl;
import com.torvira.api.bean.RingUrlInfo;
import com.torvira.api.bean.SearchEngine;
import com.torvira.api.bean.Tag;
import com.torvira.api.bean.User;
import com.torvira.api.bean.UserLimitConfig;
import com.torvira.api.bean.UserLimitConfigItem;
import com.torvira.api.bean.VCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据请求获取返回信息类
 */
public class RingFunctions {
	/**
	 * Builds the home index from data.list, copying type, order, name and info for each entry.
	 * Entries whose name equals the label tested below are dropped, and the rest are sorted with
	 * IndexContent.TrackNameComparator. msg is not read here. If data.list is missing, the result
	 * is an IndexContent with only its code and no info list set.
	 */
	public static IndexContent getIndexContent(JSONObject jObj)
			throws JSONException {
		IndexContent indexContent = null;
		if (null == jObj || jObj.isNull("code")) {
			return indexContent;
		}
		int code = jObj.getInt("code");
		indexContent = new IndexContent();
		indexContent.setCode(code);

		// Only code 1 counts as success. Any other code returns a bean with just the code, so
		// callers can tell a server rejection (non-null bean) from an unusable response (null).
		if (code != 1) {
			return indexContent;
		}

		if (jObj.isNull("data")) {
			return indexContent;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<IndexContent.IndexContentInfo> indexContentInfoList = new ArrayList<IndexContent.IndexContentInfo>();
			for (int i = 0; i < count; i++) {
				// IndexContentInfo is an inner class, so each item has to be created through the
				// enclosing indexContent instance rather than with a plain new.
				IndexContent.IndexContentInfo indexContentInfo = indexContent.new IndexContentInfo();
				JSONObject model = array.getJSONObject(i);
				if (!model.isNull("type")) {
					indexContentInfo.setType(model.getInt("type"));
				}
				if (!model.isNull("order")) {
					indexContentInfo.setOrder(model.getInt("order"));
				}
				if (!model.isNull("name")) {
					indexContentInfo.setName(model.getString("name"));
				}
				if (!model.isNull("info")) {
					indexContentInfo.setInfo(model.getString("info"));
				}
				//排除主页最热的导频
				if(model.isNull("name")||!model.getString("name").equals("最热")){
					// Reached when name is absent or differs from the excluded label. isNull
					// short-circuits first, so getString is never called on a missing name, and
					// nameless entries are kept.
					indexContentInfoList.add(indexContentInfo);
				}
				
			}
			// Sorting runs after filtering, so the excluded entry never takes part. The list is
			// sorted in place before it is handed to the bean.
			Collections.sort(indexContentInfoList, new IndexContent.TrackNameComparator());
			indexContent.setIndexInfoList(indexContentInfoList);
		}
		return indexContent;
	}

	/**
	 * 根据返回的JsonObject对象生成Ring对象
	 * 
	 * @param jObj
	 * @return Ring
	 * @throws JSONException
	 */
	public static Ring getUserRingList(JSONObject jObj) throws JSONException {
		// Starts as null so the guard below can return it unchanged for a null object or a missing
		// code.
		Ring ring = null;
		if (null == jObj || jObj.isNull("code")) {
			return ring;
		}
		int code = jObj.getInt("code");
		ring = new Ring();
		ring.setCode(code);
		if (!jObj.isNull("msg")) {
			ring.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return ring;
		}

		if (jObj.isNull("data")) {
			return ring;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			ring.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			ring.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<Ring.RingInfo> ringInfoList = new ArrayList<Ring.RingInfo>();
			for (int i = 0; i < count; i++) {
				Ring.RingInfo ringInfo = getRingInfoByJson(array.getJSONObject(i));
				// The one-argument getRingInfoByJson assigns no ring source itself, so each caller
				// stamps one; items from this endpoint get 4.
				ringInfo.setRingSource(4);
				ringInfoList.add(ringInfo);
			}
			ring.setRingInfoList(ringInfoList);
			// A missing list leaves the bean's list unset, while an empty JSON array gives an
			// empty list, so callers may see either null or empty for "no rings".
			return ring;
		}
		return ring;
	}
	
	/**
	 * 根据返回的JsonObject对象生成彩铃对象
	 * 
	 * @param jObj
	 * @return Ring
	 * @throws JSONException
	 */
	public static Ring getCrbtList(JSONObject jObj) throws JSONException {
		Ring ring = null;
		if (null == jObj || jObj.isNull("code")) {
			return ring;
		}
		int code = jObj.getInt("code");
		ring = new Ring();
		ring.setCode(code);
		// Unlike getUserRingList, msg is never copied here, so a failed response carries only its
		// code.
		if (code != 1) {
			return ring;
		}
		if (jObj.isNull("data")) {
			return ring;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			ring.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			ring.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<Ring.RingInfo> ringInfoList = new ArrayList<Ring.RingInfo>();
			for (int i = 0; i < count; i++) {
				// getCrbtInfoByJson stamps ring source 3 itself, so unlike the other list loops
				// this one sets no source after building the item.
				Ring.RingInfo ringInfo = getCrbtInfoByJson(array.getJSONObject(i));
				ringInfoList.add(ringInfo);
			}
			ring.setRingInfoList(ringInfoList);
			return ring;
		}
		return ring;
	}

	/**
	 * Ignores its argument and returns null for any input, the same result the other parsers give
	 * for a null object.
	 */
	public static Ring getUserCrbt(JSONObject jObj) throws JSONException{
		return null;
	}
	
	/**
	 * Parses the start-up check response into a Checkin: update address and flag, pay types, the
	 * auto-download flag and the two web URLs. Each field is copied only when present. After the
	 * code test the parameter is reassigned to the data object, so every later read is relative to
	 * data rather than the envelope.
	 */
	public static Checkin check(JSONObject check) throws JSONException {
		Checkin checkin = null;
		if (null == check || check.isNull("code")) {
			return checkin;
		}
		int code = check.getInt("code");
		checkin = new Checkin();
		checkin.setCode(code);
		if (!check.isNull("msg")) {
			checkin.setMsg(check.getString("msg"));
		}
		if (code != 1) {
			return checkin;
		}

		if (check.isNull("data")) {
			return checkin;
		}

		check = check.getJSONObject("data");

		if (!check.isNull("updateaddress")) {
			checkin.setUpdate(check.getString("updateaddress"));
		}
		if (!check.isNull("isupdate")) {
			checkin.setIsupdate(check.getInt("isupdate"));
		}
		if (!check.isNull("paytypes")) {
			checkin.setPaytypes(check.getString("paytypes"));
		}
		if (!check.isNull("autodownrings")) {
			checkin.setAutodownrings(check.getInt("autodownrings"));
		}
		if (!check.isNull("webparturl")) {
			checkin.setWebparturl(check.getString("webparturl"));
		}
		if (!check.isNull("webringurl")) {
			checkin.setWebringurl(check.getString("webringurl"));
		}

		return checkin;
	}

	/**
	 * Parses recommendation entries from data.list into RecommendInfo beans, mapping objid to id
	 * and url to address. Every entry is added even when some of its fields fail to parse.
	 */
	public static Recommend getRecommend(JSONObject jObj) throws JSONException {
		Recommend recommend = null;
		if (null == jObj || jObj.isNull("code")) {
			return recommend;
		}
		int code = jObj.getInt("code");
		recommend = new Recommend();
		recommend.setCode(code);
		if (!jObj.isNull("msg")) {
			recommend.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return recommend;
		}

		if (jObj.isNull("data")) {
			return recommend;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			recommend.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			recommend.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<RecommendInfo> recommendInfoList = new ArrayList<RecommendInfo>();
			for (int i = 0; i < count; i++) {
				RecommendInfo recommendInfo = new RecommendInfo();
				JSONObject model = array.getJSONObject(i);
				if (!model.isNull("objid")) {
					recommendInfo.setId(model.getInt("objid"));
				}

				if (!model.isNull("name")) {
					recommendInfo.setName(model.getString("name"));
				}

				if (!model.isNull("type")) {
					// type is read as a string and parsed with Integer.valueOf, so both "7" and 7
					// become 7. A value such as "abc" throws NumberFormatException, which is
					// caught and ignored, so type keeps the bean's default and the loop moves on.
					// position below is handled the same way.
					try {
						recommendInfo.setType(Integer.valueOf(model
								.getString("type")));
					} catch (NumberFormatException e) {
					}
				}

				if (!model.isNull("text")) {
					recommendInfo.setText(model.getString("text"));
				}

				if (!model.isNull("picpath")) {
					recommendInfo.setPicpath(model.getString("picpath"));
				}

				if (!model.isNull("url")) {
					recommendInfo.setAddress(model.getString("url"));
				}

				if (!model.isNull("position")) {
					try {
						recommendInfo.setPosition(Integer.valueOf(model
								.getString("position")));
					} catch (NumberFormatException e) {
					}
				}
				recommendInfoList.add(recommendInfo);
			}
			recommend.setRecommendInfoList(recommendInfoList);
			return recommend;
		}
		return recommend;
	}

	/**
	 * Parses the ad list and declares no checked exception. The whole body is wrapped in a try
	 * that catches any Exception, prints it and returns marketInfo as filled so far. A malformed
	 * entry therefore yields a bean with code and counts set but no ad list, because
	 * setMarketInfos is only reached after the loop finishes.
	 */
	public static MarketInfo getAdlist(JSONObject jObj) {
		MarketInfo marketInfo = null;
		
		try {
			if (null == jObj || jObj.isNull("code")) {
				return marketInfo;
			}
			
			int code = jObj.getInt("code");
			marketInfo = new MarketInfo();
			marketInfo.setCode(code);
			
			if (!jObj.isNull("msg")) {
				marketInfo.setMsg(jObj.getString("msg"));
			}
			if (code != 1) {
				return marketInfo;
			}

			if (jObj.isNull("data")) {
				return marketInfo;
			}

			jObj = jObj.getJSONObject("data");
			if (!jObj.isNull("total_count")) {
				marketInfo.setTotalCount(jObj.getInt("total_count"));
			}
			if (!jObj.isNull("list_count")) {
				marketInfo.setListCount(jObj.getInt("list_count"));
			}
			// eday_max is read only here; no other parser in this class uses that key.
			if (!jObj.isNull("eday_max")) {
				marketInfo.setEdayMax(jObj.getInt("eday_max"));
			}
			if (!jObj.isNull("list")) {
				JSONArray array = jObj.getJSONArray("list");
				int count = array.length();
				List<MarketItemInfo> marketItemInfoList = new ArrayList<MarketItemInfo>();
				for (int i = 0; i < count; i++) {
					MarketItemInfo marketItemInfo = new MarketItemInfo();
					JSONObject model = array.getJSONObject(i);

					if (!model.isNull("adid")) {
						marketItemInfo.setAdid(model.getInt("adid"));
					}

					if (!model.isNull("adtype")) {
						marketItemInfo.setAdtype(model.getInt("adtype"));
					}

					if (!model.isNull("adlinktype")) {
						marketItemInfo.setAdlinktype(model
								.getInt("adlinktype"));
					}

					if (!model.isNull("adlink")) {
						marketItemInfo.setAdlink(model.getString("adlink"));
					}

					// The three ad times are read with getLong, so values beyond int range are
					// kept intact.
					if (!model.isNull("adstartdate")) {
						marketItemInfo.setAdstartdate(model
								.getLong("adstartdate"));
					}

					if (!model.isNull("adenddate")) {
						marketItemInfo.setAdenddate(model.getLong("adenddate"));
					}

					if (!model.isNull("adupdate")) {
						marketItemInfo.setAdupdate(model.getLong("adupdate"));
					}
					// Each ad may carry a nested adconlist, parsed with its own index k into a
					// separate list. An ad without one gets no content list set at all.
					if (!model.isNull("adconlist")) {
						JSONArray arrayad = model.getJSONArray("adconlist");
						int countadc = arrayad.length();
						List<MarketItemTooInfo> marketItemTooInfoList = new ArrayList<MarketItemTooInfo>();
						for (int k = 0; k < countadc; k++) {
							MarketItemTooInfo marketItemTooInfo = new MarketItemTooInfo();
							JSONObject modelad = arrayad.getJSONObject(k);
							if (!modelad.isNull("adcontype")) {
								marketItemTooInfo.setAdcontype(modelad
										.getInt("adcontype"));
							}

							if (!modelad.isNull("adcontent")) {
								marketItemTooInfo.setAdcontent(modelad
										.getString("adcontent"));
							}
							marketItemTooInfoList.add(marketItemTooInfo);
						}

						marketItemInfo
								.setMarketTooInfos(marketItemTooInfoList);
					}
					marketItemInfoList.add(marketItemInfo);
				}

				marketInfo.setMarketInfos(marketItemInfoList);
				return marketInfo;
			}
			return marketInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return marketInfo;
	}
	
	/**
	 * 根据返回的JsonObject对象生成Ring对象
	 * 
	 * @param jObj
	 * @return Ring
	 * @throws JSONException
	 */
	public static Ring getRingList(JSONObject jObj) throws JSONException {
		// Delegates with ring source 2, the same value search stamps on its hits.
		return getRingList(jObj,2);
	}

	/**
	 * 根据返回的JsonObject对象生成Ring对象
	 * 
	 * @param jObj
	 * @return Ring
	 * @throws JSONException
	 */
	public static Ring getRingList(JSONObject jObj,int from) throws JSONException {
		Ring ring = null;
		if (null == jObj || jObj.isNull("code")) {
			return ring;
		}
		int code = jObj.getInt("code");
		ring = new Ring();
		ring.setCode(code);
		if (code != 1) {
			return ring;
		}

		if (jObj.isNull("data")) {
			return ring;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			ring.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			ring.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<Ring.RingInfo> ringInfoList = new ArrayList<Ring.RingInfo>();
			for (int i = 0; i < count; i++) {
				Ring.RingInfo ringInfo = getRingInfoByJson(array.getJSONObject(i));
				// The caller's from value is the only ring source these items receive, because the
				// one-argument builder leaves it unset. msg is not copied by this parser.
				ringInfo.setRingSource(from);
				ringInfoList.add(ringInfo);
			}
			ring.setRingInfoList(ringInfoList);
			return ring;
		}
		return ring;
	}

	/**
	 * 根据返回的JsonObject对象生成Ring对象，非1的铃音类型以ringType代替
	 * 
	 * @param jObj
	 * @param ringType
	 * @return Ring
	 * @throws JSONException
	 */
	public static Ring getRing(JSONObject jObj, String ringType) throws JSONException {
		Ring ring = null;
		if (null == jObj || jObj.isNull("code")) {
			return ring;
		}
		int code = jObj.getInt("code");
		ring = new Ring();
		ring.setCode(code);
		if (!jObj.isNull("msg")) {
			ring.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return ring;
		}

		if (jObj.isNull("data")) {
			return ring;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			ring.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			ring.setListCount(jObj.getInt("list_count"));
		}
		// When data has a list, the method returns at the end of this block, so a response that
		// carries both a list and a top-level ringid yields only the list.
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<Ring.RingInfo> ringInfoList = new ArrayList<Ring.RingInfo>();
			for (int i = 0; i < count; i++) {
				// Uses the two-argument builder, which stamps source 2 and replaces any ring type
				// other than 1 with ringType.
				ringInfoList.add(getRingInfoByJson(array.getJSONObject(i), ringType));
			}
			ring.setRingInfoList(ringInfoList);
			return ring;
		}

		// 单条铃音
		if (!jObj.isNull("ringid")) {
			// Single-ring responses put the ring fields directly in data; this item gets no ring
			// source, unlike the list items of the same method.
			Ring.RingInfo ringInfo = new Ring.RingInfo();
			if (!jObj.isNull("ringid")) {
				ringInfo.setTrackid(jObj.getString("ringid"));
			}
			if (!jObj.isNull("name")) {
				ringInfo.setTrack(jObj.getString("name"));
			}
			if (!jObj.isNull("singer")) {
				ringInfo.setArtname(jObj.getString("singer"));
			}
			if (!jObj.isNull("picpath")) {
				ringInfo.setPic_url(jObj.getString("picpath"));
			}
			if (!jObj.isNull("ispay")) {
				ringInfo.setIsDiy(jObj.getInt("ispay"));
			}
			if (!jObj.isNull("type")) {
				ringInfo.setRingType(jObj.getInt("type"));
				// Example: type 1 stays 1, while type 3 with ringType "5" becomes 5.
				// Integer.valueOf throws NumberFormatException for a non-numeric or null ringType,
				// and nothing here catches it.
				if (ringInfo.getRingType() != 1) {
					ringInfo.setRingType(Integer.valueOf(ringType));
				}
			}
			if (!jObj.isNull("sptype")) {
				ringInfo.setSpType(jObj.getInt("sptype"));
			}
			// The single ring is still wrapped in a one-element list, so both response shapes are
			// read back through getRingInfoList.
			List<Ring.RingInfo> ringInfoList = new ArrayList<Ring.RingInfo>();
			ringInfoList.add(ringInfo);
			ring.setRingInfoList(ringInfoList);
		}
		return ring;
	}

	/** 根据返回的JsonObject对象生成Tag对象 */
	public static Tag getTagList(JSONObject jObj) throws JSONException {
		Tag tag = null;
		if (null == jObj || jObj.isNull("code")) {
			return tag;
		}
		int code = jObj.getInt("code");
		tag = new Tag();
		tag.setCode(code);
		if (code != 1) {
			return tag;
		}

		if (jObj.isNull("data")) {
			return tag;
		}
		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			tag.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			tag.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<Tag.TagInfo> tagInfoList = new ArrayList<Tag.TagInfo>();
			for (int i = 0; i < count; i++) {
				// TagInfo is an inner class created through tag. Each entry's own code key is
				// stored as a string in mCode, separate from the envelope code checked above.
				Tag.TagInfo tagInfo = tag.new TagInfo();
				JSONObject model = array.getJSONObject(i);

				if (!model.isNull("name")) {
					tagInfo.setName(model.getString("name"));
				}

				if (!model.isNull("value")) {
					tagInfo.setValue(model.getString("value"));
				}

				if (!model.isNull("code")) {
					tagInfo.setmCode(model.getString("code"));
				}

				tagInfoList.add(tagInfo);
			}
			tag.setTagInfoList(tagInfoList);

			return tag;
		}
		return tag;
	}

	/** 根据返回的JsonObject对象生成SearchEngine对象 */
	public static SearchEngine getSearchEngineList(JSONObject jObj)
			throws JSONException {
		SearchEngine searchEngine = null;
		if (null == jObj || jObj.isNull("code")) {
			return searchEngine;
		}
		int code = jObj.getInt("code");
		searchEngine = new SearchEngine();
		searchEngine.setCode(code);
		if (!jObj.isNull("msg")) {
			searchEngine.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return searchEngine;
		}

		if (jObj.isNull("data")) {
			return searchEngine;
		}
		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			searchEngine.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			searchEngine.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<SearchEngine.SearchEngineInfo> seInfoList = new ArrayList<SearchEngine.SearchEngineInfo>();
			for (int i = 0; i < count; i++) {
				// SearchEngineInfo is built with a plain new, unlike the inner-class items
				// elsewhere, so it does not need the enclosing bean.
				SearchEngine.SearchEngineInfo searchEngineInfo = new SearchEngine.SearchEngineInfo();
				JSONObject model = array.getJSONObject(i);

				if (!model.isNull("name")) {
					searchEngineInfo.setName(model.getString("name"));
				}

				// The base URL and the three rule strings are stored as raw text; nothing here
				// validates them or applies them to a query.
				if (!model.isNull("baseurl")) {
					searchEngineInfo.setBaseUrl(model.getString("baseurl"));
				}

				if (!model.isNull("rule")) {
					searchEngineInfo.setRule(model.getString("rule"));
				}

				if (!model.isNull("resrule")) {
					searchEngineInfo.setResRule(model.getString("resrule"));
				}

				if (!model.isNull("downrule")) {
					searchEngineInfo.setDownRule(model.getString("downrule"));
				}

				if (!model.isNull("rtype")) {
					searchEngineInfo.setrType(model.getInt("rtype"));
				}

				// No check keeps isdefault to a single entry; each entry's flag is copied exactly
				// as sent.
				if (!model.isNull("isdefault")) {
					searchEngineInfo.setIsDefault(model.getInt("isdefault"));
				}

				seInfoList.add(searchEngineInfo);
			}
			searchEngine.setSearchEngineInfoList(seInfoList);
			return searchEngine;
		}
		return searchEngine;
	}

	/**
	 * 根据返回的JsonObject对象生成搜索结果Ring对象
	 */
	public static Ring search(JSONObject jObj) throws JSONException {
		Ring ring = null;
		if (null == jObj || jObj.isNull("code")) {
			return ring;
		}
		int code = jObj.getInt("code");
		ring = new Ring();
		ring.setCode(code);
		// Apart from this msg copy, the result matches getRingList(JSONObject), including ring
		// source 2 on every hit, so a failed search keeps the server's message.
		if (!jObj.isNull("msg")) {
			ring.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return ring;
		}

		if (jObj.isNull("data")) {
			return ring;
		}
		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			ring.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			ring.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<Ring.RingInfo> ringInfoList = new ArrayList<Ring.RingInfo>();
			for (int i = 0; i < count; i++) {
				Ring.RingInfo ringInfo = getRingInfoByJson(array.getJSONObject(i));
				ringInfo.setRingSource(2);
				ringInfoList.add(ringInfo);
			}
			ring.setRingInfoList(ringInfoList);
			return ring;
		}
		return ring;
	}

	/**
	 * 根据返回的JsonObject对象生成Part对象
	 * 
	 * @param jObj
	 * @return Part
	 * @throws JSONException
	 */
	public static Part getPartList(JSONObject jObj) throws JSONException {
		Part part = null;
		if (null == jObj || jObj.isNull("code")) {
			return part;
		}
		int code = jObj.getInt("code");
		part = new Part();
		part.setCode(code);
		// msg is not read, so a failed part request carries only the code.
		if (code != 1) {
			return part;
		}

		if (jObj.isNull("data")) {
			return part;
		}
		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			part.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			part.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<Part.PartInfo> partInfoList = new ArrayList<Part.PartInfo>();
			for (int i = 0; i < count; i++) {
				Part.PartInfo partInfo = new Part.PartInfo();
				JSONObject model = array.getJSONObject(i);
				if (!model.isNull("name")) {
					partInfo.setName(model.getString("name"));
				}
				if (!model.isNull("pid")) {
					partInfo.setPid(model.getString("pid"));
				}
				if (!model.isNull("summary")) {
					partInfo.setSummary(model.getString("summary"));
				}
				if (!model.isNull("synopsis")) {
					// Synopsis is an inner class of PartInfo, built through partInfo. All three
					// synopsis fields are read as strings here, whereas the one-argument ring
					// builder reads stype as an int.
					Part.PartInfo.Synopsis synopsis = partInfo.new Synopsis();
					JSONObject synopsisjObj = model.getJSONObject("synopsis");
					if (!synopsisjObj.isNull("stype")) {
						synopsis.setSType(synopsisjObj.getString("stype"));
					}
					if (!synopsisjObj.isNull("sinfo")) {
						synopsis.setSInfo(synopsisjObj.getString("sinfo"));
					}
					if (!synopsisjObj.isNull("surltype")) {
						synopsis.setSUrlType(synopsisjObj.getString("surltype"));
					}
					partInfo.setSynopsis(synopsis);
				}
				if (!model.isNull("picpath")) {
					partInfo.setPicpath(model.getString("picpath"));
				}
				if (!model.isNull("headpicpath")) {
					partInfo.setHeadPicPath(model.getString("headpicpath"));
				}
				// sharenum and ptype are read with getInt, so a non-numeric value throws
				// JSONException out of the whole call.
				if (!model.isNull("sharenum")) {
					partInfo.setShareNum(model.getInt("sharenum"));
				}
				if (!model.isNull("ptype")) {
					partInfo.setpType(model.getInt("ptype"));
				}
				partInfoList.add(partInfo);
			}
			part.setPartInfoList(partInfoList);
			return part;
		}
		return part;
	}

	/**
	 * 根据返回的JsonObject对象生成Message对象
	 * 
	 * @param jObj
	 * @return Message
	 * @throws JSONException
	 */
	public static Message getMessage(JSONObject jObj) throws JSONException {
		Message msg = null;
		if (null == jObj || jObj.isNull("code")) {
			return msg;
		}
		msg = new Message();
		// The code is stored first and read back through getCode for the success test below, so
		// the bean, not a local variable, drives that check.
		msg.setCode(jObj.getInt("code"));

		if (!jObj.isNull("msg")) {
			msg.setMsg(jObj.getString("msg"));
		}

		if (msg.getCode() != 1) {
			return msg;
		}

		if (jObj.isNull("data")) {
			return msg;
		}

		jObj = jObj.getJSONObject("data");

		if (!jObj.isNull("time")) {
			// The list-wide time is read as a long and kept as its decimal string, for example 42
			// becomes "42". Each item's time further down is converted the same way.
			msg.setLastTime(String.valueOf(jObj.getLong("time")));
		}

		// list_count goes into the bean's count; total_count is not read by this parser.
		if (!jObj.isNull("list_count")) {
			msg.setCount(jObj.getInt("list_count"));
		}

		if (!jObj.isNull("list")) {
			ArrayList<MessageInfo> mList = new ArrayList<MessageInfo>();
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			for (int i = 0; i < count; i++) {
				MessageInfo msgInfo = new MessageInfo();
				JSONObject model = array.getJSONObject(i);

				if (!model.isNull("objid")) {
					msgInfo.setId(model.getInt("objid"));
				}

				if (!model.isNull("title")) {
					msgInfo.setTitle(model.getString("title"));
				}

				if (!model.isNull("content")) {
					msgInfo.setContent(model.getString("content"));
				}

				if (!model.isNull("type")) {
					msgInfo.setType(model.getInt("type"));
				}

				if (!model.isNull("address")) {
					msgInfo.setAddress(model.getString("address"));
				}

				if (!model.isNull("time")) {
					msgInfo.setTime(String.valueOf(model.getLong("time")));
				}

				mList.add(msgInfo);
			}
			msg.setMessageList(mList);
		}
		return msg;
	}

	/**
	 * 根据返回的JsonObject对象生成Lines对象
	 * 
	 * @param jObj
	 * @return Lines
	 * @throws JSONException
	 */
	public static Lines getLinesList(JSONObject jObj) throws JSONException {
		Lines lines = null;
		if (null == jObj || jObj.isNull("code")) {
			return lines;
		}
		int code = jObj.getInt("code");
		lines = new Lines();
		lines.setCode(code);
		if (!jObj.isNull("msg")) {
			lines.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return lines;
		}

		if (jObj.isNull("data")) {
			return lines;
		}
		jObj = jObj.getJSONObject("data");

		// An optional banner object sets type and info on the Lines bean itself, whether or not a
		// list follows.
		if (!jObj.isNull("banner")) {
			JSONObject banner = jObj.getJSONObject("banner");
			if (!banner.isNull("type")) {
				lines.setType(banner.getInt("type"));
			}
			if (!banner.isNull("info")) {
				lines.setInfo(banner.getString("info"));
			}
		}

		if (!jObj.isNull("total_count")) {
			lines.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			lines.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<Lines.LinesInfo> lineInfoList = new ArrayList<Lines.LinesInfo>();
			for (int i = 0; i < count; i++) {
				Lines.LinesInfo linesInfo = new Lines.LinesInfo();
				JSONObject model = array.getJSONObject(i);
				if (!model.isNull("name")) {
					linesInfo.setName(model.getString("name"));
				}
				if (!model.isNull("lid")) {
					linesInfo.setLid(model.getInt("lid"));
				}
				if (!model.isNull("content")) {
					linesInfo.setContent(model.getString("content"));
				}
				// rtime is read with getLong, while lid and shownum use getInt.
				if (!model.isNull("rtime")) {
					linesInfo.setRtime(model.getLong("rtime"));
				}
				if (!model.isNull("synopsis")) {
					linesInfo.setSynopsis(model.getString("synopsis"));
				}
				if (!model.isNull("shownum")) {
					linesInfo.setShownum(model.getInt("shownum"));
				}
				lineInfoList.add(linesInfo);
			}
			lines.setLinesInfoList(lineInfoList);
			return lines;
		}
		return lines;
	}

	/**
	 * 根据返回的JsonObject对象生成LinesShow对象
	 * 
	 * @param jObj
	 * @return LinesShow
	 * @throws JSONException
	 */
	public static LinesShow getLinesShowList(JSONObject jObj)
			throws JSONException {
		LinesShow linesShow = null;
		if (null == jObj || jObj.isNull("code")) {
			return linesShow;
		}
		int code = jObj.getInt("code");
		linesShow = new LinesShow();
		linesShow.setCode(code);

		if (!jObj.isNull("msg")) {
			linesShow.setMsg(jObj.getString("msg"));
		}

		if (code != 1) {
			return linesShow;
		}

		if (jObj.isNull("data")) {
			return linesShow;
		}
		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("total_count")) {
			linesShow.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			linesShow.setListCount(jObj.getInt("list_count"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<LinesShow.LinesShowInfo> linesShowInfoList = new ArrayList<LinesShow.LinesShowInfo>();
			for (int i = 0; i < count; i++) {
				LinesShow.LinesShowInfo linesShowInfo = new LinesShow.LinesShowInfo();
				JSONObject model = array.getJSONObject(i);
				if (!model.isNull("name")) {
					// The server's name and sid are stored in the track and trackid fields, and
					// picpath is stored as the picture URL.
					linesShowInfo.setTrack(model.getString("name"));
				}
				if (!model.isNull("sid")) {
					linesShowInfo.setTrackid(model.getString("sid"));
				}
				if (!model.isNull("applaudnum")) {
					linesShowInfo.setApplaudnum(model.getInt("applaudnum"));
				}
				if (!model.isNull("picpath")) {
					linesShowInfo.setPic_url(model.getString("picpath"));
				}
				// Every entry gets fixed flags: searchable (1) and ring source 7 (an uploaded lines
				// show), whatever the server sends.
				linesShowInfo.setIsSearch(1);
				linesShowInfo.setRingSource(7);
				linesShowInfoList.add(linesShowInfo);
			}
			linesShow.setLinesShowInfoList(linesShowInfoList);
			return linesShow;
		}
		return linesShow;
	}

	/**
	 * 根据创建台词秀的返回生成LinesShow对象
	 * 
	 * @param jObj
	 * @return LinesShow
	 * @throws JSONException
	 */
	public static LinesShow creatLinesShow(JSONObject jObj)
			throws JSONException {
		LinesShow linesShow = null;
		if (null == jObj || jObj.isNull("code")) {
			return linesShow;
		}
		int code = jObj.getInt("code");
		linesShow = new LinesShow();
		linesShow.setCode(code);

		if (!jObj.isNull("msg")) {
			linesShow.setMsg(jObj.getString("msg"));
		}

		if (code != 1) {
			return linesShow;
		}

		if (jObj.isNull("data")) {
			return linesShow;
		}
		jObj = jObj.getJSONObject("data");
		// Only voicepath is read. When it is present it becomes the play URL of one new entry in a
		// one-element list; otherwise no list is set at all.
		if (!jObj.isNull("voicepath")) {
			LinesShow.LinesShowInfo linesShowInfo = new LinesShow.LinesShowInfo();
			linesShowInfo.setPlayurl(jObj.getString("voicepath"));
			List<LinesShow.LinesShowInfo> linesShowInfoList = new ArrayList<LinesShow.LinesShowInfo>();
			linesShowInfoList.add(linesShowInfo);
			linesShow.setLinesShowInfoList(linesShowInfoList);
		}
		return linesShow;
	}

	/**
	 * 根据返回的JsonObject对象生成LinesClass对象
	 * 
	 * @param jObj
	 * @return LinesClass
	 * @throws JSONException
	 */
	public static LinesClass getLinesClassList(JSONObject jObj)
			throws JSONException {
		LinesClass linesClass = null;
		if (null == jObj || jObj.isNull("code")) {
			return linesClass;
		}
		int code = jObj.getInt("code");
		linesClass = new LinesClass();
		linesClass.setCode(code);

		if (!jObj.isNull("msg")) {
			linesClass.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return linesClass;
		}

		if (jObj.isNull("data")) {
			return linesClass;
		}
		jObj = jObj.getJSONObject("data");

		if (!jObj.isNull("total_count")) {
			linesClass.setTotalCount(jObj.getInt("total_count"));
		}
		if (!jObj.isNull("list_count")) {
			linesClass.setListCount(jObj.getInt("list_count"));
		}

		// Each class entry keeps only its name and integer cid; any other keys in an entry are
		// ignored.
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			List<LinesClass.LinesClassInfo> linesClassInfoList = new ArrayList<LinesClass.LinesClassInfo>();
			for (int i = 0; i < count; i++) {
				LinesClass.LinesClassInfo linesClassInfo = new LinesClass.LinesClassInfo();
				JSONObject model = array.getJSONObject(i);
				if (!model.isNull("name")) {
					linesClassInfo.setName(model.getString("name"));
				}
				if (!model.isNull("cid")) {
					linesClassInfo.setCid(model.getInt("cid"));
				}
				linesClassInfoList.add(linesClassInfo);
			}
			linesClass.setLinesClassInfoList(linesClassInfoList);
			return linesClass;
		}
		return linesClass;
	}

	/**
	 * 根据返回的JsonObject对象生成ActivityList对象
	 * 
	 * @param jObj
	 * @return ActivityList
	 */
	public static ActivityList activityGetlist(JSONObject jObj) {
		ActivityList ring = null;
		// Needs a non-null jObj, because isNull runs before the try and the handler below catches
		// only JSONException.
		if (jObj.isNull("code")) {
			return ring;
		}
		// A JSONException anywhere after this point is printed and swallowed. The bean is returned
		// with whatever was set, and without a list if the failure happened inside the loop.
		try {
			int code = jObj.getInt("code");
			ring = new ActivityList();
			ring.setCode(code);
			if (!jObj.isNull("msg")) {
				ring.setMsg(jObj.getString("msg"));
			}
			if (code != 1) {
				return ring;
			}

			if (jObj.isNull("data")) {
				return ring;
			}
			jObj = jObj.getJSONObject("data");

			if (!jObj.isNull("total_count")) {
				ring.setTotalCount(jObj.getInt("total_count"));
			}
			if (!jObj.isNull("list_count")) {
				ring.setListCount(jObj.getInt("list_count"));
			}

			if (!jObj.isNull("list")) {
				JSONArray array = jObj.getJSONArray("list");
				int count = array.length();
				List<ActivityInfo> ringInfoList = new ArrayList<ActivityInfo>();
				for (int i = 0; i < count; i++) {
					ActivityInfo ringInfo = new ActivityInfo();
					JSONObject model = array.getJSONObject(i);
					if (!model.isNull("actid")) {
						ringInfo.setId(model.getString("actid"));
					}
					if (!model.isNull("name")) {
						ringInfo.setName(model.getString("name"));
					}
					// The list's type and url keys fill contype and content, the same ActivityInfo
					// fields that getActivityInfo fills from the contype and content keys.
					if (!model.isNull("type")) {
						ringInfo.setContype(model.getInt("type"));
					}

					if (!model.isNull("btype")) {
						ringInfo.setBtype(model.getInt("btype"));
					}

					if (!model.isNull("url")) {
						ringInfo.setContent(model.getString("url"));
					}
					if (!model.isNull("logopath")) {
						ringInfo.setLogopath(model.getString("logopath"));
					}
					if (!model.isNull("status")) {
						ringInfo.setStatus(model.getInt("status"));
					}
					ringInfoList.add(ringInfo);
				}
				ring.setActivityInfos(ringInfoList);
				return ring;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ring;
	}

	/**
	 * 根据返回的JsonObject对象生成Ring对象
	 * 
	 * @param jObj
	 * @return Ring
	 */
	public static Ring activityWorksGetlist(JSONObject jObj) {
		Ring ring = null;
		// Like activityGetlist, this reads jObj before the try, so the argument must not be null.
		if (jObj.isNull("code")) {
			return ring;
		}
		try {
			int code = jObj.getInt("code");
			ring = new Ring();
			ring.setCode(code);
			if (!jObj.isNull("msg")) {
				ring.setMsg(jObj.getString("msg"));
			}
			if (code != 1) {
				return ring;
			}

			if (jObj.isNull("data")) {
				return ring;
			}
			jObj = jObj.getJSONObject("data");

			if (!jObj.isNull("total_count")) {
				ring.setTotalCount(jObj.getInt("total_count"));
			}
			if (!jObj.isNull("list_count")) {
				ring.setListCount(jObj.getInt("list_count"));
			}

			if (!jObj.isNull("list")) {
				JSONArray array = jObj.getJSONArray("list");
				int count = array.length();
				List<Ring.RingInfo> ringInfoList = new ArrayList<Ring.RingInfo>();
				for (int i = 0; i < count; i++) {
					Ring.RingInfo ringInfo = new Ring.RingInfo();
					JSONObject model = array.getJSONObject(i);
					if (!model.isNull("workid")) {
						ringInfo.setWorkId(model.getString("workid"));
					}
					if (!model.isNull("playid")) {
						// playid fills trackid, the field that the ring builders fill from ringid;
						// workid is kept separately in workId.
						ringInfo.setTrackid(model.getString("playid"));
					}
					if (!model.isNull("name")) {
						ringInfo.setTrack(model.getString("name"));
					}

					if (!model.isNull("phone")) {
						ringInfo.setPhone(model.getString("phone"));
					}

					if (!model.isNull("setnum")) {
						ringInfo.setSetnum(model.getInt("setnum"));
					}

					if (!model.isNull("actid")) {
						ringInfo.setActivityId(model.getString("actid"));
					}

					if (!model.isNull("actname")) {
						ringInfo.setActName(model.getString("actname"));
					}

					if (!model.isNull("actstatus")) {
						ringInfo.setActstatus(model.getInt("actstatus"));
					}

					if (!model.isNull("status")) {

						// The work's status goes to workStatus, separate from actstatus, which
						// comes from its own key.
						ringInfo.setWorkStatus(model.getInt("status"));
					}

					if (!model.isNull("updatetime")) {

						ringInfo.setUpdatetime(model.getLong("updatetime"));
					}

					// Every work gets fixed values whatever the server sends: ring source 2, ring
					// type 4 and column type 6.
					ringInfo.setRingSource(2);
					ringInfo.setRingType(4);
					ringInfo.setColumnType(6);
					ringInfoList.add(ringInfo);
				}
				ring.setRingInfoList(ringInfoList);
				return ring;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ring;
	}

	/**
	 * 根据返回的JsonObject对象生成RingInfo对象
	 * 
	 * @param jObjItem
	 * @return RingInfo
	 * @throws JSONException
	 */
	private static Ring.RingInfo getRingInfoByJson(JSONObject jObjItem)
			throws JSONException {
		// Builds one ring item for getUserRingList, getRingList and search. It sets no ring
		// source; each caller stamps its own.
		Ring.RingInfo ringInfo = new Ring.RingInfo();
		if (!jObjItem.isNull("name")) {
			ringInfo.setTrack(jObjItem.getString("name"));
		}

		if (!jObjItem.isNull("ringid")) {
			ringInfo.setTrackid(jObjItem.getString("ringid"));
		}

		if (!jObjItem.isNull("songer")) {
			// songer fills both artname and songer with the same string.
			ringInfo.setArtname(jObjItem.getString("songer"));
			ringInfo.setSonger(jObjItem.getString("songer"));
		}

		if (!jObjItem.isNull("rtime")) {
			// rtime is kept as a string in timelrc, not converted to a number.
			ringInfo.setTimelrc(jObjItem.getString("rtime"));
		}

		if (!jObjItem.isNull("synopsis")) {
			Ring.RingInfo.Synopsis synopsis = ringInfo.new Synopsis();
			JSONObject synopsisjObj = jObjItem.getJSONObject("synopsis");
			if (!synopsisjObj.isNull("stype")) {
				// In this builder synopsis is a nested object, and its stype is read as an int.
				synopsis.setSType(synopsisjObj.getInt("stype"));
			}
			if (!synopsisjObj.isNull("sinfo")) {
				synopsis.setSInfo(synopsisjObj.getString("sinfo"));
			}
			if (!synopsisjObj.isNull("surltype")) {
				synopsis.setSUrlType(synopsisjObj.getString("surltype"));
			}
			ringInfo.setSynopsis(synopsis);
		}

		if (!jObjItem.isNull("picpath")) {
			ringInfo.setPic_url(jObjItem.getString("picpath"));
		}

		// 是否彩铃
		if (!jObjItem.isNull("iscrbt")) {
			ringInfo.setIsCrbt(jObjItem.getInt("iscrbt"));

		}

		// 是否可以设置来电
		if (!jObjItem.isNull("isringing")) {
			ringInfo.setIsRinging(jObjItem.getInt("isringing"));
		}

		// 是否可以设置短信
		if (!jObjItem.isNull("isbell")) {
			ringInfo.setIsSmsRing(jObjItem.getInt("isbell"));
		}

		// 是否可以搜索
		if (!jObjItem.isNull("issearch")) {
		    ringInfo.setIsSearch(jObjItem.getInt("issearch"));
		}

		if (!jObjItem.isNull("playtime")) {
			// For example, 30 becomes 30000. The product is int arithmetic, so it stays exact only
			// up to about 2147483 seconds.
			ringInfo.setDuration(jObjItem.getInt("playtime") * 1000); // 秒转为毫秒
		}

		// 是否是新歌
		if (!jObjItem.isNull("isnew")) {
			// Any non-zero value counts as true, so 2 is treated like 1; ishot below follows the
			// same rule.
			ringInfo.setNew(jObjItem.getInt("isnew") != 0);
		}

		//   是否是热门歌曲
		if (!jObjItem.isNull("ishot")) {
			ringInfo.setHot(jObjItem.getInt("ishot") != 0);
		}

		if (!jObjItem.isNull("coprinfo")) {
			JSONObject object = jObjItem.getJSONObject("coprinfo");
            // Inside coprinfo, type, price and promote are read without isNull checks, so a
            // coprinfo lacking any of them throws JSONException. For the list parsers that ends
            // the whole call. Only cflag is optional; when it is absent it is set to a fixed
            // four-character default.
            ringInfo.setCopType(object.getInt("type"));
            ringInfo.setCopPrice(object.getInt("price"));
            ringInfo.setCopPromote(object.getString("promote"));
            if (!object.isNull("cflag")) {
            	ringInfo.setCflag(object.getString("cflag"));
            } else {
            	ringInfo.setCflag("0000");
            }
		}
		return ringInfo;
	}

	/**
	 * 根据返回的JsonObject对象生成RingInfo对象，非1的铃音类型以ringType代替
	 * 
	 * @param jObjItem
	 * @param ringType
	 * @return RingInfo
	 * @throws JSONException
	 */
	private static Ring.RingInfo getRingInfoByJson(JSONObject jObjItem, String ringType)
			throws JSONException {
		// Builds one ring item for getRing, with different key names from the one-argument
		// builder. It stamps source 2 and applies the ringType substitution.
		Ring.RingInfo ringInfo = new Ring.RingInfo();
		// trackid can come from three keys in the order partid, ringid, objid, each later one
		// overwriting the earlier. partid and objid are skipped when empty but ringid is not. For
		// example, partid "7" and objid "9" give trackid "9", while an empty ringid string
		// overwrites a prior partid.
		if (!jObjItem.isNull("partid")) {
			String partId = jObjItem.getString("partid");
			if (!TextUtils.isEmpty(partId)) {
				ringInfo.setTrackid(partId);
			}
		}

		if (!jObjItem.isNull("ringid")) {
			ringInfo.setTrackid(jObjItem.getString("ringid"));
		}

		if (!jObjItem.isNull("sourceid")) {
			ringInfo.setSourceId(jObjItem.getString("sourceid"));
		}

		if (!jObjItem.isNull("sourcetype")) {
			ringInfo.setSourceType(jObjItem.getInt("sourcetype"));
		}

		if (!jObjItem.isNull("objid")) {
			String objId = jObjItem.getString("objid");
			if (!TextUtils.isEmpty(objId)) {
				ringInfo.setTrackid(objId);
			}
		}

		if (!jObjItem.isNull("name")) {
			ringInfo.setTrack(jObjItem.getString("name"));
		}

		// Here synopsis is a plain string, stored as the Synopsis sInfo. stype and surltype stay
		// unset, unlike the nested form in the one-argument builder.
		if (!jObjItem.isNull("synopsis")) {
			Ring.RingInfo.Synopsis synopsis = ringInfo.new Synopsis();
			synopsis.setSInfo(jObjItem.getString("synopsis"));
			ringInfo.setSynopsis(synopsis);
		}

		// artname and singer both target artname, and singer is read later, so a non-empty singer
		// wins. Empty strings in either key never overwrite.
		if (!jObjItem.isNull("artname")) {
			String artname = jObjItem.getString("artname");
			if (!TextUtils.isEmpty(artname)) {
				ringInfo.setArtname(artname);
			}
		}

		if (!jObjItem.isNull("ringmp3size")) {
			ringInfo.setFilesize(jObjItem.getString("ringmp3size"));
		}

		// mp3playtime and playtime are both seconds scaled by 1000, but they go to different
		// fields: playtime and len.
		if (!jObjItem.isNull("mp3playtime")) {
			ringInfo.setPlaytime(jObjItem.getInt("mp3playtime") * 1000);
		}

		if (!jObjItem.isNull("playtime")) {
			ringInfo.setLen(jObjItem.getInt("playtime") * 1000);
		}

		// The 1000L factor makes the multiply long, so seconds become milliseconds without int
		// overflow.
		if (!jObjItem.isNull("addtime")) {
			ringInfo.setCreateTime(jObjItem.getLong("addtime") * 1000L);
		}

		if (!jObjItem.isNull("singer")) {
			String singer = jObjItem.getString("singer");
			if (!TextUtils.isEmpty(singer)) {
				ringInfo.setArtname(singer);
			}
		}

		if (!jObjItem.isNull("picpath")) {
			ringInfo.setPic_url(jObjItem.getString("picpath"));
		}

		// The source is fixed at 2 here; getRing does not change it afterwards.
		ringInfo.setRingSource(2);

		if (!jObjItem.isNull("type")) {
			ringInfo.setRingType(jObjItem.getInt("type"));
			// Type 1 is kept; any other value, including 0, is replaced by ringType parsed as an
			// int. When type is absent, ringType is not used at all.
			if (ringInfo.getRingType() != 1) {
				ringInfo.setRingType(Integer.valueOf(ringType));
			}
		}

		if (!jObjItem.isNull("sptype")) {
			ringInfo.setSpType(jObjItem.getInt("sptype"));
		}

		if (!jObjItem.isNull("url")) {
			ringInfo.setPlayurl(jObjItem.getString("url"));
		}

		if (!jObjItem.isNull("caller")) {
			ringInfo.setCaller(jObjItem.getString("caller"));
		}

		if (!jObjItem.isNull("isdiy")) {
			ringInfo.setIsDiy(jObjItem.getInt("isdiy"));
		}

		if (!jObjItem.isNull("diystate")) {
			ringInfo.setDiyState(jObjItem.getInt("diystate"));
		}

		if (!jObjItem.isNull("coprinfo")) {
			// Same coprinfo handling as the one-argument builder: type, price and promote are
			// required, and cflag falls back to the same default.
			JSONObject object = jObjItem.getJSONObject("coprinfo");
			ringInfo.setCopType(object.getInt("type"));
			ringInfo.setCopPrice(object.getInt("price"));
			ringInfo.setCopPromote(object.getString("promote"));
			if (!object.isNull("cflag")) {
				ringInfo.setCflag(object.getString("cflag"));
			} else {
				ringInfo.setCflag("0000");
			}
		}
		return ringInfo;
	}


	/**
	 * 根据返回的JsonObject对象生成彩铃RingInfo对象
	 * 
	 * @param jObjItem
	 * @return RingInfo
	 * @throws JSONException
	 */
	private static Ring.RingInfo getCrbtInfoByJson(JSONObject jObjItem)
			throws JSONException {
		// Builds one item for getCrbtList. It reads a subset of the ring keys and takes its length
		// from wavplaytime.
		Ring.RingInfo info = new Ring.RingInfo();
		if (!jObjItem.isNull("ringid")) {
			info.setTrackid(jObjItem.getString("ringid"));
		}

		if (!jObjItem.isNull("sourceid")) {
			info.setSourceId(jObjItem.getString("sourceid"));
		}

		if (!jObjItem.isNull("sourcetype")) {
			info.setSourceType(jObjItem.getInt("sourcetype"));
		}

		if (!jObjItem.isNull("picpath")) {
			info.setPic_url(jObjItem.getString("picpath"));
		}

		if (!jObjItem.isNull("name")) {
			info.setTrack(jObjItem.getString("name"));
		}
		if (!jObjItem.isNull("wavplaytime")) {
			// wavplaytime is stored as sent, without the ×1000 that the other builders apply to
			// playtime before it reaches len.
			info.setLen(jObjItem.getInt("wavplaytime"));
		}

		if (!jObjItem.isNull("sptype")) {
			info.setSpType(jObjItem.getInt("sptype"));
		}
		if (!jObjItem.isNull("url")) {
			info.setPlayurl(jObjItem.getString("url"));
		}
		if (!jObjItem.isNull("caller")) {
			info.setCaller(jObjItem.getString("caller"));
		}

		if (!jObjItem.isNull("isdiy")) {
			info.setIsDiy(jObjItem.getInt("isdiy"));
		}

		if (!jObjItem.isNull("diystate")) {
			info.setDiyState(jObjItem.getInt("diystate"));
		}
		
		// 设置为彩铃
		info.setRingSource(3);
		return info;
	}

	/**
	 * 取文件地址列表
	 */
	public static RingUrl getFileUrlList(JSONObject jObj) {
		RingUrl ringUrl = null;
		// The null guard sits inside the try, so a null object returns null. JSONExceptions are
		// printed and the partially filled bean is returned.
		try {
			if (null == jObj || jObj.isNull("code")) {
				return ringUrl;
			}
			int code = jObj.getInt("code");
			ringUrl = new RingUrl();
			ringUrl.setCode(code);
			if (!jObj.isNull("msg")) {
				ringUrl.setMsg(jObj.getString("msg"));
			}
			if (code != 1) {
				return ringUrl;
			}

			if (jObj.isNull("data")) {
				return ringUrl;
			}
			jObj = jObj.getJSONObject("data");
			if (!jObj.isNull("total_count")) {
				ringUrl.setTotalCount(jObj.getInt("total_count"));
			}
			if (!jObj.isNull("list_count")) {
				ringUrl.setListCount(jObj.getInt("list_count"));
			}
			// Each entry's url, endtime, type, downloadBety and delay are copied as sent. The list
			// keeps server order, and nothing here filters entries by endtime.
			if (!jObj.isNull("list")) {
				JSONArray array = jObj.getJSONArray("list");
				int count = array.length();
				List<RingUrlInfo> ringUrlInfoList = new ArrayList<RingUrlInfo>();
				for (int i = 0; i < count; i++) {
					JSONObject object = array.getJSONObject(i);
					RingUrlInfo ringUrlInfo = new RingUrlInfo();
					if (!object.isNull("url")) {
						ringUrlInfo.setUrl(object.getString("url"));
					}
					if (!object.isNull("endtime")) {
						ringUrlInfo.setEndtime(object.getLong("endtime"));
					}
					if (!object.isNull("type")) {
						ringUrlInfo.setType(object.getInt("type"));
					}
					if (!object.isNull("downloadBety")) {
						ringUrlInfo.setDownloadBety(object
								.getInt("downloadBety"));
					}
					if (!object.isNull("delay")) {
						ringUrlInfo.setDelay(object.getInt("delay"));
					}
					ringUrlInfoList.add(ringUrlInfo);
				}
				ringUrl.setList(ringUrlInfoList);
				return ringUrl;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ringUrl;
	}

	/**
	 * 解析单个开通彩铃操作项
  	 */
    private static OpenCrbtItem getOpenCrbtItem(JSONObject object)
            throws JSONException {
        OpenCrbtItem crbt = new OpenCrbtItem();
        if (!object.isNull("type")) {
            crbt.setType(object.getInt("type"));
        }

        if (!object.isNull("url")) {
            String url = object.getString("url");
            // An empty url or value string is treated like an absent key and leaves that field
            // unset.
            if (!TextUtils.isEmpty(url)) {
                crbt.setUrl(url);
            }
        }

        if (!object.isNull("value")) {
            String value = object.getString("value");
            if (!TextUtils.isEmpty(value)) {
                crbt.setValue(value);
            }
        }

        if (!object.isNull("serial")) {
            crbt.setType(object.getInt("serial"));
        }

        return crbt;
    }

	/**
	 * 取开通彩铃结果
	 * 
	 * @param jObj
	 * @return OpenCrbt
	 * @throws JSONException
	 */
	public static OpenCrbt openCrbt(JSONObject jObj) throws JSONException {
		OpenCrbt openCrbt = null;
		if (null == jObj || jObj.isNull("code")) {
			return openCrbt;
		}
		int code = jObj.getInt("code");
		openCrbt = new OpenCrbt();
		openCrbt.setCode(code);
		if (!jObj.isNull("msg")) {
			openCrbt.setMsg(jObj.getString("msg"));
		}

		if (code != 1) {
			return openCrbt;
		}

		if (jObj.isNull("data")) {
			return openCrbt;
		}

		jObj = jObj.getJSONObject("data");
		// res and message come from data, separate from the envelope code and msg copied above.
		if (!jObj.isNull("res")) {
			openCrbt.setRes(jObj.getInt("res"));
		}

		if (!jObj.isNull("message")) {
			openCrbt.setMessage(jObj.getString("message"));
		}

		// Each operating entry is parsed by getOpenCrbtItem in array order. A failure in any entry
		// throws out of the whole call, and no list is set.
		if (!jObj.isNull("operating")) {
			JSONArray array = jObj.getJSONArray("operating");
			int count = array.length();
			List<OpenCrbtItem> openList = new ArrayList<OpenCrbtItem>();
			for (int i = 0; i < count; i++) {
				openList.add(getOpenCrbtItem(array.getJSONObject(i)));
			}
			openCrbt.setOpenList(openList);
			return openCrbt;
		}
		return openCrbt;
	}

	/**
	 * 获取设置功能列表
	 * 
	 */
	public static CrbtSpinfo getCrbtSpinfo(JSONObject jObj) throws JSONException {
		CrbtSpinfo crbtSpinfo = null;
		if (null == jObj || jObj.isNull("code")) {
			return crbtSpinfo;
		}
		int code = jObj.getInt("code");
		crbtSpinfo = new CrbtSpinfo();
		crbtSpinfo.setCode(code);
		if (!jObj.isNull("msg")) {
			crbtSpinfo.setMsg(jObj.getString("msg"));
		}
		
		if (code != 1) {
			return crbtSpinfo;
		}
		
		if (jObj.isNull("data")) {
			return crbtSpinfo;
		}
		
		jObj = jObj.getJSONObject("data");
		// A res other than 1 ends parsing with only res set. When res is absent parsing continues,
		// so a missing res is handled like res 1.
		if (!jObj.isNull("res")) {
			crbtSpinfo.setRes(jObj.getInt("res"));
			
			if (crbtSpinfo.getRes() != 1) {
				return crbtSpinfo;
			}
		}
		
		if (!jObj.isNull("greet")) {
			crbtSpinfo.setGreet(jObj.getString("greet"));
		}
		
		if (!jObj.isNull("spcode")) {
			crbtSpinfo.setSpcode(jObj.getInt("spcode"));
		}
		
		if (!jObj.isNull("areacode")) {
		    String areaCode = jObj.getString("areacode");
		    if (!TextUtils.isEmpty(areaCode)) {
		        crbtSpinfo.setAreacode(areaCode);
		    }
		}

		if (!jObj.isNull("checkphonemode")) {
		    crbtSpinfo.setCheckphonemode(jObj.getInt("checkphonemode"));
		}

		if (!jObj.isNull("isonline")) {
			crbtSpinfo.setIsonline(jObj.getInt("isonline"));
		}
		
		if (!jObj.isNull("unsubscribeType")) {
		    crbtSpinfo.setUnsubscribeType(jObj.getInt("unsubscribeType"));
		}

		if (!jObj.isNull("isothercrbt")) {
			crbtSpinfo.setIsOtherCrbt(jObj.getInt("isothercrbt"));
		}

		// openCrbtOption, openDiyOption and orderOption each map type, url and value onto prefixed
		// fields (Crbt, Diy, Month), and skip url and value when they are empty strings.
		if (!jObj.isNull("openCrbtOption")) {
		    JSONObject object = jObj.getJSONObject("openCrbtOption");
		    if (!object.isNull("type")) {
		        crbtSpinfo.setCrbtType(object.getInt("type"));
		    }

			if (!object.isNull("url")) {
			    String url = object.getString("url");
			    if (!TextUtils.isEmpty(url)) {
			        crbtSpinfo.setCrbtUrl(url);
			    }
			}

			if (!object.isNull("value")) {
			    String value = object.getString("value");
			    if (!TextUtils.isEmpty(value)) {
			        crbtSpinfo.setCrbtValue(value);
			    }
			}
		}

		if (!jObj.isNull("crbtmax")) {
			crbtSpinfo.setCrbtmax(jObj.getInt("crbtmax"));
		}
		
		if (!jObj.isNull("onsetcrbtmax")) {
		    // onsetcrbtmax is first read as a string so an empty value is skipped, then read again
		    // with getInt. A non-empty, non-numeric string makes getInt throw JSONException.
		    String onsetcrbtmax = jObj.getString("onsetcrbtmax");
		    if (!TextUtils.isEmpty(onsetcrbtmax)) {
		        crbtSpinfo.setOnsetcrbtmax(jObj.getInt("onsetcrbtmax"));
		    }
		}
		
		if (!jObj.isNull("isdiy")) {
			crbtSpinfo.setIsdiy(jObj.getInt("isdiy"));
		}
		
		if (!jObj.isNull("openDiyOption")) {
		    JSONObject object = jObj.getJSONObject("openDiyOption");
		    
		    if (!object.isNull("type")) {
                crbtSpinfo.setDiyType(object.getInt("type"));
            }

            if (!object.isNull("url")) {
                String url = object.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    crbtSpinfo.setDiyUrl(url);
                }
            }

            if (!object.isNull("value")) {
                String value = object.getString("value");
                if (!TextUtils.isEmpty(value)) {
                    crbtSpinfo.setDiyValue(value);
                }
            }
		}
		
		if (!jObj.isNull("diymax")) {
			crbtSpinfo.setDiymax(jObj.getInt("diymax"));
		}
		
		if (!jObj.isNull("setnummax")) {
			crbtSpinfo.setSetnummax(jObj.getInt("setnummax"));
		}
		
		if (!jObj.isNull("isonlinetodiy")) {
			crbtSpinfo.setIsonlinetodiy(jObj.getInt("isonlinetodiy"));
		}
		
		if (!jObj.isNull("orderType")) {
			crbtSpinfo.setOrderType(jObj.getInt("orderType"));
		}
		
		if (!jObj.isNull("orderInfo")) {
		    String orderInfo = jObj.getString("orderInfo");
		    if (!TextUtils.isEmpty(orderInfo)) {
		        crbtSpinfo.setOrderInfo(orderInfo);
		    }
		}
		
		if (!jObj.isNull("isorderbycrbt")) {
			crbtSpinfo.setIsorderbycrbt(jObj.getInt("isorderbycrbt"));
		}
		
		if (!jObj.isNull("orderOption")) {
		    JSONObject object = jObj.getJSONObject("orderOption");
		    if (!object.isNull("type")) {
		        crbtSpinfo.setMonthType(object.getInt("type"));
		    }

			if (!object.isNull("url")) {
			    String url = object.getString("url");
			    if (!TextUtils.isEmpty(url)) {
			        crbtSpinfo.setMonthUrl(url);
			    }
			}

			if (!object.isNull("value")) {
			    String value = object.getString("value");
			    if (!TextUtils.isEmpty(value)) {
			        crbtSpinfo.setMonthValue(value);
			    }
			}
		}

        // conorderOption and unorderOption copy url and value even when empty, unlike the three
        // option objects above.
        if (!jObj.isNull("conorderOption")) {
            JSONObject object = jObj.getJSONObject("conorderOption");
            if (!object.isNull("type")) {
                crbtSpinfo.setConorderType(object.getInt("type"));
            }

            if (!object.isNull("url")) {
                crbtSpinfo.setConorderUrl(object.getString("url"));
            }

            if (!object.isNull("value")) {
                crbtSpinfo.setConorderValue(object.getString("value"));
            }
        }

        if (!jObj.isNull("unorderOption")) {
            JSONObject object = jObj.getJSONObject("unorderOption");
            if (!object.isNull("type")) {
                crbtSpinfo.setUnorderType(object.getInt("type"));
            }

            if (!object.isNull("url")) {
                crbtSpinfo.setUnorderUrl(object.getString("url"));
            }

            if (!object.isNull("value")) {
                crbtSpinfo.setUnorderValue(object.getString("value"));
            }
        }

		if (!jObj.isNull("specialmenu")) {
			JSONArray array = jObj.getJSONArray("specialmenu");
			int count = array.length();
			// Menus are keyed by type, so a later entry with the same type replaces an earlier
			// one. An entry without type is keyed by whatever default type a new Specialmenu
			// holds.
			Map<Integer, CrbtSpinfo.Specialmenu> specialmenuMap = new HashMap<Integer, CrbtSpinfo.Specialmenu>();
			for (int i = 0; i < count; i++) {
				JSONObject object = array.getJSONObject(i);
				// Specialmenu is an inner class created through crbtSpinfo, and its fields are
				// assigned directly rather than through setters.
				CrbtSpinfo.Specialmenu specialmenu = crbtSpinfo.new Specialmenu();
				if (!object.isNull("type")) {
				    specialmenu.type = object.getInt("type");
				}
				
				if (!object.isNull("url")) {
				    specialmenu.url = object.getString("url");
				}
				
				if (!object.isNull("value")) {
				    specialmenu.value = object.getString("value");
				}
				specialmenuMap.put(specialmenu.type, specialmenu);
			}
			
			crbtSpinfo.setSpecialmenuMap(specialmenuMap);
		}

		// The three message strings are skipped when empty, so the bean only ever holds non-empty
		// text for them.
		if (!jObj.isNull("pCenterMessage")) {
			String pCenterMessage = jObj.getString("pCenterMessage");
			if (!TextUtils.isEmpty(pCenterMessage)) {
				crbtSpinfo.setpCenterMessage(pCenterMessage);
			}
		}

		if (!jObj.isNull("openCrbtMessage")) {
			String openCrbtMessage = jObj.getString("openCrbtMessage");
			if (!TextUtils.isEmpty(openCrbtMessage)) {
				crbtSpinfo.setOpenCrbtMessage(openCrbtMessage);
			}
		}

		if (!jObj.isNull("openDiyMessage")) {
			String openDiyMessage = jObj.getString("openDiyMessage");
			if (!TextUtils.isEmpty(openDiyMessage)) {
				crbtSpinfo.setOpenDiyMessage(openDiyMessage);
			}
		}
		
		return crbtSpinfo;
	}
	
    /**
     * Does not stop on a code other than 1: data is parsed whenever it is present. Any exception
     * is caught and printed, and the partially filled bean is returned.
     */
    public static UserLimitConfig getUserLimitConfig(JSONObject jObj) {
        UserLimitConfig userLimitConfig = null;
        try {
            if (null == jObj || jObj.isNull("code")) {
                return userLimitConfig;
            }
            int code = jObj.getInt("code");
            userLimitConfig = new UserLimitConfig();
            userLimitConfig.setCode(code);
            if (!jObj.isNull("msg")) {
                userLimitConfig.setMsg(jObj.getString("msg"));
            }

            if (!jObj.isNull("data")) {
                jObj = jObj.getJSONObject("data");
                if (!jObj.isNull("total_count")) {
                    userLimitConfig.setTotal_count(jObj.getInt("total_count"));
                }

                if (!jObj.isNull("list_count")) {
                    userLimitConfig.setList_count(jObj.getInt("list_count"));
                }

                if (!jObj.isNull("list")) {
                    ArrayList<UserLimitConfigItem> list = new ArrayList<UserLimitConfigItem>();
                    JSONArray jsonArray = jObj.getJSONArray("list");
                    int size = jsonArray.length();
                    // If an entry fails, setLimitItems is never reached, so the bean keeps its
                    // counts but no item list.
                    for (int i = 0; i < size; i++) {
                        UserLimitConfigItem item = new UserLimitConfigItem();
                        JSONObject listObj = jsonArray.getJSONObject(i);
                        if (!listObj.isNull("ulcid")) {
                            item.setUlcid(listObj.getInt("ulcid"));
                        }
                        if (!listObj.isNull("ulcname")) {
                            item.setUlc_name(listObj.getString("ulcname"));
                        }
                        if (!listObj.isNull("ulcstype")) {
                            item.setUlc_stype(listObj.getInt("ulcstype"));
                        }
                        if (!listObj.isNull("ulctype")) {
                            item.setUlc_type(listObj.getInt("ulctype"));
                        }
                        if (!listObj.isNull("ulcoperating")) {
                            item.setUlcoperating(listObj.getInt("ulcoperating"));
                        }
                        if (!listObj.isNull("ulcnum")) {
                            item.setUlc_num(listObj.getInt("ulcnum"));
                        }
                        list.add(item);
                    }

                    userLimitConfig.setLimitItems(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userLimitConfig;
    }
    
    /**
     * Like getUserLimitConfig, this parses data for any code and swallows every exception,
     * returning whatever was set before the failure.
     */
    public static OrderState getUserOrderstate(JSONObject jObj) {
        OrderState orderstate = null;
        try {
            if (null == jObj || jObj.isNull("code")) {
                return orderstate;
            }
            int code = jObj.getInt("code");
            orderstate = new OrderState();
            orderstate.setCode(code);
            if (!jObj.isNull("msg")) {
                orderstate.setMsg(jObj.getString("msg"));
            }

            if (!jObj.isNull("data")) {
                jObj = jObj.getJSONObject("data");
                if (!jObj.isNull("res")) {
                    orderstate.setRes(jObj.getInt("res"));
                }

                if (!jObj.isNull("type")) {
                    orderstate.setType(jObj.getInt("type"));
                }

                if (!jObj.isNull("starttime")) {
                    orderstate.setStartTime(jObj.getLong("starttime"));
                }
                
                if (!jObj.isNull("endtime")) {
                    orderstate.setEndTime(jObj.getLong("endtime"));
                }
                
                if (!jObj.isNull("orderstate")) {
                    orderstate.setOrderstate(jObj.getInt("orderstate"));
                }
                
                if (!jObj.isNull("message")) {
                    orderstate.setMessage(jObj.getString("message"));
                }
                
                if (!jObj.isNull("orderstarttime")) {
                    orderstate.setOrderstarttime(jObj.getLong("orderstarttime"));
                }
                
                if (!jObj.isNull("orderendtime")) {
                    orderstate.setOrderendtime(jObj.getLong("orderendtime"));
                }
                
                // isorderwarn and orderwarn both feed setOrderwarn, and orderwarn is read later,
                // so its value wins when both are present. istrywarn and trywarn below share
                // setTrywarn in the same way.
                if (!jObj.isNull("isorderwarn")) {
                    orderstate.setOrderwarn(jObj.getInt("isorderwarn"));
                }
                
                if (!jObj.isNull("orderwarnmsg")) {
                    orderstate.setOrderwarnmsg(jObj.getString("orderwarnmsg"));
                }
                
                if (!jObj.isNull("orderwarn")) {
                    orderstate.setOrderwarn(jObj.getInt("orderwarn"));
                }

                if (!jObj.isNull("trystarttime")) {
                    orderstate.setTrystarttime(jObj.getLong("trystarttime"));
                }
                
                if (!jObj.isNull("tryendtime")) {
                    orderstate.setTryendtime(jObj.getLong("tryendtime"));
                }
                
                // remaindays is stored through setRemindday.
                if (!jObj.isNull("remaindays")) {
                    orderstate.setRemindday(jObj.getInt("remaindays"));
                }
                
                if (!jObj.isNull("remindtype")) {
                    orderstate.setRemindType(jObj.getInt("remindtype"));
                }
                
                if (!jObj.isNull("istrywarn")) {
                    orderstate.setTrywarn(jObj.getInt("istrywarn"));
                }
                
                if (!jObj.isNull("trywarn")) {
                    orderstate.setTrywarn(jObj.getInt("trywarn"));
                }
                
                if (!jObj.isNull("bingdate")) {
                    orderstate.setBingdate(jObj.getInt("bingdate"));
                }

                if (!jObj.isNull("orderid")) {
                    orderstate.setOrderid(jObj.getString("orderid"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderstate;
    }
    
    public static CrbtState getUserCrbtState(JSONObject jObj) {
        CrbtState crbtState = null;
        try {
            if (null == jObj || jObj.isNull("code")) {
                return crbtState;
            }
            int code = jObj.getInt("code");
            crbtState = new CrbtState();
            crbtState.setCode(code);
            if (!jObj.isNull("msg")) {
                crbtState.setMsg(jObj.getString("msg"));
            }
            
            if (!jObj.isNull("data")) {
                jObj = jObj.getJSONObject("data");
                if (!jObj.isNull("iscrbt")) {
                    crbtState.setIsCrbt(jObj.getInt("iscrbt"));
                }

                if (!jObj.isNull("isdiy")) {
                    crbtState.setIsDiy(jObj.getInt("isdiy"));
                }

                if (!jObj.isNull("errorcode")) {
                    crbtState.setErrorcode(jObj.getInt("errorcode"));
                }

                // A CrbtInfo is created only when crbtinfo is present; otherwise the state's
                // crbtInfo stays unset.
                if (!jObj.isNull("crbtinfo")) {
                    CrbtState.CrbtInfo crbtInfo = crbtState.new CrbtInfo();
                    JSONObject infoObject = jObj.getJSONObject("crbtinfo");

                    if (!infoObject.isNull("isfree")) {
                        crbtInfo.setIsFree(infoObject.getInt("isfree"));
                    }

                    if (!infoObject.isNull("ordertime")) {
                        crbtInfo.setOrdertime(infoObject.getLong("ordertime"));
                    }

                    if (!infoObject.isNull("waitstate")) {
                        crbtInfo.setWaitstate(infoObject.getInt("waitstate"));
                    }

                    crbtState.setCrbtInfo(crbtInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return crbtState;
    }

	/**
	 * Never returns null: a fresh Phonebyimsi is returned even for a null object or a missing
	 * code. Callers therefore check its code, not null.
	 */
	public static Phonebyimsi getPhoneByImsi(JSONObject jObj) {
		Phonebyimsi phone = new Phonebyimsi();

		if (null != jObj) {
			try {
				if (!jObj.isNull("code")) {
					int code = jObj.getInt("code");
					phone.setCode(code);
					if (!jObj.isNull("msg")) {
						phone.setMsg(jObj.getString("msg"));
					}

					// Both 1 and 2 count as usable codes here. For example, code 2 with data still
					// fills phone and bindcode, while code 0 returns with only code and msg.
					if (code != 1 && code != 2) {
						return phone;
					}

					if (!jObj.isNull("data")) {
						jObj = jObj.getJSONObject("data");
						if (!jObj.isNull("phone")) {
							phone.setPhone(jObj.getString("phone"));
						}

						if (!jObj.isNull("bindcode")) {
							phone.setBindcode(jObj.getString("bindcode"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return phone;
	}

	/**
	 * 取代机号
	 * 
	 * @param jObj
	 * @return
	 * @throws JSONException
	 */
	public static PhoneGeneration getPhoneGeneration(JSONObject jObj)
			throws JSONException {
		// Returns null only for a null object. data is read only when code equals 1, and its msg
		// key becomes the generation value.
		if (null == jObj) {
			return null;
		}
		PhoneGeneration generation = new PhoneGeneration();
		if (!jObj.isNull("code")) {
			int code = jObj.getInt("code");
			generation.setCode(code);
			if (code == 1) {
				if (!jObj.isNull("data")) {
					JSONObject data = jObj.getJSONObject("data");
					if (!data.isNull("res")) {
						generation.setRes(data.getInt("res"));
					}
					if (!data.isNull("msg")) {
						generation.setGeneration(data.getString("msg"));
					}
				}

			}

		}

		// The envelope msg, hash and timespan are copied regardless of code, even when code is
		// absent.
		if (!jObj.isNull("msg")) {
			generation.setMsg(jObj.getString("msg"));
		}

		if (!jObj.isNull("hash")) {
			generation.setHash(jObj.getString("hash"));
		}

		if (!jObj.isNull("timespan")) {
			generation.setTimespan(jObj.getLong("timespan"));
		}

		return generation;
	}

	/**
	 * 取基本返回信息
	 * 
	 * @param jObj
	 * @return BaseModel
	 * @throws JSONException
	 */
	public static BaseModel BaseModel(JSONObject jObj) throws JSONException {
		// Reads only code and msg; data is ignored whatever the code.
		BaseModel bModel = null;
		if (null == jObj || jObj.isNull("code")) {
			return bModel;
		}
		int code = jObj.getInt("code");
		bModel = new BaseModel();
		bModel.setCode(code);
		if (!jObj.isNull("msg")) {
			bModel.setMsg(jObj.getString("msg"));
		}
		return bModel;
	}

	/**
	 * 取添加彩铃信息
	 * 
	 * @param jObj
	 * @return BaseModel
	 * @throws JSONException
	 */
	public static BaseModel setUserCrbt(JSONObject jObj) throws JSONException {
		// Produces the same bean as BaseModel for every input: only code and msg are read.
		BaseModel bModel = null;
		if (null == jObj || jObj.isNull("code")) {
			return bModel;
		}
		int code = jObj.getInt("code");
		bModel = new BaseModel();
		bModel.setCode(code);
		if (!jObj.isNull("msg")) {
			bModel.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return bModel;
		}

		return bModel;
	}

	/**
	 * Reads code and msg, then on code 1 copies res, resmsg and message from data. message is read
	 * with getInt, so a non-numeric message throws JSONException to the caller.
	 */
	public static IxviTro setUserCrbtNew(JSONObject jObj)
			throws JSONException {
		IxviTro ixviTro = null;
		if (null == jObj || jObj.isNull("code")) {
			return ixviTro;
		}
		int code = jObj.getInt("code");
		ixviTro = new IxviTro();
		ixviTro.setCode(code);
		if (!jObj.isNull("msg")) {
			ixviTro.setMsg(jObj.getString("msg"));
		}
		
		if (code != 1) {
			return ixviTro;
		}
		
		if (jObj.isNull("data")) {
			return ixviTro;
		}
		
		jObj = jObj.getJSONObject("data");
        if (!jObj.isNull("res")) {
            ixviTro.setRes(jObj.getInt("res"));
        }

        if (!jObj.isNull("resmsg")) {
            ixviTro.setResmsg(jObj.getString("resmsg"));
        }

		if (!jObj.isNull("message")) {
			ixviTro.setMessage(jObj.getInt("message"));
		}

		return ixviTro;
	}

	/** 取彩铃验证码 */
	public static VCode vcode(JSONObject jObj) throws JSONException {
		VCode vcode = null;
		if (null == jObj || jObj.isNull("code")) {
			return vcode;
		}
		int code = jObj.getInt("code");
		vcode = new VCode();
		vcode.setCode(code);
		
		// msg is never read by this parser; on success only data.vcode is copied.
		if (code != 1) {
			return vcode;
		}
		
		if (jObj.isNull("data")) {
			return vcode;
		}
		
		jObj = jObj.getJSONObject("data");
		
		if (!jObj.isNull("vcode")) {
			vcode.setVCode(jObj.getString("vcode"));
		}

		return vcode;
	}

	/**
	 * 返回获取验证码
	 * 
	 * @throws JSONException
	 */
	public static ImageVcodeBean getImageVcode(JSONObject object)
			throws JSONException {
		if (null == object || object.isNull("code")) {
			return null;
		}
		int code = object.getInt("code");
		ImageVcodeBean vcode = new ImageVcodeBean();
		vcode.setCode(code);

		if (code != 1) {
			return vcode;
		}

		if (!object.isNull("data")) {
			JSONObject view = object.getJSONObject("data");
			ImageVcodeBean.Data data = vcode.new Data();
			// This code key belongs to the data object and is stored on Data, separate from the
			// envelope code set above.
			if (!view.isNull("code")) {
				data.setCode(view.getInt("code"));
			}

			if (!view.isNull("name")) {
				data.setName(view.getString("name"));
			}

			if (!view.isNull("value")) {
				data.setValue(view.getString("value"));
				// Data is attached only when value is present. A response with just code and name
				// in data is parsed, but getData stays unset.
				vcode.setData(data);
			}

		}
		return vcode;
	}

	/**
	 * 返回用户信息
	 * 
	 * @param jObj
	 * @return User
	 * @throws JSONException
	 */
	public static User userLogin(JSONObject jObj) throws JSONException {
		User user = null;
		if (null == jObj || jObj.isNull("code")) {
			return user;
		}
		int code = jObj.getInt("code");
		user = new User();
		user.setCode(code);

		// msg is not read, so a failed login carries only its code.
		if (code != 1) {
			return user;
		}

		if (jObj.isNull("data")) {
			return user;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("uid")) {
			user.setUid(jObj.getString("uid"));
		}
		if (!jObj.isNull("isblacklist")) {
			user.setIsblacklist(jObj.getInt("isblacklist"));
		}

		if (!jObj.isNull("username")) {
			user.setName(jObj.getString("username"));
		}

		if (!jObj.isNull("nickname")) {
			user.setNickName(jObj.getString("nickname"));
		}

		if (!jObj.isNull("picpath")) {
			user.setPicpath(jObj.getString("picpath"));
		}
		if (!jObj.isNull("mobile")) {
			user.setMobile(jObj.getString("mobile"));
		}

		if (!jObj.isNull("qq")) {
			user.setQq(jObj.getString("qq"));
		}

		if (!jObj.isNull("weibo")) {
			user.setWeibo(jObj.getString("weibo"));
		}

		if (!jObj.isNull("weixin")) {
			user.setWeixin(jObj.getString("weixin"));
		}

		// orderstate is first read as a string so an empty string is skipped rather than passed to
		// getInt, which would throw. For example, "" leaves the default, while "2" or 2 sets 2.
		if (!jObj.isNull("orderstate") && !jObj.getString("orderstate").equals("")) {
            user.setOrderState(jObj.getInt("orderstate"));
        }
		
		 if (!jObj.isNull("orderstarttime")) {
             user.setOrderstarttime(jObj.getLong("orderstarttime"));
         }
		
		if (!jObj.isNull("orderendtime")) {
		    user.setOrderendtime(jObj.getLong("orderendtime"));
		}
		
		// Unlike getUserOrderstate, isorderwarn and orderwarn go to separate fields here, and so
		// do istrywarn and trywarn below.
		if (!jObj.isNull("isorderwarn")) {
		    user.setIsorderwarn(jObj.getInt("isorderwarn"));
		}
		
		if (!jObj.isNull("orderwarnmsg")) {
		    user.setOrderwarnmsg(jObj.getString("orderwarnmsg"));
		}
		
		if (!jObj.isNull("orderwarn")) {
		    user.setOrderwarn(jObj.getInt("orderwarn"));
		}
		
        if (!jObj.isNull("trystarttime")) {
            user.setTrystarttime(jObj.getLong("trystarttime"));
        }
        
        if (!jObj.isNull("tryendtime")) {
            user.setTryendtime(jObj.getLong("tryendtime"));
        }
		 
        if (!jObj.isNull("istrywarn")) {
            user.setIstrywarn(jObj.getInt("istrywarn"));
        }
        
        if (!jObj.isNull("trywarn")) {
            user.setTrywarn(jObj.getInt("trywarn"));
        }
        
        if (!jObj.isNull("setcrbtnum")) {
            user.setSetcrbtnum(jObj.getInt("setcrbtnum"));
        }
		return user;
	}

	/**
	 * 取上传用户铃音的结果
	 * 
	 * @param jObj
	 * @return RingUpload
	 * @throws JSONException
	 */
	public static RingUpload uploadUserring(JSONObject jObj)
			throws JSONException {
		RingUpload ringUpload = null;
		if (null == jObj || jObj.isNull("code")) {
			return ringUpload;
		}
		int code = jObj.getInt("code");
		ringUpload = new RingUpload();
		ringUpload.setCode(code);

		if (!jObj.isNull("msg")) {
			ringUpload.setMsg(jObj.getString("msg"));
		}

		if (code != 1) {
			return ringUpload;
		}

		if (jObj.isNull("data")) {
			return ringUpload;
		}

		jObj = jObj.getJSONObject("data");
		// Both ring ids are kept as strings, whatever JSON type the server uses.
		if (!jObj.isNull("userringid")) {
			ringUpload.setUserringid(jObj.getString("userringid"));
		}
		if (!jObj.isNull("diyringid")) {
			ringUpload.setDiyringid(jObj.getString("diyringid"));
		}

		if (!jObj.isNull("url")) {
			ringUpload.setUrl(jObj.getString("url"));
		}

		return ringUpload;
	}
	
	/**
	 * 返回用户信息
	 * 
	 * @param jObj
	 * @return User
	 * @throws JSONException
	 */
	public static User setUserInfo(JSONObject jObj) throws JSONException {
		User user = null;
		if (null == jObj || jObj.isNull("code")) {
			return user;
		}
		int code = jObj.getInt("code");
		user = new User();
		user.setCode(code);

		if (code != 1) {
			return user;
		}

		if (jObj.isNull("data")) {
			return user;
		}

		// Only uid is read back from data; none of the other profile keys that userLogin copies
		// are parsed here.
		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("uid")) {
			user.setUid(jObj.getString("uid"));
		}
		return user;
	}
	/**
	 * 取订购支付方式列表
	 * 
	 * @param jObj
	 * @return OrderBranche
	 */
	public static OrderBranche OrderBranche(JSONObject jObj) {
		OrderBranche orderBranche = null;
		try {
			// Data is parsed for any code, and JSONExceptions are printed and swallowed, so the
			// returned bean may be partial.
			if (null == jObj || jObj.isNull("code")) {
				return orderBranche;
			}
			int code = jObj.getInt("code");
			orderBranche = new OrderBranche();
			orderBranche.setCode(code);
			if (!jObj.isNull("msg")) {
				orderBranche.setMsg(jObj.getString("msg"));
			}
			if (!jObj.isNull("data")) {
				jObj = jObj.getJSONObject("data");
				// This endpoint's count key is listcount, without the underscore used by the list
				// parsers above.
				if (!jObj.isNull("listcount")) {
					orderBranche.setListCount(jObj.getInt("listcount"));
				}
				if (!jObj.isNull("list")) {
					JSONArray array = jObj.getJSONArray("list");
					int size = array.length();
					ArrayList<OrderBrancheItem> orderBrancheItems = new ArrayList<OrderBrancheItem>();
					for (int i = 0; i < size; i++) {
						OrderBrancheItem orderBrancheItem = new OrderBrancheItem();
						JSONObject object = array.getJSONObject(i);
						if (!object.isNull("paytype")) {
							orderBrancheItem.setPayType(object
									.getInt("paytype"));
						}
						if (!object.isNull("paycontent")) {
							orderBrancheItem.setPayContent(object
									.getString("paycontent"));
						}
						if (!object.isNull("paysynopsis")) {
							orderBrancheItem.setPaysynopsis(object
									.getString("paysynopsis"));
						}
						orderBrancheItems.add(orderBrancheItem);
					}
					orderBranche.setOrderBrancheItems(orderBrancheItems);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return orderBranche;
	}

	
	/**
	 * 创建订单
	 * 
	 * @param jObj
	 * @return Order
	 * @throws JSONException
	 */
	public static Order createOrder(JSONObject jObj) throws JSONException {
		Order order = null;
		if (null == jObj || jObj.isNull("code")) {
			return order;
		}
		int code = jObj.getInt("code");
		order = new Order();
		order.setCode(code);
		if (!jObj.isNull("msg")) {
			order.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return order;
		}

		if (jObj.isNull("data")) {
			return order;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("orderid")) {
			order.setOrderId(jObj.getString("orderid"));
		}

		if (!jObj.isNull("orderInfo")) {
			order.setOrderInfo(jObj.getString("orderInfo"));
		}

		if (!jObj.isNull("orderSign")) {
			order.setOrderSign(jObj.getString("orderSign"));
		}

		// appID and appKey go to the third-party id and key fields, and payAddress to the web pay
		// address field.
		if (!jObj.isNull("appID")) {
			order.setAppid3PL(jObj.getString("appID"));
		}

		if (!jObj.isNull("appKey")) {
			order.setAppKey3PL(jObj.getString("appKey"));
		}

		if (!jObj.isNull("payAddress")) {
			order.setWebAlipayAdress(jObj.getString("payAddress"));
		}

		return order;
	}

	/**
	 * 取商品列表
	 * 
	 * @param jObj
	 * @return GoodsInfo
	 * @throws JSONException
	 */
	public static GoodsInfo getGoodsInfo(JSONObject jObj) throws JSONException {
		GoodsInfo goodsInfo = null;
		if (null == jObj || jObj.isNull("code")) {
			return goodsInfo;
		}
		int code = jObj.getInt("code");
		goodsInfo = new GoodsInfo();
		goodsInfo.setCode(code);
		if (!jObj.isNull("msg")) {
			goodsInfo.setMsg(jObj.getString("msg"));
		}
		if (code != 1) {
			return goodsInfo;
		}

		if (jObj.isNull("data")) {
			return goodsInfo;
		}

		jObj = jObj.getJSONObject("data");
		if (!jObj.isNull("listcount")) {
			goodsInfo.setListcount(jObj.getInt("listcount"));
		}
		if (!jObj.isNull("list")) {
			JSONArray array = jObj.getJSONArray("list");
			int count = array.length();
			ArrayList<GoodsOrderInfo> goodsOrderInfos = new ArrayList<GoodsOrderInfo>();
			for (int i = 0; i < count; i++) {
				GoodsOrderInfo goodsOrderInfo = new GoodsOrderInfo();
				JSONObject model = array.getJSONObject(i);
				if (!model.isNull("goodsid")) {
					goodsOrderInfo.setGoodsid(model.getInt("goodsid"));
				}
				if (!model.isNull("name")) {
					goodsOrderInfo.setName(model.getString("name"));
				}
				if (!model.isNull("synopsis")) {
					goodsOrderInfo.setSynopsis(model.getString("synopsis"));
				}
				// Prices are kept as strings, so no numeric formatting or rounding happens here.
				if (!model.isNull("price")) {
					goodsOrderInfo.setPrice(model.getString("price"));
				}
				if (!model.isNull("usprice")) {
					goodsOrderInfo.setUsprice(model.getString("usprice"));
				}
				// outlist_count is stored as sent and is not compared with the actual length of
				// outlist.
				if (!model.isNull("outlist_count")) {
					goodsOrderInfo.setOutlistCount(model.getInt("outlist_count"));
				}
				if (!model.isNull("outlist")) {
					JSONArray outArray = model.getJSONArray("outlist");
					int outCount = outArray.length();
					ArrayList<GoodsOutInfo> goodsOutInfos = new ArrayList<GoodsOutInfo>();
					for (int k = 0; k < outCount; k++) {
						GoodsOutInfo goodsOutInfo = new GoodsOutInfo();
						JSONObject outModel = outArray.getJSONObject(k);
						if (!outModel.isNull("outid")) {
							goodsOutInfo.setOutid(outModel.getString("outid"));
						}
						if (!outModel.isNull("paytype")) {
							goodsOutInfo.setPayType(outModel.getInt("paytype"));
						}
						if (!outModel.isNull("paynum")) {
							goodsOutInfo.setPaynum(outModel.getInt("paynum"));
						}
						goodsOutInfos.add(goodsOutInfo);
					}
					goodsOrderInfo.setOutlist(goodsOutInfos);
				}
				goodsOrderInfos.add(goodsOrderInfo);
			}
			goodsInfo.setOrderList(goodsOrderInfos);
			return goodsInfo;
		}
		return goodsInfo;
	}

	/**
	 * 取活动详情
	 * 
	 * @param jObj
	 * @return ActivityInfo
	 */
	public static ActivityInfo getActivityInfo(JSONObject jObj) {
		ActivityInfo ringInfo = null;
		// As in activityGetlist, jObj is read before the try, so the argument must not be null.
		if (jObj.isNull("code")) {
			return ringInfo;
		}
		try {
			int code = jObj.getInt("code");
			ringInfo = new ActivityInfo();
			ringInfo.setCode(code);
			if (!jObj.isNull("msg")) {
				ringInfo.setMsg(jObj.getString("msg"));
			}
			if (code != 1) {
				return ringInfo;
			}

			if (jObj.isNull("data")) {
				return ringInfo;
			}

			jObj = jObj.getJSONObject("data");

			if (!jObj.isNull("name")) {
				ringInfo.setName(jObj.getString("name"));
			}

			if (!jObj.isNull("logopath")) {
				ringInfo.setLogopath(jObj.getString("logopath"));
			}
			// Single-activity details use the contype and content keys directly, where the list
			// parser maps type and url onto the same fields.
			if (!jObj.isNull("contype")) {
				ringInfo.setContype(jObj.getInt("contype"));
			}

			if (!jObj.isNull("content")) {
				ringInfo.setContent(jObj.getString("content"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ringInfo;
	}

	/**
	 * 赞台词
	 * 
	 * @return 返回点赞计数
	 */
	public static int applauLines(JSONObject jObj) throws JSONException {
		// Returns 0 for a null object, a missing or non-1 code, or missing data or applaudnum, so
		// a real zero count and a failure look the same.
		int applauNun = 0;

		// The && chain stops before getInt when code is absent, so a missing code never throws
		// here; a non-numeric code still does.
		if (null != jObj && !jObj.isNull("code") && jObj.getInt("code") == 1) {
			if (!jObj.isNull("data")) {
				jObj = jObj.getJSONObject("data");
				if (!jObj.isNull("applaudnum")) {
					applauNun = jObj.getInt("applaudnum");
				}
			}
		}

		return applauNun;
	}

}
