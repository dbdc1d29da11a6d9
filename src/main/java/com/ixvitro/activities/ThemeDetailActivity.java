/*
 * Shows one album: its name as the title, an optional banner sized to the screen width, and a
 * paged list of its rings. getData fetches the album's rings twenty at a time and passes each page
 * to the list along with the total count. Pulling reloads from the start, the footer loads the
 * next page from the current list size, and onCreate requests the first page. A share button is
 * wired to the check-in's web URL but kept hidden.
 */
package com.ixvitro.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import com.torvira.api.bean.Checkin;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;
import com.torvira.control.OnImageDownloadedListener;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.utils.DialogBottomUtil;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;

/**
 * 单个专辑展示Activity
 */
public class ThemeDetailActivity extends BaseActivity{
	private Part.PartInfo mPartInfo;	
	/**
	 * On success the page goes to the list. noHeadView is true for every page after the first, and
	 * the footer stays visible while rings remain. Example: startIndex 20, length 20 and total 45
	 * give 40 < 45, so the footer shows; with a total of 40 it hides. Failures are ignored, and
	 * the request itself always asks for 20 rings, as every caller here does.
	 */
	private void getData(int startIndex, int length,boolean ifShowDialog) {
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.RING_LIST, mContext, new AsyncTaskManager.AsyncTaskListener(){
			@Override
			public void onFailListener(Object value) {}
			@Override
			public void onSuccessListener(Object value) {
				Ring ring = (Ring)value;
				boolean noHeadView = (startIndex != 0);
				mListView.setAdapter(ring.getRingInfoList(), noHeadView, ring.getTotalCount());
				if(startIndex+length<ring.getTotalCount()){
					mListView.showFootView(true);
				}else{
					mListView.showFootView(false);
				}
			}}, new Object[]{mPartInfo.getPid(), startIndex, 20,ifShowDialog});
	}
	
	/**
	 * Banner header, added to the list whether or not an image is loaded.
	 */
	RemoteImageView mImageView;	
	private RingListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_detail_fram);
		mPartInfo = (Part.PartInfo)getIntent().getSerializableExtra("info");
		onBack();
		setTitle(mPartInfo.getName());
		Button btn_add = (Button)findViewById(R.id.title_right);
		mImageView = new RemoteImageView(mContext);
		mListView = (RingListView)findViewById(R.id.listview);
		
		btn_add.setVisibility(View.GONE);
		btn_add.setBackgroundResource(R.drawable.title_btn_share);
		btn_add.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				Checkin checkin = UserManager.getCheckin(mContext);
				if (checkin != null) {
					String url = checkin.getWebparturl();
					DialogBottomUtil.shareDialog(mContext, url,mPartInfo.getPid());
				}
			}
		});
		
		
		mListView.addHeaderView(mImageView);
		// Only synopsis type "2" loads the banner, using getSInfo as its URL.
		if(mPartInfo.getSynopsis().getsType().equals("2")){
			mImageView.setOnImageDownloadedListener(new OnImageDownloadedListener() {
				@Override
				public void onImageDownloaded() {
					try {
						mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
						        
						//如下代码只是为了计算图片宽高比
						DisplayMetrics metrics = UiCommon.getMetrics(ThemeDetailActivity.this);
					     // Height divided by width of the downloaded image, applied to the screen
					     // width to keep its proportions. For example, a 400x200 image on a
					     // 1080-pixel-wide screen gives a ratio of 0.5 and a 1080x540 header. Any
					     // exception here, such as a missing drawable, is swallowed and the header
					     // keeps its earlier layout.
					     float ratio =  Float.parseFloat(mImageView.getDrawable().getIntrinsicHeight()+"")
					    		 /Float.parseFloat(mImageView.getDrawable().getIntrinsicWidth()+"");
					     params.width = metrics.widthPixels;
					     params.height = (int) (metrics.widthPixels *ratio);
						
						mImageView.setLayoutParams(params);
					} catch (Exception e) {
					}
				}
			});
			mImageView.setImageUrl(mPartInfo.getSynopsis().getSInfo(), 0, 1024, true, 0.0F, ApplicationContext.getInstance().getCacheManager());
		}
		
		// 空页面占位
		if(mListView != null && mListView.getHeaderViewsCount() == 0) {
			View headView = LayoutInflater.from(this).inflate(R.layout.theme_detail_content_fram, null);
			mListView.addHeaderView(headView);
			mListView.setAdapter(new ArrayList<Ring.RingInfo>());
			mListView.notifyDataSetChanged();
		}
		
		mListView.setHaulListener(new BaseListView.HaulListener(){
			@Override
			public void onHaul() {
				// Pulling the list reloads the first page.
				getData(0, 20,false);
			}
			
		});
		mListView.setFooterListener(new BaseListView.FooterListener(){
			@Override
			public void onClick() {
				// The next page starts at the number of rings already in the adapter, e.g. 20
				// after the first page.
				getData(mListView.getAdapterList().size(), 20,false);
			}
			
		});
		
		getData(0, 20,false);
	}
}
