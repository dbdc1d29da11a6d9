/*
 * Personal centre screen that shows either a form for entering a phone number and verification
 * codes (input_layout) or the bound number, the VIP state and the user's ring list. It is driven
 * by MineFragPresenter through the IMineFragView callbacks: the fragment supplies input through
 * getInputPhone and getInputTextVcode, and the presenter answers with order-state results, open
 * results and ring lists. The stored number and phoneType are read through SPUtil from
 * "phone_number" and "phone_type" when the view is created, and read again each time the fragment
 * is shown or when ApplicationContext.isNeedUpdateUserState is set on resume. isNeedBindUser
 * decides where the phone number comes from and which branch the confirm button takes.
 */
package com.ixvitro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.User;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.activities.LoginAndOpenActivity;
import com.ixvitro.activities.MoreActivity;
import com.ixvitro.dialog.BaseDialog;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.presenter.IMineFragView;
import com.ixvitro.presenter.MineFragPresenter;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.SPUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.LogUtil;
import com.ixvitro.views.InputLayout;
import com.ixvitro.views.VipGridView;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.UserCrbtListView;
import com.ralveno.yilingFree.R;

import java.util.Collections;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		IMineFragView, InputLayout.KnownBtnClickListener {
	private static final String TAG = "MineFragment";

	// 根布局
	private View view;
	// 昵称/电话号码
	private TextView tv_nickname, tv_vip_state, tv_change_tel, btn_confirm,
			tv_bottom_prompt, title_text, tv_all_cailing, tv_mob_order_prompt;
	private ImageButton ib_title_right;
	private RelativeLayout rl_login_ok, rl_no_cailing;
	private LinearLayout ll_no_vip, ll_vip, ll_vip_prompt;
	private ScrollView scroll_view;
	private VipGridView vip_grid;
	private UserCrbtListView rl_list;
	private RemoteImageView iv_avatar;
	// 是否需要绑定用户
	private boolean isNeedBindUser;
	private MineFragPresenter presenter;
	private InputLayout input_layout;
	private String inputTextVcode;
	/**
	 * Last value produced by getInputPhone: either the typed number or the stored one.
	 */
	protected String inputPhone;
	/**
	 * Kept in a field so the dialog's own button can cancel it.
	 */
	private BaseDialog baseDialog;
	// 运营商
	private int phoneType;
	// 是否手机确认
	private boolean isMobConfirm;
	/**
	 * Stored number from "phone_number"; it is the empty string when nothing is saved.
	 */
	private String originPhoneNumber;

	/**
	 * 初始化资源控件
	 */
	private void initRes() {

		// Every lookup goes through getViewById, which reads the view field, so onCreateView must
		// inflate the layout before calling this.
		tv_nickname = getViewById(R.id.tv_nickname);
		tv_vip_state = getViewById(R.id.tv_vip_state);
		tv_change_tel = getViewById(R.id.tv_change_tel);
		btn_confirm = getViewById(R.id.btn_confirm);
		tv_bottom_prompt = getViewById(R.id.tv_bottom_prompt);
		title_text = getViewById(R.id.title_text);
		tv_all_cailing = getViewById(R.id.tv_all_cailing);
		tv_mob_order_prompt = getViewById(R.id.tv_mob_order_prompt);
		iv_avatar = getViewById(R.id.iv_avatar);
		ib_title_right = getViewById(R.id.ib_title_right);
		input_layout = getViewById(R.id.input_layout);
		rl_login_ok = getViewById(R.id.rl_login_ok);
		rl_no_cailing = getViewById(R.id.rl_no_cailing);
		ll_no_vip = getViewById(R.id.ll_no_vip);
		ll_vip = getViewById(R.id.ll_vip);
		ll_vip_prompt = getViewById(R.id.ll_vip_prompt);
		rl_list = getViewById(R.id.rl_list);
		vip_grid = getViewById(R.id.vip_grid);
		scroll_view = getViewById(R.id.scroll_view);

		tv_change_tel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		tv_change_tel.setOnClickListener(this);
		ib_title_right.setOnClickListener(this);
		input_layout.setKnownBtnClickListener(this);

		// Starts disabled and is handed to input_layout through setConfirmBtn; onCreateView and
		// onHiddenChanged enable it when a valid stored number exists.
		btn_confirm.setEnabled(false);
		btn_confirm.setText(R.string.upgrade_login_vip);
		// 标题
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getResources().getString(R.string.mine_center));
		ib_title_right.setVisibility(View.VISIBLE);
		input_layout.setConfirmBtn(btn_confirm);
		vip_grid.setData();
		// Pulling the list loads more rings with false, while updateVipStateOnUI requests the list
		// with true.
		rl_list.setHaulListener(new BaseListView.HaulListener() {
			@Override
			public void onHaul() {
				presenter.getUserCrbtList(false);
			}
		});
	}

	/**
	 * 更新VIP状态
	 */
	private void updateVipStateOnUI(String phoneNumber) {
		LogUtil.e("updateVipStateOnUI");
		User user = UserManager.getUser(getActivity());
		// With no user or an empty mobile, the bind form is shown with all three inputs cleared,
		// whatever phoneNumber was passed.
		if (null == user || TextUtils.isEmpty(user.getMobile())) {
			isNeedBindUser = true;
			input_layout.setVisibility(View.VISIBLE);
			input_layout.setInputPhone("");
			input_layout.setInputImageVcode("");
			input_layout.setInputTextVcode("");
			rl_login_ok.setVisibility(View.GONE);
			ll_vip.setVisibility(View.GONE);
			ll_no_vip.setVisibility(View.VISIBLE);
			LogUtil.e("此手机号已在其他设备登录！或者未登录");
		} else {
			if (OrderManager.isPayInterim(user)) {
				// An end time of -1 or any other non-positive value shows a label with no date; a
				// positive value is formatted by OrderManager.getDueTime. For example, 0 gives the
				// plain vip label.
				if (user.getOrderendtime() == -1
						|| user.getOrderendtime() <= 0) {
					// The changxiang wording is used only when both AppManager.isDianXin and
					// OrderManager.isChangXiangVIP are true.
					if (AppManager.isDianXin()
							&& OrderManager.isChangXiangVIP(user)) {
						tv_vip_state.setText(R.string.changxinag_vip);
					} else {
						tv_vip_state.setText(R.string.vip);
					}
				} else {
					if (AppManager.isDianXin()
							&& OrderManager.isChangXiangVIP(user)) {
						tv_vip_state
								.setText(getActivity().getString(
										R.string.cx_vip_due_time,
										OrderManager.getDueTime(user
												.getOrderendtime())));
					} else {
						tv_vip_state.setText(getActivity().getString(
								R.string.vip_due_time,
								OrderManager.getDueTime(user.getOrderendtime())));
					}
				}
				iv_avatar.setImageResource(R.drawable.user_vip);
				ll_vip.setVisibility(View.VISIBLE);
				ll_no_vip.setVisibility(View.GONE);
				// Only VIP users trigger a ring list load; non-VIP users keep whatever list state
				// was shown before.
				presenter.getUserCrbtList(true);
			} else {
				iv_avatar.setImageResource(R.drawable.user_no_vip);
				ll_vip.setVisibility(View.GONE);
				ll_no_vip.setVisibility(View.VISIBLE);
				tv_vip_state.setText(R.string.no_vip_);
				btn_confirm.setText(R.string.upgrade_vip);
			}
			// An empty argument falls back to the stored number, so the nickname line shows either
			// the number passed in or the saved one.
			if(TextUtils.isEmpty(phoneNumber)){
				phoneNumber = originPhoneNumber;
			}
			tv_nickname.setText(phoneNumber);
			input_layout.setVisibility(View.GONE);
			rl_login_ok.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindFail() {
		AppManager.makeText(getActivity(), R.string.str_caozuo_fail);
	}

	@Override
	public void bindSuccess() {

	}

	@Override
	public boolean checkInputTextVcode(boolean checkNow) {
		// A stored number with phoneType 2 skips the code check entirely; every other case is
		// validated by input_layout, with checkNow passed through.
		if(!TextUtils.isEmpty(originPhoneNumber)&&phoneType == 2 ){
			return true;
		}
		return input_layout.checkInputTextVcode(checkNow);
	}

	@Override
	public void checkOrderAndCrbtStateError() {
		// Success and error redraw the same way, because updateVipStateOnUI takes its state from
		// the user returned by UserManager.
		updateVipStateOnUI(getInputPhone());
	}

	@Override
	public void checkOrderAndCrbtStateSuccess() {
		updateVipStateOnUI(getInputPhone());
	}

	@Override
	public String getInputPhone() {
		// In bind mode the typed number is read from input_layout; otherwise the stored number is
		// used. Both paths also overwrite the inputPhone field.
		if (isNeedBindUser) {
			inputPhone = input_layout.getInputPhone();
		} else {
			inputPhone = originPhoneNumber;
		}
		return inputPhone;
	}

	@Override
	public String getInputTextVcode() {
		return input_layout.getInputTextVcode();
	}

	/***
	 * 获取资源对象
	 * 
	 * @param id
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		// Unchecked cast: asking for the wrong view type throws ClassCastException where the
		// result is assigned.
		return (T) view.findViewById(id);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_right:// 更多
			getActivity().startActivity(new Intent(getActivity(), MoreActivity.class));
			break;
		case R.id.tv_change_tel:// 去登陆
			Intent intent = new Intent(getActivity(), LoginAndOpenActivity.class);
			// LoginAndOpenActivity gets type 1 here, and type 0 from the confirm button.
			intent.putExtra("type", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
			break;
		case R.id.btn_confirm:// 开通
			// Unbound users go to the presenter with true; bound users with phoneType 2 go with
			// false; types 1 and 3 open LoginAndOpenActivity; any other type, such as the default
			// -1, does nothing.
			if (isNeedBindUser) {// 开通操作,是否绑定过用户
				presenter.clickConfirmBtn(true);
			} else {
				if (phoneType == 2) {
					presenter.clickConfirmBtn(false);
				} else if (phoneType == 1
						|| phoneType == 3) {
					Intent intent1 = new Intent(getActivity(),
							LoginAndOpenActivity.class);
					intent1.putExtra("type", 0);
					getActivity().startActivity(intent1);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
				}
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.frag_mine, container, false);
		// Both phone fields start from the stored value, with "" when absent; phoneType defaults
		// to -1.
		inputPhone = originPhoneNumber = SPUtil.getString("phone_number", "");
		phoneType = SPUtil.getInt("phone_type", -1);
		initRes();
		// Created after initRes, so all views are bound before the presenter is used.
		presenter = new MineFragPresenter(getActivity(), this,
				2);
		// An empty stored number, or one that fails Util.isValidPhone, puts the screen in bind
		// mode.
		if (TextUtils.isEmpty(originPhoneNumber)
				|| !Util.isValidPhone(originPhoneNumber)) {// 未绑定用户，原始号码为空
			isNeedBindUser = true;
			input_layout.setVisibility(View.VISIBLE);
			rl_login_ok.setVisibility(View.GONE);
			ll_no_vip.setVisibility(View.VISIBLE);
			ll_vip.setVisibility(View.GONE);
		} else {
			isNeedBindUser = false;
			btn_confirm.setEnabled(true);
			// The immediate redraw happens only when mIsFrist is set; the state check below is
			// requested in either case, and its callbacks redraw again.
			if (mIsFrist) {
				updateVipStateOnUI(originPhoneNumber);
			}
			presenter.checkOrderAndCrbtState(originPhoneNumber, true);
		}
		// The presenter is told the mode only after it has been decided.
		presenter.setNeedBindUser(isNeedBindUser);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The refresh runs only when the fragment becomes visible and mIsCreated is set; it reads
		// the stored values again so changes saved while hidden take effect.
		if (!hidden && mIsCreated) {
			if (AppManager.isDianXin()) {
				tv_bottom_prompt.setText(R.string.open_tips);
				ll_vip_prompt.setVisibility(View.VISIBLE);
				vip_grid.setVisibility(View.VISIBLE);
			}
			originPhoneNumber = SPUtil.getString("phone_number", "");
			phoneType = SPUtil.getInt("phone_type", -1);
			LogUtil.e("onHiddenChanged phoneType:" + phoneType);
			if (TextUtils.isEmpty(originPhoneNumber)
					|| !Util.isValidPhone(originPhoneNumber)) {// 未绑定用户，原始号码为空
				isNeedBindUser = true;
				input_layout.setVisibility(View.VISIBLE);
				rl_login_ok.setVisibility(View.GONE);
				ll_no_vip.setVisibility(View.VISIBLE);
				ll_vip.setVisibility(View.GONE);
				// Unlike onCreateView, this path also hides the mobile confirmation prompt.
				tv_mob_order_prompt.setVisibility(View.GONE);
			} else {
				isNeedBindUser = false;
				btn_confirm.setEnabled(true);
				// inputPhone is synced with the stored number before the check, so later
				// getInputPhone calls agree with it.
				inputPhone = originPhoneNumber;
				presenter.checkOrderAndCrbtState(originPhoneNumber, true);
			}
			presenter.setNeedBindUser(isNeedBindUser);
			// Requested on every reshow, after the mode has been set.
			presenter.setShowCheckStateDialog(true);
		}
		// Hiding clears both verification codes but keeps the typed phone number.
		if (hidden) {// 隐藏时清空验证码
			input_layout.setInputImageVcode("");
			input_layout.setInputTextVcode("");
		}
	}

	@Override
	public void onInputPhoneIsEmpty() {
		// Restores the prompt and VIP grid that onNoCXVipKnownBtnClicked hides; on other carriers
		// nothing changes.
		if (AppManager.isDianXin()) {
			tv_bottom_prompt.setText(R.string.open_tips);
			ll_vip_prompt.setVisibility(View.VISIBLE);
			vip_grid.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNoCXVipKnownBtnClicked() {
		if (AppManager.isDianXin()) {
			tv_bottom_prompt.setText(R.string.no_changxiang_vip_prompt);
			ll_vip_prompt.setVisibility(View.GONE);
			vip_grid.setVisibility(View.GONE);
		}
	}

	

	@Override
	public void onResume() {
		super.onResume();
		if (ApplicationContext.isNeedUpdateUserState) {
			// Reuses the reshow path, then clears the global flag so each request refreshes once;
			// the mIsCreated check in onHiddenChanged still applies.
			onHiddenChanged(false);
			ApplicationContext.isNeedUpdateUserState = false;
		}
	}

	@Override
	public void showCallRingView(Ring ring) {
		rl_list.setVisibility(View.VISIBLE);
		tv_all_cailing.setVisibility(View.VISIBLE);
		rl_no_cailing.setVisibility(View.GONE);
		List<Ring.RingInfo> ringInfos = ring.getRingInfoList();
		// Reverses the presenter's list in place, so the Ring object's own list is changed and
		// rings show in reverse of the order received.
		Collections.reverse(ringInfos);
		rl_list.setAdapter(ringInfos);
	}

	@Override
	public void showEnptyView() {
		rl_list.setVisibility(View.GONE);
		tv_all_cailing.setVisibility(View.GONE);
		rl_no_cailing.setVisibility(View.VISIBLE);
	}

	@Override
	public void showInputPhoneError() {
		input_layout.showInputPhoneVcodeError();
	}

	@Override
	public void showInputTextVcodeError() {
		input_layout.showInputTextVcodeError();
	}

	@Override
	public void showMobilePhoenConfirmView() {
		// The prompt embeds getInputPhone, which in bind mode is the typed number.
		tv_mob_order_prompt.setText(String.format(
				getString(R.string.mob_order_prompt), getInputPhone()));
		tv_mob_order_prompt.setVisibility(View.VISIBLE);
		input_layout.setVisibility(View.GONE);
	}

	@Override
	public void showOpenErrorMsg(String msg, boolean showToast) {
		if(!TextUtils.isEmpty(msg)){
			// A non-empty message opens a dialog whose button cancels it and brings the input form
			// back; an empty or null message only shows the generic failure toast.
			baseDialog = DialogUtil.promptDialog(getActivity(), msg, null,
					R.string.know, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != baseDialog && baseDialog.isShowing()) {
								baseDialog.cancel();
							}
							tv_mob_order_prompt.setVisibility(View.GONE);
							input_layout.setVisibility(View.VISIBLE);
						}
					});
		}else{
			AppManager.makeText(getActivity(), R.string.open_vip_fail);
		}
	}

	@Override
	public void showOpenSuccess(String msg, boolean showToast) {
		// A toast appears only when showToast is true; msg is not displayed.
		if(showToast){
			AppManager.makeText(getActivity(), R.string.open_vip_succ);
		}
	}

	@Override
	public void showOpenningMsg(String msg, boolean showToast) {
		// Always shows the same fixed toast, whatever msg and showToast hold.
		AppManager.makeText(getActivity(), R.string.open_crbt_ing);
	}
}
