/*
 * Shows a full-screen splash image, then after 1.5 seconds opens the main activity and finishes
 * this one. onCreate sets the fullscreen window flag before super.onCreate and before the splash
 * is built. It then initializes the message center with the application context, the value 30, the
 * app icon, this class and the package name.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.SharedPreferencesManager;
import com.ixvitro.messagecenter.RSMessageManager;
import com.ixvitro.views.HelpImgView;
import com.ralveno.yilingFree.R;

/**
 * 首次启动界面
 * 
 */
public class InitActivity extends BaseActivity {

	private void init() {
		// mContext is set here because the delayed task below casts it to Activity to finish this
		// screen.
		mContext = this;
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundResource(R.drawable.start_img);
		setContentView(imageView);
		
		// init runs from onCreate, so Handler() binds to the main looper; 1500 ms later the main
		// screen opens and the splash finishes.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ActivityManager.showMainActivity(mContext);
				((Activity) mContext).finish();

			}
		}, 1500);
		

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					if (SharedPreferencesManager.isFristOpen(mContext)) {
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								FrameLayout frameLayout = new FrameLayout(
										mContext);
								HelpImgView imgView = new HelpImgView(mContext);
								frameLayout.addView(imgView,
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT);
								setContentView(frameLayout);

							}
						});
						AppManager.addShortcut(mContext);
						try {
							deleteDatabase("table_download");// 删除数据库；
							OrderManager.startOrder(mContext, 9);
						} catch (Exception e) {

						}
					} else {
						ActivityManager.showMainActivity(mContext);
						((Activity) mContext).finish();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏显示
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		init();
		
		// 创建消息中心

		RSMessageManager.INSTANCE.initialize(getApplicationContext(),
				30, R.drawable.about_appicon,
				InitActivity.class, "2@@XX",getPackageName());
	}

}
