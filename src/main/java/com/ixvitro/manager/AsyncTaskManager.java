/*
 * Dispatches numbered background jobs, mostly server requests plus a few contact lookups, and
 * reports their outcome to callers through AsyncTaskListener callbacks. executeTask stores the
 * varargs in mObjects, records the caller's listener in mListenerMap under the task id, then
 * switches on the id to build one inner AsyncTask or LoadingDialog subclass and start it. Each job
 * does its request in doInBackground and decides success in onPostExecute or doStuffWithResult,
 * mostly as a non-null reply whose getCode() is 1. It then reports either to the listener it was
 * built with or to whichever listener the map holds for its id when it finishes. Several jobs read
 * mObjects[0] as a Boolean to decide whether to show a ProgressDialog, and several write their
 * replies into UserManager or PayActManager, where later jobs read them.
 */
package com.ixvitro.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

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
import com.torvira.api.bean.Tag;
import com.torvira.api.bean.User;
import com.torvira.api.bean.UserLimitConfig;
import com.torvira.api.bean.VCode;
import com.torvira.control.LoadingDialog;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.activities.SearchRingActivity;
import com.ixvitro.activities.SelectContactActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.bean.PhoneInfo;
import com.ixvitro.messagecenter.RSMessageManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.SimUtil;
import com.ixvitro.views.listviews.BaseGroupListView;
import com.ixvitro.views.listviews.ContactListView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint rule suppressed here suggests SparseArray in place of HashMap with Integer keys, which
 * is the kind of map mListenerMap uses for task ids.
 */
@SuppressLint("UseSparseArrays")
public class AsyncTaskManager {

	// 根据不同任务id 设置不同的监听器
	private Map<Integer, AsyncTaskListener> mListenerMap;
	/**
	 * Created by the first getInstance call and returned by every later call, so mListenerMap and
	 * mObjects are shared by every caller in the process.
	 */
	private static AsyncTaskManager mAsyncTaskManager;
	/**
	 * Holds the params array from the most recent executeTask call. The onPreExecute methods of
	 * LoginTask, GetCrbtListTask, GetGoodsInfoTask, GetPhoneByImsi, UpdateUserOrderAndCrbtState
	 * and GetPhoneGenerationTask read element 0 as a Boolean. AsyncTask.execute calls onPreExecute
	 * before it returns, so they see the array of the call that started them. Callers of those
	 * tasks must pass at least one Boolean first, or the cast or index fails.
	 */
	private Object mObjects[];

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static AsyncTaskManager getInstance() {
		// The instance is built only on the first call and reused afterward, so listeners
		// registered by one screen remain in the map for later callers.
		if (mAsyncTaskManager == null) {
			mAsyncTaskManager = new AsyncTaskManager();
		}
		return mAsyncTaskManager;
	}

	/**
	 * Holds the integer ids that executeTask switches on and that key mListenerMap. The same id
	 * both picks the job and names the map slot that map-routed jobs report to, so each id must
	 * stay unique.
	 */
	public class Task {

		/** 检查更新 **/
		public static final int CHECKIN = 1;

		/** 登陆 **/
		public static final int LOGIN = 2;

		/** 首页内容 **/
		public static final int INDEX_CONTENT = 3;

		/** 部件列表列表 **/
		public static final int PART_LIST = 4;

		/** 铃声列表 **/
		public static final int RING_LIST = 5;

		/** 搜索引擎列表 **/
		public static final int SEARCH_ENGINE_LIST = 6;

		/** 搜索铃声歌曲列表 **/
		public static final int SEARCH_RING_LIST = 7;

		/** 热门搜索 **/
		public static final int HOT_SEARCH = 8;

		/** 主题曲分类列表 **/
		public static final int LINES_CLASS_LIST = 9;

		/** 主题曲列表 **/
		public static final int LINES_LIST = 10;

		/** 主题曲列表 **/
		public static final int LINES_SHOW_LIST = 11;

		/**
		 * 推荐
		 */
		public static final int RECOMMEND = 12;

		/**
		 * 设置用户头像
		 */
		public static final int SET_USER_ICON = 13;

		/**
		 * 获取彩铃列表
		 */
		public static final int CRBT_LIST = 14;

		/**
		 * 获取热门推荐
		 */
		public static final int HOT_RECOMMEND = 15;

		/**
		 * 获取用户彩铃列表
		 */
		public static final int USER_RING_LIST = 16;

		/**
		 * 获取通信录联系人
		 */
		public static final int CONTACT_LIST = 17;
		/**
		 * 获取热门搜索铃声
		 */
		public static final int SEARCH_TOP_RING = 18;
		/**
		 * 开通交易中心
		 */
		public static final int OPEN_RINGSET_ORDER = 19;
		/**
		 * 保存编辑的主题曲
		 */
		public static final int CREAT_LINES_SHOW = 20;
		/**
		 * 删除已有彩铃
		 */
		public static final int DEL_CRBT = 21;

		/**
		 * 单普彩设置彩铃
		 */
		public static final int SINGLE_ORDER_RINGTONE = 22;
		/**
		 * 普彩设置彩铃
		 */
		public static final int APPLAU_LINES = 23;
		/**
		 * 创建列表顶部联系人搜索
		 */
		public static final int SEARCH_CONTACT_LIST = 24;
		/**
		 * 联通接口绑定手机
		 */
		public static final int BINDING_ACTION = 25;
		/**
		 * 资源点播上传
		 */
		public static final int RECORD_POINT_UPLOAD = 26;
		/**
		 * 查询彩铃（无彩铃音设置）和彩铃彩音设置彩铃状态
		 */
		public static final int OPEN_CRBT_STATE = 27;
		/**
		 * 查询彩铃（无彩铃音设置）和彩铃彩音设置彩铃状态
		 */
		public static final int OPEN_DIY_STATE = 28;
		/**
		 * 会员开通彩彩DIY功能 --移动
		 */
		public static final int OPEN_CRBTDIY_FUNCTION = 29;
		/**
		 * 移动（包月支付成功通知接口
		 */
		public static final int PAY_MONTH_SUCCESS_BY_MM = 30;
		/**
		 * 获取套餐信息
		 */
		public static final int GET_GONDSINFO = 31;
		/**
		 * 获取支付方式
		 */
		public static final int CREATE_ORDER_LIST = 32;
		/**
		 * 获取用户订购状态
		 */
		public static final int GET_USER_ORDER_STATE = 33;
		/**
		 * 查询彩铃设置状态
		 */
		public static final int QUERY_CRBT_STATE = 34;
		/**
		 * 通过IMSI获取手机号码
		 */
		public static final int GET_PHONE_BY_IMSI = 35;
		/**
		 * 退订
		 */
		public static final int UNSUBSCRIBE_VIP = 36;
		/**
		 * 获取验证码
		 */
		public static final int OBTAIN_MSGCODE = 37;
		/**
		 * 预付费
		 */
		public static final int USER_PREPAID = 38;
		/**
		 * 获取用户订单
		 */
		public static final int GET_ORDER = 39;
		/**
		 * 获取广告列表
		 */
		public static final int GET_ADLIST = 40;

		/**
		 * 获取活动列表
		 */
		public static final int ACTIVITY_GETLIST = 41;
		/**
		 * 获取活动作品列表
		 */
		public static final int ACTIVITY_GETWORKSLIST = 42;
		/**
		 * 获取活动详情
		 */
		public static final int ACTIVITY_INFO = 43;
		/**
		 * 删除用户作品
		 */
		public static final int ACTIVITY_DELWORKS = 44;

		/**
		 * 删除ring
		 */
		public static final int DEL_USERRING = 45;
		/**
		 * 获取个人部件铃声
		 */
		public static final int PART_LIST_RING = 46;
		/**
		 * 设置个人彩铃
		 */
		public static final int ORDER_RING = 48;
		/**
		 * 获取标签列表
		 */
		public static final int TAG_LIST = 49;
		
		/**
		 * 获取验证码
		 */
		public static final int GETCAPTCHA = 50;
		
		/**
		 * 到交易中心订购后查询状态
		 */
		public static final int UPDATE_USER_ORDER_AND_CRBT_STATE = 51;
		
		/**
		 * 新的接口获取手机归属地
		 */
		public static final int GET_PHONE_GENERATION = 52;

		//新的接口绑定手机
		public static final int BIND_TASK = 53;

	}

	/**
	 * Returns null instead of failing when no Activity is available. SearchContactListTask and
	 * ActivityGetWorksListTask look up their views through it.
	 */
	private View findViewById(Activity act, int viewId) {
		if (act != null) {
			return act.findViewById(viewId);
		}

		return null;
	}

	/**
	 * Logs the result at error level under the tag "tag", then forwards it to the listener the
	 * task was built with. With a null listener, the result is only logged.
	 */
	private void onFailListener(AsyncTaskListener listener, Object result) {
		Log.e("tag", "onSuccessListener:" + result);
		if (listener != null) {
			listener.onFailListener(result);
		}
	}

	/**
	 * Map-routed failure path: the listener is looked up when the task finishes, not when it
	 * starts, so it reaches whichever listener is registered for taskId at that moment. Nothing
	 * happens if the map was never created or the slot holds null, and nothing is logged.
	 */
	private void onFailListener(int taskId, Object result) {
		if (mListenerMap != null) {
			AsyncTaskListener listener = mListenerMap.get(taskId);
			if (listener != null) {
				listener.onFailListener(result);
			}
		}
	}

	/**
	 * Logs, then hands the result to the listener captured by the task at construction. A null
	 * listener only logs.
	 */
	private void onSuccessListener(AsyncTaskListener listener, Object result) {
		Log.e("tag", "onSuccessListener:" + result);
		if (listener != null) {
			listener.onSuccessListener(result);
		}
	}

	/**
	 * Map-routed success path, looked up by taskId when the task completes. A missing map or a
	 * null entry silently drops the result.
	 */
	private void onSuccessListener(int taskId, Object result) {
		if (mListenerMap != null) {
			AsyncTaskListener listener = mListenerMap.get(taskId);
			if (listener != null) {
				listener.onSuccessListener(result);
			}
		}
	}

	/**
	 * 执行网络任务并添加监听
	 * 
	 * @param taskId
	 * @param context
	 * @param params
	 */
	public void executeTask(int taskId, Context context,
			AsyncTaskListener listener, Object... params) {
		// act stays null when context is not an Activity, and every case below that passes act
		// then builds its task with a null activity.
		Activity act = null;
		if (context instanceof Activity) {
			act = (Activity) context;
			// A finishing activity gets no task at all. The listener is not registered and
			// mObjects keeps the previous call's params.
			if (act.isFinishing()) {
				return;
			}
		}
		// Stored before the task is built because onPreExecute of several tasks reads mObjects[0],
		// and that runs inside execute(), before this method returns.
		mObjects = params;
		// Registered even when listener is null, replacing any earlier listener for the same id.
		// Map-routed tasks started earlier with this id will report to the new entry.
		setListener(taskId, listener);
		// An id with no case starts nothing, but the listener and params above are still recorded.
		switch (taskId) {
		case Task.CHECKIN:
			// CHECKIN and LOGIN take the raw context rather than act, so they are built even for a
			// non-Activity context. LoginTask's onPreExecute still casts it to Activity when
			// mObjects[0] is true.
			new CheckinTask(context, listener).execute();
			break;
		case Task.LOGIN:
			// Executed without params, but LoginTask's onPreExecute reads mObjects[0], so callers
			// still pass a Boolean first to control the progress dialog.
			new LoginTask(context, listener).execute();
			break;
		case Task.INDEX_CONTENT:
			// INDEX_CONTENT, HOT_RECOMMEND, SEARCH_TOP_RING, PAY_MONTH_SUCCESS_BY_MM and GET_ORDER
			// ignore the caller's params and execute with none.
			new GetIndexContentTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute();
			break;
		case Task.PART_LIST:
			new GetPartListTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.RING_LIST:
			new GetRingListTask(act, listener).execute(params);
			break;

		// HOT_SEARCH falls through to the same SearchRingListTask, so both ids expect the same
		// param layout: start, end, key, and an optional type.
		case Task.HOT_SEARCH:
		case Task.SEARCH_RING_LIST:
			Log.e("Caller", "SEARCH_RING_LIST");
			new SearchRingListTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.LINES_CLASS_LIST:
			new GetLinesClassListTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.LINES_LIST:
			new GetLinesListTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.LINES_SHOW_LIST:
			new GetLinesShowList(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.RECOMMEND:
			new GetRecommendTask(act, listener).execute(params);
			break;
		case Task.SET_USER_ICON:
			new SetUserInfo(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.CRBT_LIST:
            // GetCrbtListTask is not given the listener; it reports through the CRBT_LIST entry
            // that setListener just stored.
            new GetCrbtListTask(act).execute(params);
			break;
		case Task.HOT_RECOMMEND:
			new GetHotRecommendTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute();
			break;
		case Task.USER_RING_LIST:
			new GetUserRingListTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.CONTACT_LIST:
			new GetContactListTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.SEARCH_TOP_RING:
			new SearchTopRing(act, listener, R.string.get_data,
					R.string.get_data_faild).execute();
			break;
		case Task.OPEN_RINGSET_ORDER:
			// Tasks built without a listener, such as this one, report only through mListenerMap
			// under their own task id.
			new OpenRingsetOrder(act, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.CREAT_LINES_SHOW:
			new CreatLinesShow(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.DEL_CRBT:
			new DeleteCrbtTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.SINGLE_ORDER_RINGTONE:
			new SingleOrderCrbtTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.APPLAU_LINES:
			new ApplauLinesTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.SEARCH_CONTACT_LIST:
			// Takes no params. The search text is read from the activity's R.id.search_edit view
			// inside the task.
			new SearchContactListTask(context).execute();
			break;
		case Task.BINDING_ACTION:
			new BandingPhoneTask(act, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.RECORD_POINT_UPLOAD:
			new RecordPointUpload(context).execute(params);
			break;
		case Task.OPEN_CRBT_STATE:
			// OPEN_CRBT_STATE and OPEN_DIY_STATE share one task class. The taskId passed in
			// selects the open type (1 or 2) and is the id its result is reported under.
			new OpenCrbtDiyState(act, R.string.get_handleing,
					R.string.get_handle_faild, taskId).execute(params);
			break;
		case Task.OPEN_DIY_STATE:
			new OpenCrbtDiyState(act, R.string.get_handleing,
					R.string.get_handle_faild, taskId).execute(params);
			break;
		case Task.OPEN_CRBTDIY_FUNCTION:
			new OpenCrbtAndDiyTask(act, R.string.get_data, R.string.get_data_faild).execute(params);
			break;
		case Task.PAY_MONTH_SUCCESS_BY_MM:
			new PayMonthSuccByMMTask(act, R.string.get_data,
					R.string.get_data_faild).execute();
			break;
		case Task.GET_GONDSINFO:
			// The params go to doInBackground but are not read there. onPreExecute reads
			// mObjects[0] to decide whether to show a dialog.
			new GetGoodsInfoTask(context).execute(params);
			break;
		case Task.CREATE_ORDER_LIST:
			new GetPayTypeAndPay(act, R.string.get_data, R.string.get_data_faild)
					.execute(params);
			break;
		case Task.GET_USER_ORDER_STATE:
			new GetUserOrderStateTask(act, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.QUERY_CRBT_STATE:
			new QueryCrbtStateTask(act, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.GET_PHONE_BY_IMSI:
			// Started without params, yet its onPreExecute reads mObjects[0], so callers must
			// still pass a Boolean.
			new GetPhoneByImsi(context).execute();
			break;
		case Task.UNSUBSCRIBE_VIP:
			new UnsubscribeVipTask(act, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.OBTAIN_MSGCODE:
			new ObtainMsgCodeTask(act, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.USER_PREPAID:
			new UserPrepaidTask(act, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.GET_ORDER:
			new GetOrderTask(act, R.string.get_handleing,
					R.string.get_handle_faild).execute();
			break;

		case Task.GET_ADLIST:
			// GetAdlistTask casts its context to Activity in doInBackground, so this id needs an
			// Activity context.
			new GetAdlistTask(context).execute();
			break;
		case Task.ACTIVITY_GETLIST:
			new ActivityGetListTask(act, listener, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.ACTIVITY_GETWORKSLIST:
			new ActivityGetWorksListTask(act, listener, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.ACTIVITY_INFO:
			new ActivityInfoTask(act, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.DEL_USERRING:
			new DelUserRingTask(act, listener, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.PART_LIST_RING:
			new GetPartListRingTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;
		case Task.ORDER_RING:
			new OrderRingTask(act, listener, R.string.get_handleing,
					R.string.get_handle_faild).execute(params);
			break;
		case Task.TAG_LIST:
			new GetTagListTask(act, listener, R.string.get_data,
					R.string.get_data_faild).execute(params);
			break;

		case Task.GETCAPTCHA:
			// The last four tasks receive the listener directly and call it without the map, while
			// their params still pass through mObjects for the dialog flag where they read it.
			new GetCaptchaTask(act, listener).execute(params);
			break;
		case Task.UPDATE_USER_ORDER_AND_CRBT_STATE:
			new UpdateUserOrderAndCrbtState(act, listener).execute(params);
			break;
		case Task.GET_PHONE_GENERATION:
			new GetPhoneGenerationTask(act, listener).execute(params);
			break;
		case Task.BIND_TASK:
			new BindPhoneTask(act, listener).execute(params);
			break;
		}
	}

	/**
	 * 执行网络任务
	 * 
	 * @param taskId
	 * @param context
	 * @param params
	 */
	public void executeTask(int taskId, Context context, Object... params) {
		// Registers null for taskId, removing any earlier listener in that slot. A listener set
		// afterwards through setListener still gets the result of a map-routed task, because the
		// lookup happens only when the task completes.
		executeTask(taskId, context, null, params);
	}

	/**
	 * 指定任务的监听器
	 * 
	 * @param taskId
	 * @param listener
	 */
	public void setListener(int taskId, AsyncTaskListener listener) {
		// The map is created on first use. put() keeps at most one listener per id, the newest.
		if (mListenerMap == null) {
			mListenerMap = new HashMap<Integer, AsyncTaskListener>();
		}
		mListenerMap.put(taskId, listener);
	}

	public class Action {
		public static final int BUY = 0;
		public static final int ADD = 1;
	}

	/**
	 * 异步线程监听
	 * 
	 */
	public interface AsyncTaskListener {

		/**
		 * Called on the UI thread from onPostExecute or doStuffWithResult. The result's type
		 * depends on the task and may be null.
		 */
		public void onSuccessListener(Object result);

		/**
		 * On failure some tasks pass the unsuccessful reply, others pass null (GET_ADLIST,
		 * GET_USER_ORDER_STATE, GET_PHONE_BY_IMSI), and LOGIN passes null in both cases.
		 */
		public void onFailListener(Object result);

	}

	/**
	 * Fetches a MarketInfo and reports it through the GET_ADLIST map entry.
	 */
	private class GetAdlistTask extends AsyncTask<Void, Void, MarketInfo> {
		private Context mContext;

		public GetAdlistTask(Context context) {
			mContext = context;
		}

		@Override
		protected MarketInfo doInBackground(Void... params) {

			// The stored context is cast to Activity here, on the background thread, so a
			// non-Activity context makes the task throw ClassCastException.
			MarketInfo info = RingApiManager.getInstance(mContext).getAdlist(
					(Activity) mContext);
			return info;
		}

		@Override
		protected void onPostExecute(MarketInfo result) {
			super.onPostExecute(result);
			// Only a reply with code 1 counts. A failure sends null to the listener, not the
			// reply.
			if (result != null && result.getCode() == 1) {
				onSuccessListener(Task.GET_ADLIST, result);
			} else {
				onFailListener(Task.GET_ADLIST, null);
			}
		}
	}

	/**
	 * 检查最新版本
	 */
	private class CheckinTask extends AsyncTask<Void, Void, Checkin> {

		private Context context;
		private AsyncTaskListener listener;

		public CheckinTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected Checkin doInBackground(Void... params) {
			// The check-in request runs off the UI thread. Its reply goes to the listener
			// unchanged on both paths.
			Checkin checkin = RingApiManager.getInstance(context).checkin();
			return checkin;
		}

		@Override
		protected void onPostExecute(Checkin result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	/**
	 * 检测请求返回是否为成功状态
	 * 
	 * @param checkin
	 * @return
	 */
	public static boolean isSuccess(BaseModel checkin) {
		// A null model counts as failure. For example, a reply with code 0 returns false and one
		// with code 1 returns true. Most tasks here use this test, though some add extra
		// conditions such as res or orderstate.
		return checkin != null && checkin.getCode() == 1;
	}

	/**
	 * 用户登陆
	 */
	private class LoginTask extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private AsyncTaskListener listener;
		/**
		 * Assigned only inside the Runnable from onPreExecute, and stays null when mObjects[0] is
		 * false, which onPostExecute checks.
		 */
		private ProgressDialog mProgressDialog;

		public LoginTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// On success the whole session setup below runs in this one background call, before
			// the listener hears anything.
			User user = RingApiManager.getInstance(context).Login(1, "", 1);
			boolean result = false;
			if (isSuccess(user)) {
				if (!TextUtils.isEmpty(user.getMobile())) {
					if (AppManager.isDianXin()) {
						// The generation lookup runs only for DianXin users who have a mobile
						// number. A null lookup reply leaves the generation unset.
						PhoneGeneration phoneGeneration = RingApiManager.getInstance(context).getPhoneGeneration(user.getMobile());
						if (phoneGeneration != null) {
							user.setPhoneGeneration(phoneGeneration.getGeneration());
						}
					}
				}

				// The user is stored before the follow-up requests, so the
				// UserManager.getUser(context) calls below update this same object.
				UserManager.setUser(user);

				// The return value is discarded, so this call matters only for what it does inside
				// RingApiManager before the follow-up requests use getInstance(context).
				RingApiManager.getInstance(context, true);
				CrbtSpinfo crbtSpinfo = RingApiManager.getInstance(context)
						.getCrbtSpinfo();
				// A failed reply stores null rather than keeping an older CrbtSpinfo, so readers
				// of UserManager never see one left from a previous login.
				if (crbtSpinfo != null && crbtSpinfo.getCode() == 1) {
					UserManager.setCrbtSpinfo(crbtSpinfo);

				} else {
					UserManager.setCrbtSpinfo(null);
				}

				// 获取用户彩铃状态
				CrbtState crbtState = RingApiManager.getInstance(context)
						.getUserCrbtState();
				// As with CrbtSpinfo, a failed CRBT state request clears the stored state to null.
				if (crbtState != null && crbtState.getCode() == 1) {
					UserManager.setCrbtState(crbtState);
				} else {
					UserManager.setCrbtState(null);
				}

				// 获取用户订购状态
				OrderState orderState = RingApiManager.getInstance(context)
						.getUserOrderState();
				// Unlike the two replies above, a failed order-state reply leaves the user's order
				// fields as the login reply set them.
				if (isSuccess(orderState)) {
					UserManager.getUser(context).setOrderState(
							orderState.getOrderstate());
					UserManager.getUser(context).setOrderendtime(
							orderState.getOrderendtime());
					UserManager.getUser(context).setOrderid(
							orderState.getOrderid());
				}

				// 获取用户限额配置
				UserLimitConfig userLimitConfig = RingApiManager.getInstance(context).getUserLimitConfig();
				// The limit config is written only on success. A failed request keeps whatever
				// UiCommon already held.
				if (userLimitConfig != null && userLimitConfig.getCode() == 1) {
					UiCommon.INSTANCE.setUserLimitConfig(context, userLimitConfig);
				}

				//获取站内信息
				//0、系统信息
				String systemMessage = RingApiManager.getInstance(context).getInformation("-1");
				// Saved to the "first" SharedPreferences under "information" only when non-empty,
				// so an empty reply keeps the previous message. commit() writes synchronously,
				// which is acceptable here on the background thread.
				if(!TextUtils.isEmpty(systemMessage)){
					context.getSharedPreferences("first",0).edit().putString("information", systemMessage).commit();
				}
				
				// 获取搜索引擎列表
				AppManager.setSearchEngine(RingApiManager
						.getInstance(context).getSearchEngineList());
				
				//保存登录的得到的重要信息
				UserManager.saveIstruemobileLoc(context,user.getIstruemobile() ? 1 : 0,user.getMobile());

				//获取站内消息
				RSMessageManager.INSTANCE.getMessageNow(context,"2@@XX");
				// True depends only on the login reply. Failures in the follow-up requests above
				// do not turn the login into a failure.
				result = true;
			} else {
				// A failed login clears the stored user, so getUser callers afterwards see no
				// session.
				UserManager.setUser(null);
				Log.e("aaa","login fail");
				result = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while the activity is still running. isValidContext
			// casts context to Activity, which holds here because a dialog exists only after the
			// Activity cast in onPreExecute.
			if (mProgressDialog != null && isValidContext(context)) {
				mProgressDialog.dismiss();
			}
			// The listener receives null on both paths. Callers read the outcome from UserManager.
			if (result) {
				onSuccessListener(listener, null);
			} else {
				onFailListener(listener, null);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The Boolean in mObjects[0] decides whether a dialog is shown. The same value then
			// controls whether that dialog can be cancelled.
			final boolean cancelable = (Boolean) mObjects[0];
			if (cancelable) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Activity.runOnUiThread runs the Runnable at once when called on the UI
						// thread, so with executeTask called from there, the dialog exists before
						// doInBackground starts.
						mProgressDialog = ProgressDialog
								.show(context, "", context
										.getString(R.string.get_data), true,
										true);
						// This line is reached only when cancelable is true, so it sets cancelable
						// to false and overrides the true passed to show(); the user cannot
						// dismiss this dialog.
						mProgressDialog.setCancelable(!cancelable);
					}
				});
			}
		}
	}

	/**
	 * Casts to Activity without checking, so it must only be given an Activity context.
	 */
	private boolean isValidContext(Context context) {
		return !((Activity) context).isFinishing();
	}

	/**
	 * 获取首页内容
	 */
	private class GetIndexContentTask extends
			LoadingDialog<Object, IndexContent> {

		private AsyncTaskListener listener;

		/**
		 * The cast lets any Context be passed, but the LoadingDialog base needs an Activity. A
		 * null context, as executeTask passes for non-Activity callers, is passed through as null.
		 */
		public GetIndexContentTask(final Context context,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super((Activity) context, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public IndexContent doInBackground(Object... params) {

			// mActivity is the activity held by the LoadingDialog base. No params are read.
			IndexContent indexContent = RingApiManager.getInstance(mActivity)
					.getIndexContent();
			return indexContent;
		}

		@Override
		public void doStuffWithResult(IndexContent result) {
			// The index reply, successful or not, goes to the listener captured at construction
			// rather than through the map.
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetPartListTask extends LoadingDialog<Object, Part> {

		private AsyncTaskListener listener;

		private int mStart;

		private int mEnd;

		public GetPartListTask(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Part doInBackground(Object... params) {
			// Expects Integer params in the order category id, start, end. Another type fails the
			// unboxing cast in the background.
			int categoryId = (Integer) params[0];
			mStart = (Integer) params[1];
			mEnd = (Integer) params[2];
			// The trailing true is a fixed flag for every part-list request made here.
			Part part = RingApiManager.getInstance(mActivity).getPartList(
					categoryId, mStart, mEnd, true);
			return part;
		}

		@Override
		public void doStuffWithResult(Part result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetPartListRingTask extends LoadingDialog<Object, Ring> {

		private AsyncTaskListener listener;

		private int mStart;

		private int mEnd;

		public GetPartListRingTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Ring doInBackground(Object... params) {
			// Params are a String part id followed by Integer start and end. The part id is a
			// String here, unlike the Integer category id of GetPartListTask.
			String partId = (String) params[0];
			mStart = (Integer) params[1];
			mEnd = (Integer) params[2];
			// Every filter between the part id and the paging bounds is sent as -1 or null, so
			// only the part and the range vary per call.
			Ring ring = RingApiManager.getInstance(mActivity).getPartListRing(
					partId, -1, -1, -1, null, -1, -1, mStart, mEnd);
			return ring;
		}

		@Override
		public void doStuffWithResult(Ring result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetRingListTask extends AsyncTask<Object, Void, Ring> {

		private Activity activity;
		private AsyncTaskListener listener;

		public GetRingListTask(Activity activity, AsyncTaskListener listener) {
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		protected Ring doInBackground(Object... params) {
			// Expects label, Integer type, Integer sort and Boolean nopage, in that order.
			String label = (String) params[0];
			int type = (Integer) params[1];
			int sort = (Integer) params[2];
			boolean nopage = (Boolean) params[3];
			// The two zeros are fixed paging bounds. Paging behaviour is left to the nopage flag.
			Ring ring = RingApiManager.getInstance(activity).getRingList(label,
					0, 0, type, sort, nopage);
			return ring;
		}

		@Override
		protected void onPostExecute(Ring result) {
			super.onPostExecute(result);
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetRecommendTask extends AsyncTask<Object, Void, Recommend> {

		private Activity activity;
		private AsyncTaskListener listener;

		public GetRecommendTask(Activity activity, AsyncTaskListener listener) {
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		public Recommend doInBackground(Object... params) {

			// The caller's params are not read, so every call sends the same request with "0" and
			// zero bounds.
			Recommend recommend = RingApiManager.getInstance(activity)
					.getRecommendList(String.valueOf(0), 0, 0);
			return recommend;
		}

		@Override
		protected void onPostExecute(Recommend result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetHotRecommendTask extends
			LoadingDialog<Void, Recommend> {

		private AsyncTaskListener listener;

		public GetHotRecommendTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Recommend doInBackground(Void... params) {
			// Same request as GetRecommendTask except for the first argument, "2" instead of "0",
			// and this one runs under a LoadingDialog.
			Recommend recommend = RingApiManager.getInstance(mActivity)
					.getRecommendList(String.valueOf(2), 0, 0);
			return recommend;
		}

		@Override
		public void doStuffWithResult(Recommend result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class SetUserInfo extends LoadingDialog<Object, User> {

		private AsyncTaskListener listener;
		private Activity activity;

		public SetUserInfo(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		public User doInBackground(Object... params) {
			// With no stored user nothing is sent, and the null result is reported as failure.
			User user = UserManager.getUser(activity);
			if (user != null) {
				// params[0] is the image URL. The other profile fields are re-sent from the stored
				// user so the request only changes the icon.
				String url = (String) params[0];

				// The server reply replaces the local user variable and is what the listener
				// receives. The stored UserManager user is not changed by this task.
				user = RingApiManager.getInstance(activity).setUserInfo(
						user.getNickName(), "", user.getMobile(),
						user.getIstruemobile() ? 1 : 0, 21, url, "JPG");
			}
			return user;
		}

		@Override
		public void doStuffWithResult(User result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetCrbtListTask extends AsyncTask<Object, Void, Ring> {

		private Activity mActivity;

        private Integer replace_type;

		private ProgressDialog mProgressDialog;

		public GetCrbtListTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		public Ring doInBackground(Object... params) {
			// params[0] is the same Boolean that onPreExecute reads from mObjects[0], so one value
			// both shows the dialog and selects the list flag: true sends "1", false sends "2".
			String invalid = (Boolean) params[0] ? "1":"2";
            String mobile = (String) params[1];
			Ring ring = RingManager.getCrbtList(mActivity,invalid,mobile);
			return ring;
		}

		@Override
		protected void onPostExecute(Ring result) {
			super.onPostExecute(result);
			// cancel() runs only while the activity is alive. The dialog is null when params[0]
			// was false.
			if (null != mProgressDialog && !mActivity.isFinishing()) {
				mProgressDialog.cancel();
			}
			if (isSuccess(result)) {
				// Both outcomes go through the CRBT_LIST map slot, because this task keeps no
				// listener of its own.
				onSuccessListener(Task.CRBT_LIST, result);
			} else {
				onFailListener(Task.CRBT_LIST, result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reads the same element as params[0] in doInBackground. A true value shows a dialog
			// that is then made non-cancelable, as in LoginTask.
			final boolean cancelable = (Boolean) mObjects[0];
			if (cancelable) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog = ProgressDialog
								.show(mActivity, "", mActivity
										.getString(R.string.get_data), true,
										true);
						mProgressDialog.setCancelable(!cancelable);
					}
				});
			}
		}
	}

	private class GetUserRingListTask extends
			LoadingDialog<Object, Ring> {

		private AsyncTaskListener listener;

		public GetUserRingListTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Ring doInBackground(Object... params) {
			// Integer start and end bound the page of the user's ring list.
			int start = (Integer) params[0];
			int end = (Integer) params[1];
			Ring ring = RingApiManager.getInstance(mActivity).getUserRingList(
					start, end);
			return ring;
		}

		@Override
		public void doStuffWithResult(Ring result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	/** 搜索本地联系人 **/
	private class GetContactListTask extends
			LoadingDialog<Object, BaseGroupListView.ItemInfoList> {

		private AsyncTaskListener listener;

		public GetContactListTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public BaseGroupListView.ItemInfoList doInBackground(Object... params) {
			// Builds the grouped data for the contact list: an optional commonly-used group first,
			// then one group per pinyin initial.
			BaseGroupListView.ItemInfoList data = new BaseGroupListView.ItemInfoList();
			List<ContactInfo> list = new ArrayList<ContactInfo>();
			// Stored in SelectContactActivity's static field, which searchSelectContact and other
			// screens read. Each run replaces the previous list.
			SelectContactActivity.contactInfoList = ContactsManager
					.getContacts(mActivity, null);
			if (!ListUtil.isEmpty(SelectContactActivity.contactInfoList)) {
				// params[0] is read only when contacts exist. A value of 0 adds the commonly-used
				// group before the alphabetical groups.
				int sourceIndex = (Integer) params[0];
				// 查找常用联系人
				if (sourceIndex == 0) {
					String searchKey = "";
					if (!TextUtils.isEmpty(searchKey)) {
						searchSelectContact(searchKey);
					}
					List<ContactInfo> commonlyUsedList = ContactsManager
							.getCommonlyUsedContact(mActivity,
									SelectContactActivity.contactInfoList);
					if (!ListUtil.isEmpty(commonlyUsedList)) {
						String initial = mActivity
								.getString(R.string.commonly_used_contact);
						// A group header is added first, then each contact under the same initial
						// string, so the commonly-used contacts also appear again in their
						// alphabetical group below.
						data.addItemInfo(initial);
						for (ContactInfo info : commonlyUsedList) {
							data.addItemInfo(initial, info);
						}
					}
				}
				// Copied into a separate list before the loop. The initial is the first character
				// of each contact's pinyin, so a contact with an empty pinyin string would throw
				// here.
				list.addAll(SelectContactActivity.contactInfoList);
				for (ContactInfo info : list) {
					String initial = Character.valueOf(
							info.getPinyin().charAt(0)).toString();
					data.addItemInfo(initial, info);
				}
			}
			// The code is forced to 1, so even an empty contact book is reported as success with
			// empty data.
			data.setCode(1);
			return data;
		}

		private void searchSelectContact(String lastKey) {
			// Splits on both "|" and ",". For example "123|0,456" becomes "123,0,456" and then the
			// parts "123", "0", "456".
			for (String phone : lastKey.replace("|", ",").split(",")) {
				// The "0" entries are skipped, and each remaining part is trimmed by
				// RingManager.subNumberLength before matching.
				if (!phone.equals("0")) {
					phone = RingManager.subNumberLength(phone);
					ContactInfo contactInfo = null;
					for (ContactInfo info : SelectContactActivity.contactInfoList) {
						List<PhoneInfo> phoneInfoList = info.getPhoneInfoList();
						if (!ListUtil.isEmpty(phoneInfoList)) {
							for (PhoneInfo phoneInfo : phoneInfoList) {
								// Matching is by substring, so the trimmed number needs only to
								// appear inside a stored number.
								if (phoneInfo.getPhoneNumber()
										.contains(phone)) {
									contactInfo = info;
									break;
								}
							}
							// Only the first contact with a matching number is taken for each
							// searched number. It is added to the selected list once, so
							// duplicates are avoided.
							if (contactInfo != null) {
								if (!ContactListView.getSelectedContactList()
										.contains(info)) {
									ContactListView.getSelectedContactList()
											.add(info);
								}
								// This break leaves the contact loop after the first match.
								// Contacts without phone numbers never reach it.
								break;
							}
						}
					}
				}
			}
		}

		@Override
		public void doStuffWithResult(BaseGroupListView.ItemInfoList result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class SearchTopRing extends
			LoadingDialog<Void, Ring> {
		private AsyncTaskListener listener;

		public SearchTopRing(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Ring doInBackground(Void... params) {
			// Always requests the first ten entries, from 0 to 10. No params are read.
			return RingApiManager.getInstance(mActivity).searchTopRing(0, 10);
		}

		@Override
		public void doStuffWithResult(Ring result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class OpenRingsetOrder extends
			LoadingDialog<Object, OrderState> {
		public OpenRingsetOrder(Activity activity, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public OrderState doInBackground(Object... params) {

			// Both values come from UserManager with a null context, so they reflect what
			// LoginTask stored.
			User user = UserManager.getUser(null);
			CrbtSpinfo crbtSpinfo = UserManager.getCrbtSpinfo(null);

			// type stays 1 unless a user and a CrbtSpinfo exist, OrderManager.isNoPay(user) is
			// true, and getOrderType() is 3. For example, orderType 3 with isNoPay true sends 3,
			// while orderType 2 keeps 1.
			int type = 1;
			if (user != null && crbtSpinfo != null) {
				if (OrderManager.isNoPay(user)) {
					if (crbtSpinfo.getOrderType() == 3) {
						type = 3;
					} else if (crbtSpinfo.getOrderType() == 1) {
						type = 1;
					}
				} else {
					type = 1;
				}
			}

			// Params are the String channel and the String smsInfo. The other arguments of the
			// request are fixed.
			String channel = (String) params[0];
			String smsInfo = (String) params[1];
			return RingApiManager.getInstance(mActivity).openRingSetOrder(type,
					1, channel, 0, smsInfo);
		}

		@Override
		public void doStuffWithResult(OrderState result) {
			// Success needs code 1 and a res of either 1 or 2002. Any other res, even with code 1,
			// is reported as failure through the map.
			if (result != null
					&& result.getCode() == 1
					&& (result.getRes() == 1 || result.getRes() == 2002)) {
				onSuccessListener(Task.OPEN_RINGSET_ORDER, result);
			} else {
				onFailListener(Task.OPEN_RINGSET_ORDER, result);
			}
		}
	}

	private class CreatLinesShow extends
			LoadingDialog<Object, LinesShow> {
		private AsyncTaskListener listener;

		public CreatLinesShow(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public LinesShow doInBackground(Object... params) {

			// Params are the title and the intro, both Strings, sent as they are.
			String title = (String) params[0];
			String intro = (String) params[1];
			return RingApiManager.getInstance(mActivity).creatLinesShow(title,
					intro);
		}

		@Override
		public void doStuffWithResult(LinesShow result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetLinesClassListTask extends
			LoadingDialog<Object, LinesClass> {
		private AsyncTaskListener listener;

		public GetLinesClassListTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public LinesClass doInBackground(Object... params) {

			// Integer start and row count select the page of classes.
			int start = (Integer) params[0];
			int rows = (Integer) params[1];
			return RingApiManager.getInstance(mActivity).getLinesClassList(start,
					rows);
		}

		@Override
		public void doStuffWithResult(LinesClass result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetLinesListTask extends
			LoadingDialog<Object, Lines> {

		private AsyncTaskListener listener;

		public GetLinesListTask(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Lines doInBackground(Object... params) {
			// Params are the Integer class id, start and row count, in that order.
			int linesClassId = (Integer) params[0];
			int start = (Integer) params[1];
			int rows = (Integer) params[2];
			return RingApiManager.getInstance(mActivity).getLinesList(
					linesClassId, start, rows);
		}

		@Override
		public void doStuffWithResult(Lines result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class GetLinesShowList extends
			LoadingDialog<Object, LinesShow> {

		private AsyncTaskListener listener;

		public GetLinesShowList(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public LinesShow doInBackground(Object... params) {
			// The Integer id is turned into a String with String.valueOf before it is sent.
			int lid = (Integer) params[0];
			int start = (Integer) params[1];
			int rows = (Integer) params[2];
			return RingApiManager.getInstance(mActivity)
					.getLinesShowList(String.valueOf(lid), start, rows);
		}

		@Override
		public void doStuffWithResult(LinesShow result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class SingleOrderCrbtTask extends
			LoadingDialog<Object, IxviTro> {

		private AsyncTaskListener listener;
		private int mode;

		public SingleOrderCrbtTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public IxviTro doInBackground(Object... params) {

			// Params in order: a List of ContactInfo, the Ring.RingInfo to set, Integer mode,
			// Integer day, Boolean useDiyOrder. Each list element is cast to ContactInfo below.
			List<Object> list = (List<Object>) params[0];
			Ring.RingInfo info = (Ring.RingInfo) params[1];
			mode = (Integer) params[2];
			int day = (Integer) params[3];
			boolean useDiyOrder = (Boolean) params[4];

			// The ring's track id is sent as the cpid.
			String cpid = info.getTrackid();

			// Ring source 3 gives cpcode 2 and source 4 gives cpcode 4. Every other source keeps
			// the default 1.
			int cpcode = 1;// 默认的普彩cpcode为1
            if (info.getRingSource() == 3) {
                cpcode = 2;
            } else if (info.getRingSource() == 4) {
				cpcode = 4;
			}
			// 多号码使用“|”分割
			StringBuffer phonenumbers = new StringBuffer();
			StringBuffer names = new StringBuffer();

			// A null or empty contact list leaves both strings empty, and the request is still
			// sent.
			if (!ListUtil.isEmpty(list)) {
				for (Object object : list) {
					ContactInfo contactInfo = (ContactInfo) object;
					String name = contactInfo.getName();
					List<PhoneInfo> numbers = contactInfo.getPhoneInfoList();
					if (!ListUtil.isEmpty(numbers)) {
						// A contact without a name is shown by its first number, so names always
						// line up with the number groups.
						if (TextUtils.isEmpty(name)
								&& !ListUtil.isEmpty(numbers)) {
							name = numbers.get(0).getPhoneNumber();
						}
						// Numbers of one contact are joined by ",". For contacts A (111, 222) and
						// B (333) the result is phonenumbers "111,222|333" and names "A|B".
						for (PhoneInfo phone : numbers) {
							phonenumbers.append(phone.getPhoneNumber());
							if (numbers.indexOf(phone) != (numbers.size() - 1)) {
								phonenumbers.append(",");
							}
						}
					}

					// A contact with no numbers still adds its name, leaving an empty number
					// group. For example A with none and B with 333 give "|333" and "A|B".
					names.append(name);// 设置联系人的显示名称
					// "|" is added after every contact except the last, in both strings, so the
					// groups in the two strings stay aligned.
					if (list.indexOf(object) != list.size() - 1) {
						phonenumbers.append("|");
						names.append("|");
					}
				}
			}

			// The built strings, the mode, cpcode, cpid and day are sent in one request. The
			// argument 1 is fixed for every call.
			return RingApiManager.getInstance(mActivity, true)
					.setCrbtNew(phonenumbers.toString(), names.toString(),
							mode, cpcode, cpid, day, 1, useDiyOrder);
		}

		@Override
		public void doStuffWithResult(IxviTro result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class DeleteCrbtTask extends
			LoadingDialog<Object, IxviTro> {

		private AsyncTaskListener listener;

		public DeleteCrbtTask(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public IxviTro doInBackground(Object... params) {
			// Params are the mobile and status Strings, passed through unchanged.
			String mobile = (String) params[0];
			String status = (String) params[1];
			return RingApiManager.getInstance(mActivity, true).deleteCrbt(
					mobile, status);
		}

		@Override
		public void doStuffWithResult(IxviTro result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class DelUserRingTask extends LoadingDialog<Object, Boolean> {

		private AsyncTaskListener listener;

		public DelUserRingTask(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Boolean doInBackground(Object... params) {
			// The ring id arrives as a String and is parsed with Integer.parseInt, so a
			// non-numeric id throws NumberFormatException in the background.
			String ringId = (String) params[0];
			return RingApiManager.getInstance(mActivity, true).delUserring(
					Integer.parseInt(ringId));
		}

		@Override
		public void doStuffWithResult(Boolean result) {
			// The Boolean from the request decides the path, and the listener gets that Boolean
			// either way.
			if (result) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class ApplauLinesTask extends LoadingDialog<Object, Integer> {

		private AsyncTaskListener listener;

		public ApplauLinesTask(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Integer doInBackground(Object... params) {

			// The String id is parsed with Integer.valueOf. A non-numeric value throws
			// NumberFormatException in the background.
			String ringSetId = (String) params[0];
			return RingApiManager.getInstance(mActivity).applauLines(
					Integer.valueOf(ringSetId));
		}

		@Override
		public void doStuffWithResult(Integer result) {

			// Any non-zero return counts as success, so 0 is the only failure value.
			if (result != 0) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class SearchContactListTask extends
			AsyncTask<Void, Void, List<ContactInfo>> {
		private Context mContext;

		public SearchContactListTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<ContactInfo> doInBackground(Void... params) {
			List<ContactInfo> list = new ArrayList<ContactInfo>();
			// The context must be an Activity, and its R.id.search_edit view supplies the query.
			// Without that view, an empty list comes back.
			Activity activity = (Activity) mContext;
			EditText editText = (EditText) activity
					.findViewById(R.id.search_edit);
			if (editText != null) {
				// 转义单引号，避免破坏查询语句
				String key = editText.getText().toString().replace("'", "''");
				// For input O'Neil the selection becomes display_name like 'O''Neil' with the
				// R.string.str_bai text after it and a closing quote.
				String selection = "display_name like '" + key
						+ mContext.getString(R.string.str_bai) + "'";
				// The matching contacts come from ContactsManager with this selection. The full
				// contact book is read only by GetContactListTask.
				list.addAll(ContactsManager.getContacts(mContext, selection));
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ContactInfo> result) {
			// An empty result leaves the list view's current adapter as it is, so earlier results
			// stay on screen when nothing matches.
			if (!ListUtil.isEmpty(result)) {
				ContactListView listView = (ContactListView) findViewById(
						(Activity) mContext, R.id.listview);
				if (listView != null) {
					listView.setAdapter(result);
				}
			}
		}
	}

	private class BandingPhoneTask extends
			LoadingDialog<Object, BaseModel> {

		public BandingPhoneTask(Activity activity, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public BaseModel doInBackground(Object... params) {
			// Params are the verification code String and an Integer mobile flag. "1" is a fixed
			// argument of the request.
			String vcodeStr = (String) params[0];
			int isTrueMobile = (Integer) params[1];
			return RingApiManager.getInstance(mActivity, true).userBinding(
					vcodeStr, "1", isTrueMobile);
		}

		@Override
		public void doStuffWithResult(BaseModel result) {
			// Reports through the BINDING_ACTION map entry. BindPhoneTask sends the same request
			// but calls its listener directly.
			if (isSuccess(result)) {
				onSuccessListener(Task.BINDING_ACTION, result);
			} else {
				onFailListener(Task.BINDING_ACTION, result);
			}
		}
	}

	private class RecordPointUpload extends AsyncTask<Object, Void, Void> {
		private Context mContext;

		public RecordPointUpload(Context context) {
			mContext = context;
		}

		@Override
		public Void doInBackground(Object... params) {
			// Both params go through String.valueOf, so a null param is sent as "null". Nothing is
			// reported back to any listener.
			RingApiManager.getInstance(mContext).recordPointUpload(mContext,
					String.valueOf(params[0]), String.valueOf(params[1]));
			return null;
		}

		/**
		 * This override only calls super, and the task never publishes progress, so it has no
		 * effect.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	private class OpenCrbtDiyState extends
			LoadingDialog<Object, CrbtState> {
		/**
		 * Task id given by executeTask. It picks the open type in doInBackground and the map slot
		 * used for the outcome.
		 */
		private int mTask;
		/**
		 * Written in doInBackground and read in doStuffWithResult. The listener receives this open
		 * reply rather than the fetched state.
		 */
		private OpenCrbt mOpenCrbt;

		/**
		 * This constructor leaves mTask at 0, so the open type sent is 0 and results go to map
		 * slot 0.
		 */
		public OpenCrbtDiyState(Activity activity, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		public OpenCrbtDiyState(Activity activity, int msgResId,
				int msgErrResId, int taskId) {
			super(activity, msgResId, msgErrResId);
			this.mTask = taskId;
		}

		@Override
		public CrbtState doInBackground(Object... params) {
			// 类型， 1 彩铃 2 彩铃彩音
			String phone = (String) params[0];
			// params[1] is the channel String that goes with the phone in params[0].
			String channel = (String) params[1];
			int type = 0;
			// An mTask other than the two ids below leaves type at 0.
			switch (mTask) {
			case AsyncTaskManager.Task.OPEN_CRBT_STATE:
				type = 1;
				break;
            case AsyncTaskManager.Task.OPEN_DIY_STATE:
				type = 2;
				break;
			}
			// Kept in a field so doStuffWithResult can inspect its res even when doInBackground
			// returns null.
			mOpenCrbt = RingApiManager.getInstance(mActivity).openCrbt(type,
					phone, channel);
			// The CRBT state is fetched only after a reply with code 1 and res 1. Any other reply
			// returns null, and the outcome is then decided from mOpenCrbt alone.
			if (mOpenCrbt != null && mOpenCrbt.getCode() == 1
					&& mOpenCrbt.getRes() == 1) {
				CrbtState crbtState = RingApiManager.getInstance(mActivity)
						.getUserCrbtState();
				return crbtState;
			} else {
				return null;
			}
		}

		@Override
		public void doStuffWithResult(CrbtState result) {
			// Success also covers an open reply with res 2002, even when no state was fetched. The
			// listener receives the open reply; the fetched CRBT state is stored here.
			if (result != null && result.getCode() == 1) {
				UserManager.setCrbtState(result);
			}
			if ((result != null && result.getCode() == 1)
					|| (mOpenCrbt != null && mOpenCrbt.getRes() == 2002)) {
				onSuccessListener(mTask, mOpenCrbt);
			} else {
				onFailListener(mTask, mOpenCrbt);
			}
		}
	}

	private class OpenCrbtAndDiyTask extends
			LoadingDialog<Object, OpenCrbt> {

		public OpenCrbtAndDiyTask(Activity activity, int msgResId,
				int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public OpenCrbt doInBackground(Object... params) {
			// Params are the target number String, the channel String and an Integer type.
			String targeNumber = (String) params[0];
			String channel = (String) params[1];
			int type = (Integer) params[2];
			// Uses the four-argument openCrbt with a fixed first argument of 1. The Integer type
			// from params[2] is passed last.
			return RingApiManager.getInstance(mActivity).openCrbt(1,
					targeNumber, channel, type);
		}

		@Override
		public void doStuffWithResult(OpenCrbt result) {
			// Only code 1 with res 1 succeeds. Unlike OpenCrbtDiyState, a res of 2002 is reported
			// as failure.
			if (result != null && result.getCode() == 1 && result.getRes() == 1) {
				onSuccessListener(Task.OPEN_CRBTDIY_FUNCTION, result);
			} else {
				onFailListener(Task.OPEN_CRBTDIY_FUNCTION, result);
			}
		}
	}

	private class PayMonthSuccByMMTask extends
			LoadingDialog<Void, OrderState> {

		public PayMonthSuccByMMTask(Activity activity, int msgResId,
				int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public OrderState doInBackground(Void... params) {
			// Reads the order that GetPayTypeAndPay stored, so CREATE_ORDER_LIST must succeed
			// before this task runs. A null order throws here.
			Order order = PayActManager.getmOrder();
			// The order's fields are reported to the server as Strings, with an empty last
			// argument.
			BaseModel baseModel = RingApiManager.getInstance(mActivity, true)
					.noticeOther(order.getOrderId(),
							String.valueOf(order.getGoodsid()),
							order.getSpid(),
							String.valueOf(order.getPayType()),
							String.valueOf(order.getListCount()),
							order.getPrice(), "");
			// The order state is fetched again only after a notice reply with code 1. Otherwise
			// null is returned and reported as failure.
			if (baseModel != null && baseModel.getCode() == 1) {
				OrderState state = RingApiManager.getInstance(mActivity)
						.getUserOrderState();
				return state;
			} else {
				return null;
			}
		}

		@Override
		public void doStuffWithResult(OrderState result) {
			// The back-key shield is lifted on both outcomes, before the result is checked.
			PayActManager.setShieldBackKey(false);
			if (result != null && result.getCode() == 1) {
				User user = UserManager.getUser(mActivity);
				if (user != null) {
					// Only the order state is copied to the stored user. The end time and order id
					// are left as they were, unlike in GetUserOrderStateTask.
					user.setOrderState(result.getOrderstate());
				}
				onSuccessListener(Task.PAY_MONTH_SUCCESS_BY_MM, result);
			} else {
				onFailListener(Task.PAY_MONTH_SUCCESS_BY_MM, result);
			}
		}
	}

	private class GetGoodsInfoTask extends
			AsyncTask<Object, Void, GoodsInfo> {

		private Context mContext;
		private ProgressDialog mProgressDialog;

		public GetGoodsInfoTask(Context context) {
			mContext = context;
		}

		@Override
		protected GoodsInfo doInBackground(Object... params) {
			// The params are not read here, and the request always uses 0.
			GoodsInfo info = RingApiManager.getInstance(mContext, true)
					.getGoodsInfo(0);
			return info;
		}

		@Override
		protected void onPostExecute(GoodsInfo result) {
			super.onPostExecute(result);
			// Dismissed without checking the activity, unlike tasks that test isFinishing first.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (result != null && result.getCode() == 1) {
				// Stored so that GetPayTypeAndPay can require valid goods info before it creates
				// an order.
				UserManager.setGoodsInfo(result);
				onSuccessListener(Task.GET_GONDSINFO, result);
			} else {
				onFailListener(Task.GET_GONDSINFO, result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the other tasks that read mObjects[0], this one shows the dialog directly,
			// without runOnUiThread, and leaves it cancelable.
			final boolean cancelable = (Boolean) mObjects[0];
			if (cancelable) {
				mProgressDialog = ProgressDialog
						.show(mContext, "", mContext
								.getString(R.string.get_data), true,
								true);
			}
		}
	}

	private class GetPayTypeAndPay extends
			LoadingDialog<Object, Order> {

		public GetPayTypeAndPay(Activity activity, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public Order doInBackground(Object... params) {
			Order order = null;
			// Params are the Integer day count and a GoodsOrderInfo, which may be null.
			final int days = (Integer) params[0];
			GoodsOrderInfo orderInfo = (GoodsOrderInfo) params[1];
			GoodsInfo goodsInfo = UserManager.getGoodsInfo();
			// With no stored goods info, or one whose code is not 1, no order is created and null
			// is reported as failure.
			if (goodsInfo != null && goodsInfo.getCode() == 1) {
				GoodsOutInfo goodsOutInfo = null;
				if (orderInfo != null) {
					// 取列表中的最后一项
					for (int i = 0; i < orderInfo.getOutlistCount(); i++) {
						if (!ListUtil.isEmpty(orderInfo.getOutlist())) {
							// Each pass overwrites goodsOutInfo, so the last index wins. For
							// example, an outlistCount of 3 leaves the element at index 2.
							goodsOutInfo = (GoodsOutInfo) orderInfo.getOutlist().get(i);
						}
					}
				}
				// No out-info entry means no request is sent, and null is returned.
				if (goodsOutInfo != null) {
					// The goods id, name, synopsis, price and day count come from orderInfo. The
					// values 3 and 0 are fixed.
					order = RingApiManager.getInstance(mActivity, true)
							.createOrder(orderInfo.getGoodsid(),
									3,
									0, days,
									orderInfo.getName(),
									orderInfo.getSynopsis(),
									orderInfo.getPrice());
					// A successful order is filled with the chosen out-info's spid, pay type and
					// paynum plus the goods fields. It is then stored in PayActManager, where
					// PayMonthSuccByMMTask reads it.
					if (order != null && order.getCode() == 1) {
						order.setSpid(goodsOutInfo.getOutid());
						order.setPayType(goodsOutInfo.getPayType());
						order.setGoodsid(orderInfo.getGoodsid());
						order.setPrice(orderInfo.getPrice());
						order.setPaynum(goodsOutInfo.getPaynum());
						order.setListCount(orderInfo.getOutlistCount());
						PayActManager.setmOrder(order);
					}
				}
			}

			return order;
		}

		@Override
		public void doStuffWithResult(Order result) {
			if (result != null && result.getCode() == 1) {
				onSuccessListener(Task.CREATE_ORDER_LIST, result);
			} else {
				onFailListener(Task.CREATE_ORDER_LIST, result);
			}
		}
	}

	private class GetUserOrderStateTask extends LoadingDialog<Object, OrderState> {

		public GetUserOrderStateTask(Activity activity, int msgResId,
				int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public OrderState doInBackground(Object... params) {
			OrderState orderState = null;
			// A mobile in params[0] queries that number's order state. With no params the
			// single-argument-free overload is used.
			if (params != null && params.length != 0) {
				String mobile = (String) params[0];
				orderState = RingApiManager.getInstance(mActivity)
						.getUserOrderState(mobile);
			} else {
				orderState = RingApiManager.getInstance(mActivity)
						.getUserOrderState();
			}
			return orderState;
		}

		@Override
		public void doStuffWithResult(OrderState result) {
			boolean success = false;
			if (result != null && result.getCode() == 1) {
				success = true;
			}
			if (success) {
				// The stored user's order fields are updated only when a user is stored.
				User user = UserManager.getUser(mActivity);
				if (user != null) {
					user.setOrderState(result.getOrderstate());
					user.setOrderendtime(result.getOrderendtime());
					user.setOrderid(result.getOrderid());
				}
				onSuccessListener(Task.GET_USER_ORDER_STATE, result);
			} else {
				// Failure reports null, not the reply, so the listener cannot inspect the server
				// code.
				onFailListener(Task.GET_USER_ORDER_STATE, null);
			}
		}
	}

	private class QueryCrbtStateTask extends
			LoadingDialog<Object, CrbtState> {

		public QueryCrbtStateTask(Activity activity, int msgResId,
				int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public CrbtState doInBackground(Object... params) {
			CrbtState state = null;
			// Same optional-mobile choice as GetUserOrderStateTask. Unlike that task, this one
			// stores nothing in UserManager.
			if (params != null && params.length != 0) {
				String mobile = (String) params[0];
				state = RingApiManager.getInstance(mActivity).getUserCrbtState(
						mobile);
			} else {
				state = RingApiManager.getInstance(mActivity)
						.getUserCrbtState();
			}
			return state;
		}

		@Override
		public void doStuffWithResult(CrbtState result) {
			boolean success = false;
			if (result != null && result.getCode() == 1) {
				success = true;
			}
			// The reply goes to the QUERY_CRBT_STATE listener on both paths.
			if (success) {
				onSuccessListener(Task.QUERY_CRBT_STATE, result);
			} else {
				onFailListener(Task.QUERY_CRBT_STATE, result);
			}
		}
	}

	private class GetPhoneByImsi extends AsyncTask<Void, Void, Phonebyimsi> {

		private Context mContext;
		private ProgressDialog mProgressDialog;

		public GetPhoneByImsi(Context context) {
			mContext = context;
		}

		@Override
		public Phonebyimsi doInBackground(Void... params) {
			// A null or empty IMSI is normalised to "" before the request.
			String imsi = RingManager.getSim(mContext);
			if (TextUtils.isEmpty(imsi)) {
				imsi = "";
			}
			// The first request sends no phone and zeros for its two numeric arguments.
			Phonebyimsi phonebyimsi = RingApiManager.getInstance(mContext, true)
					.getPhoneByImsi(imsi, "", 0, 0,
							SimUtil.getOperator(mContext));
			// A reply with code 2 triggers a second request with the phone it returned and 1 in
			// place of the first 0. That second reply replaces the first one.
			if (phonebyimsi != null && phonebyimsi.getCode() == 2) {
				String phone = phonebyimsi.getPhone();
				phonebyimsi = RingApiManager
						.getInstance(mContext, true)
						.getPhoneByImsi(imsi, phone, 1, 0,
								SimUtil.getOperator(mContext));
			}
			return phonebyimsi;
		}

		@Override
		protected void onPostExecute(Phonebyimsi result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// 获取服务器的返回信息
			if (result != null && result.getCode() == 1) {
				// Auto-login runs only when the final reply has code 1. A failure reports null.
				UserManager.userAutoLogin(mContext, false);
				onSuccessListener(Task.GET_PHONE_BY_IMSI, result);
			} else {
				// 获取失败
				onFailListener(Task.GET_PHONE_BY_IMSI, null);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reads mObjects[0] even though executeTask starts this task with no params, so the
			// flag must come first in the caller's varargs.
			final boolean cancelable = (Boolean) mObjects[0];
			if (cancelable) {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mProgressDialog = ProgressDialog
								.show(mContext, "", mContext
										.getString(R.string.get_data), true,
										true);
						mProgressDialog.setCancelable(!cancelable);
					}
				});
			}
		}
	}

	private class UnsubscribeVipTask extends
			LoadingDialog<Object, OrderState> {

		public UnsubscribeVipTask(Activity activity, int msgResId,
				int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public OrderState doInBackground(Object... params) {

			OrderState orderState = null;
			// More than one param selects the three-value call with Integer operator, String order
			// id and String spid. A single param or none uses the fixed 0 form.
			boolean isDiyTone = params.length > 1;
			if (isDiyTone) {
				int operator = (Integer) params[0];
				String orderid = (String) params[1];
				String spid = (String) params[2];
				orderState = RingApiManager.getInstance(mActivity)
						.unsubscribeRingsetOrder(operator, orderid, spid);
			} else {
				orderState = RingApiManager.getInstance(mActivity)
						.unsubscribeRingsetOrder(0);
			}

			return orderState;
		}

		@Override
		public void doStuffWithResult(OrderState result) {
			boolean success = false;
			// Both code 1 and res 1 are needed. Only then are the stored user's order fields
			// updated.
			if (result != null && result.getCode() == 1
					&& result.getRes() == 1) {
				success = true;
			}

			if (success) {
				// The order state, end time and order id are all copied from the reply when a user
				// is stored.
				User user = UserManager.getUser(mActivity);
				if (user != null) {
					user.setOrderState(result.getOrderstate());
					user.setOrderendtime(result.getOrderendtime());
					user.setOrderid(result.getOrderid());
				}
				onSuccessListener(Task.UNSUBSCRIBE_VIP, result);
			} else {
				onFailListener(Task.UNSUBSCRIBE_VIP, result);
			}
		}
	}

	private class ObtainMsgCodeTask extends
			LoadingDialog<Object, VCode> {

		public ObtainMsgCodeTask(Activity activity, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public VCode doInBackground(Object... params) {
			// Params are the mobile String and an Integer type that is passed through to
			// sendVCode.
			String mobile = (String) params[0];
			int type = (Integer) params[1];
			VCode vcode = RingApiManager.getInstance(mActivity, true).sendVCode(
					mobile, type);
			return vcode;
		}

		public void doStuffWithResult(VCode result) {
			// A reply with code 1 still fails when its vcode is empty.
			if (result != null && result.getCode() == 1
					&& !TextUtils.isEmpty(result.getVcode())) {
				onSuccessListener(Task.OBTAIN_MSGCODE, result);
			} else {
				onFailListener(Task.OBTAIN_MSGCODE, result);
			}
		};
	}

	private class OrderRingTask extends LoadingDialog<Object, String> {

		private AsyncTaskListener listener;

		public OrderRingTask(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public String doInBackground(Object... params) {
			// Needs seven params. Positions 1 and 4 must be Strings holding integers for
			// Integer.parseInt. The rest are converted with String.valueOf, so a null one is sent
			// as "null".
			return RingApiManager.getInstance(mActivity, true).orderRing(
					String.valueOf(params[0]),
					Integer.parseInt((String) params[1]),
					String.valueOf(params[2]), String.valueOf(params[3]),
					Integer.parseInt((String) params[4]),
					String.valueOf(params[5]), String.valueOf(params[6]));
		}

		@Override
		public void doStuffWithResult(String result) {
			// Exactly three result strings count as success: "2002", "1" and "10051". Any other
			// value goes to the failure path.
			if (!result.equals("2002") && !result.equals("1")
					&& !result.equals("10051")) {
				// Reported through the ORDER_RING map slot. executeTask put the same listener
				// there, so the caller receives it unless that slot was replaced meanwhile.
				onFailListener(Task.ORDER_RING, result);
			} else {
				onSuccessListener(Task.ORDER_RING, result);
			}
		}
	}

	private class UserPrepaidTask extends LoadingDialog<Object, OrderState> {

		public UserPrepaidTask(Activity activity, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public OrderState doInBackground(Object... params) {
			// Params are the verification code String and an Integer location.
			String vcode = (String) params[0];
			int location = (Integer) params[1];
			OrderState orderState = RingApiManager.getInstance(mActivity)
					.userPrepaid(vcode, location);
			return orderState;
		}

		public void doStuffWithResult(OrderState result) {
			boolean success = false;
			if (result != null && result.getCode() == 1) {
				// The stored user's order state is updated for any reply with code 1, even when
				// the state then counts as failure.
				User user = UserManager.getUser(mActivity);
				if (user != null) {
					user.setOrderState(result.getOrderstate());
				}
				// Only orderstate 2 or 3 counts as success. For example, a reply with code 1 and
				// orderstate 1 updates the user but reaches the failure path.
				if (result.getOrderstate() == 2 || result.getOrderstate() == 3) {
					success = true;
				}
			}
			if (success) {
				onSuccessListener(Task.USER_PREPAID, result);
			} else {
				onFailListener(Task.USER_PREPAID, result);
			}
		};
	}

	private class GetOrderTask extends
			LoadingDialog<Void, OrderBranche> {

		public GetOrderTask(Activity activity, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public OrderBranche doInBackground(Void... params) {
			// No params are read, and the order list request is sent with none.
			return RingApiManager.getInstance(mActivity, true).getOrder();
		}

		public void doStuffWithResult(OrderBranche result) {
			if (result != null && result.getCode() == 1) {
				// Stored in UserManager before the listener runs, so the listener can read it from
				// there.
				UserManager.setOrderBranche(result);
				onSuccessListener(Task.GET_ORDER, result);
			} else {
				onFailListener(Task.GET_ORDER, result);
			}
		};
	}

	private class ActivityGetListTask extends
			LoadingDialog<Object, ActivityList> {
		private AsyncTaskListener listener;

		public ActivityGetListTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public ActivityList doInBackground(Object... params) {
			// Integer start and end page the list. The activity itself is also passed to the
			// request.
			int start = (Integer) params[0];
			int end = (Integer) params[1];
			return RingApiManager.getInstance(mActivity).activityGetlist(
					mActivity, start, end);
		}

		@Override
		public void doStuffWithResult(ActivityList result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}

	}

	private class ActivityGetWorksListTask extends
			LoadingDialog<Object, Ring> {

		private AsyncTaskListener listener;
		private int start;

		public ActivityGetWorksListTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Ring doInBackground(Object... params) {
			// Ten params in fixed order: Integer activity id, five Strings (label, singer,
			// edition, tone, track type), Integer source, Integer start, Integer end, Boolean
			// nopage.
			int activityId = (Integer) params[0];
			String label = (String) params[1];
			String singer = (String) params[2];
			String edition = (String) params[3];
			String tone = (String) params[4];
			String trackType = (String) params[5];
			int soucre = (Integer) params[6];
			start = (Integer) params[7];
			int end = (Integer) params[8];
			boolean nopage = (Boolean) params[9];
			return RingApiManager.getInstance(mActivity).activityGetWorkslist(
					activityId, label, singer, edition, tone, trackType,
					soucre, start, end, nopage);
		}

		@Override
		public void doStuffWithResult(Ring result) {
			// In SearchRingActivity the hot tab layout is hidden whether or not the request
			// succeeded.
			if (mActivity instanceof SearchRingActivity) {
				View tabLayout = findViewById(mActivity,
						R.id.hot_tab_layout);
				tabLayout.setVisibility(View.GONE);
			}
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}

	}

	private class ActivityInfoTask extends
			LoadingDialog<Object, ActivityInfo> {

		public ActivityInfoTask(Activity activity, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
		}

		@Override
		public ActivityInfo doInBackground(Object... params) {
			// The activity id arrives as a String, unlike the Integer id in
			// ActivityGetWorksListTask.
			String activityId = (String) params[0];
			return RingApiManager.getInstance(mActivity).getActivityInfo(
					activityId);
		}

		@Override
		public void doStuffWithResult(ActivityInfo result) {
			// Both views are looked up on every run, but only the one matching the content type is
			// used.
			final WebView webView = (WebView) mActivity
					.findViewById(R.id.web);
			final RemoteImageView imageView = (RemoteImageView) mActivity
					.findViewById(R.id.image);
			if (result != null && result.getCode() == 1) {
				String content = result.getContent();
				// The content type selects the display: 1 loads HTML into the WebView, 2 loads an
				// image URL, 3 and 4 open a web page. Any other value shows nothing, and a failed
				// reply calls no listener.
				switch (result.getContype()) {
				case 1:
					if (!TextUtils.isEmpty(content)) {
						webView.loadDataWithBaseURL(null, content, "text/html",
								"utf-8", null);
						webView.setVisibility(View.VISIBLE);
					}

					break;
				case 2:
					// The image view gets the URL with fixed display arguments and the
					// application's shared cache manager.
					imageView.setImageUrl(result.getContent(), 0, 100, true,
							8.0F, ApplicationContext.getInstance()
									.getCacheManager());
					imageView.setVisibility(View.VISIBLE);
					break;
				case 3:
				case 4:
					// Types 3 and 4 open a web page only when the content is non-empty and
					// contains "http".
					if (!TextUtils.isEmpty(content) && content.contains("http")) {
						IntentManager.startWeb(mActivity, content);
					}
					break;
				}
			}
		}

	}

	private class GetTagListTask extends
			LoadingDialog<Object, Tag> {
		private int mStart;
		private int mEnd;
		private AsyncTaskListener listener;

		public GetTagListTask(Activity activity, AsyncTaskListener listener,
				int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Tag doInBackground(Object... params) {
			// Params are the Integer tag id followed by Integer start and end.
			int tagId = (Integer) params[0];
			mStart = (Integer) params[1];
			mEnd = (Integer) params[2];
			Tag result = RingApiManager.getInstance(mActivity).getTagList(
					tagId, mStart, mEnd);
			return result;
		}

		@Override
		public void doStuffWithResult(Tag result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class SearchRingListTask extends
			LoadingDialog<Object, Ring> {
		private int mStart;
		private int mEnd;
		private AsyncTaskListener listener;

		public SearchRingListTask(Activity activity,
				AsyncTaskListener listener, int msgResId, int msgErrResId) {
			super(activity, msgResId, msgErrResId);
			this.listener = listener;
		}

		@Override
		public Ring doInBackground(Object... params) {
			// Params are Integer start, Integer end and a String key. A fourth Integer is
			// optional.
			mStart = (Integer) params[0];
			mEnd = (Integer) params[1];
			String key = (String) params[2];
			// type defaults to 3 when the caller passes only three params. For example (0, 20,
			// "abc") searches with type 3.
			int type =3;
			if(params.length>3) {
				type = (Integer) params[3];
			}
			Ring result = null;
			// An empty or null key sends no request, and the null result goes to the failure path.
			if (!TextUtils.isEmpty(key)) {
				result = RingApiManager.getInstance(mActivity).search(key,
						mStart, mEnd,type);
			}
			return result;
		}

		@Override
		public void doStuffWithResult(Ring result) {
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	/** 到交易中心订购后查询状态 **/
	public class UpdateUserOrderAndCrbtState extends
			AsyncTask<Object, Void, Boolean> {
		private AsyncTaskListener listener;
		private Activity activity;
		private ProgressDialog mProgressDialog;

		public UpdateUserOrderAndCrbtState(Activity activity,
				AsyncTaskListener listener) {
			this.listener = listener;
			this.activity = activity;
		}

		@Override
		public Boolean doInBackground(Object... params) {
			// params[0] is read only in onPreExecute, through mObjects, as the dialog flag.
			// params[1] is the mobile and params[2] chooses whether CRBT state is also required.
			String mobile = (String) params[1];
			// Although named isOrderState, this flag only controls whether the CRBT state is
			// fetched and required.
			boolean isOrderState = (Boolean) params[2];
			boolean result = false;
			// A fresh login request is made. Everything below updates the returned user before it
			// replaces the stored one.
			User user = RingApiManager.getInstance(activity).Login(1, "", 1);
			if (isSuccess(user)) {
				// The generation lookup uses the mobile from params, not the one in the login
				// reply.
				if (AppManager.isDianXin()) {
					PhoneGeneration phoneGeneration = RingApiManager.getInstance(activity).getPhoneGeneration(mobile);
					if (phoneGeneration != null) {
						user.setPhoneGeneration(phoneGeneration.getGeneration());
					}
				}

				CrbtState crbtState = null;
				// With the flag false, crbtState stays null, so the check below skips storing it.
				if(isOrderState){
				    crbtState = RingApiManager.getInstance(activity,
							false).getUserCrbtState(mobile);
				}
					
				// The order state for the given mobile is always fetched. Its fields go onto the
				// new user object only on success.
				OrderState orderState = RingApiManager.getInstance(activity,
						false).getUserOrderState(mobile);
				if (isSuccess(orderState)) {
					user.setOrderState(orderState.getOrderstate());
					user.setOrderendtime(orderState.getOrderendtime());
					user.setOrderid(orderState.getOrderid());
				}

				// The stored CRBT state changes only on a successful reply. A failure keeps the
				// previous one.
				if (isSuccess(crbtState)) {
					UserManager.setCrbtState(crbtState);
				}
				
				//保存登录的得到的重要信息
				UserManager.saveIstruemobileLoc(activity,user.getIstruemobile() ? 1 : 0,user.getMobile());

				// 获取站内消息
				RSMessageManager.INSTANCE.getMessageNow(activity, "2@@XX");
				// Unlike LoginTask, the user is stored last, after its order fields are set, so
				// the stored user never lacks them.
				UserManager.setUser(user);

				// The order state must succeed, and the CRBT state too when params[2] asked for
				// it.
				result = isSuccess(orderState)
						&& (!isOrderState || isSuccess(crbtState)) ? true : false;
			} else {
				result = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed only while the activity is still running.
			if (!activity.isFinishing()) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			if (result) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}

		@Override
		protected void onPreExecute() {
			// There is no super call here. A true flag shows a dialog that, unlike LoginTask's,
			// stays cancelable.
			final boolean cancelable = (Boolean) mObjects[0];
			if (cancelable) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mProgressDialog = ProgressDialog
								.show(activity, "", activity
										.getString(R.string.get_data), true,
										true);
						mProgressDialog.setCancelable(true);
					}
				});
			}
		}
	}

	/** 获得验证码 **/
	public class GetCaptchaTask extends
			AsyncTask<Object, Void, ImageVcodeBean> {
		private AsyncTaskListener listener;
		private Context context;

		public GetCaptchaTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected ImageVcodeBean doInBackground(Object... params) {
			// params[0] is the phone number the image code is requested for.
			String phone = (String) params[0];
			return RingApiManager.getInstance(context).getImageVcode(phone);
		}

		@Override
		protected void onPostExecute(ImageVcodeBean result) {
			// Both outcomes go to the listener captured at construction.
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}
	
	
	public class GetPhoneGenerationTask extends AsyncTask<Object, Void, PhoneGeneration> {
		private Activity activity;

		private ProgressDialog mProgressDialog;
		private AsyncTaskListener listener;

		public GetPhoneGenerationTask(Activity activity,
				AsyncTaskListener listener) {
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		protected PhoneGeneration doInBackground(Object... params) {
			// params[1] is the mobile. params[0] is read as the dialog flag in onPreExecute.
			String mobile = (String) params[1];
			PhoneGeneration phoneGeneration = RingApiManager.getInstance(activity).getPhoneGeneration(mobile);
			return phoneGeneration;
		}

		@Override
		protected void onPostExecute(PhoneGeneration result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (result != null && result.getCode() == 1) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}

		@Override
		protected void onPreExecute() {
			// Same dialog handling as UpdateUserOrderAndCrbtState: it is shown only when the flag
			// is true and stays cancelable.
			final boolean cancelable = (Boolean) mObjects[0];
			if (cancelable) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mProgressDialog = ProgressDialog
								.show(activity, "", activity
										.getString(R.string.get_data), true,
										true);
						mProgressDialog.setCancelable(true);
					}
				});
			}
		}
	}

	/**
	 * 绑定手机
	 * */
	private class BindPhoneTask extends AsyncTask<Object,Integer,BaseModel> {
		private Activity mActivity;

		private AsyncTaskListener listener;

		public BindPhoneTask(Activity activity, AsyncTaskListener listener){
			this.mActivity = activity;
			this.listener = listener;
		}
		@Override
		public BaseModel doInBackground(Object... params) {
			// Same request and param layout as BandingPhoneTask, but without a LoadingDialog or a
			// progress dialog.
			String vcodeStr = (String) params[0];
			int isTrueMobile = (Integer) params[1];
			return RingApiManager.getInstance(mActivity, true).userBinding(
					vcodeStr, "1", isTrueMobile);
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			// Reports to the listener given at construction, so this path does not depend on the
			// map entry for BIND_TASK.
			if(result != null && result.getCode() == 1)
				onSuccessListener(listener, result);
			else onFailListener(listener, result);
		}
	}
}
