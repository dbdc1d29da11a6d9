/*
 * Screen that takes one ring from the intent extra "info" and either downloads it or sets it as
 * the user's ring, depending on the "type" extra. onCreate reads the extras and the saved phone
 * number, builds the views in initRes, creates an ItemBtnClickPresenter with this activity as its
 * view, and then fills the ring row in setRing. Through IItemClickVIew, the presenter can read the
 * phone number and code from this screen and report results back to it. The field type decides
 * both the layout built in initRes and which presenter action runs once the order and ring state
 * check finishes.
 */
package com.ixvitro.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.IxviTro;
import com.torvira.api.bean.User;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.dialog.BaseDialog;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.presenter.IItemClickVIew;
import com.ixvitro.presenter.ItemBtnClickPresenter;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.SPUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.LogUtil;
import com.ixvitro.views.InputLayout;
import com.ixvitro.views.VipGridView;
import com.ralveno.yilingFree.R;

import de.greenrobot.event.EventBus;

public class ItemBtnClickActivity extends BaseActivity implements
		View.OnClickListener,IItemClickVIew,InputLayout.KnownBtnClickListener {
	protected static final String TAG = "ItemBtnClickActivity";
	/**
	 * These are the values of the "type" extra. Any other value, including the default -1, leaves
	 * title null and keeps the plain phone input layout.
	 */
	public static final int TYPE_DOWNLOAD =0;
	public static final int TYPE_SET = 11;
	public static final int TYPE_GET_PHONE = 12;
	private TextView tv_ring_name,tv_ring_singer, tv_top_prompt_text,
			tv_nickname, tv_middle_prompt, btn_confirm, tv_bottom_prompt,tv_change_tel;
	private TextView tv_mob_order_prompt;
	private LinearLayout ll_vip_prompt;
	private ImageView iv_play, iv_isnew, iv_ishot, iv_isvip, iv_prompt;
	private RemoteImageView riv_img;
	private InputLayout input_layout;
	private VipGridView vip_grid;
	private LinearLayout ll_login_ok;
	private View line;
	private Ring.RingInfo mInfo;
	/**
	 * This starts from the intent, but a click on tv_change_tel can change it from TYPE_GET_PHONE
	 * to TYPE_SET. That changes where getInputPhone reads from and what the confirm button sends.
	 */
	private int type;
	private String title;
	private int phoneType;
	/**
	 * This is the number saved under "phone_number" when the screen was created, or an empty
	 * string if there is none. In TYPE_GET_PHONE it is used directly instead of the input box.
	 */
	private String originPhoneNumber;
	/**
	 * Holds the last value returned by getInputPhone.
	 */
	private String inputPhone;
	private ItemBtnClickPresenter presenter;
	/**
	 * Holds the error prompt so that its own button listener can cancel it. Each call to
	 * showOpenErrorMsg with a message replaces it.
	 */
	BaseDialog baseDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_btn_click);
		// This must be non-null, because setRing and every presenter call read from it.
		mInfo = (Ring.RingInfo) getIntent().getSerializableExtra("info");
		type = getIntent().getIntExtra("type", -1);
		// The chained assignment starts both fields from the same saved string.
		inputPhone = originPhoneNumber = SPUtil.getString(
				"phone_number", "");
		// type must already be read here, because initRes branches on it. setRing runs after
		// initRes because it fills views that initRes looks up.
		initRes();
		presenter = new ItemBtnClickPresenter(this, this, 0);
		presenter.setShowCheckStateDialog(true);
		presenter.setNeedBindUser(true);
		setRing();
	}

	private void initRes() {
		tv_ring_name = (TextView) getViewById(R.id.tv_ring_name);
		tv_ring_singer = (TextView) getViewById(R.id.tv_ring_singer);
		tv_top_prompt_text = (TextView) getViewById(R.id.tv_top_prompt_text);
		tv_nickname = (TextView) getViewById(R.id.tv_nickname);
		tv_change_tel = (TextView) getViewById(R.id.tv_change_tel);
		
		
		tv_middle_prompt = (TextView) getViewById(R.id.tv_middle_prompt);
		btn_confirm = (TextView) getViewById(R.id.btn_confirm);
		tv_bottom_prompt = (TextView) getViewById(R.id.tv_bottom_prompt);
		tv_mob_order_prompt = (TextView) getViewById(R.id.tv_mob_order_prompt);
		ll_vip_prompt = (LinearLayout) getViewById(R.id.ll_vip_prompt);
		iv_play = (ImageView) getViewById(R.id.iv_play);
		iv_isnew = (ImageView) getViewById(R.id.iv_isnew);
		iv_ishot = (ImageView) getViewById(R.id.iv_ishot);
		iv_isvip = (ImageView) getViewById(R.id.iv_isvip);
		iv_prompt = (ImageView) getViewById(R.id.iv_prompt);
		riv_img = (RemoteImageView) getViewById(R.id.riv_img);
		input_layout = (InputLayout) getViewById(R.id.input_layout);
		ll_login_ok = (LinearLayout) getViewById(R.id.ll_login_ok);
		line = getViewById(R.id.line);
		vip_grid = (VipGridView) getViewById(R.id.vip_grid);
		// Hands the confirm button to the input layout. The button starts disabled below, and only
		// the TYPE_GET_PHONE branch enables it here.
		input_layout.setConfirmBtn(btn_confirm);

		onBack();
		iv_play.setOnClickListener(this);
		tv_change_tel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		tv_change_tel.setOnClickListener(this);
		tv_top_prompt_text.setText(R.string.open_vip_top_prompt);
		input_layout.setVisibility(View.VISIBLE);
		ll_login_ok.setVisibility(View.GONE);
		btn_confirm.setEnabled(false);
		// Under isDianXin, the VIP prompt and grid are shown with the open_tips text.
		// onNoCXVipKnownBtnClicked later hides this same group and onInputPhoneIsEmpty restores
		// it.
		if (AppManager.isDianXin()) {
			tv_bottom_prompt.setText(R.string.open_tips);
			ll_vip_prompt.setVisibility(View.VISIBLE);
			vip_grid.setVisibility(View.VISIBLE);
		}
		
		input_layout.setKnownBtnClickListener(ItemBtnClickActivity.this);
		// TYPE_DOWNLOAD prefills any non-empty saved number, while TYPE_SET prefills only a number
		// that Util.isValidPhone accepts.
		if (type == TYPE_DOWNLOAD) {
			LogUtil.e("====TYPE_DOWNLOAD====");
			title = getString(R.string.item_btn_aty_download_title);
			tv_change_tel.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(originPhoneNumber)){
				input_layout.setInputPhone(originPhoneNumber);
			}
		} else if (type == TYPE_SET) {
			title = getString(R.string.item_btn_aty_set_title);
			LogUtil.e("====TYPE_SET====");
			if (Util.isValidPhone(originPhoneNumber)) {
				input_layout.setInputPhone(originPhoneNumber);
			}
		}else if(type == TYPE_GET_PHONE){
			title = getString(R.string.item_btn_aty_set_title);
			LogUtil.e("====TYPE_GET_PHONE====");
			input_layout.setVisibility(View.GONE);
			ll_login_ok.setVisibility(View.VISIBLE);
			tv_middle_prompt.setText(getString(R.string.open_vip_ask,
					originPhoneNumber));
			btn_confirm.setEnabled(true);
			User user = UserManager.getUser(ItemBtnClickActivity.this);
			CrbtState crbtState = UserManager
					.getCrbtState(ItemBtnClickActivity.this);
			// A missing crbt state is treated the same as one where isCrbt is false.
			if (crbtState!=null&&crbtState.isCrbt()) {
				tv_top_prompt_text.setText(R.string.open_vip_top_prompt);

			} else {
				tv_top_prompt_text.setText(R.string.no_open_crbt_prompt);
			}
			if (user != null) {
				String picPath = user.getPicpath();
				LogUtil.e("picPath="+picPath);
				// The avatar loads only when a user exists and has a non-empty pic path; otherwise
				// the layout's default image stays.
				if (!TextUtils.isEmpty(picPath)) {
					riv_img.setImageUrl(
							picPath,
							R.drawable.invite_icon_contacts,
							70,
							true,
							50,
							ApplicationContext.getInstance()
									.getCacheManager());
				}
			}
		}
		// title is still null here for any type that is not one of the three constants.
		setTitle(title);
		//隐藏切换号码功能
		tv_change_tel.setVisibility(View.GONE);
		vip_grid.setData();
	}

	/**
	 * Each text and badge is set visible when its data is present and gone otherwise, so the
	 * layout's default visibility never decides what is shown.
	 */
	private void setRing() {
		if (!TextUtils.isEmpty(mInfo.getTrack())) {
			tv_ring_name.setText(mInfo.getTrack());
			tv_ring_name.setVisibility(View.VISIBLE);
		} else {
			tv_ring_name.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mInfo.getArtname())) {
			tv_ring_singer.setText(mInfo.getArtname());
			tv_ring_singer.setVisibility(View.VISIBLE);
		} else {
			tv_ring_singer.setVisibility(View.GONE);
		}
		// 最新
		if (mInfo.isNew()) {
			iv_isnew.setVisibility(View.VISIBLE);
		} else {
			iv_isnew.setVisibility(View.GONE);
		}
		// 最热
		if (mInfo.isHot()) {
			iv_ishot.setVisibility(View.VISIBLE);
		} else {
			iv_ishot.setVisibility(View.GONE);
		}
		// 99 marks a VIP ring
		if (mInfo.getCopType() == 99) {
			iv_isvip.setVisibility(View.VISIBLE);
		} else {
			iv_isvip.setVisibility(View.GONE);
		}
	}


	@Override
	public void downloadComplete() {
		AppManager.makeText(mContext, R.string.downloadDone);
		finish();
	}

	@Override
	public void showOpenSuccess(String resMsg, boolean isVip) {
	}

	@Override
	public void showOpenningMsg(String resMsg, boolean isVip) {
		AppManager.makeText(mContext, R.string.open_crbt_ing);
	}

	@Override
	public void showOpenErrorMsg(String resMsg, boolean isVip) {
		if (!TextUtils.isEmpty(resMsg)) {
			baseDialog = DialogUtil.promptDialog(mContext, resMsg, null, R.string.know,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (null != baseDialog && baseDialog.isShowing()) {
								baseDialog.cancel();
							}
							tv_mob_order_prompt.setVisibility(View.GONE);
							input_layout.setVisibility(View.VISIBLE);
						}
					} );
		} else {
			if (isVip) {
				AppManager.makeText(mContext, R.string.open_vip_fail);
			} else {
				AppManager.makeText(mContext, R.string.open_crbt_fail);
			}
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
	public void onInputPhoneIsEmpty() {
		
		// Restores the state that initRes sets up under isDianXin.
		if (AppManager.isDianXin()) {
			tv_bottom_prompt.setText(R.string.open_tips);
			ll_vip_prompt.setVisibility(View.VISIBLE);
			vip_grid.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void showMobilePhoenConfirmView() {
		// Builds the prompt from mob_order_prompt and the current number from getInputPhone, then
		// swaps it in place of the input box. The button in showOpenErrorMsg's dialog undoes this
		// swap.
		tv_mob_order_prompt.setText(String.format(
				getString(R.string.mob_order_prompt), getInputPhone()));
		tv_mob_order_prompt.setVisibility(View.VISIBLE);
		input_layout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_play:
			presenter.playRing(mInfo);
			break;
		case R.id.tv_change_tel:
			ll_login_ok.setVisibility(View.GONE);
			input_layout.setVisibility(View.VISIBLE);
			tv_top_prompt_text.setText(R.string.open_vip_top_prompt);
			// Switching to TYPE_SET makes getInputPhone read the input box and sends the later
			// state check to setUserCrbt.
			type = TYPE_SET;
			break;
		case R.id.btn_confirm:
			// clickConfirmBtn gets false only when type is TYPE_GET_PHONE and phoneType equals 2;
			// in every other case it gets true.
			if (type == TYPE_GET_PHONE&&phoneType==2) {
				presenter.clickConfirmBtn(false);
			} else {
				presenter.clickConfirmBtn(true);
			}
			break;
		}
	}

	@Override
	public String getInputPhone() {
		if (type== TYPE_GET_PHONE) {
			inputPhone = originPhoneNumber;
		} else {
			inputPhone = input_layout.getInputPhone();
		}
		return inputPhone;
	}

	@Override
	public String getInputTextVcode() {
		return input_layout.getInputTextVcode();
	}

	@Override
	public boolean checkInputTextVcode(boolean isShow) {
		if (!TextUtils.isEmpty(originPhoneNumber)
				&& phoneType == 2) {
			return true;
		} else {
			return input_layout.checkInputTextVcode(isShow);
		}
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
	public void bindSuccess() {

	}

	@Override
	public void bindFail() {
		AppManager.makeText(this, R.string.str_caozuo_fail);
	}

	@Override
	public void checkOrderAndCrbtStateSuccess() {
		// The check's success and error callbacks continue the same way: TYPE_DOWNLOAD downloads,
		// and every other type sets the ring.
		if (type == TYPE_DOWNLOAD) {
			presenter.downloadRing(mInfo);
		} else {
			presenter.setUserCrbt(mInfo);
		}
	}

	@Override
	public void checkOrderAndCrbtStateError() {
		if (type == TYPE_DOWNLOAD) {
			presenter.downloadRing(mInfo);
		} else {
			presenter.setUserCrbt(mInfo);
		}
	}

	@Override
	public void showStartBtn() {
		iv_play.setImageResource(R.drawable.btn_play);
	}

	@Override
	public void showStopBtn() {
		iv_play.setImageResource(R.drawable.btn_stop);
	}

	@Override
	public void showSetCrbtSuccessMsg(IxviTro ixviTro) {
		String resMsg = ixviTro.getResmsg();
		int res = ixviTro.getRes();
		String msg = "";
		if (res == 0) {
			showSetCrbtErrorMsg();
		} else {
			if (res == 1) {
				msg = getString(R.string.set_ring_succ);
			} else if (res == 1006) {
				msg = getString(R.string.set_ring_ing);
			} else {
				msg = getString(R.string.set_ring_succ);
			}
			AppManager.makeText(this, msg);
			finish();
		}
	}

	@Override
	public void showSetCrbtErrorMsg() {
		String content = getString(R.string.set_crbt_fail);
		DialogUtil.affirmDialog(ItemBtnClickActivity.this,
				getString(R.string.dialog_title), content,
				R.string.know, R.string.go_mine, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new Ring());
						finish();
					}
				}, true);
	}

}
