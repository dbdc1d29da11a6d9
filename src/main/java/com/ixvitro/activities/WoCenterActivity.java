/*
 * Loads a fixed page in a WebView with JavaScript and zoom enabled, and shows a progress dialog
 * until loading reaches 100 percent. It also builds a "mobile=" string from the stored user mobile
 * and passes it to CryptoUtil.getEncString. Links open inside the same WebView, which is destroyed
 * together with the activity.
 */
package com.ixvitro.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.CryptoUtil;
import com.ralveno.yilingFree.R;

/**
 * 沃之家
 */
public class WoCenterActivity extends BaseActivity {

	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_center_fram);
		onBack();
		TextView title=(TextView)findViewById(R.id.title_text);
		title.setText(R.string.More_wo);
		mWebView = (WebView) findViewById(R.id.web);
		String url="http://wo.example/websiteMore/morem.do?wp=vufxprkFGDnxZPIYIBT7sQ%3D%3D";
		String params = "mobile=" + UserManager.getUserMobile(mContext);
		CryptoUtil cu = new CryptoUtil();
		cu.getEncString(params);
		Log.e("aaa", "wo url="+url);
		mWebView.loadUrl(url);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// 0 is WebView's SCROLLBARS_INSIDE_OVERLAY style.
		mWebView.setScrollBarStyle(0);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(R.string.get_data));
		progressDialog.show();

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// Returning false lets the WebView load the link itself rather than handing it to
				// another app.
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog closes only once progress reaches 100; a page that never finishes
				// leaves it showing.
				if (newProgress == 100) {
					progressDialog.dismiss();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources when the activity is destroyed.
		mWebView.destroy();
	}

}
