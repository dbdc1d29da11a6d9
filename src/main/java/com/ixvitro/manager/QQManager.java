/*
 * Wraps the Tencent QQ SDK for login, logout and Qzone sharing, keeping one lazily built instance
 * and a static Tencent client that login, sharing and onActivityResult all share. Login first
 * reuses a live session, then restores a token cached in shared preferences under "qq_token", and
 * only then starts interactive login, whose callback caches the new token. Sharing fills a Bundle
 * and posts it to Qzone from a new thread. Login and sharing cast the Context to Activity, and the
 * SDK's results arrive only if the host activity forwards them to onActivityResult.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixvitro.bean.ShareToken;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享管理器
 */
public class QQManager {
	/**
	 * 腾讯的APP_ID
	 */
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * QQ管理类对象
	 */
	private static QQManager mManager;

	public static Tencent mTencent;

	public QzoneShare mQzoneShare;

	/**
	 * 获取分享管理类实例
	 * 
	 * @return 管理类实例
	 */
	public static QQManager getInstance() {
		if (mManager == null)
			mManager = new QQManager();
		return mManager;
	}

	/**
	 * 判断是否已登录，即会话有效且已获得OpenId
	 * 
	 * @return true可以发送其他QQ请求，false无法发送QQ请求
	 */
	private boolean ready() {
		// Login takes this shortcut only when the session is valid and an OpenId is already set; a
		// valid session without an OpenId still goes through the full login path.
		return (mTencent != null && mTencent.isSessionValid() && mTencent.getOpenId() != null);
	}

	/**
	 * 获取需要使用的权限列表
	 */
	private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
			+ "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,"
			+ "get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";

	/**
	 * 分享文本功能（qq空间）
	 * 
	 * @param text
	 *            要分享的内容，同时用作标题和链接
	 */
	private void shareToQzone(final Context context, String text) {

		final Bundle params = new Bundle();
		// The same text is used as both the title and the target link, and the image list stays
		// empty.
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, text);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, text);
		ArrayList<String> imageUrl = new ArrayList<String>();
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

		// Called so that getTencent creates mTencent before the thread below uses it; the returned
		// QzoneShare is not used here.
		getQzoneShare(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only a successful share is reported, as a toast; cancel and error pass silently.
				mTencent.shareToQzone((Activity) context, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object arg0) {
						AppManager.makeText(context, R.string.share_success);
					}

					@Override
					public void onError(UiError arg0) {

					}
				});
			}
		}).start();
	}

	/**
	 * 分享图文功能（qq空间）
	 * 
	 * @param title
	 *            标题
	 * @param desp
	 *            摘要
	 * @param url
	 *            跳转链接
	 * @param imgUrl
	 *            图片地址，可为null
	 */
	private void shareToQzone(final Context context, String title, String desp, String url, String imgUrl) {

		final Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, desp);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
		ArrayList<String> imageUrl = new ArrayList<String>();
		// A null image address leaves the list empty instead of adding a null entry.
		if (imgUrl != null) {
			Log.e("tag", "imageUrl=" + imgUrl);
			imageUrl.add(imgUrl);
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

		getQzoneShare(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone((Activity) context, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object arg0) {
						AppManager.makeText(context, R.string.share_success);
					}

					@Override
					public void onError(UiError arg0) {

					}
				});
			}
		}).start();
	}

	/**
	 * 获取快速开发包的工具类对象QzoneShare
	 * 
	 * @return QzoneShare
	 */
	public QzoneShare getQzoneShare(Context context) {
		if (mQzoneShare == null) {
			// The QzoneShare is built once from the token of the shared client, which getTencent
			// creates first if needed.
			mQzoneShare = new QzoneShare(context, getTencent(context).getQQToken());
		}
		return mQzoneShare;
	}

	public Tencent getTencent(Context context) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
		}
		return mTencent;
	}

	public boolean isBind(Context context) {
		ShareToken token = (ShareToken) SharedPreferencesManager.readObject(context, "qq_token");

		// The stored expiry is an absolute time in epoch milliseconds (see login), so it is
		// compared directly with the current clock.
		if (token != null && token.getExpiresIn() > System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * QQ登录
	 * 
	 * @return true表示已登录或已恢复本地密钥，false表示需要等待登录回调
	 */
	public boolean login(final Context context, final QQListener listener) {
		if (ready()) {
			return true;
		}
		// Unlike getTencent, login recreates the client on every call that is not already ready.
		mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
		if (mTencent != null && !mTencent.isSessionValid()) {
			// 是否有本地密钥
			ShareToken token = (ShareToken) SharedPreferencesManager.readObject(context, "qq_token");
			if (token != null) {
				// Turns the remaining milliseconds into whole seconds; for example a deadline
				// 3,600,000 ms away gives "3600" for setAccessToken, and an expired token gives
				// zero or less and falls through to interactive login.
				int expiresIn = (int) ((token.getExpiresIn() - System.currentTimeMillis()) / 1000);
				if (expiresIn > 0) {
					mTencent.setOpenId(token.getId());
					mTencent.setAccessToken(token.getToken(), String.valueOf(expiresIn));
					// Restoring from the cache returns true at once and never calls the listener.
					return true;
				}
			}
			// 如果没有获得，就重新获取
			mTencent.login((Activity) context, SCOPE, new IUiListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object obj) {
					JSONObject data = (JSONObject) obj;
					int ret = -1;
					boolean complete = false;
					String uid;
					String token;
					long expires;
					try {
						if (data != null) {
							// A missing "ret" counts as -1, so the listener receives false.
							ret = !data.isNull("ret") ? data.getInt("ret") : -1;
							if (ret == 0) {
								uid = mTencent.getOpenId();
								token = mTencent.getAccessToken();
								// A missing expires_in gives 0, so the saved deadline equals the
								// current time and isBind reports false almost at once.
								expires = !data.isNull("expires_in") ? data.getLong("expires_in") : 0;

								ShareToken at = new ShareToken();
								at.setId(uid);
								at.setToken(token);
								// Seconds become an absolute deadline, e.g. expires_in 7200 saved
								// at time T gives T + 7,200,000 ms.
								at.setExpiresIn(expires * 1000 + System.currentTimeMillis());

								SharedPreferencesManager.saveObject(context, "qq_token", at);

								complete = true;
							}

							if (listener != null) {
								// The listener is called only when the SDK returns data; cancel
								// and error never notify it.
								listener.onComplete(complete);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(UiError arg0) {

				}
			});

			// False here means the result will come later through the listener, after the activity
			// result reaches onActivityResult.
			return false;
		}
		return false;
	}

	/**
	 * 退出登录
	 * 
	 * @param context
	 *            传入的Context
	 */
	public void logout(Context context) {
		if (mTencent != null && mTencent.isSessionValid()) {
			mTencent.logout(context);
		}
		// The cached token is cleared even when no live session exists, so isBind and the next
		// login start fresh.
		SharedPreferencesManager.removeObject(context, "qq_token");
	}

	/**
	 * Activity结果回调，交给腾讯SDK处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return 未初始化时返回false，否则返回SDK的处理结果
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			// Returns false before any client has been created, otherwise whatever the SDK
			// reports.
			return mTencent.onActivityResult(requestCode, resultCode, data);
		} else {
			return false;
		}
	}

	/**
	 * 腾讯相关的回调接口
	 */
	public interface QQListener {
		/**
		 * 请求完毕回调
		 * 
		 * @param is_success
		 *            是否成功
		 */
		void onComplete(boolean is_success);
	}

	public void sendTextToQzone(Context context, String text, QQListener listener) {
		shareToQzone(context, text);

	}

	public void sendTextToQzone(Context context, String title, String desp, String url, String imgUrl, QQListener listener) {
		shareToQzone(context, title, desp, url, imgUrl);
	}
}
