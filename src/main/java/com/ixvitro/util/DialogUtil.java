/*
 * Builds and shows the app's modal dialogs on one center-layout view, which initCenterLayout
 * inflates afresh for each dialog and stores in the static mCenterLayout. Every dialog method
 * calls initCenterLayout first. It gives up when the host Activity is finishing; otherwise the
 * method chains title, text, button and cancelable setup on the layout and then calls show. The
 * ring-confirmation dialogs run UserLimitManager.limit in an AsyncTask's background step, then an
 * OrderManager check on the UI thread, and apply the ring only in that check's onFinish callback.
 * The many affirmDialog overloads funnel into the two eight-argument versions, which fill in the
 * default button labels and cancelable = true.
 */
package com.ixvitro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.User;
import com.ixvitro.activities.SelectContactActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.bean.PhoneInfo;
import com.ixvitro.dialog.BaseDialog;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.CrbtReplaceManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserLimitManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.AlertDialogCenterLayout;
import com.ralveno.yilingFree.R;

import java.util.Iterator;
import java.util.List;

import org.apache.http.client.HttpClient;

/**
 * @ClassName:DialogUtil.java
 * @Description:封装公共用Dialog
 */
public class DialogUtil {

	/**
	 * 支付登录的 request code
	 */
	public static final int PAYMENT_LOGIN = 101 + 1000;

	public static final String INTENT_STR = "intent_str";

	/**
	 * Holds the most recently inflated dialog layout. centerIsShowing, cancel and getCenterLayout
	 * act only on this one, never on older dialogs that may still be on screen.
	 */
	static AlertDialogCenterLayout mCenterLayout;

	/**
	 * 强制升级
	 * 
	 * @param context
	 * @param message
	 * @param title
	 */
	public static void Forcedupdate(final Context context, String message,
			String title, View.OnClickListener listener) {
		// Title and message are each applied only when non-empty, so a null or blank value leaves
		// that area unset.
		if (initCenterLayout(context)) {
			if (!TextUtils.isEmpty(title)) {
				mCenterLayout.initTitle(title);
			}
			if (!TextUtils.isEmpty(message)) {
				mCenterLayout.initText(message);
			}
			// The left button ends the whole app through AppManager.FinishAppNow, and the right
			// button forwards the click to the caller's listener, which must be non-null because
			// it is called unchecked. The dialog is built with setCancelable(false).
			mCenterLayout.initLeftButton(R.string.out_app, 0,
					mCenterLayout.new RingClickListener() {

						@Override
						public void onClick(View v) {
							super.onClick(v);
							AppManager.FinishAppNow(context);
						}
					}).initRightButton(R.string.start_update_apk, 0,
					mCenterLayout.new RingClickListener() {

						@Override
						public void onClick(View v) {
							super.onClick(v);
							listener.onClick(v);
						}
					}).setCancelable(false).show();
		}
	}

	/**
	 * @param context
	 * @param ringInfo
	 * @param isCloseActivity
	 */
	public static void affirmDefaultRingDialog(final Context context,
			final Ring.RingInfo ringInfo, boolean isCloseActivity) {
		affirmDefaultRingDialog(context, null, ringInfo, isCloseActivity);
	}

	public static void affirmDefaultRingDialog(final Context context,
			View view, final Ring.RingInfo info, boolean isCloseActivity) {
		if (initCenterLayout(context)) {
			// The title resource depends on ring kind 2, 3 or 4 and is formatted with the track
			// name. contentStr stays null unless the kind-4 DIY rule below finds a DIY entry; only
			// then is it used as the body text.
			int contentRes = 0;
			String contentStr = null;
			if (info.getRingKind() == 2) { 
				contentRes = R.string.whether_set_default_ring;
			} else if (info.getRingKind() == 3) {
				contentRes = R.string.whether_set_default_msg;
			} else if (info.getRingKind() == 4) {
				contentRes = R.string.whether_set_default_crbt;
				User user = UserManager.getUser(context);
				CrbtSpinfo spinfo = UserManager.getCrbtSpinfo(context);
				// The DIY note needs all of these: a stored user, a stored CrbtSpinfo,
				// getIstruemobile() true, OrderManager.isNotSupport(spinfo, 7) true and getDiyMax
				// equal to 1. When they hold, the list fetched with
				// RingManager.getCrbtList(context, "1", null) is scanned for a DIY entry.
				if (user != null
						&& spinfo != null
						&& user.getIstruemobile()
						&& OrderManager.isNotSupport(spinfo, 7)
						&& CrbtReplaceManager.getDiyMax(context) == 1) {
					Ring ring = RingManager.getCrbtList(context, "1", null);
					if (ring != null) {
						List<Ring.RingInfo> ringInfos = ring.getRingInfoList();
						if (!ListUtil.isEmpty(ringInfos)) {
							for (Ring.RingInfo newInfo : ringInfos) {
								if (newInfo.isDiy()) {
									contentStr = context
											.getString(
													R.string.crbt_limit_dianxin,
													newInfo.getTrack());
									// Only the first DIY entry's track goes into the
									// crbt_limit_dianxin text; any later DIY entries are ignored.
									break;
								}
							}
						}
					}
				}
			}
			if (!TextUtils.isEmpty(contentStr)) {
				mCenterLayout.initText(contentStr);
			}

			// The cancel button gets no listener of its own. Confirming runs
			// UserLimitManager.limit inside doInBackground, and the order check in onPostExecute,
			// so OrderManager.check and the final RingManager call both start on the UI thread.
			mCenterLayout.initTitle(
					context.getString(contentRes, info.getTrack()))
					.initLeftButton(R.string.cancel, 0)
					.initRightButton(R.string.affirm, 0,
							mCenterLayout.new RingClickListener() {
								@Override
								public void onClick(View v) {
									super.onClick(v);
									new AsyncTask<Void, Void, Boolean>() {

										@Override
										protected Boolean doInBackground(
												Void... params) {
											// 用户限制类型：铃声 8，短信铃声 10，彩铃 9
											int type = 0;
											// The kind maps to the limit type listed in the
											// comment above, and any other kind passes 0. For
											// example, kind 3 goes through case 3 and calls limit
											// with type 10.
											switch (info.getRingKind()) {
											case 2:
												type = 8;
												break;
											case 3:
												type = 10;
												break;
											case 4:
												type = 9;
												break;
											default:
												break;
											}
											return UserLimitManager.limit(
													context, type);
										}

										@Override
										protected void onPostExecute(
												Boolean result) {
											super.onPostExecute(result);
											// 订购检查类型：铃声 5，短信铃声 6，彩铃 7
											int orderType = 0;
											// Kind 4 checks with order type 7 and kinds 2 and 3
											// use 5 and 6; any other kind checks with 0. In both
											// branches RingManager.affirmDefaultRing runs only
											// from onFinish, so nothing is set before the order
											// check completes.
											if (info.getRingKind() == 4) {
												orderType = 7;
												OrderManager
														.check(context,
																orderType,
																new OrderManager.OrderCheckListener() {

																	@Override
																	public void onFinish() {
																		RingManager
																				.affirmDefaultRing(
																						context,
																						info,
																						isCloseActivity);
																	}
																});
											} else {
												if (info.getRingKind() == 2) {
													orderType = 5;
												} else if (info.getRingKind() == 3) {
													orderType = 6;
												}
												OrderManager
														.check(context,
																orderType,
																new OrderManager.OrderCheckListener() {

																	@Override
																	public void onFinish() {
																		RingManager
																				.affirmDefaultRing(
																						context,
																						info,
																						isCloseActivity);
																	}
																});
											}
										}
									}.execute();
								}
							}).show();
		}
	}

	/**
	 * The resolved string goes to the (Context, String, listener) overload, which shows it as the
	 * message body with no title. A titleId of 0 passes null and leaves the body empty.
	 */
	public static void affirmDialog(final Context context, int titleId,
			final View.OnClickListener affirmListener) {
		affirmDialog(context, titleId != 0 ? context.getString(titleId) : null,
				affirmListener);
	}

	/**
	 * 展示标题
	 *
	 * @param context
	 * @param title
	 * @param leftBtn 左侧按钮字符串id
	 * @param rightBtn 右侧按钮字符串id
	 * @param leftListener 左侧按钮事件
	 * @param affirmListener 右侧按钮事件
	 * @param cancelable 是否可点击取消
	 */
	public static void affirmDialog(final Context context, Spanned title,
									String message, int leftBtn,int rightBtn, final View.OnClickListener leftListener, final View.OnClickListener affirmListener, boolean cancelable) {
		// This works the same as the String overload below, except that the title keeps its
		// Spanned styling. The message is shown with a leading tab.
		if (initCenterLayout(context)) {
			if (!TextUtils.isEmpty(title)) {
				mCenterLayout.initTitle(title);
			}
			if (!TextUtils.isEmpty(message)) {
				mCenterLayout.initText("\t"+message);
			}
			// A button is added only when its string id is positive, so passing 0 leaves that side
			// without a button.
			if (leftBtn>0) {
				mCenterLayout.initLeftButton(leftBtn, 0,
						mCenterLayout.new RingClickListener() {

							@Override
							public void onClick(View v) {
								super.onClick(v);
								// A null listener is allowed; the click still reaches
								// RingClickListener's own onClick first.
								if (leftListener!=null) {
									leftListener.onClick(v);
								}
							}
						});
			}
			if (rightBtn>0) {
				mCenterLayout.initRightButton(rightBtn, 0,
						mCenterLayout.new RingClickListener() {

							@Override
							public void onClick(View v) {
								super.onClick(v);
								if (affirmListener != null) {
									affirmListener.onClick(v);
								}
							}
						});
			}
			Log.e("tag","show dialog---");
			mCenterLayout.setCancelable(cancelable).show();
		}
	}

	/**
	 * 展示标题
	 *
	 * @param context
	 * @param title
	 * @param leftBtn 左侧按钮字符串id
	 * @param rightBtn 右侧按钮字符串id
	 * @param leftListener 左侧按钮事件
	 * @param affirmListener 右侧按钮事件
	 * @param cancelable 是否可点击取消
	 */
	public static void affirmDialog(final Context context, String title,
			String message,int leftBtn,int rightBtn, final View.OnClickListener leftListener, final View.OnClickListener affirmListener, boolean cancelable) {
		// Most overloads end here. For example, affirmDialog(ctx, msg, l) arrives with title null,
		// message msg, left R.string.cancel, right R.string.affirm, left listener null, right
		// listener l and cancelable true.
		if (initCenterLayout(context)) {
			if (!TextUtils.isEmpty(title)) {
				mCenterLayout.initTitle(title);
			}
			if (!TextUtils.isEmpty(message)) {
				mCenterLayout.initText("\t"+message);
			}
			// As in the Spanned overload, a string id of 0 or below omits that button entirely.
			if (leftBtn>0) {
				mCenterLayout.initLeftButton(leftBtn, 0,
						mCenterLayout.new RingClickListener() {
					
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (leftListener!=null) {
							leftListener.onClick(v);
						}
					}
				});
			}
			if (rightBtn>0) {
				mCenterLayout.initRightButton(rightBtn, 0,
						mCenterLayout.new RingClickListener() {
					
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (affirmListener != null) {
							affirmListener.onClick(v);
						}
					}
				});
			}
			mCenterLayout.setCancelable(cancelable).show();
		}
	}


	/**
	 * @param context
	 * @param message
	 * @param affirmListener
	 */
	public static void affirmDialog(final Context context, String message,
			final View.OnClickListener affirmListener) {
		affirmDialog(context, null, message, affirmListener);
	}

	/**
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param affirmListener
	 */
	public static void affirmDialog(final Context context, String title,
			String message, final View.OnClickListener affirmListener) {
		// R.string.affirm becomes the right-hand button label by default.
		affirmDialog(context, title, message, R.string.affirm, affirmListener);
	}

	/**
	 * @param context
	 * @param title
	 * @param message
	 * @param leftListener
	 * @param affirnListener
	 */
	public static void affirmDialog(final Context context, String title,
			String message, View.OnClickListener leftListener,
			final View.OnClickListener affirnListener) {
		// The two-listener form keeps R.string.affirm on the right and sends leftListener to the
		// cancel button that the six-argument overload adds.
		affirmDialog(context, title, message, R.string.affirm, leftListener,
				affirnListener);
	}

	/**
	 * @param context
	 * @param title
	 * @param message
	 * @param affirm
	 * @param affirmListener
	 */
	public static void affirmDialog(final Context context, String title,
			String message, int affirm,final
			View.OnClickListener affirmListener) {
		affirmDialog(context, title, message, affirm, null, affirmListener);
	}

	/**
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param affirm
	 * @param lefLisener
	 * @param affirmListener
	 */
	public static void affirmDialog(final Context context, String title,
			String message, int affirm, View.OnClickListener lefLisener,
			final View.OnClickListener affirmListener) {
		// This is the last step that fills in defaults: the left button is always R.string.cancel
		// and the dialog is cancelable.
		affirmDialog(context, title, message, R.string.cancel,affirm,
				lefLisener,affirmListener, true);
	}

	/**
	 * Returns false before any dialog has been built. Once one exists, it reports only the latest
	 * layout.
	 */
	public static boolean centerIsShowing() {
		return mCenterLayout != null ? mCenterLayout.isShowing() : false;
	}

	/**
	 * Cancels only the most recently built dialog, and does nothing if none has been built yet.
	 */
	public static void cancel() {
		if (mCenterLayout != null) {
			mCenterLayout.cancel();
		}
	}
	/**
	 * Returns null until the first call to initCenterLayout that gets past the finishing check.
	 */
	public static AlertDialogCenterLayout getCenterLayout(){
		return mCenterLayout;
	}
	/**
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param left
	 * @param affirmListener
	 * @return
	 */
	public static BaseDialog promptDialog(final Context context, String title,
			String message, int left, View.OnClickListener affirmListener) {
		// Builds a single-button prompt that cannot be cancelled. affirmListener is attached to
		// the left button directly, without a RingClickListener wrapper. Returns the dialog it
		// showed, or null when the Activity is finishing.
		if (initCenterLayout(context)) {

			if (!TextUtils.isEmpty(title)) {
				mCenterLayout.initTitle(title);
			}
			if (!TextUtils.isEmpty(message)) {
				mCenterLayout.initText("\t"+message);
			}
			BaseDialog dialog = mCenterLayout
					.initLeftButton(left, 0, affirmListener)
					.setCancelable(false);
	
			dialog.show();
			return dialog;
		}
		return null;
	}

	/**
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param left
	 */
	public static void promptDialog(final Context context, String title,
			String message, int left) {
		// Shows the same single left button with no listener. setCancelable is not called here.
		if (initCenterLayout(context)) {
			if (!TextUtils.isEmpty(title)) {
				mCenterLayout.initTitle(title);
			}
			if (!TextUtils.isEmpty(message)) {
				mCenterLayout.initText("\t"+message);
			}
			mCenterLayout.initLeftButton(left, 0).show();
		}
	}

	/**
	 * @param context
	 * @param client
	 */
	public static void uploadRing(final Context context, HttpClient client) {
		// Shows a title and a progress view bound to the given HttpClient; no buttons are added.
		if (initCenterLayout(context)) {
			mCenterLayout.initTitle(R.string.diy_upload).initProgress(client)
					.show();
		}
	}

	/**
	 * 
	 * 初始化中间的dialog
	 * 
	 * @param context
	 * @return
	 */
	private static boolean initCenterLayout(Context context) {
		// context must be an Activity, otherwise this cast throws ClassCastException. A finishing
		// Activity makes this return false, and every caller then shows nothing.
		if (((Activity) context).isFinishing())
			return false;

		LayoutInflater mInflater = LayoutInflater.from(context);

		// Each call inflates a new layout and overwrites the shared static field. Listeners that
		// read mCenterLayout later see whichever dialog was built
		// most recently, not necessarily their own.
		mCenterLayout = (AlertDialogCenterLayout) mInflater.inflate(
				R.layout.dialog_center_view, null);

		return true;
	}



	/**
	 * 计算已选中联系人的号码数量
	 * 
	 * @param list
	 * @return
	 */
	public static int getContactCallerCount(List<ContactInfo> list) {
		// Counts phone numbers, not contacts. A contact whose phone list ListUtil.isEmpty reports
		// as empty adds 0. For example, contacts with 2, 0 and 1 numbers give 3.
		int count = 0;
		if (!ListUtil.isEmpty(list)) {
			List<PhoneInfo> phoneInfoList;
			Iterator<ContactInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				ContactInfo info = iterator.next();
				phoneInfoList = info.getPhoneInfoList();
				if (ListUtil.isEmpty(phoneInfoList)) {
					continue;
				}
				count = count + phoneInfoList.size();
			}
		}
		return count;
	}


	/**
	 * 给联系人设置铃音
	 * 
	 * @param context
	 * @param info
	 * @param contactList
	 * @param requestCode
	 */
	@SuppressWarnings("deprecation")
	public static void affirmContactsRingDialog(final Context context,
			final Ring.RingInfo info, final List<ContactInfo> contactList,
			int requestCode) {
		// Computed before the dialog is built, so the final order-check callback can compare it
		// with the cap.
		final int contactCallerCount = getContactCallerCount(contactList);
		if (initCenterLayout(context)) {
			// requestCode 0 shows the confirmation dialog. 1 skips the dialog and returns the
			// first contact to the caller. Any other code only inflates a layout and shows
			// nothing.
			if (requestCode == 0) {
				final AlertDialogCenterLayout centerLayout = mCenterLayout;
				int contentRes = 0;
				String contentStr = null;
				// Only kinds 2 and 4 choose a title resource here. For kind 4 the DIY note needs
				// only getDiyMax == 1, without the user and CrbtSpinfo checks that
				// affirmDefaultRingDialog makes.
				if (info.getRingKind() == 2) {
					contentRes = R.string.set_contacts_ring_dialog;
				} else if (info.getRingKind() == 4) {
					contentRes = R.string.set_contacts_crbt_dialog;
					if (CrbtReplaceManager.getDiyMax(context) == 1) {
						Ring ring = RingManager.getCrbtList(context, "1", null);
						if (ring != null) {
							List<Ring.RingInfo> ringInfos = ring.getRingInfoList();
							if (!ListUtil.isEmpty(ringInfos)) {
								for (Ring.RingInfo newInfo : ringInfos) {
									if (newInfo.isDiy()) {
										contentStr = context
												.getString(
														R.string.crbt_limit_dianxin,
														newInfo.getTrack());
										break;
									}
								}
							}
						}
					}
				}
				if (!TextUtils.isEmpty(contentStr)) {
					mCenterLayout.initText(contentStr);
				}
				String track = info.getTrack();
				// A track name longer than 20 characters is cut to 20 characters plus "...". For
				// example, a 25-character name shows 23 characters.
				if (track.length() > 20) {
					track = track.substring(0, 20) + "...";
				}
				mCenterLayout.initTitle(context.getString(contentRes, track))
						.initLeftButton(R.string.cancel, 0)
						.initRightButton(R.string.affirm, 0,
								mCenterLayout.new RingClickListener() {

									@Override
									public void onClick(View v) {
										super.onClick(v);
										new AsyncTask<Void, Void, Boolean>() {

											@Override
											protected Boolean doInBackground(
													Void... params) {
												// 用户限制类型：铃声 8，彩铃 9
												int type = 0;
												// Here kinds 2 and 3 both map to limit type 8,
												// whereas affirmDefaultRingDialog maps kind 3 to 10.
												switch (info.getRingKind()) {
												case 2:
												case 3:
													type = 8;
													break;
												case 4:
													type = 9;
													break;
												default:
													break;
												}
												return UserLimitManager.limit(
														context, type);
											}

											@Override
											protected void onPostExecute(
													Boolean result) {
												super.onPostExecute(result);
												// Kind 2 checks order type 5 and sets the contact
												// ring without the checkbox value. Every other kind
												// checks type 7 and passes the checkbox state.
												if (info.getRingKind() == 2) {
													OrderManager
															.check(context,
																	5,
																	new OrderManager.OrderCheckListener() {

																		@Override
																		public void onFinish() {
																			RingManager
																					.affirmContactRing(
																							context,
																							info,
																							contactList);
																		}

																	});
												} else {
													OrderManager
															.check(context,
																	7,
																	new OrderManager.OrderCheckListener() {

																		@Override
																		public void onFinish() {
																			// The number cap applies only when the host is a
																			// SelectContactActivity, and a setNumMax of -1 means
																			// no cap. For example, a cap of 5 with 7 selected
																			// numbers shows select_number_toplimit filled with 7
																			// and 5, then returns without setting anything.
																			if (context instanceof SelectContactActivity) {
																				int setNumMax = CrbtReplaceManager
																						.getSetNumMax(context);
																				if (setNumMax != -1
																						&& setNumMax < contactCallerCount) {
																					AppManager
																							.makeText(
																									context,
																									context.getString(
																											R.string.select_number_toplimit,
																											String.valueOf(contactCallerCount),
																											String.valueOf(setNumMax)));
																					return;
																				}
																			}
																			// This reads the checkbox of this dialog's own
																			// layout at the moment the order check finishes,
																			// even if another dialog was built in the
																			// meantime.
																			RingManager
																					.affirmContactRing(
																							context,
																							info,
																							contactList,
																							centerLayout
																									.isChecked());
																		}

																	});

												}
											}

										}.execute();
									}
								}).show();
			} else if (requestCode == 1) {
				// Reuses the Activity's own launch intent as the result, with the first contact
				// put under "info". contactList must therefore hold at least one entry.
				Intent confirm = ((Activity) context).getIntent();
				confirm.putExtra("info", contactList.get(0));
				((Activity) context).setResult(android.app.Activity.RESULT_OK,
						confirm);
				((Activity) context).finish();
			}
		}
	}


	/**
	 * 展示打开wap彩铃的弹框
	 * 
	 * @param context
	 */
	public static void openCtbtByWapDialog(final Context context) {
		// The left button (R.string.no) has no listener. The right button opens the system
		// wireless settings screen, and the dialog stays cancelable.
		String message = context.getString(R.string.open_type_desc);
		String title = context.getString(R.string.prompt);
		DialogUtil.affirmDialog(context, title, message, R.string.no,
				R.string.is, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						context.startActivity(intent);
					}

				},true);

	}

	/**
	 * 退出支付页面提示框
	 * 
	 * @param context
	 */
	public static void exitPliPayPageDialog(final Context context) {

		// Goes through the two-listener overload, so the left button is cancel with no action.
		// Confirming sets RESULT_OK and finishes the host, which must be an Activity.
		DialogUtil.affirmDialog(context, context.getString(R.string.prompt),
				context.getString(R.string.str_sure_exit_pay), null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Activity) context).setResult(Activity.RESULT_OK);
						((Activity) context).finish();
					}
				});
	}

}
