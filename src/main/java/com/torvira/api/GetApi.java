/*
 * Declares the client's server operations, each returning a type from com.torvira.api.bean or a
 * plain value. GetApiImpl implements all of them by forwarding to its RingSetParseDao.
 * Configuration is global: ApiInitialization stores the base url, appId, key, user codes, spinfo
 * code, network type and version in GetApiImpl's static fields. GenApiHashUrl reads those fields
 * when it signs requests. ApiInitialization must therefore run before any other operation here.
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

/**
 * 应用程序接口，所有接口均定义在此
 */
public interface GetApi {

    /**
     * 初始化接口参数，调用其他接口前必须先调用
     */
    void ApiInitialization(String url,
                           Integer appId,
                           String key,
                           String userCode,
                           String uId,
                           int spinfoCode,
                           int netType,
                           int tempVersion);

    /**
     * In GetApiImpl, this method and all later ones go through a dao that only ApiInitialization
     * creates, so calling them earlier fails with NullPointerException.
     */
    User Login(int type, String account, int isrefresh);

    /**
     * GetApiImpl's version renames these four ints, but their positions match, so the first
     * argument is still activityId.
     */
    ActivityList activityGetlist(int activityId, int type, int pageIndex, int pageSize);

    Ring activityWorksGetlist(int type, String list, String keyword, String asc, String isrefresh, String extra,
                              int pageIndex, int pageSize, int status, boolean ishd);

    Integer applauLines(int id);

    Checkin checkin(String phone, String userCode, String passWord, String imei, String imsi, int channel);

    LinesShow creatLinesShow(String content, String ringpubid);

    Order createOrder(int goodid, int buyway, int type, int paychannel, String extstr, String mobile, String query_string);

    IxviTro delCrbt(String phone, String passWord, int accessType);

    /**
     * The outcome is only a boolean, which GetApiImpl passes back from the dao unchanged.
     */
    boolean delUserring(int id);

    BaseModel feedback(String phone, String content, String mobile, String app_version, String channel);

    ActivityInfo getActivityInfo(String activityId);

    MarketInfo getAdlist(String adverIds, String cityids);

    Ring getCrbtList(String ord_type, String phone_pwd, int ord_chanal);

    CrbtSpinfo getCrbtSpinfo();

    RingUrl getFileUrlList(String mobile, int duration);

    GoodsInfo getGoodsinfo(int goodid);

    ImageVcodeBean getImageVcode(String requestIP);

    IndexContent getIndexContent();

    /**
     * Unlike most operations this returns a plain String rather than a bean; orderRing does the
     * same.
     */
    String getInformation(String content_id);

    LinesClass getLinesClassList(int classID, int Type);

    Lines getLinesList(int classID, int pageno, int pagesize);

    LinesShow getLinesShowList(String list, int pageno, int pagesize);

    Message getMessage(String type, String phone, String start, String count);

    OrderBranche getOrder();

    Part getPartList(int type, int categoryId, int startIndex, int number, int status, boolean ishd);

    /**
     * GetApiImpl serves this through the dao's getPartList4Ring, passing all ten arguments in the
     * same order.
     */
    Ring getPartListRing(String cs, int categoryId, int startIndex, int number, String name, int startTime,
                         int endTime, int type, int timestamp, boolean useBaseUrl);

    Phonebyimsi getPhoneByImsi(String imsi, String type, int typeid, int cityid, int pageindex);

    PhoneGeneration getPhoneGeneration(String function);

    Recommend getRecommend(String retype, int pageindex, int pagesize, boolean ishd);

    Ring getRingList(String list, int artid, int pageindex, int pagesize, int pricecode, boolean ishd);

    SearchEngine getSearchEngineList();

    Tag getTagList(int tagid, int pagesize, int rateid);

    /**
     * GetApiImpl runs this form as the one-argument lookup with an empty user code.
     */
    CrbtState getUserCrbtState();

    CrbtState getUserCrbtState(String userCode);

    UserLimitConfig getUserLimitConfig();

    /**
     * GetApiImpl runs this form as the one-argument lookup with an empty phone.
     */
    OrderState getUserOrderState();

    OrderState getUserOrderState(String phone);

    Ring getUserRingList(int pageindex, int pagesize);

    BaseModel noticeOther(String noticeType, String phone, String content, String title, String enterpriseCode,
                          String spCode, String extra);

    /**
     * GetApiImpl treats this as the four-argument form with type 0.
     */
    OpenCrbt openCrbt(int ringId, String phone, String passWord);

    OpenCrbt openCrbt(int ringId, String phone, String passWord, int type);

    OrderState openRingsetOrder(int ordertype, int payway, String phone, int ringId, String passWord);

    String orderRing(String mobile, int channel, String pubid, String bakmphone, int pricecode, String query_string,
                     String extstr);

    void recordPointUpload(String point, String type, String content, String extra);

    Ring search(String keyword, int type, int pageindex, int pagesize);

    Ring searchTopRing(int pageindex, int pagesize);

    VCode sendVCode(String mobile, int type);

    BaseModel setUserCrbt(int ringId, int type, String phone, int pricecode);

    IxviTro setUserCrbtNew(String phone, String passwd, int ord_ring_type, int flags, String ringIsKeyword,
                               int pricecode, int days, boolean ishd);

    User setUserInfo(String phone, String passwd, String nickname, int sex, int age, String signature, String headurl);

    /**
     * GetApiImpl forwards this as the three-argument form with an empty password and an empty
     * mobile.
     */
    OrderState unsubscribeRingsetOrder(int ord_id);

    OrderState unsubscribeRingsetOrder(int ord_id, String passWord, String mobile);

    RingUpload uploadUserring(String ringIsUrl, int tagId, String ringIsTitle, int fee, String Singer,
                              String ringIsKeyword, int filetype, int filesize, int length, int quality, String imsi);

    BaseModel userBinding(String ord_type, String phone_pwd, int chanal, int tempVersion);

    OrderState userPrepaid(String mobile, int fee);
}
