package com.ixvitro.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torvira.api.GetApi;
import com.torvira.api.GetApiImpl;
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
import com.torvira.comm.APNMgr;
import com.torvira.comm.BaseCommon;
import com.torvira.comm.bean.AppConfig;
import com.ixvitro.ApplicationContext;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.UiCommon;
import com.ixvitro.utils.DateUtil;
import com.ixvitro.utils.NetWorkUtil;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.util.Date;

/**
 * Static facade over one shared GetApi. getInstance sets up the API and stores the caller's
 * context, so it must run before any other method here.
 */
@SuppressLint("NewApi")
public class RingApiManager {
	public static final String ACCESS_TOKEN = "access_token";
	public static final String EXPIRES_IN = "expires_in";
	public static final String TOKEN_TIME = "token_time";

	public static final int VERSION = 40;
	private static GetApi api;
	private static RingApiManager manager;
	private static Context context;

	public static RingApiManager getInstance(Context context) {
		return getInstance(context, false);
	}

	/**
	 * Synchronized so that concurrent callers do not initialise the shared API at the same time. A
	 * missing network only shows a dialog, and setup still goes on.
	 */
	public static synchronized RingApiManager getInstance(final Context context, boolean login) {
		if (APNMgr.INSTANCE != null && context != null
				&& !APNMgr.INSTANCE.is3GNetwork(context)
				&& !APNMgr.INSTANCE.isWifiAvailable(context)
				&& context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This prevents a second no-network dialog from stacking on top of one already
					// shown.
					if (!DialogUtil.centerIsShowing()) {
						DialogUtil.affirmDialog(context, null, context.getString(R.string.no_net),
								R.string.check_set, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActivityManager.showActivity(context, new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
									}
								});
					}
				}
			});
		}
		// The base address can be overridden by the ring.server system property. When
		// AppManager.isLianTong() is true and the connection is WAP, a fixed separate host
		// replaces it.
		String apiUrl = System.getProperty("ring.server", "http://api.tonehub.example:8808") + "/ringsetclientv3/phone.htm?";
		if (AppManager.isLianTong() && NetWorkUtil.isWap(context))
			apiUrl = "http://api.um.tonehub.example:8808/ringsetclientv3/phone.htm?";
		// 初始化接口：请求地址、开发者ID、开发者密钥、设备号、用户ID等
		if (api == null || login) {
			if (api == null) {
				api = new GetApiImpl();
			}
			String uid = "";
			User user;
			// Only a login call looks up the user with the given context. With no user found, uid
			// stays empty.
			if (login) {
				user = UserManager.getUser(context);
			} else {
				user = UserManager.getUser(null);
			}
			if (user != null) {
				uid = user.getUid();
			}
			// The network type sent is 1 normally and 2 on WAP.
			int type = 1;
			if (NetWorkUtil.isWap(context)) {
				type = 2;
			}

			// The device id is the IMEI and SIM values joined by '@'.
			String devid = RingManager.getImei(context) + "@" + RingManager.getSim(context);
			String serviceid = "YOUR_SERVICE_SECRET";
			int appId = 0;
			Integer spinfoCode = 2;
			api.ApiInitialization(apiUrl, appId, serviceid, devid, uid, spinfoCode, type, VERSION);
		}
		if (manager == null) {
			manager = new RingApiManager();
		}
		// This only warns when 3G use is turned off and Wi-Fi is unavailable; the request itself
		// is not blocked.
		if (!ApplicationContext.getInstance().getConfigManager().getConfig().isUse3G()
				&& !APNMgr.INSTANCE.isWifiAvailable(context) && context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppManager.makeText(context, R.string.only_wifi);
				}
			});
		}
		// This is replaced on every call, so checkin, getPartList and uploadUserRing use whichever
		// context was passed last.
		RingApiManager.context = context;
		return manager;
	}

	/**
	 * @param type
	 *            1.新浪2.腾讯3.人人4.豆瓣5.搜狐6.网易新浪
	 * @param uid
	 *            用户id
	 * @param os
	 *            操作系统 1iphone 2android
	 * @return 用户信息（已经在服务器端入库）
	 */
	public User Login(int type, String uid, int os) {
		return api.Login(type, uid, os);
	}

	public Ring activityGetWorkslist(int linesId,
			String userUid, String workUid, String startTime,
			String endTime, String name, int isCrbt, int page, int pagesize, boolean im) {
		return api.activityWorksGetlist(linesId, userUid, workUid, startTime, endTime, name,
				isCrbt,
				page, pagesize, im);
	}

	/**
	 * 活动列表
	 *
	 * @param activity
	 * @param page     页数
	 * @param pageSize 页大小
	 * @return
	 */
	public ActivityList activityGetlist(Activity activity, int page, int pageSize) {
		// The API takes height before width here.
		int px = UiCommon.getMetrics(activity).widthPixels;
		int py = UiCommon.getMetrics(activity).heightPixels;
		return api.activityGetlist(py, px, page, pageSize);
	}

	/**
	 * 赞翻牌
	 *
	 * @param linesId
	 * @return
	 */
	public Integer applauLines(int linesId) {
		return api.applauLines(linesId);
	}

	/**
	 * 签到
	 *
	 */
	public Checkin checkin() {
		// Empty strings are sent for missing dates.
		AppConfig config = ApplicationContext.getInstance().getConfigManager().getConfig();
		String start = "";
		String end = "";
		Date startTime = config.getStartTime();
		Date endTime = config.getEndTime();
		// With no last start time, the end date is dropped and only the start is sent.
		if (config.getLastStartTime() == null)
			endTime = null;
		if (startTime != null)
			start = DateUtil.formatDate(startTime);
		if (endTime != null)
			end = DateUtil.formatDate(endTime);
		String version = BaseCommon.INSTANCE.getVersion(context);
		String uid = "";
		// The uid sent is the token of the last logged-in weibo user, not the user id. It is empty
		// when there is none.
		if (ApplicationContext.getInstance().getWeiboManager().getLastLoginUserInfo() != null) {
			uid = ApplicationContext.getInstance().getWeiboManager().getLastLoginUserInfo()
					.getToken() == null ? "" : ApplicationContext.getInstance().getWeiboManager()
					.getLastLoginUserInfo().getToken();
		}
		Checkin checkin = null;
		try {
			checkin = api.checkin(version, uid, start, end, "-1", 0);
			// If a first check-in returns nothing, the start time is cleared, so the next call
			// sends an empty start.
			if (checkin == null && config.getLastStartTime() == null)
				config.setStartTime(null);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkin;
	}

	/**
	 * 创建用户翻牌
	 *
	 * @param linesName
	 *            主题名称
	 * @param description
	 *            主题描述
	 * @return
	 */
	public LinesShow creatLinesShow(String linesName, String description) {
		return api.creatLinesShow(linesName, description);
	}

	/**
	 * 创建订单
	 *
	 * @param goodsId
	 *            商品id
	 * @param buyCount
	 *            购买数量
	 * @param buyType
	 *            购买方式
	 * @param paymentType
	 *            支付方式 1：短信支付 4：卡类支付 5：E支付 6：网关支付 7余额支付
	 * @param phone
	 *            手机号码
	 * @param paymentPrice
	 *            支付金额单位分
	 * @return
	 */
	public Order createOrder(int goodsId, int buyCount, int buyType, int paymentType, String phone,
			String paymentPrice, String cardNumber) {
		return api.createOrder(goodsId, buyCount, buyType, paymentType, phone, paymentPrice,
				cardNumber);
	}

	/**
	 * 删除用户铃声
	 *
	 * @param userringId
	 *            铃声id
	 * @return
	 */
	public boolean delUserring(int userringId) {
		return api.delUserring(userringId);
	}

	/**
	 * 删除彩铃
	 *
	 * @param phone 用户手机号
	 * @param imsi  用户IMSI
	 * @return
	 */
	public IxviTro deleteCrbt(String phone, String imsi) {
		// The last argument is always 1.
		return api.delCrbt(phone, imsi, 1);
	}

	/**
	 * 意见反馈
	 *
	 * @param context
	 * @param content
	 * @return
	 */
	public BaseModel feedBack(Context context, String content) {
		String version = BaseCommon.INSTANCE.getVersion(context);
		// Only the content and the version are filled in; the other fields are sent empty.
		return api.feedback("", content, "", version, "");
	}

	/**
	 * 获取活动详情
	 *
	 * @param linesId
	 * @return
	 */
	public ActivityInfo getActivityInfo(String linesId) {
		return api.getActivityInfo(linesId);
	}

	/**
	 * 获取广告列表
	 *
	 * @param activity 上下文
	 * @return
	 */
	public MarketInfo getAdlist(Activity activity) {
		// Unlike activityGetlist, this passes width first, and as strings.
		String px = String.valueOf(AppManager.getMetrics(activity).widthPixels);
		String py = String.valueOf(AppManager.getMetrics(activity).heightPixels);
		return api.getAdlist(px, py);
	}

	/**
	 * 获取蓝牙彩铃列表(盒廠)
	 *
	 * @param bTDeviceNumber 蓝牙设备号
	 * @param mcuID          MCUID
	 * @param preloadCount   预加载数量
	 */
	public Ring getCrbtList(String bTDeviceNumber, String mcuID, int preloadCount) {
		return api.getCrbtList(bTDeviceNumber, mcuID, preloadCount);
	}

	public CrbtSpinfo getCrbtSpinfo() {
		return api.getCrbtSpinfo();
	}

	public RingUrl getFileUrlList(String friendId, int linesId) {
		return api.getFileUrlList(friendId, linesId);
	}

	/**
	 * 获取商品详情
	 *
	 * @param goodsId
	 *            商品ID
	 * @return
	 */
	public GoodsInfo getGoodsInfo(int goodsId) {
		return api.getGoodsinfo(goodsId);
	}

	public ImageVcodeBean getImageVcode(String phone) {
		return api.getImageVcode(phone);
	}

	/**
	 * 获取首页内容
	 *
	 * @return
	 */
	public IndexContent getIndexContent() {
		return api.getIndexContent();
	}

	/**
	 * 获取配置信息
	 *
	 * @param key
	 *            键值
	 * @return
	 */
	public String getInformation(String key) {
		return api.getInformation(key);
	}

	/**
	 * 获取翻牌分类
	 *
	 * @param pagesize
	 *            页大小
	 * @param page
	 *            页数
	 * @return
	 */
	public LinesClass getLinesClassList(int page, int pagesize) {
		return api.getLinesClassList(page, pagesize);
	}

	/**
	 * 获取翻牌自定义分列表
	 *
	 * @param linesClassId
	 *            分类id
	 * @param page
	 *            页数
	 * @param pageSize
	 *            页大小
	 * @return
	 */
	public Lines getLinesList(int linesClassId, int page, int pageSize) {
		return api.getLinesList(linesClassId, page, pageSize);
	}

	/**
	 * 获取翻牌主题列表
	 *
	 * @param uid
	 *            用户id
	 * @param page
	 *            页数
	 * @param pageSize
	 *            页大小
	 * @return
	 */
	public LinesShow getLinesShowList(String uid, int page, int pageSize) {
		return api.getLinesShowList(uid, page, pageSize);
	}

	/**
	 * 获取推送消息列表
	 *
	 * @param context
	 * @param markId
	 *            推送消息ID
	 * @return
	 */
	public Message getMessage(Context context, String markId) {
		Message message = null;
		User user = UserManager.getUser(context);
		// This returns null without a request when no user is found. The uid comes from getUserId,
		// not from the user object.
		if (user != null) {
			String uid = UserManager.getUserId();
			Log.d("datetime", TextUtils.isEmpty(markId) ? "null" : markId);
			message = api.getMessage("-1", "2", uid, markId);
		}
		return message;
	}

	/**
	 * 获取订单列表
	 *
	 * @return
	 */
	public OrderBranche getOrder() {
		return api.getOrder();
	}

	/**
	 * 获取榜单铃声列表
	 *
	 * @param orderId
	 *            0:新歌热歌上升、1：新歌热歌、2：新歌、3：无损歌、4：新歌精选、5：热歌精选
	 * @param pageSize
	 *            页大小
	 * @param page
	 *            页数
	 * @return
	 */
	public Part getPartList(int orderId, int page, int pageSize, boolean im) {
		// This casts the stored context, so the most recent getInstance call must have passed an
		// Activity, or this throws.
		int px = AppManager.getMetrics((Activity) context).widthPixels;
		int py = AppManager.getMetrics((Activity) context).heightPixels;
		return api.getPartList(orderId, py, px, page, pageSize, im);
	}

	/**
	 * 获取榜单铃声列表
	 *
	 * @param orderId
	 *            0:新歌热歌上升、1：新歌热歌、2：新歌、3：无损歌、4：新歌精选、5：热歌精选
	 * @param page
	 *            页数
	 * @param pageSize
	 *            页大小
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param orderby
	 *            排序关键字
	 * @param sort
	 *            升序或降
	 * @return
	 */
	public Ring getPartListRing(String orderId, int type, int page, int pageSize,
			String startTime, int endTime, int orderby, int sort, int userId) {
		// The last flag is always false.
		return api.getPartListRing(orderId, type, page, pageSize, startTime, endTime, orderby,
				sort, userId, false);
	}

	/**
	 * 根据IMSI取得手机号码
	 *
	 * @param imsi
	 * @param type
	 * @param ic
	 * @param cpid
	 * @param timeOut
	 * @return
	 */
	public Phonebyimsi getPhoneByImsi(String imsi, String type, int ic, int cpid,
			int timeOut) {
		return api.getPhoneByImsi(imsi, type, ic, cpid, timeOut);
	}

	/**
	 * 判断该号码是否在使用4G网络
	 *
	 * @param phone
	 *            用户手机号码
	 * @return Long pageno 当前页码（从0开始） ProductNode productnode 号码对应产品信息
	 *         Integer checkFlag 是否需要验证码（1：需要验证码） String phone 手机号 Integer
	 *         totalcount 铃声总数 Integer seq 请求序列号 Integer status 操作状况、错误码 Long
	 *         curpage 当前页码 String tip 引导语 Integer totalPage 总页数
	 */
	public PhoneGeneration getPhoneGeneration(String phone) {
		return api.getPhoneGeneration(phone);
	}

	/**
	 * 获取接口首页推荐列表
	 *
	 * @return
	 */
	public Recommend getRecommendList(String orderId, int page, int pageSize) {
		// The last flag is always true.
		return api.getRecommend(orderId, page, pageSize, true);
	}

	/**
	 * 获取铃声列表
	 *
	 * @param phone
	 *            手机号
	 * @param channelid
	 *            LeyLib 频道id
	 * @param page
	 *            页数
	 * @param pazeSize
	 *            页大小
	 * @param flag
	 *            0:简单信息 1:简单信息+链接地址
	 * @return
	 */
	public Ring getRingList(String phone, int channelid, int page, int pazeSize, int flag, boolean im) {
		return api.getRingList(phone, channelid, page, pazeSize, flag, im);
	}

	public SearchEngine getSearchEngineList() {
		return api.getSearchEngineList();
	}

	/**
	 * 获取推荐列表
	 *
	 * @param kind
	 *            0：推荐管理
	 * @param pageNo
	 *            页数
	 * @param pageSize
	 * @return
	 */
	public Tag getTagList(int kind, int pageNo, int pageSize) {
		return api.getTagList(kind, pageNo, pageSize);
	}

	/**
	 * 查询用户定制的彩铃状态
	 *
	 * @return
	 */
	public CrbtState getUserCrbtState() {
		return api.getUserCrbtState();
	}

	/**
	 * 查询用户定制的彩铃状态
	 *
	 * @param phone 彩铃手机号
	 * @return
	 */
	public CrbtState getUserCrbtState(String phone) {
		return api.getUserCrbtState(phone);
	}

	public UserLimitConfig getUserLimitConfig() {
		return api.getUserLimitConfig();
	}

	/**
	 * 查询订单状态
	 *
	 * @return
	 */
	public OrderState getUserOrderState() {
		return api.getUserOrderState();
	}

	/**
	 * 查询订单状态
	 *
	 * @param phoneOrImsi
	 *            电话或IMSI
	 * @return
	 */
	public OrderState getUserOrderState(String phoneOrImsi) {
		return api.getUserOrderState(phoneOrImsi);
	}

	/**
	 * 获取用户个人的彩铃
	 *
	 * @param pagesize
	 *            页大小
	 * @param page
	 *            页数
	 * @return
	 */
	public Ring getUserRingList(int page, int pagesize) {
		return api.getUserRingList(page, pagesize);
	}

	/**
	 * 推送服务器端
	 *
	 * @param mark
	 * @param phoneNumber
	 * @param userName
	 * @param uid
	 * @param deviceId
	 * @param userType
	 * @param reserve
	 * @return
	 */
	public BaseModel noticeOther(String mark, String phoneNumber, String userName, String uid,
			String deviceId, String userType, String reserve) {
		return api.noticeOther(mark, phoneNumber, userName, uid, deviceId, userType, reserve);
	}

	/**
	 * 认证开通会员或取消会员(盒廠)
	 *
	 * @param type 1：开通 2：取消
	 * @param bTDeviceNumber 蓝牙号
	 * @param mcuID
	 */
	public OpenCrbt openCrbt(int type, String bTDeviceNumber, String mcuID) {
		return api.openCrbt(type, bTDeviceNumber, mcuID);
	}

	/**
	 * 认证开通会员或取消会员(盒廠)
	 *
	 * @param type 1：开通 2：取消
	 * @param bTDeviceNumber 蓝牙号
	 * @param mcuID
	 * @param verifyType 验证类型
	 */
	public OpenCrbt openCrbt(int type, String bTDeviceNumber, String mcuID,
			int verifyType) {
		return api.openCrbt(type, bTDeviceNumber, mcuID, verifyType);
	}

	/**
	 * 炮铃店开通会员
	 *
	 * @param buytype
	 *            购买类型（ 0:试听，1:按首数下载，2:包时间段下载）
	 * @param phone
	 *            手机号
	 * @return
	 */
	public OrderState openRingSetOrder(int buytype, int paymentType, String phone, int retrys,
			String versionId) {
		return api.openRingsetOrder(buytype, paymentType, phone, retrys, versionId);
	}

	/**
	 * 将铃声下载到数据库
	 *
	 * @param lineId
	 *            精选ClassId
	 * @param orderKey
	 *            铃声类型:0-默认铃声;1-彩铃;2-自定义;3-闹钟;4-信息铃声;5-电话SIM1;6-电话SIM2;7-信息SIM1;8-信息SIM2
	 * @param taskId
	 *            任务ID
	 * @param imei
	 *            用户IMEI
	 * @return
	 */
	public String orderRing(String lineId, int orderKey, String taskId, String imei, int friendId,
			String versionId, String format) {
		return api.orderRing(lineId, orderKey, taskId, imei, friendId, versionId, format);
	}

	/**
	 * 统计上传数据，设备型号和版本号自动获取
	 *
	 * @param phone
	 *            手机号码，为空时不上传
	 * @param events
	 * 
	 */
	public void recordPointUpload(Context context, String phone, String events) {
		String model = Build.MODEL;
		String version = BaseCommon.INSTANCE.getVersion(context);
		// Nothing is sent when phone is null or empty.
		if (!TextUtils.isEmpty(phone)) {
			api.recordPointUpload(model, version, phone, events);
		}
	}

	/**
	 * 搜索铃声
	 *
	 * @param keyword
	 *            关键字
	 * @param searchEngineId
	 *            搜索引擎ID
	 * @param page
	 *            页数
	 * @param pageSize 页大小
	 * @return
	 */
	public Ring search(String keyword, int searchEngineId, int page, int pageSize) {
		return api.search(keyword, searchEngineId, page, pageSize);
	}

	/**
	 * 榜单旁边的TOP20
	 *
	 * @param channelid
	 *            频道ID 10：新歌，24：热歌，11：无损，13：英文，4109：流行，4104：古典，4011：影视，4013：摇滚，4108：轻音乐，22：二手，23：台湾
	 * @param componentid
	 *            编辑器ID
	 * @return
	 */
	public Ring searchTopRing(int channelid, int componentid) {
		return api.searchTopRing(channelid, componentid);
	}

	/**
	 * 发送手机验证码
	 *
	 * @param phone
	 * @param vcodeSource
	 * @return
	 */
	public VCode sendVCode(String phone, int vcodeSource) {
		return api.sendVCode(phone, vcodeSource);
	}

	/**
	 * 接口设置彩铃
	 *
	 * @param phone
	 *            用户手机号
	 * @param ringCode
	 *            铃声ID
	 * @param ringOrderType
	 *            订单类型（0：选择下载 1：设置彩铃 2：包月首数 3：包月时长）
	 * @param codeType
	 *            铃声类型（1:个性铃音2:通用回铃音3:长铃）
	 * @param toneCodes
	 *            铃声片段
	 * @param videoPlayMode
	 *            视频播放模式（1：随机，2：顺序，3：全顺序，4：全随机）
	 * @return
	 */
	public IxviTro setCrbtNew(String phone, String ringCode, int ringOrderType, int codeType,
			String toneCodes, int videoPlayMode, int timeSize, boolean useCache) {
		return api.setUserCrbtNew(phone, ringCode, ringOrderType, codeType, toneCodes,
				videoPlayMode, timeSize, useCache);
	}

	/**
	 * 设置用户个人信息
	 *
	 * @param userId
	 *            用户ID
	 * @param province
	 *            省份
	 * @param city
	 *            城市名称
	 * @param age
	 *            年龄 / 生日
	 * @param sex
	 *            0=未设置 1=男 2=女
	 * @param phone
	 *            手机号
	 * @param userName
	 *            用户昵称
	 * @return
	 */
	public User setUserInfo(String userId, String province, String city, int age, int sex,
			String phone, String userName) {
		return api.setUserInfo(userId, province, city, age, sex, phone, userName);
	}

	/**
	 * 退订知音号
	 *
	 * @param buytype
	 *            接口会员id
	 * @return
	 */
	public OrderState unsubscribeRingsetOrder(int buytype) {
		return api.unsubscribeRingsetOrder(buytype);
	}

	/**
	 * 退订知音号2
	 *
	 * @param buytype
	 *            接口会员id
	 * @param phone
	 *            手机号
	 * @param imei
	 *            imsi
	 * @return
	 */
	public OrderState unsubscribeRingsetOrder(int buytype, String phone, String imei) {
		return api.unsubscribeRingsetOrder(buytype, phone, imei);
	}

	/**
	 * 上传自定义铃声
	 *
	 * @param file
	 *            文件名称
	 * @param ringInfo
	 *            铃声信息
	 * @param type
	 *            铃声类型
	 * @param linesId
	 *            翻牌ID
	 * @param flag
	 *            0:自定义 1：以班主任身份上传
	 * @return
	 */

	public RingUpload uploadUserRing(String file, Ring.RingInfo ringInfo, int type, int linesId,
			int flag) {
		// Duration goes from milliseconds to whole seconds and size from bytes to KB, both
		// truncated. For example, 95,800 ms gives 95 s, and 3,500,000 bytes gives 3417 KB. A null
		// synopsis sends an empty string. The duration lookup uses the stored context.
		return api.uploadUserring(file, type, ringInfo.getTrack(), linesId, ringInfo.getSourceId(),
				ringInfo.getSynopsis() != null ? ringInfo.getSynopsis().getSInfo() : "",
				(int) (PlayRingManager.getDuration(context, file) / 1000),
				(int) (new File(file).length() / 1024), 0, flag, "");

	}

	/**
	 * 手机号码绑定会员
	 *
	 * @param phone
	 * @param mode
	 * @param id
	 * @return
	 */
	public BaseModel userBinding(String phone, String mode, int id) {
		// The last argument is always 0.
		return api.userBinding(phone, mode, id, 0);
	}

	/**
	 * 用户订购
	 *
	 * @param phone
	 *            用户手机号
	 * @param payType
	 *            支付类型（1:短信支付2:WL4GPS商务通短信支付3:代码处理4:卡类支付）
	 * @return
	 */
	public OrderState userPrepaid(String phone, int payType) {
		return api.userPrepaid(phone, payType);
	}
}
