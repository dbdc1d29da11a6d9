/*
 * Shows the monthly subscription screen and sends the main button's tap down one of several
 * ordering paths. initValue loads the user, CRBT state and spinfo from UserManager, and showData
 * calls it again on every redraw, so visibility and labels follow the latest stored values.
 * openMonthType comes from the spinfo and picks the branch: 10 leads to third-party payment, and
 * other values lead to an account upgrade or CRBT-based opening. Most paths end in
 * OrderManager.check with an integer code and a listener that either redraws the screen or sets
 * RESULT_OK and finishes. INSTANCE is pointed at the activity each time init runs.
 */
package com.ixvitro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.User;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.fragment.DefaultRingFragment;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.AsyncTaskManager.AsyncTaskListener;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.manager.OpenTypeManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.OrderManager.OrderCheckListener;
import com.ixvitro.manager.PayActManager;
import com.ixvitro.manager.SpinfoManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.R;

import java.util.List;

/**
 * 开通包月
 */
public class VipServiceActivity extends BaseActivity {

	private Button returnBandingBtn;
	private Button mAgreementButton;
	private TextView mContent;
    private LinearLayout accountMMLay;
    private RadioGroup mPayGroup;
	private RadioButton mPayType1;
	private RadioButton mPayType2;
	private Button mButton;
	/**
	 * Starts at 0 and is only overwritten by a nonzero spinfo month type, so a later reload that
	 * reports 0 keeps the earlier value.
	 */
	private int openMonthType;
	private User mUser;
	private CrbtState mCrbtState;
    private CrbtSpinfo mSpinfo;
    /**
     * Static reference assigned in init on every creation, so it points at the most recently
     * created screen.
     */
    public static VipServiceActivity INSTANCE;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result is handled: request 1001 re-queries the order state through
		// task 33, then either redraws or tells the user payment is not finished.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:
					AsyncTaskManager.getInstance().executeTask(33, mContext, new AsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onFailListener(Object result) {
							AppManager.makeText(mContext, R.string.str_caozuo_fail);
						}

						@Override
						public void onSuccessListener(Object result) {
							OrderState data = (OrderState) result;
							// The fetched state is written into mUser before isPayInterim checks
							// that same object.
							mUser.setOrderState(data.getOrderstate());
							if (OrderManager.isPayInterim(mUser)) {
								showData();
							} else {
								AppManager.makeText(mContext, R.string.pay_not_finsh);
							}
						}
					});
					break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_service_fram);
		// showData uses the views found in init, so init must run before it.
		initValue();
		init();
		showData();
	}

    /*
     * 处理贴息订单的情况
     */
    private void checkIsMMPay() {
        // Only reveals the MM account layout and changes nothing else, so callers decide the
        // button text themselves.
        accountMMLay.setVisibility(View.VISIBLE);

    }

    /*
     * 初始化数据
     */
    private void initValue() {
        mUser = UserManager.getUser(mContext);
        mCrbtState = UserManager.getCrbtState(mContext);
        mSpinfo = UserManager.getCrbtSpinfo(mContext);
        // A null spinfo or a month type of 0 leaves openMonthType unchanged; for example, a value
        // of 10 here routes later taps to third-party payment.
        if (null != mSpinfo && 0 != mSpinfo.getMonthType()) {
            openMonthType = mSpinfo.getMonthType();
        }
    }
	/*
	 * 初始话UI
	 */
	private void init() {
        INSTANCE = this;
		onBack();
		setTitle(getString(R.string.vip_service));
		mAgreementButton = (Button) findViewById(R.id.title_right);
		mContent = (TextView) findViewById(R.id.content);
		accountMMLay = (LinearLayout)findViewById(R.id.accountMMLay) ;
		mPayGroup = (RadioGroup) findViewById(R.id.pay_layout);
		mPayType1 = (RadioButton) findViewById(R.id.pay_type1);
		mPayType2 = (RadioButton) findViewById(R.id.pay_type2);
		mButton = (Button) findViewById(R.id.button);
		returnBandingBtn = (Button) findViewById(R.id.returnBandingBtn);
		// This button runs an order check with code 1 and redraws the screen afterwards instead of
		// closing it.
		returnBandingBtn.setOnClickListener(new returnOpenVpnListener());

		mAgreementButton.setText(R.string.agreement);
		mAgreementButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 4 check; when it finishes, RESULT_OK goes back to the caller and the screen
				// closes.
				OrderManager.check(mContext, 4, new OrderCheckListener() {

					@Override
					public void onFinish() {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		});
		mButton.setOnClickListener(mButtonClickListener);
	}

	private class returnOpenVpnListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			OrderManager.check(mContext, 1, new OrderCheckListener() {
				@Override
				public void onFinish() {
						showData();
				}
			});

		}
	}

	private void showData() {
        // Reloads user, CRBT state and spinfo so each redraw reflects what UserManager currently
        // holds.
        initValue();
		// The binding button is shown only while SpinfoManager reports the phone as bound.
		if (!SpinfoManager.phoneIsBanding(mContext)) {
			returnBandingBtn.setVisibility(View.GONE);
		} else {
			returnBandingBtn.setVisibility(View.VISIBLE);
		}

        // PayActManager sets the content text and payment radio group first, and the branches
        // below may then overwrite mContent.
        PayActManager.contralMonthLayout(mContext, mSpinfo, mContent, mPayGroup, mPayType1, mPayType2);
        // With no user, none of the button or layout changes below run, so those views keep their
        // previous state.
        if (mUser != null) {
            // An unsupported spinfo disables the main button and replaces the content text with
            // the not-supported message.
            if (!SpinfoManager.judeCurrSpinfoIsSupVpn(VipServiceActivity.this.mContext, mSpinfo)) {
                accountMMLay.setVisibility(View.GONE);
                mContent.setText(R.string.str_sp_notsupport);
                mButton.setEnabled(false);
                mButton.setText(R.string.upgrade_vip);
            } else {
                mButton.setEnabled(true);
                // orderState holds getOrderendtime(); the value -1 selects the branch that hides
                // the main button.
                long orderState = mUser.getOrderendtime();
                // Type 10: a pay-interim user whose orderState is not -1 sees the MM layout and a
                // renew label. With -1, only the agreement button remains. A user who is not
                // pay-interim just sees the MM layout.
                if (openMonthType == 10) {
                    if (OrderManager.isPayInterim(mUser)) { // 是否是贴息用户
						if (orderState != -1) {
							checkIsMMPay();
							mButton.setText(R.string.goon_renew);
						} else {
							accountMMLay.setVisibility(View.GONE);
							mButton.setVisibility(View.GONE);
							mAgreementButton.setVisibility(View.VISIBLE);
						}
                    } else {
                        checkIsMMPay();
                    }
                } else {
                    // Other types always hide the MM layout. Users who are not pay-interim get the
                    // upgrade label without the agreement button, and pay-interim users get the
                    // agreement button only.
                    accountMMLay.setVisibility(View.GONE);
                    if (!OrderManager.isPayInterim(mUser)) {
                        mButton.setText(R.string.upgrade_vip);
						mAgreementButton.setVisibility(View.GONE);
					} else {
						mButton.setVisibility(View.GONE);
						mAgreementButton.setVisibility(View.VISIBLE);
					}
                }
            }
        }


    }

	private OnClickListener mButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Pay-interim users pass a code 1 check, then every local contact is deleted by id
			// before the screen returns RESULT_OK.
			if (OrderManager.isPayInterim(mUser)) {
				OrderManager.check(mContext, 1, new OrderCheckListener() {

					@Override
					public void onFinish() {
						 List<ContactInfo> contacts = ContactsManager.getLocContactList(mContext);//删除之前设置的全部联系人
                        for (int i = 0; i < contacts.size(); i++) {
                            ContactsManager.deleteContactByLoc(mContext, contacts.get(i).get_id());
                        }
						// Raises DefaultRingFragment's static refresh flag before closing.
						DefaultRingFragment.isRefresh = true;
						setResult(RESULT_OK);
						finish();
					}
				});
			} else if (openMonthType != 10 && OrderManager.isPayInterim(mUser)) {
				OrderManager.check(mContext, 4, new OrderCheckListener() {

					@Override
					public void onFinish() {
						DefaultRingFragment.isRefresh = true;
						setResult(RESULT_OK);
						finish();
					}
				});
			} else {
				// Task 26 is started with the current open-type state and 31, and no listener is
				// attached; the month-opening flow then continues immediately.
				AsyncTaskManager.getInstance().executeTask(26, VipServiceActivity.this, Integer.valueOf(OpenTypeManager.getState(mContext)), Integer.valueOf(31));
				baoMonthClick();
			}
		}
	};

	// 包月按钮点击事件
	public void baoMonthClick() {
        // A null spinfo and an unsupported spinfo both end with the not-supported toast.
        if (null != mSpinfo) {
            if (!SpinfoManager.judeCurrSpinfoIsSupVpn(VipServiceActivity.this.mContext, mSpinfo)) {
                AppManager.makeText(mContext, R.string.str_tmoble_notsupport);
            } else if (!mSpinfo.isOrderbycrbt()) {
                switch (openMonthType) {
                    case 10:
                        if (null == UserManager.getGoodsInfo()) {
                            AppManager.makeText(mContext, R.string.str_paytype_fail);
                            return;
                        }
                        if (mUser.getIstruemobile()) {
                            OrderManager.thirdPartyPayment(mContext, mPayGroup, mPayType1, mPayType2);
                            return;
                        }
                        OrderManager.check(mContext, 1, new OrderCheckListener() {

                            @Override
                            public void onFinish() {
                                OrderManager.thirdPartyPayment(mContext, mPayGroup, mPayType1, mPayType2);
                            }
                        });
                        break;
                    default:
                        upgradeAccount();
                        break;
                }
            } else {

                // CRBT-ordered spinfo: type 1 opens through CRBT tasks, type 10 pays through a
                // third party, and any other type upgrades the account.
                switch (openMonthType) {
                    case 1:
                        // An existing CRBT user (isCrbt 1) on a true mobile runs task 19. On
                        // success, auto-login is started and a listener on task id 2 redraws the
                        // screen. Users who are not on a true mobile are upgraded instead.
                        if (mCrbtState.getIsCrbt() == 1) {// 已经是彩贝用户
                            if (mUser.getIstruemobile()) {
                                AsyncTaskManager.getInstance().executeTask(19, this, "", "");
                                AsyncTaskManager.getInstance().setListener(19, new AsyncTaskListener() {

                                    @Override
                                    public void onSuccessListener(Object result) {
                                        UserManager.userAutoLogin(mContext, true);// 自动登录
                                        // The task 2 listener only redraws on success; its failure
                                        // callback does nothing, so the screen keeps its old
                                        // state.
                                        AsyncTaskManager.getInstance().setListener(2, new AsyncTaskListener() {

                                            @Override
                                            public void onSuccessListener(Object result) {
                                                showData();
                                            }

                                            @Override
                                            public void onFailListener(Object result) {

                                            }
                                        });
                                        AppManager.makeText(mContext, R.string.str_open_month_succ);
                                    }

                                    @Override
                                    public void onFailListener(Object result) {// 失败弹框提示
                                        AppManager.makeText(mContext, R.string.str_open_fail);
                                    }
                                });

                            } else {
                                upgradeAccount();
                            }
                        } else {
                            if (mUser.getIstruemobile()) {
                                // A user who is not yet a CRBT user and has crbtType 1 first runs
                                // task 27 with 1, and only after it succeeds starts the same task
                                // 19 and auto-login sequence. Other crbt types upgrade the
                                // account.
                                switch (mSpinfo.getCrbtType()) {
                                    case 1:
                                        AsyncTaskManager.getInstance().executeTask(27, mContext, "", "", new AsyncTaskListener() {

                                            @Override
                                            public void onSuccessListener(Object result) {
                                                AsyncTaskManager.getInstance().executeTask(19, mContext, "", "");
                                                AsyncTaskManager.getInstance().setListener(19, new AsyncTaskListener() {

                                                    @Override
                                                    public void onSuccessListener(Object result) {
                                                        UserManager.userAutoLogin(mContext, true);// 自动登录
                                                        AsyncTaskManager.getInstance().setListener(2, new AsyncTaskListener() {

                                                            @Override
                                                            public void onSuccessListener(Object result) {
                                                                showData();
                                                            }

                                                            @Override
                                                            public void onFailListener(Object result) {

                                                            }
                                                        });
                                                        AppManager.makeText(mContext, R.string.str_open_month_succ);
                                                    }

                                                    @Override
                                                    public void onFailListener(Object result) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailListener(Object result) {// 失败弹框提示
                                                AppManager.makeText(mContext, R.string.str_open_fail);
                                            }
                                        }, Integer.valueOf(1), "", "");

                                        break;
                                    default:
                                        upgradeAccount();
                                        break;
                                }

                            } else {
                                upgradeAccount();
                            }
                        }
                        break;
                    case 10:
                        // Unlike the non-CRBT path, type 10 here skips the true-mobile check and
                        // the code 1 check before third-party payment.
                        if (null == UserManager.getGoodsInfo()) {
                            AppManager.makeText(mContext, R.string.str_paytype_fail);
                            return;
                        }
                        OrderManager.thirdPartyPayment(mContext, mPayGroup, mPayType1, mPayType2);
                        break;
                    default:
                        upgradeAccount();
                        break;
                }
            }
        } else {
            AppManager.makeText(mContext, R.string.str_tmoble_notsupport);
        }
    }

    /**
     * Code 3 check; when it finishes, RESULT_OK goes back and the screen closes.
     */
    private void upgradeAccount() {
        OrderManager.check(mContext, 3, new OrderCheckListener() {

            @Override
            public void onFinish() {
                setResult(RESULT_OK);
                finish();// 升级用户个号包月
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while PayActManager asks for it to be shielded. Every other
        // key, and back otherwise, gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && PayActManager.isShieldBackKey()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
