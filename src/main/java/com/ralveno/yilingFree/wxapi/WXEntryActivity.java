/*
 * Activity that receives WeChat SDK callbacks through IWXAPIEventHandler and only logs each
 * incoming request and response, at error level under the "tag" tag.
 */
package com.ralveno.yilingFree.wxapi;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onReq(BaseReq req) {
		Log.e("tag","onReq:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("tag","onResp:"+resp);
	}
}
