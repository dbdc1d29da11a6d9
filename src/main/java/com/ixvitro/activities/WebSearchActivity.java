/*
 * Opens a search engine page for a given singer in a WebView and turns matching links into ring
 * downloads. The intent's "type" picks engine info (1 or 2) from AppManager's SearchEngine, and
 * "string" fills the rule's {singer} placeholder. The WebViewClient inspects each page start: a
 * URL matching the resource rule opens a progress dialog and captures song id and name. A URL
 * matching the download rule builds a Ring.RingInfo and either completes from an existing file or
 * starts a download, after which clicked links are no longer loaded.
 */
package com.ixvitro.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.SearchEngine;
import com.ixvitro.dialog.ProgressDialog;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.DownloadManager;
import com.ralveno.yilingFree.R;

import java.net.URLEncoder;

public class WebSearchActivity extends BaseActivity {

	private WebView mWebView;
	private SearchEngine mSearchEngine;
	private SearchEngine.SearchEngineInfo mInfo;
	/**
	 * Set once a download URL is seen; from then on shouldOverrideUrlLoading drops every clicked
	 * link.
	 */
	private boolean isDownload=false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_search_fram);
		int type=getIntent().getIntExtra("type", 1);//1百度 2新浪
		String string=getIntent().getStringExtra("string");
		String title="";
		mSearchEngine=AppManager.getSearchEngine();
		// Without a search engine, or with a type other than 1 or 2 (mInfo stays null), the method
		// returns before the WebView is set up, leaving the screen empty.
		if(mSearchEngine==null)return;
		switch(type){
		case 1:
			title=getString(R.string.search_baidu);
			mInfo=mSearchEngine.getSearchEngineInfo(type);
			break;
		case 2:
			title=getString(R.string.search_xinlang);
			mInfo=mSearchEngine.getSearchEngineInfo(type);
			break;
		}
		if(mInfo==null) return;
		// This default page is used when no search text is given. Otherwise the encoded text
		// replaces {singer}, "+{ringname}" is removed, and the result is appended to this base;
		// e.g. a rule "s?key={singer}+{ringname}" with text "a b" gives "s?key=a+b".
		String rule="http://music.baidu.com/";
		if(!TextUtils.isEmpty(string)){
			// The one-argument URLEncoder.encode uses the platform default charset and turns
			// spaces into "+".
			string=URLEncoder.encode(string);
			rule=mInfo.getRule().replace("{singer}", string).replace("+{ringname}", "");
			rule="http://music.baidu.com/"+rule;
		}
		Log.i("aaa", "mWebView url="+rule);
		onBack();
		setTitle(title);
		mWebView=(WebView)findViewById(R.id.webview);
		mWebView.setWebViewClient(new webViewClient());
        WebSettings webSettings = mWebView.getSettings();
        WebSettings.PluginState pluginState=WebSettings.PluginState.ON;//设置flash播放打开
        webSettings.setPluginState(pluginState);
        webSettings.setJavaScriptEnabled(true);//设置js可用
        // The user agent is set before loadUrl so the first request already carries this
        // feature-phone agent.
        webSettings.setUserAgentString("Nokia6100/1.0 (04.01) Profile/MIDP-1.0 Configuration/CLDC-1.0");//设置UA
        mWebView.loadUrl(rule);
	}
	
	class webViewClient extends WebViewClient{
		String songId;
		String songName;

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)  
	    {
	        if(!isDownload)
	        	view.loadUrl(url);
	        // Returning true means the WebView does not load the link itself; the manual loadUrl
	        // above is the only load, and it is skipped once a download has started.
	        return true;  
	    }
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	super.onPageStarted(view, url, favicon);
			if(url.matches(mInfo.getResRule())){
				ProgressDialog.getInstance(mContext).initProgressDownload().show();
				Uri uri=Uri.parse(url);
		        songId=uri.getQueryParameter("songid");
		        if(TextUtils.isEmpty(songId)){
		        	// A missing songid falls back to a random number from 0 to 999,999,999.
		        	int randomInt = (int)(Math.random()*1E09);
		        	songId=""+randomInt;
		        }
		        songName=uri.getQueryParameter("songname");
		        if(TextUtils.isEmpty(songName)){
		        	// If there is no songname, the "inkey" parameter supplies the name.
		        	songName=uri.getQueryParameter("inkey");
		        }
			}
	        if(url.matches(mInfo.getDownRule())){
	        	// When the resource page supplied no name, the "fn" parameter is used with
	        	// .mp3/.wav removed, and it also becomes the id; e.g. fn=abc.mp3 gives name and id
	        	// "abc".
	        	if(TextUtils.isEmpty(songName)){
		        	songName=Uri.parse(url).getQueryParameter("fn");
		        	if(!TextUtils.isEmpty(songName)){
				        songName= songName.replace(".mp3", "");
				        songName= songName.replace(".wav", "");
				        songId=songName;
		        	}
	        	}
				Ring.RingInfo info = new Ring.RingInfo();
				info.setTrackid(songId);
				info.setTrack(songName);
				info.setPlayurl(url);
				info.setRingSource(5);
				info.setRingType(6);
				// An already downloaded file replaces the remote play URL with its local path and
				// completes the dialog at once.
				if (DownloadManager.getInstance().isExistFile(songId)) {
					info.setPlayurl(DownloadManager.getInstance().getDownloadPath(info));
					ProgressDialog.getInstance(mContext).completeProgress(info);
				} else {
					// The dialog may already be showing from the resource step, in which case the
					// download starts without calling show again.
					if (!ProgressDialog.getInstance(mContext).isShowing()) {
						ProgressDialog.getInstance(mContext).startDownloadProgress(info,true, null).show();
					} else {
						ProgressDialog.getInstance(mContext).startDownloadProgress(info,true, null);
					}
				}
				isDownload=true;
			}
	    }
	    
	}

}
