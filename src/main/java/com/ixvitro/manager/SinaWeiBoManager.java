/*
 * Links the user's Sina Weibo account and uses it to post statuses, share web pages, list mutual
 * friends and send invites. authorize runs SSO login through SsoHandler and saves the uid, token
 * and expiry time as a ShareToken under SINA_TOKEN. getOauth2AccessToken rebuilds the SDK token
 * from that saved object, and isBind gates the API calls on it. The share methods authorize first
 * when no valid token is stored and send afterward. authorizeCallBack needs the handler kept by
 * the latest authorize, and handleWeibo needs the share API created by sendWeiboMsg.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.ixvitro.ApplicationContext;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.bean.ShareToken;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.InviteAPI;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiBoManager {
	
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private IWeiboShareAPI mWeiboShareAPI;
	private SsoHandler mSsoHandler;
	/**
	 * Single instance, created on the first getInstance call and then held in this static field.
	 */
	private static SinaWeiBoManager mManager;
	
	public static SinaWeiBoManager getInstance() {
		if(mManager == null) {
			mManager = new SinaWeiBoManager();
		}
		return mManager;
	}
	
	/**
	 * Returns null when nothing is saved or the saved data cannot be read, since readObject yields
	 * null in both cases.
	 */
	private Oauth2AccessToken getOauth2AccessToken(Context context) {
		ShareToken shareToken = (ShareToken) SharedPreferencesManager.readObject(context, SharedPreferencesManager.SINA_TOKEN);
		Oauth2AccessToken accessToken = null;
		if(shareToken!=null){
			accessToken = new Oauth2AccessToken();
			accessToken.setUid(shareToken.getId());
			accessToken.setToken(shareToken.getToken());
			accessToken.setExpiresTime(shareToken.getExpiresIn());
		}
		return accessToken;
	}
	
	public void authorize(final Context context, final SinaWeiBoListener listener) {
		WeiboAuth weiboAuth = new WeiboAuth(context, APP_KEY, REDIRECT_URL, SCOPE);
		// Kept in a field because the login's activity result must be handed back through
		// authorizeCallBack to this same handler.
		mSsoHandler = new SsoHandler((Activity)context, weiboAuth);
		mSsoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
				// Errors are only printed; the listener is not called here, and it is not called
				// on cancel either.
				e.printStackTrace();
			}

			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
				boolean isBind = false;
				// The listener always receives a Boolean: true only when the returned token is
				// valid and was saved, false otherwise, leaving any earlier saved token as it was.
				if (accessToken.isSessionValid()) {
					isBind = true;
					ShareToken token = new ShareToken();
					token.setId(accessToken.getUid());
					token.setToken(accessToken.getToken());
					token.setExpiresIn(accessToken.getExpiresTime());
					SharedPreferencesManager.saveObject(context, SharedPreferencesManager.SINA_TOKEN, token);
				}
				String code = values.getString("code");//获取微博code
				Log.e("tag", "sina code:" + code);
				if(listener != null) {
					listener.onComplete(isBind);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Forwards an activity result to the handler from the latest authorize call; before any
	 * authorize it does nothing.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Deleting the saved token makes isBind false, so the calls gated on it do nothing until
	 * authorize runs again.
	 */
	public void cancelAuthorize(Context context) {
		SharedPreferencesManager.removeObject(context, SharedPreferencesManager.SINA_TOKEN);
	}
	
	public void getFriendList(final Context context, final SinaWeiBoListener listener) {
		// When not bound nothing is requested and the listener is never called; a network error is
		// dropped without calling it either.
		if (isBind(context)) {
			Oauth2AccessToken accessToken = getOauth2AccessToken(context);
			FriendshipsAPI mFriendshipsAPI = new FriendshipsAPI(accessToken);
			// The uid is parsed from the saved token with Long.valueOf, so a non-numeric uid
			// throws NumberFormatException here.
			mFriendshipsAPI.bilateral(Long.valueOf(accessToken.getUid()), 50, 1,
					new RequestListener() {

						@Override
						public void onComplete(String response) {
							List<ContactInfo> users = new ArrayList<ContactInfo>();
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(!jsonObject.isNull("users")){
									JSONArray array = jsonObject.getJSONArray("users");
									int size = array.length();
									// Each array element becomes one ContactInfo; an element
									// without id or name still goes into the list with that field
									// unset.
									for (int i = 0 ; i < size; i++){
										ContactInfo contatact = new ContactInfo();
										JSONObject friendObj = array.getJSONObject(i);
										if(!friendObj.isNull("id")){
											long uid = friendObj.getLong("id");
											contatact.setContactId(uid);
										}
										if(!friendObj.isNull("name")){
											String nickName = friendObj.getString("name");
											contatact.setName(nickName);
										}
										users.add(contatact);
									}
								}
							} catch (JSONException e) {
								// A parse error keeps the entries built so far, and the listener
								// still receives that list, which may be empty.
								e.printStackTrace();
							}
							if (listener != null) {
								listener.onComplete(users);
							}
						}

						@Override
						public void onWeiboException(WeiboException e) {
						}
					});
		}
	}
	
	public void handleWeibo(Intent intent) {
		Log.e("tag", "handleWeibo:");
		// mWeiboShareAPI is only set by sendWeiboMsg, so responses arriving before any share are
		// ignored.
		if(intent!=null && mWeiboShareAPI!=null){
			mWeiboShareAPI.handleWeiboResponse(intent, new IWeiboHandler.Response(){
			
				@Override
				public void onResponse(BaseResponse baseResp) {
					Log.e("tag", "baseResp:" + baseResp);
					// Only code 0 gives the user feedback, a toast on the application context; 1
					// and 2 are only logged and any other code does nothing.
					switch (baseResp.errCode) {
						case 0:
							Log.e("tag", "ERR_OK");
							AppManager.makeText(ApplicationContext.getInstance(), "分享成功");
							break;
						case 1:
							Log.e("tag", "ERR_CANCEL");
							break;
						case 2:
							Log.e("tag", "ERR_FAIL");
							break;
					}
				}
				
			});
		}
	}
	
	public void inviteFriend(Context context, long uid) {
		if (isBind(context)) {
			Oauth2AccessToken accessToken = getOauth2AccessToken(context);
			InviteAPI mInviteAPI = new InviteAPI(accessToken);
			JSONObject jsonObject = new JSONObject();
			try {
				// The invitation fields are sent as empty strings, and the response to the invite
				// is ignored.
				jsonObject.put("text", "");//自定义推荐内容
				jsonObject.put("url", "");//用户点击邀请时跳转的链接
				jsonObject.put("invite_logo", "");//邀请图片URL 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mInviteAPI.sendInvite(String.valueOf(uid), jsonObject, new RequestListener() {
				
				@Override
				public void onWeiboException(WeiboException e) {
				}
				
				@Override
				public void onComplete(String response) {}
			});
		}
	}
	
	public boolean isBind(Context context) {
		Oauth2AccessToken oauth2AccessToken = getOauth2AccessToken(context);
		boolean isBind = false;
		// All three must hold: a token is saved, the SDK considers it valid, and the current time
		// is before the saved expiry time in milliseconds.
		if(oauth2AccessToken!=null && oauth2AccessToken.isSessionValid()
				&& System.currentTimeMillis() < oauth2AccessToken.getExpiresTime()){
			isBind = true;
		}
		return isBind;
	}
	
	public void sendWeiboMsg(Context mContext, String h5WebUrl, String wb_shareText, String wb_shareContent,
			final String wb_shareImgUrl) {
		// A new share API is created and registered on each call, replacing the one that
		// handleWeibo reads.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, APP_KEY);
		mWeiboShareAPI.registerApp();
		
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		
	    TextObject textObject = new TextObject();
	    // The three parts are joined with no separator, so "A", "B" and "C" give "ABC".
	    textObject.text = wb_shareText+wb_shareContent+h5WebUrl;
	    
	    final WebpageObject mediaObject = new WebpageObject();
		mediaObject.actionUrl = h5WebUrl;
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = wb_shareText;
		mediaObject.description = wb_shareContent;
		// The image is fetched from the network on a thread of its own.
		new Thread() {
			public void run() {
				Bitmap bmp = BackwardSupportUtil.BitmapFactory.getBitmapFromURL(wb_shareImgUrl);
				mediaObject.setThumbImage(bmp);
			}
		}.start();
		weiboMessage.mediaObject = textObject;
		
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// The outcome comes back later as an intent, which handleWeibo processes.
		mWeiboShareAPI.sendRequest(request);
		IWeiboHandler.Response mResponse = new IWeiboHandler.Response() {
			@Override
			public void onResponse(BaseResponse baseResp) {}
		};
	}
	
	public void share(final Context context, final String msg, final SinaWeiBoListener listener) {
		// The listener is called only after a successful post, always with true; errors are logged
		// or dropped.
		if (isBind(context)) {
			Oauth2AccessToken accessToken = getOauth2AccessToken(context);
			StatusesAPI statusesAPI = new StatusesAPI(accessToken);
			statusesAPI.update(msg, "0.0", "0.0", new RequestListener() {
				
				@Override
				public void onWeiboException(WeiboException e) {
					Log.e("tag", "WeiboException:" + e);
				}
				
				@Override
				public void onComplete(String response) {
					if (listener != null) {
						listener.onComplete(true);
					}
				}
			});
		} else {
			// When not bound, the post happens once authorization gives a valid token.
			authorize(context, new SinaWeiBoListener() {
				@Override
				public void onComplete(Object response) {
					// authorize calls its listener even when the token was invalid, so the binding
					// is checked again before posting.
					if (!isBind(context)) {
						return;
					}
					Oauth2AccessToken accessToken = getOauth2AccessToken(context);
					StatusesAPI statusesAPI = new StatusesAPI(accessToken);
					statusesAPI.update(msg, "0.0", "0.0", new RequestListener() {
						
						@Override
						public void onWeiboException(WeiboException e) {
						}
						
						@Override
						public void onComplete(String response) {
							if (listener != null) {
								listener.onComplete(true);
							}
						}
					});

				}
			});
		}
	}
	
	/**
	 * h5WebUrl为分享后点击的URL
	 */
	public void share(final Context mContext, final String h5WebUrl, final String wb_shareText, final String wb_shareContent,
			final String wb_shareImgUrl, final SinaWeiBoListener listener) {
		// When not bound, the message is sent once authorize's listener runs, whatever the
		// authorization outcome; the listener passed in here is never called.
		if (isBind(mContext)) {
			sendWeiboMsg(mContext, h5WebUrl, wb_shareText, wb_shareContent, wb_shareImgUrl);
		} else {
			authorize(mContext, new SinaWeiBoListener() {
				@Override
				public void onComplete(Object response) {
					sendWeiboMsg(mContext, h5WebUrl, wb_shareText, wb_shareContent, wb_shareImgUrl);
				}
			});
		}
	}
	
	/**
	 * Receives a Boolean from authorize and from the status-posting share, and a List of
	 * ContactInfo from getFriendList.
	 */
	public interface SinaWeiBoListener {
		public void onComplete(Object response);
	}

}
