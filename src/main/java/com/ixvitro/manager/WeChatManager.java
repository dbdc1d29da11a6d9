/*
 * Shares text and web pages to WeChat through its open SDK. getInstance creates a new manager and
 * a newly registered API handle on every call, and the handle is static, so all instances send
 * through the one created last. Text is sent at once on the calling thread. A web page is sent
 * from a new thread that first downloads the optional thumbnail. bmpToByteArray turns a bitmap
 * into PNG bytes.
 */
package com.ixvitro.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;

import java.io.ByteArrayOutputStream;

public class WeChatManager {
	/**
	 * Values assigned to req.scene; callers pass one of these as the scene argument.
	 */
	public static final int WXSCENESESSION = 0;
	public static final int WXSCENETIMELINE= 1;
	private  static IWXAPI mApi;
	private static WeChatManager mWeChatManager ;
	private Context mContext ;
	public WeChatManager(Context context){
		this.mContext = context ;
	}
	public static WeChatManager getInstance(Context context){
		mWeChatManager = new WeChatManager(context);
		mApi = WXAPIFactory.createWXAPI(context, AppManager.WX_API_ID, false);
		mApi.registerApp(AppManager.WX_API_ID);
		return mWeChatManager ;
	}
	/**  
	 * Transaction标识,用于唯一标识一个请求  
	 */  
	private String buildTransaction(final String type) {
		// Appends the current millisecond time to the type, for example "webpage1700000000000"; a
		// null type gives the time alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
   /**
    * 微信分享文本消息
    * @param str
    * @param scene 往微信群里分享还是发给好友 传入参数为{@link #WXSCENESESSION}	或者{@link #WXSCENETIMELINE}
    */
	public void sendTextMessage(String str,int scene){
		WXTextObject textObject = new WXTextObject();
		textObject.text = str ;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = textObject.text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Builds the id inline in the same type-plus-time form that buildTransaction produces.
		req.transaction = "text"+System.currentTimeMillis();
		req.message = msg ;
		 req.scene = scene ;
		 mApi.sendReq(req);
	}
	/**
	 * 微信分享链接
	 * @param url
	 * @param title
	 * @param description
	 * @param scene 往微信群里分享还是发给好友 传入参数为{@link #WXSCENESESSION}	或者{@link #WXSCENETIMELINE}
	 */
	public void sendWebMessage(String url,String title,String description ,int scene){
		sendWebMessage(url, title, description, scene,null);
	}
	public void sendWebMessage(String url,String title,String description ,final int scene,final String thumbUrl){
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		final WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = description;
		msg.mediaObject = webPage;
		// The thumbnail is downloaded, and the message then sent, on a thread of its own.
		new Thread() {
			public void run() {
				// Without a thumbnail URL, the message is sent with no image.
				if(thumbUrl != null){
					msg.setThumbImage(BackwardSupportUtil.BitmapFactory.getBitmapFromURL(thumbUrl));
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = scene ;
				mApi.sendReq(req);
			}
		}.start();
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
	ByteArrayOutputStream output = new ByteArrayOutputStream();  
	// PNG is lossless, so the quality value 100 has no effect; the bitmap is recycled only after
	// compress has written its pixels into the stream.
	bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
	if (needRecycle) {  
	bmp.recycle();  
	}  

	byte[] result = output.toByteArray();  
	// Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the checked
	// exception.
	try {  
	output.close();  
	} catch (Exception e) {  
	e.printStackTrace();  
	}  

	return result;  
	}  
	
}
