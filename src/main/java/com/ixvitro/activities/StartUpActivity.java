/*
 * Shows a start-up ad built from the first entry of the MarketItemInfo passed as "itemInfo": an
 * image, HTML text, or a web page that opens at once. Tapping the image can open the item's link.
 * Both that tap and the close button go through finishActi, which starts an automatic login and
 * then finishes. initEvent builds the view holder once and then chooses the content to show.
 */
package com.ixvitro.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvira.api.bean.MarketItemInfo;
import com.torvira.api.bean.MarketItemTooInfo;
import com.torvira.api.bean.Ring;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.R;

public class StartUpActivity extends BaseActivity implements View.OnClickListener {
	private ContralEvent event;
	private MarketItemInfo mItemInfo;
	private MarketItemTooInfo itemTooInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start_up_act);
		
		mItemInfo = (MarketItemInfo)getIntent().getSerializableExtra("itemInfo");
		// The item must carry at least one entry, and only the first one is displayed.
		itemTooInfo = mItemInfo.getMarketTooInfos().get(0);
		initEvent();
	}

	private void initEvent() {
		event = new ContralEvent();
		event.picLay = (RelativeLayout) findViewById(R.id.picLay);
		event.start_pic = (RemoteImageView) findViewById(R.id.start_pic);
		event.start_pic.setOnClickListener(this);
		event.start_txt = (EditText) findViewById(R.id.start_txt);
		event.start_close = (ImageView) findViewById(R.id.start_close);
		event.start_close.setOnClickListener(this);
		event.start_webview = (WebView) findViewById(R.id.start_webview);
		testApp();
	}

	/**
	 * Each show method makes its own view visible and hides the other two, so only one kind of
	 * content is on screen.
	 */
	private void startPic(String picUrl) {
		event.picLay.setVisibility(View.VISIBLE);
		event.start_txt.setVisibility(View.GONE);
		event.start_webview.setVisibility(View.GONE);
		event.start_pic.setImageUrl(picUrl, R.drawable.bg, 300, ApplicationContext.getInstance().getCacheManager());
	}

	private void startTxt(String txt) {
		event.picLay.setVisibility(View.GONE);
		event.start_txt.setVisibility(View.VISIBLE);
		event.start_webview.setVisibility(View.GONE);
		event.start_txt.setText(Html.fromHtml(txt));
	}

	
	
	/**
	 * Chooses the content by adcontype. Type 1 loads adcontent as an image URL, and type 2 renders
	 * it as HTML text. Type 3 opens it in the external browser when adBType is the string "1", or
	 * in the in-app web view otherwise, and then closes this screen. Empty content or any other
	 * type leaves the layout as inflated.
	 */
	private void testApp() {
		if(!TextUtils.isEmpty(itemTooInfo.getAdcontent())){
			String url = itemTooInfo.getAdcontent().toString();
			switch(itemTooInfo.getAdcontype()){
			case 1:
				startPic(url);
				break;
			case 2:
				startTxt(url);
				break;
			case 3:
				if ("1".equals(itemTooInfo.getAdBType())) {
					IntentManager.startWeb(mContext, url);
				} else {
					IntentManager.startInternalWeb(mContext, url);
				}
				finish();
				break;
			}
		}
	}

	private static class ContralEvent {
		RemoteImageView start_pic;
		EditText start_txt;
		ImageView start_close;
		WebView start_webview;
		RelativeLayout picLay;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_pic:
			new Ring.RingInfo();
			// Only link type 1 opens a page, chosen by urlType the same way as in testApp; every
			// case then finishes the screen.
			switch(mItemInfo.getAdlinktype()){
			case 1:
				String webUrl = mItemInfo.getAdlink().toString();
				if(1==mItemInfo.getUrlType()){
					IntentManager.startWeb(mContext, webUrl);
				}else{
					IntentManager.startInternalWeb(mContext, webUrl);
				}
				break;
			}
			finishActi();
			break;
		case R.id.start_close:
			finishActi();
			break;
		default:
			break;
		}
	}

	private void finishActi() {
		// An empty listener is passed, so this screen does not react to the login's result.
		UserManager.ActivityListener listener = new UserManager.ActivityListener() {};
		UserManager.userAutoLogin(mContext, false,listener);
		finish();
	}
	
}
