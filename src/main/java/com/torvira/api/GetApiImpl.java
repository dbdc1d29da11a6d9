/*
 * Implements GetApi as a thin adapter. ApiInitialization copies its arguments into public static
 * fields and creates a RingSetParseDao. Every other method calls one method on that dao and
 * returns its result unchanged. The statics are shared by all instances and are read by
 * GenApiHashUrl when it builds signed queries, so initializing any instance reconfigures them all,
 * while each instance keeps its own dao. Some overloads fill in defaults before forwarding: an
 * empty string for the user code or phone, 0 for the open type, and empty strings for the password
 * and mobile.
 */
package com.torvira.api;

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

public class GetApiImpl implements GetApi {
    /**
     * Base server address, set only by ApiInitialization and shared by every instance.
     */
    public static String url;
    /**
     * Sent as the nettype parameter by GenApiHashUrl.GetEncodeUrl().
     */
    public static int netType;
    /**
     * Chooses the spinfocode value in GenApiHashUrl.GetEncodeUrl(); only 2 to 8 produce one, and
     * any other value omits the parameter.
     */
    public static int spinfoCode;
    /**
     * The secret appended to the joined values before hashing in GenApiHashUrl.GetSignedQuery; it
     * goes into the hash only, never into the query pairs.
     */
    public static String key;
    /**
     * appId, userCode and uId are sent as appid, usercode and uid by GenApiHashUrl.GetEncodeUrl().
     */
    public static int appId;
    public static String userCode;
    public static String uId;
    /**
     * Sent as the version parameter by GenApiHashUrl.GetEncodeUrl(), which turns it into decimal
     * text.
     */
    public static int version;
    /**
     * Null until ApiInitialization runs; every other method dereferences it, so calling any of
     * them first throws NullPointerException.
     */
    private RingSetParseDao ringSetParseDao;

    @Override
    public void ApiInitialization(String url, Integer appId, String key, String userCode, String uId, int spinfoCode, int netType,
                                  int tempVersion) {
        GetApiImpl.url = url;
        // Unboxing a null Integer appId throws NullPointerException at this point; url is already
        // stored, but the later fields keep their old values and no dao is created.
        GetApiImpl.appId = appId;
        GetApiImpl.key = key;
        GetApiImpl.userCode = userCode;
        GetApiImpl.uId = uId;
        GetApiImpl.spinfoCode = spinfoCode;
        GetApiImpl.netType = netType;
        GetApiImpl.version = tempVersion;
        // Each initialization creates a new dao for this instance and replaces any earlier one,
        // while the statics above change for all instances.
        ringSetParseDao=new RingSetParseDao();
    }

    /**
     * Login is served by the dao's getUserLogin; type, account and isrefresh pass through in that
     * order.
     */
    @Override
    public User Login(int type, String account, int isrefresh) {
        return ringSetParseDao.getUserLogin(type,account,isrefresh);
    }

    /**
     * The parameters are named macthid and istype here, but their positions match the interface,
     * so the first argument is the interface's activityId.
     */
    @Override
    public ActivityList activityGetlist(int macthid, int istype, int pageindex, int pagesize) {
        return ringSetParseDao.activityGetlist(macthid, istype, pageindex, pagesize);
    }

    @Override
    public Ring activityWorksGetlist(int type, String list, String keyword, String asc, String isrefresh, String extra,
                                     int pageindex, int pagesize, int status, boolean ishd) {
        return ringSetParseDao.activityWorksGetlist(type, list, keyword, asc, isrefresh, extra,
                pageindex, pagesize, status, ishd);
    }

    @Override
    public Integer applauLines(int id) {
        return ringSetParseDao.applauLines(id);
    }

    @Override
    public Checkin checkin(String phone, String userCode, String passWord, String imei, String imsi, int channel) {
        return ringSetParseDao.checkin(phone, userCode, passWord, imei, imsi, channel);
    }

    @Override
    public LinesShow creatLinesShow(String content, String ringpubid) {
        return ringSetParseDao.creatLinesShow(content, ringpubid);
    }

    @Override
    public Order createOrder(int goodid, int buyway, int type, int paychannel, String extstr, String mobile, String query_string) {
        return ringSetParseDao.createOrder(goodid, buyway, type, paychannel, extstr, mobile, query_string);
    }

    @Override
    public IxviTro delCrbt(String phone, String passWord, int accessType) {
        return ringSetParseDao.delCrbt(phone, passWord, accessType);
    }

    /**
     * The boolean comes straight from the dao; this layer adds no check and no default.
     */
    @Override
    public boolean delUserring(int id) {
        return ringSetParseDao.delUserring(id);
    }

    @Override
    public BaseModel feedback(String phone, String content, String mobile,String app_version, String channel) {
        return ringSetParseDao.feedBack(content,app_version);
    }

    @Override
    public MarketInfo getAdlist(String adverIds, String cityids) {
        return ringSetParseDao.getAdlist(adverIds, cityids);
    }

    @Override
    public Ring getCrbtList(String ord_type, String phone_pwd, int ord_chanal) {
        return ringSetParseDao.getCrbtList(ord_type, phone_pwd, ord_chanal);
    }

    @Override
    public CrbtSpinfo getCrbtSpinfo() {
        return ringSetParseDao.getCrbtSpinfo();
    }

    @Override
    public RingUrl getFileUrlList(String mobile, int duration) {
        return ringSetParseDao.getFileUrlList(mobile, duration);
    }

    @Override
    public ImageVcodeBean getImageVcode(String requestIP) {
        return ringSetParseDao.getImageVcode(requestIP);
    }

    @Override
    public LinesClass getLinesClassList(int classID, int Type) {
        return ringSetParseDao.getLinesClassList(classID, Type);
    }

    @Override
    public Lines getLinesList(int classID, int pageno, int pagesize) {
        return ringSetParseDao.getLinesList(classID, pageno, pagesize);
    }

    @Override
    public LinesShow getLinesShowList(String list, int pageno, int pagesize) {
        return ringSetParseDao.getLinesShowList(list, pageno, pagesize);
    }

    @Override
    public Message getMessage(String type, String phone, String start, String count) {
        return ringSetParseDao.getMessage(type, phone, start, count);
    }

    @Override
    public Part getPartList(int type, int categoryId, int startIndex, int number, int status, boolean ishd) {
        return ringSetParseDao.getPartList(type, categoryId, startIndex, number, status, ishd);
    }

    /**
     * The interface name getPartListRing maps to the dao's getPartList4Ring; all ten arguments,
     * including useBaseUrl, pass through in order.
     */
    @Override
    public Ring getPartListRing(String cs, int categoryId, int startIndex, int number, String name, int startTime,
                                int endTime, int type, int timestamp, boolean useBaseUrl) {
        return ringSetParseDao.getPartList4Ring(cs, categoryId, startIndex, number, name, startTime, endTime, type,
                timestamp, useBaseUrl);
    }

    @Override
    public Phonebyimsi getPhoneByImsi(String imsi, String type, int typeid, int cityid, int pageindex) {
        return ringSetParseDao.getPhoneByImsi(imsi, type, typeid, cityid, pageindex);
    }

    @Override
    public PhoneGeneration getPhoneGeneration(String function) {
        return ringSetParseDao.getPhoneGeneration(function);
    }

    @Override
    public Recommend getRecommend(String retype, int pageindex, int pagesize, boolean ishd) {
        return ringSetParseDao.getRecommend(retype, pageindex, pagesize, ishd);
    }

    @Override
    public Ring getRingList(String list, int artid, int pageindex, int pagesize, int pricecode, boolean ishd) {
        return ringSetParseDao.getRingList(list, artid, pageindex, pagesize, pricecode, ishd);
    }

    @Override
    public SearchEngine getSearchEngineList() {
        return ringSetParseDao.getSearchEngineList();
    }

    @Override
    public Tag getTagList(int tagid, int pagesize, int rateid) {
        return ringSetParseDao.getTagList(tagid, pagesize, rateid);
    }

    /**
     * The no-argument form asks with an empty user code; getUserCrbtState(String) does the same
     * lookup with the caller's value.
     */
    @Override
    public CrbtState getUserCrbtState() {
        return ringSetParseDao.getUserCrbtState("");
    }

    /**
     * The no-argument form asks with an empty phone; getUserOrderState(String) does the same
     * lookup with the caller's value.
     */
    @Override
    public OrderState getUserOrderState() {
        return ringSetParseDao.getUserOrderState("");
    }

    @Override
    public UserLimitConfig getUserLimitConfig() {
        return ringSetParseDao.getUserLimitConfig();
    }

    /**
     * The caller's phone goes to the same dao method the no-argument overload uses, so both share
     * one lookup.
     */
    @Override
    public OrderState getUserOrderState(String phone) {
        return ringSetParseDao.getUserOrderState(phone);
    }

    @Override
    public Ring getUserRingList(int pageindex, int pagesize) {
        return ringSetParseDao.getUserRingList(pageindex, pagesize);
    }

    @Override
    public BaseModel noticeOther(String noticeType, String phone, String content, String title, String enterpriseCode, String spCode, String extra) {
        return ringSetParseDao.noticeOther(noticeType, phone, content, title, enterpriseCode, spCode, extra);
    }

    /**
     * The user code passed here replaces the empty string used by the no-argument overload; note
     * that this is the method parameter, not the static userCode field.
     */
    @Override
    public CrbtState getUserCrbtState(String userCode) {
        return ringSetParseDao.getUserCrbtState(userCode);
    }

    @Override
    public BaseModel setUserCrbt(int ringId, int type, String phone, int pricecode) {
        return ringSetParseDao.setUserCrbt(ringId, type, phone, pricecode);
    }

    @Override
    public RingUpload uploadUserring(String ringIsUrl, int tagId, String ringIsTitle, int fee, String Singer,
                                     String ringIsKeyword, int filetype, int filesize, int length, int quality, String imsi) {
        return ringSetParseDao.uploadUserring(ringIsUrl, tagId, ringIsTitle, fee, Singer, ringIsKeyword, filetype, filesize, length,quality,imsi);
    }

    @Override
    public BaseModel userBinding(String ord_type, String phone_pwd, int chanal, int tempVersion) {
        return ringSetParseDao.userBinding(ord_type, phone_pwd, chanal);
    }

    @Override
    public User setUserInfo(String phone, String passwd, String nickname, int sex, int age, String signature,String headurl) {
        return ringSetParseDao.setUserInfo(phone, passwd, nickname, sex, age, signature, headurl);
    }

    @Override
    public String getInformation(String content_id) {
        return ringSetParseDao.getInformation(content_id);
    }

    @Override
    public IndexContent getIndexContent() {
        return ringSetParseDao.getIndexContent();
    }

    @Override
    public IxviTro setUserCrbtNew(String phone, String passwd, int ord_ring_type, int flags, String ringIsKeyword,
                                      int pricecode, int days, boolean ishd) {
        return ringSetParseDao.setUserCrbtNew(phone, passwd, ord_ring_type, flags, ringIsKeyword, pricecode, days, ishd);
    }

    /**
     * Opens with type 0; use the four-argument overload to pass any other type.
     */
    @Override
    public OpenCrbt openCrbt(int ringId, String phone, String passWord) {
        return ringSetParseDao.openCrbt(ringId, phone, passWord, 0);
    }

    @Override
    public OpenCrbt openCrbt(int ringId, String phone, String passWord, int type) {
        return ringSetParseDao.openCrbt(ringId, phone, passWord, type);
    }

    /**
     * The five arguments reach the dao in the order the interface declares them: order type, pay
     * way, phone, ring id, password.
     */
    @Override
    public OrderState openRingsetOrder(int ordertype, int payway, String phone, int ringId, String passWord) {
        return ringSetParseDao.openRingsetOrder(ordertype, payway, phone, ringId, passWord);
    }

    @Override
    public String orderRing(String mobile, int channel, String pubid, String bakmphone, int pricecode, String query_string, String extstr) {
        return ringSetParseDao.orderRing(mobile, channel, pubid, bakmphone, pricecode, query_string, extstr);
    }

    /**
     * The only void operation in the interface; nothing comes back to the caller from the dao.
     */
    @Override
    public void recordPointUpload(String point, String type, String content, String extra) {
        ringSetParseDao.recordPointUpload(point, type, content, extra);
    }

    @Override
    public Ring search(String keyword, int type, int pageindex, int pagesize) {
        return ringSetParseDao.search(keyword, type, pageindex, pagesize);
    }

    @Override
    public Ring searchTopRing(int pageindex, int pagesize) {
        return ringSetParseDao.searchTopRing(pageindex, pagesize);
    }

    @Override
    public VCode sendVCode(String mobile, int type) {
        return ringSetParseDao.sendVCode(mobile, type);
    }

    @Override
    public GoodsInfo getGoodsinfo(int goodid) {
        return ringSetParseDao.getGoodsinfo(goodid);
    }

    @Override
    public OrderBranche getOrder() {
        return ringSetParseDao.getOrder();
    }

    /**
     * Passes an empty password and an empty mobile; the three-argument overload lets the caller
     * supply both.
     */
    @Override
    public OrderState unsubscribeRingsetOrder(int ord_id) {
        return ringSetParseDao.unsubscribeRingsetOrder(ord_id, "", "");
    }

    /**
     * Same dao call as the one-argument form, but with the caller's password and mobile instead of
     * empty strings.
     */
    @Override
    public OrderState unsubscribeRingsetOrder(int ord_id, String passWord, String mobile) {
        return ringSetParseDao.unsubscribeRingsetOrder(ord_id, passWord, mobile);
    }

    @Override
    public ActivityInfo getActivityInfo(String activityId) {
        return ringSetParseDao.getActivityInfo(activityId);
    }

    @Override
    public OrderState userPrepaid(String mobile, int fee) {
        return ringSetParseDao.userPrepaid(mobile, fee);
    }

}
