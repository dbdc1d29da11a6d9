/*
 * Runs the app's main screen: a bottom bar (home, search, mine) and a radio tab group switch
 * fragments in one content container. Fragments are created on first use and then reused, and
 * addContentLayout hides the previous one and shows or adds the next while tracking it in
 * mOldFragment. A right-side sliding menu holds free, blessing and guess entries, shown or hidden
 * by the user's order state and by a server activity list. Activity results are routed to the
 * current page of the Me or My Ring pagers. The activity listens for EventBus Ring events, and it
 * registers for network changes after auto-login finishes.
 */
package com.ixvitro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torvira.api.bean.ActivityInfo;
import com.torvira.api.bean.ActivityList;
import com.torvira.api.bean.IndexContent;
import com.torvira.api.bean.Lines;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;
import com.torvira.comm.BaseCommon;
import com.ixvitro.fragment.ContactFragment;
import com.ixvitro.fragment.CrbtManageFragment;
import com.ixvitro.fragment.DefaultRingFragment;
import com.ixvitro.fragment.DiyFragment;
import com.ixvitro.fragment.MainRingFragment;
import com.ixvitro.fragment.MeFragment;
import com.ixvitro.fragment.MineFragment;
import com.ixvitro.fragment.MyDiyFragment;
import com.ixvitro.fragment.MyDownloadFragment;
import com.ixvitro.fragment.MyRingFragment;
import com.ixvitro.fragment.SearchFragment;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.QQManager;
import com.ixvitro.manager.SharedPreferencesManager;
import com.ixvitro.manager.SinaWeiBoManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.SPUtil;
import com.ixvitro.util.UiCommon;
import com.ixvitro.util.Util;
import com.ixvitro.utils.Constant;
import com.ixvitro.views.BottomItemView;
import com.ixvitro.views.RingViewPage;
import com.ralveno.yilingFree.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Each of these is created on the first switch to it and then reused; addContentLayout hides
	 * fragments instead of replacing them, so their state survives tab switches.
	 */
	private MainRingFragment mRingFragment;
	private MyRingFragment mMyRingFragment;
	private DiyFragment mDiyFragment;
	private MeFragment mMeFragment;

	private BottomItemView bottom_home;
	private BottomItemView bottom_search;
	private BottomItemView bottom_mine;
	private Fragment mMineFragment;
	private Fragment mSearchFragment;
	/**
	 * The fragment currently shown in main_content; addContentLayout hides it before showing the
	 * next one.
	 */
	private Fragment mOldFragment;
	private SlidingMenu mSlidingMenu;
	private LinearLayout mFreeL;
	private ImageView mFreeIV;
	private LinearLayout mBlessingL;
	private ImageView mBlessingIV;
	private LinearLayout mGuessL;
	private ImageView mGuessIV;
	private Window window;

	/**
	 * Broadcast action used both to build the filter in registerNewChange and to match actions in
	 * mIntentReceiver.
	 */
	private static final String NetworkChangeReceiver = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Set in initRes and used as the context in onCreate, onKeyDown and showSearch; each new
	 * MainActivity overwrites it.
	 */
	public static MainActivity INSTANCE;// 对外提供的静态实体类

	@SuppressLint({"InlinedApi", "NewApi"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_fram);
		// Needed for onEventMainThread(Ring) to receive posted events; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		// The network receiver is registered only from this callback, so it stays unregistered
		// until auto-login calls onFinish.
		UserManager.userAutoLogin(this, false, new UserManager.ActivityListener() {
			
			@Override
			public void onFinish() {
				super.onFinish();
				registerNewChange();
			}
		});

		// Must run before anything below, because startActivityByIntent reads the bottom views and
		// getContacts uses INSTANCE.
		initRes();
		initSlidingMenu();

		// INSTANCE was set to this by initRes just above.
		ContactsManager.getContacts(INSTANCE, "contact_id=0");
		startActivityByIntent(getIntent());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, which happens if the login callback has not run yet.
			unregisterReceiver(mIntentReceiver);
		} catch (IllegalArgumentException e) {
			// 接收器尚未注册
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 显示首页铃声界面
	 * 
	 * @param intent
	 */

	public void startActivityByIntent(Intent intent) {
		// The intent is not read; the bottom bar is reset to home and the home ring fragment is
		// shown.
		clearSelectState();
		bottom_home.setSelected(true);
		startIxviTro();
	}

	/**
	 * 初始化界面上的各个控件
	 */
	private void initRes() {
		// Assigned first so that onCreate's later getContacts call gets this activity.
		INSTANCE = this;
		bottom_home = (BottomItemView) findViewById(R.id.bottom_home);
		bottom_search = (BottomItemView) findViewById(R.id.bottom_search);
		bottom_mine = (BottomItemView) findViewById(R.id.bottom_mine);

		bottom_home.setOnClickListener(this);
		bottom_search.setOnClickListener(this);
		bottom_mine.setOnClickListener(this);
		((RadioGroup) findViewById(R.id.main_tab_group)).setOnCheckedChangeListener(mMainTabChangeListener);
	}

	/**
	 * Clears all three bottom items so the caller can then select exactly one.
	 */
	private void clearSelectState() {
		bottom_home.setSelected(false);
		bottom_search.setSelected(false);
		bottom_mine.setSelected(false);
	}

	private void menuActivity() {
	}

	/**
	 * The first call builds MainRingFragment with four fixed columns, saves them and adds the
	 * fragment; later calls only show the existing instance.
	 */
	public void startIxviTro() {

		if (mRingFragment == null) {
			mRingFragment = new MainRingFragment();
			// 首页固定的四个栏目
			List<IndexContent.IndexContentInfo> indexContentInfoList = new ArrayList<IndexContent.IndexContentInfo>(
					4);
			// Entries at indexes 0 to 3 get types 4, 2, 1 and 3; only the first is given an info
			// value, "-1".
			IndexContent indexContent = new IndexContent();
			// IndexContentInfo is an inner class, so each instance is created through the
			// enclosing indexContent object.
			IndexContent.IndexContentInfo indexContentInfo = indexContent.new IndexContentInfo();
			indexContentInfo.setName("最新");
			indexContentInfo.setType(4);
			indexContentInfo.setInfo("-1");
			indexContentInfoList.add(0, indexContentInfo);
			indexContentInfo = indexContent.new IndexContentInfo();
			indexContentInfo.setName("榜单");
			indexContentInfo.setType(2);
			indexContentInfoList.add(1, indexContentInfo);
			indexContentInfo = indexContent.new IndexContentInfo();
			indexContentInfo.setName("专题");
			indexContentInfo.setType(1);
			indexContentInfoList.add(2, indexContentInfo);
			indexContentInfo = indexContent.new IndexContentInfo();
			indexContentInfo.setName("分类");
			indexContentInfo.setType(3);
			indexContentInfoList.add(3, indexContentInfo);
			indexContent.setIndexInfoList(indexContentInfoList);
			// The same columns are stored under "index_content" and passed to the fragment as the
			// "info" argument.
			SharedPreferencesManager.saveObject(mContext, "index_content",
					indexContent);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", indexContent);
			// Arguments are set before the fragment is added, which addContentLayout does next.
			mRingFragment.setArguments(bundle);
			addContentLayout(mRingFragment);
		} else {
			addContentLayout(mRingFragment);
		}
	}

	/**
	 * Creates the My Ring fragment if needed and, once its pager exists, refreshes its pages
	 * before showing it.
	 */
	private void startMyRing() {

		if (mMyRingFragment == null) {
			mMyRingFragment = new MyRingFragment();
		}

		// When the pager is null the refresh loop is skipped and the fragment is only shown.
		RingViewPage mViewPager = mMyRingFragment.getViewPage();
		// 刷新各页面的数据

		if (mViewPager != null) {
			int curId = mViewPager.getCurrentItem();
			int count = mViewPager.getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				// Every page is fetched through the adapter, so pages other than the visible one
				// are also checked.
				Fragment fragment = (Fragment) mMyRingFragment.getViewPage()
						.getAdapter()
						.instantiateItem(mViewPager, i);
				// Download pages reload their data whichever page is current.
				if (fragment instanceof MyDownloadFragment) {
					MyDownloadFragment mMyDownloadFragment = (MyDownloadFragment) fragment;
					mMyDownloadFragment.getData();
				}

				// The DIY page is resumed only while page index 2 is current; with curId 0 it is
				// left alone.
				if (fragment instanceof MyDiyFragment && curId == 2) {
					MyDiyFragment mMyDiyFragment = (MyDiyFragment) fragment;
					mMyDiyFragment.onResume();
				}
			}
		}
		addContentLayout(mMyRingFragment);
	}

	private void startSearch() {

		if (mSearchFragment == null) {
			mSearchFragment = new SearchFragment();
		}
		addContentLayout(mSearchFragment);
	}

	public void startMine() {

		if (mMineFragment == null) {
			mMineFragment = new MineFragment();
		}
		addContentLayout(mMineFragment);
	}

	private void startDiy() {
		if (mDiyFragment == null) {
			mDiyFragment = new DiyFragment();
		}
		addContentLayout(mDiyFragment);
	}

	/**
	 * Works like startMyRing, but refreshes just the page matching curId: contacts at 0 when
	 * ContactFragment.isRefresh is set, default ring at 1 when DefaultRingFragment.isRefresh is
	 * set, and CRBT management at 2 always.
	 */
	private void startMe() {

		if (mMeFragment == null) {
			mMeFragment = new MeFragment();
		}

		RingViewPage mViewPager = mMeFragment.getViewPage();
		if (mViewPager != null) {
			int curId = mViewPager.getCurrentItem();
			int count = mViewPager.getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				Fragment fragment = (Fragment) mMeFragment.getViewPage()
						.getAdapter()
						.instantiateItem(mViewPager, i);

				if (fragment instanceof ContactFragment && curId == 0) {
					if (ContactFragment.isRefresh) {
						((ContactFragment) fragment).bindDataToView();
					}
				}

				if (fragment instanceof DefaultRingFragment && curId == 1) {
					if (DefaultRingFragment.isRefresh) {

						((DefaultRingFragment) fragment).onResume();
					}
				}

				if (fragment instanceof CrbtManageFragment && curId == 2) {
					((CrbtManageFragment) fragment).onResume();
				}
			}
		}
		addContentLayout(mMeFragment);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Tapping the already selected item does nothing, so its fragment is not shown again.
		if (v.isSelected()) {
			return;
		}
		clearSelectState();

		switch (v.getId()) {
		case R.id.bottom_home:
			// clearSelectState has just cleared it, so this toggle always sets it to true.
			bottom_home.setSelected(!bottom_home.isSelected());
			startIxviTro();
			break;
		case R.id.bottom_search:
			bottom_search.setSelected(!bottom_search.isSelected());
			startSearch();
			break;
		case R.id.bottom_mine:
			bottom_mine.setSelected(!bottom_mine.isSelected());
			startMine();
			break;
		}
	}

	private RadioGroup.OnCheckedChangeListener mMainTabChangeListener = new RadioGroup.OnCheckedChangeListener() {

		// Last checked id handled, starting at 0; a repeated id is ignored, so the switch and
		// PlayRingManager.stop run once per real change.
		private int currentId;

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (this.currentId != checkedId) {
				this.currentId = checkedId;
				// Stops any ring playback before the content changes.
				PlayRingManager.stop();
				switch (checkedId) {
				case R.id.main_tab_ring_setting:
					startIxviTro();
					break;
				case R.id.main_tab_my_ring:
					startMyRing();
					break;
				case R.id.main_tab_diy:
					startDiy();
					break;
				case R.id.main_tab_me:
					startMe();
					UserManager.getUser(mContext);
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// These codes go to the page currently selected in the Me fragment's pager, and only
			// while that fragment is visible.
			case Constant.RequestCode.CONTACT_CODE:
			case 4372:
			case Constant.RequestCode.MESSAGE_REQUEST_CODE:
			case Constant.RequestCode.CHANGE_CRBT_CODE:
			case Constant.RequestCode.CHANGE_CALL_RING_CODE:
			case Constant.RequestCode.CHANGE_SMS_RING_CODE:
				if (mMeFragment != null && mMeFragment.isVisible()) {
					// getViewPagePosition chooses which page receives the result.
					Fragment fragment = (Fragment) mMeFragment.getViewPage().getAdapter()
							.instantiateItem(
									mMeFragment.getViewPage(),
									mMeFragment.getViewPagePosition());

					if (fragment != null) {
						fragment.onActivityResult(requestCode, resultCode, data);
					}

				}

				break;

			// DIY edit results go to the current page of the My Ring pager, and only while that
			// fragment is visible.
			case Constant.RequestCode.LOCAL_DIY_EDIT_CODE:
				if (mMyRingFragment != null && mMyRingFragment.isVisible()) {
					Fragment mMineRingFragment = (Fragment) mMyRingFragment.getViewPage()
							.getAdapter()
							.instantiateItem(mMyRingFragment.getViewPage(),
									mMyRingFragment.getViewPagePosition());
					if (mMineRingFragment != null) {
						mMineRingFragment.onActivityResult(requestCode, resultCode,
								data);
					}
				}
				break;

			// After the VIP service screen returns OK, the visible Me fragment refreshes its
			// layout.
			case Constant.RequestCode.VIP_SERVICE_CODE:
				if (mMeFragment != null && mMeFragment.isVisible()) {
					mMeFragment.updateMeLayout();
				}
				break;

			case Constant.RequestCode.CONTACT_SHARE_SINA:
				SinaWeiBoManager.getInstance().authorizeCallBack(requestCode,
						resultCode, data);
				// 同时交给 QQManager 处理

			case Constant.RequestCode.CONTACT_SHARE_QQ:
				QQManager.getInstance().onActivityResult(requestCode, resultCode,
						data);
				break;
			}
		}
	}

	/**
	 * Swaps the visible fragment by hide and show instead of replace. Going from home to search
	 * hides home and adds search; going back hides search and shows the existing home fragment.
	 */
	private void addContentLayout(Fragment cFragment) {
		FragmentManager fraManager = this.getSupportFragmentManager();
		FragmentTransaction fraTransaction = fraManager.beginTransaction();

		// 切换时淡入淡出
		fraTransaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);

		// On the first call mOldFragment is null, so nothing is hidden.
		if (mOldFragment != null && mOldFragment.isAdded())
			fraTransaction.hide(mOldFragment);
		// Recorded before commit so that the next call hides this fragment.
		mOldFragment = cFragment;
		if (cFragment.isAdded()) {
			fraTransaction.show(cFragment);
		} else {
			fraTransaction.add(R.id.main_content, cFragment);
			// The fade transition is set only when the fragment is first added.
			fraTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		// commitAllowingStateLoss lets the switch run even after onSaveInstanceState without an
		// IllegalStateException, but the change may be lost if the state is later restored.
		fraTransaction.commitAllowingStateLoss();
	}

	/**
	 * Reacts only to the connectivity change action registered in registerNewChange.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(NetworkChangeReceiver)) {
				UiCommon.INSTANCE.getCurrActivity();
			}
		}
	};

	private void registerNewChange() {
		IntentFilter filter = new IntentFilter(
				NetworkChangeReceiver);
		// Priority only orders delivery of ordered broadcasts.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mIntentReceiver, filter);
	}
	
	/**
	 * EventBus calls this on the main thread for each posted Ring. A non-null ring selects the
	 * mine bottom item, and the Mine fragment is shown in either case.
	 */
	@SuppressLint("NewApi")
	public void onEventMainThread(Ring ring) {
		
		Log.e("tag", "receive msg===");
		
		if (ring != null) {
			clearSelectState();
			bottom_mine.setSelected(!bottom_mine.isSelected());
		}
		
		if (mMineFragment == null) {
			mMineFragment = new MineFragment();
		}
		addContentLayout(mMineFragment);
	}

	/**
	 * Shows a confirm dialog with the user greeting when canShowTrafficDialog passes its daily
	 * check; the OK button runs OrderManager.check with code 3 and an empty finish callback.
	 */
	public void showTrafficDialog(final Context context) {
		if (canShowTrafficDialog(context, true)) {
			DialogUtil.affirmDialog(context, UserManager.getGreet(context), "",
					R.string.traffic_cancle, R.string.traffic_ok, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 订购流量包
							OrderManager.check(context, 3,
									new OrderManager.OrderCheckListener() {

										@Override
										public void onFinish() {
										}
									});
						}

					}, true);
		}
	}

	/**
	 * The checks run in this order, and any failure returns false: a stored phone number for which
	 * checkMoblie returns 2, mobile data connected or connecting, a user that can be fetched, and
	 * that user not being isPayInterim. Then, when b is true, BaseCommon.DoActionInToday gives the
	 * result under the key "showTrafficDialog"; when b is false, true is returned.
	 */
	public boolean canShowTrafficDialog(Context context, boolean b) {

		ConnectivityManager connect = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo returns null on devices without mobile data; a null state then fails the
		// check below.
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();

		// 号码存在并且号码类型为 2
		String phoneNumber = SPUtil.getString("phone_number", "");
		if (TextUtils.isEmpty(phoneNumber)
				|| Util.checkMoblie(phoneNumber) != 2) {
			return false;
		}

		// 移动数据须已连接或正在连接
		if (gprs != NetworkInfo.State.CONNECTED && gprs != NetworkInfo.State.CONNECTING) {
			return false;
		}

		// 能获取到用户，并且用户不是 isPayInterim 用户
		if (!UserManager.cangetUser(context)
				|| OrderManager.isPayInterim(UserManager.getUser(context))) {
			return false;
		}

		if (b) {
			// context is cast to Activity, so callers passing b as true must pass an Activity.
			return BaseCommon.INSTANCE.DoActionInToday((Activity) context,
					"showTrafficDialog");
		} else {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts; repeats from holding the key go to the else branch.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While the home fragment shows its "more" layout, back closes that layout instead of
			// leaving the app.
			if (mRingFragment != null && mRingFragment.isVisible()) {
				View moreStorContentLayout = MainRingFragment
						.getMoreStorContentLayout();

				if (moreStorContentLayout != null
						&& moreStorContentLayout.getVisibility() == View.VISIBLE) {

					MainRingFragment.onMoreStorClick();
					return true;
				}
			}

			// Any other back press finishes the app through AppManager and consumes the key.
			AppManager.FinishApp(INSTANCE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void showSearch(View v){
		ActivityManager.showActivity(INSTANCE, SearchRingActivity.class);
	}
	
	public void onFree(View v){
		// After the order check with code 3 finishes, the visibility of the free entry is
		// recomputed.
		OrderManager.check(mContext, 3,
				new OrderManager.OrderCheckListener() {
					@Override
					public void onFinish() {
						showFree();
					}
				});
	}
	
	public void onActivities(View v){
		Intent intent = new Intent();
		intent.setClass(mContext, ActivitiesActivity.class);
		ActivityManager.showActivity(mContext, intent);	
	}
	
	public void onGuessBell(View v){
		
	}
	public void onSendWish(View v){
		
	}
	
	/**
	 * 显示左滑动菜单
	 * @param v
	 */
	public void showFind(View v){
		// Because initSlidingMenu sets TOUCHMODE_NONE, the menu cannot be swiped open from the
		// content and opens through calls like this one.
		mSlidingMenu.showMenu();		
	}
	
	
	/**
	 * 隐藏或显示免费入口
	 */
	public void showFree(){
		// The free entry is hidden only when a user exists and is isPayInterim; with no user it is
		// shown.
		if (UserManager.getUser(mContext) != null && OrderManager.isPayInterim(UserManager.getUser(mContext))) {
			mFreeL.setVisibility(View.GONE);
			mFreeIV.setVisibility(View.GONE);
		}else{
			mFreeL.setVisibility(View.VISIBLE);
			mFreeIV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 活动列表
	 */
	private void showActivites(){
		// On success with code 1, each listed activity whose name equals one of two fixed titles
		// reveals its menu entry and binds a click handler to it; on failure both entries stay
		// hidden as initSlidingMenu left them.
		AsyncTaskManager.getInstance().executeTask(
				AsyncTaskManager.Task.ACTIVITY_GETLIST,
				mContext, new AsyncTaskManager.AsyncTaskListener(){

					@Override
					public void onFailListener(Object mObject) {
					}

					@Override
					public void onSuccessListener(Object mObject) {
						ActivityList mActivityList = (ActivityList) mObject;
						if (mActivityList != null && mActivityList.getCode() == 1) {
							for(int i = 0; i < mActivityList.getActivityInfos().size(); i++){
								ActivityInfo mActivityInfo = mActivityList.getActivityInfos().get(i);
								// Matching is by exact name; if a title appears twice, the later
								// entry's listener replaces the earlier one.
								if (mActivityInfo.getName().equals("你送祝福，我送红包")) {
									mBlessingL.setVisibility(View.VISIBLE);
									mBlessingIV.setVisibility(View.VISIBLE);
									mBlessingL.setOnClickListener(new ActivitiesOnclick(mActivityInfo));
								} 
								else if (mActivityInfo.getName().equals("疯狂猜铃 赢话费")) {
									mGuessL.setVisibility(View.VISIBLE);
									mGuessIV.setVisibility(View.VISIBLE);
									mGuessL.setOnClickListener(new ActivitiesOnclick(mActivityInfo));
								}
							}
						}
					}
				}, 
				new Object[]{0, -1, true});
	}
	
	/**
	 * 活动入口点击事件
	 * 
	 */
	public class ActivitiesOnclick implements View.OnClickListener{
		/**
		 * Activity record whose contype, btype and content decide what a click does.
		 */
		ActivityInfo info;
		
		public ActivitiesOnclick(ActivityInfo info){
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// 内容 1 模块信息 2 web 3 业务 
			switch (info.getContype()) {
			case 1:
				UiCommon.INSTANCE.showActivity(mContext, ActivitiesDetailActivity.class, info);
				break;
			case 2:
				// btype 1 opens the content URL through startWeb; any other value opens it through
				// startInternalWeb.
				if(info.getBtype() == 1){
					IntentManager.startWeb(mContext, info.getContent());
				}else{
					IntentManager.startInternalWeb(mContext,  info.getContent());
				}
				break;
			case 3:
				// Content is a pipe-separated command. "1|123|x|name" opens the ring detail for
				// pid 123 named "name", "2|45|text" opens recording for lid 45 with content
				// "text", and "3|1" opens WoCenterActivity; fewer than two fields does nothing.
				String[] command = info.getContent().split("\\|");
				if(command.length >= 2){
					/**
					 * 命令码 0None 1铃音 2 彩振 3页面 
					 */
					int ucmd = Integer.valueOf(command[0]);
					String pID = command[1];
					
					Part.PartInfo mPartInfo = new Part.PartInfo();
					mPartInfo.setPid(pID);;
					switch (ucmd) {
					case 1://铃音
						// The ring name is at index 3, so four fields are needed; index 2 is not
						// read for ring commands.
						if (command.length < 4) {
							return;
						}
						mPartInfo.setName(command[3]);
						UiCommon.INSTANCE.showRingDetailActivity(mContext, mPartInfo, 4369);
						break;
					case 2://彩振
						Lines.LinesInfo mLinesInfo = new Lines.LinesInfo();
						if (command.length < 3) {
							return;
						}
						// Here the id field is parsed as an int line id.
						mLinesInfo.setLid(Integer.parseInt(pID));
						mLinesInfo.setContent(command[2]);
						UiCommon.INSTANCE.showPersonalityRecordingActivity(mContext, mLinesInfo);
						break;
					case 3://页面
						// Only page id 1 is handled; other ids do nothing.
						switch (Integer.valueOf(pID)) {
						case 1:
							UiCommon.INSTANCE.showActivity(mContext, WoCenterActivity.class);
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Builds a right-side menu that can be opened only programmatically. It wires the menu's entry
	 * views and starts the activity list request.
	 */
	private void initSlidingMenu(){
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				// Each time the menu opens, the free entry is recomputed from the current user
				// state.
				showFree();
			}
		});
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// The offset is the content width left visible: on a 1080 px wide screen it is 648 px,
		// leaving a 432 px menu.
		mSlidingMenu.setBehindOffset(AppManager.getMetrics(this).widthPixels * 3 / 5);
		/**
		 * SLIDING_WINDOW will include the Title/ActionBar in the content
		 * section of the SlidingMenu, while SLIDING_CONTENT does not.
		 */
		//把滑动菜单添加进Activity中，可选值SLIDING_CONTENT ， SLIDING_WINDOW
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		//为滑动菜单设置布局文件
		View view = LayoutInflater.from(mContext).inflate( R.layout.find_fram, null);
		// These views belong to the inflated menu layout, so they are found through view and not
		// through the activity.
		mFreeL = (LinearLayout) view.findViewById(R.id.free_ll);
		mFreeIV = (ImageView) view.findViewById(R.id.free_iv_line);
		mBlessingL = (LinearLayout) view.findViewById(R.id.blessing_ll);
		mBlessingIV = (ImageView) view.findViewById(R.id.blessing_iv_line);
		mGuessL = (LinearLayout) view.findViewById(R.id.guess_ll);
		mGuessIV = (ImageView) view.findViewById(R.id.guess_iv_line);
		
		// The two activity entries start hidden; showActivites reveals them when the server lists
		// them.
		mBlessingL.setVisibility(View.GONE);
		mBlessingIV.setVisibility(View.GONE);
		mGuessL.setVisibility(View.GONE);
		mGuessIV.setVisibility(View.GONE);
		
		mSlidingMenu.setMenu(view);
		// Started only after the menu views are assigned, because its success callback writes to
		// them.
		showActivites();
	}


}
