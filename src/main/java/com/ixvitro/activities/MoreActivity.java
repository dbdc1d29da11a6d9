package com.ixvitro.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obritor.ObjetClass;
import com.torvira.comm.bean.AppConfig;
import com.torvira.comm.config.ConfigInterface;
import com.ixvitro.ApplicationContext;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.SPUtil;
import com.ixvitro.utils.DialogBottomUtil;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多（设置）：3G开关、沃、推荐好友、帮助、反馈、关于、清除缓存、DIY背景音缓存、升级会员、退出登录
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	/** 清除缓存确认后由 OrderGroupActivity 置为true */
	public static boolean mclear = false;

	/** 已开始下载的DIY背景音 trackid */
	public static List<String> cacheDiyBgList = new ArrayList<String>();

	/** 每次缓存DIY背景音的个数 */
	private static final int DIY_BG_COUNT = 20;

	private ImageView m3GView;
	private TextView mCacheSizeView;
	private View mExitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_fram);
		onBack();
		setTitle(getString(R.string.MoreTitle));
		m3GView = (ImageView) findViewById(R.id.image_3g);
		mCacheSizeView = (TextView) findViewById(R.id.cache_size);
		mExitView = findViewById(R.id.btn_exit_login);
		m3GView.setOnClickListener(this);
		mExitView.setOnClickListener(this);
		findViewById(R.id.wo).setOnClickListener(this);
		findViewById(R.id.tuijian).setOnClickListener(this);
		findViewById(R.id.set_share_layout).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.rl_clear_cache).setOnClickListener(this);
		findViewById(R.id.cache_diybg).setOnClickListener(this);
		findViewById(R.id.my_update_vip).setOnClickListener(this);

		String wo = UserManager.getWOCenterValue(this);
		// A null value hides the wo entry; any other value becomes its label.
		if (wo == null) {
			findViewById(R.id.wo).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.txt_more_wo)).setText(wo);
		}
		update3GView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mclear is static and set by the confirm page. It is reset before clearing so a later
		// resume does not clear again.
		if (mclear) {
			mclear = false;
			ApplicationContext.getInstance().getCacheManager().clearCache();
			AppManager.makeText(mContext, R.string.clear_success);
		}
		// Refreshed on every resume, so the size drops right after a clear.
		mCacheSizeView.setText(ObjetClass.changeBToM(String.valueOf(ApplicationContext.getInstance().getCacheManager().getCacheSize())));
		// Logged-in state is decided only by a non-empty stored phone number.
		mExitView.setVisibility(TextUtils.isEmpty(SPUtil.getString(SPUtil.PHONE_NUMBER, "")) ? View.GONE : View.VISIBLE);
	}

	private void update3GView() {
		boolean use3G = ApplicationContext.getInstance().getConfigManager().getConfig().isUse3G();
		m3GView.setImageResource(use3G ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_3g:
			ConfigInterface config = ApplicationContext.getInstance().getConfigManager();
			AppConfig appConfig = config.getConfig();
			// Toggle, persist, then redraw the switch from the saved config, so the icon matches
			// what was stored.
			appConfig.setUse3G(!appConfig.isUse3G());
			config.SaveConfig();
			update3GView();
			break;
		case R.id.wo:
			ActivityManager.showActivity(mContext, WoCenterActivity.class);
			break;
		case R.id.tuijian:
			ActivityManager.showActivity(mContext, InviteFriendsActivity.class);
			break;
		case R.id.set_share_layout:
			// 分享应用
			DialogBottomUtil.shareDialogAPP(mContext, AppManager.APP_URL, getString(R.string.share_app_title),
					getString(R.string.share_app_desc), AppManager.APP_SHARE_IMG);
			break;
		case R.id.help:
			ActivityManager.showActivity(mContext, HelpActivity.class);
			break;
		case R.id.feedback:
			ActivityManager.showActivity(mContext, FeedBackActvity.class);
			break;
		case R.id.about:
			ActivityManager.showActivity(mContext, AboutActivity.class);
			break;
		case R.id.rl_clear_cache:
			// 确认页（type 9）确定后设置 mclear，返回时在 onResume 中清除
			OrderManager.startOrder(mContext, 9);
			break;
		case R.id.cache_diybg:
			// Requests DIY_BG_COUNT (20) tracks; the toast only says the download was requested.
			RingManager.downloadDiyBg(mContext, DIY_BG_COUNT);
			AppManager.makeText(mContext, R.string.downloading);
			break;
		case R.id.my_update_vip:
			// Without a stored user the tap does nothing.
			if (UserManager.getUser(mContext) != null) {
				ActivityManager.showActivity(mContext, VipServiceActivity.class);
			}
			break;
		case R.id.btn_exit_login:
			// 清空本地保存的号码（空号码不经校验直接保存）
			SPUtil.putString(SPUtil.PHONE_NUMBER, "");
			// The type is reset together with the number, so both keys describe the logged-out
			// state.
			SPUtil.putInt(SPUtil.PHONE_TYPE, -1);
			mExitView.setVisibility(View.GONE);
			AppManager.makeText(mContext, R.string.exit_login_success);
			break;
		default:
			break;
		}
	}
}
