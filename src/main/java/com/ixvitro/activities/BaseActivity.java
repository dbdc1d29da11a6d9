/*
 * Common base for the app's screens. Each screen registers with AppManager when created and leaves
 * it when destroyed. The user, CRBT info and CRBT state from UserManager are saved into the
 * instance bundle and put back when a screen is re-created. It also wires the layout's title and
 * back button, and provides a handler that launches a downloaded APK installer. Ring playback is
 * paused in onStop when another app's activity is on top and resumed in onRestart; the static
 * oldPackageName links the two calls.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.User;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.util.Util;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

import java.io.File;

public class BaseActivity extends FragmentActivity {
	public static final String ACTION_KEY = "action";
	public static final String STRING_KEY = "string";
	public static final String LIST_KEY = "list";
	public static final String INFO_KEY = "info";
	public static final String TYPE_KEY = "type";
	public static final String ID_KEY = "id";
	
	public static final int JSAPI_ID = 40008071;
	
	protected ImageView mBackView;

	public Handler iHandler;

	private TextView mTitleView;

	public Context mContext;
	
	/**
	 * Shared by every screen: it holds this app's package name, except after onStop saw another
	 * package on top, which is what onRestart checks.
	 */
	public static String oldPackageName;
	
	/**
	 * The title view is looked up on every call, so the layout must contain title_text before
	 * setTitle or setTitleVisibility is used.
	 */
	private void initTitle() {
		mTitleView = (TextView) findViewById(R.id.title_text);
	}

	public void setTitle(String title) {
		initTitle();
		mTitleView.setText(title);
		mTitleView.setVisibility(View.VISIBLE);
	}
	
	public void setTitleVisibility(int visibility) {
		initTitle();
		mTitleView.setVisibility(visibility);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.addActivity(this);
		LogUtil.e("base", "Create Activity:" + this.getClass().getSimpleName());
		if (savedInstanceState != null) {
			// Keys are INFO_KEY joined with the Class string, for example "info" plus "class
			// com.torvira.api.bean.User", matching onSaveInstanceState.
			User user = (User) savedInstanceState.getSerializable(INFO_KEY + User.class);
			if (user != null) {
				UserManager.setUser(user);
			}
			CrbtSpinfo crbtSpinfo = (CrbtSpinfo) savedInstanceState
					.getSerializable(INFO_KEY + CrbtSpinfo.class);
			if (crbtSpinfo != null) {
				UserManager.setCrbtSpinfo(crbtSpinfo);
			}
			CrbtState crbtState = (CrbtState) savedInstanceState
					.getSerializable(INFO_KEY + CrbtState.class);
			if (crbtState != null) {
				UserManager.setCrbtState(crbtState);
			}
		}
		// mContext is the activity itself; subclasses and listeners cast it back to Activity.
		mContext = this;
		createHandler();
		oldPackageName = getPackageName();
	}

	/**
	 * The handler is created only once, on the thread running onCreate, so its messages are
	 * handled there.
	 */
	protected void createHandler() {
		if (iHandler == null) {
			iHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// msg.obj must be the downloaded APK File. It is opened with the
					// package-archive type in a new task, and errors are only logged.
					case UiCommon.UPDATA_APK:
						if (msg.obj != null) {
							try {
								File apkfile = (File) msg.obj;
								if (apkfile != null) {
									Intent i = new Intent();
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.setAction(Intent.ACTION_VIEW);
									i.setDataAndType(Uri.fromFile(apkfile),
											"application/vnd.android.package-archive");
									mContext.startActivity(i);
								}
							} catch (Exception ex) {
								Log.e("updateAPK", "error:" + ex.getMessage());
							}
						}
						if(AppManager.isForceUpdate){//强制更新，关闭所有Activity
							AppManager.updateCompleteFinishApp(mContext);
						}
						break;
					default:
						break;
					}
				};
			};
		}
	}

	/**
	 * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
	 * the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	public View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Downloads in progress are stopped before the keyboard is hidden and the screen
			// finishes.
			if (DownloadManager.getInstance().getDownloadingCount() > 0) {
				DownloadManager.getInstance().stop();
			}
			Util.hideSoftInput(mContext);
			((Activity) mContext).finish();
		}
	};

	public void onBack() {
		onBack(mBackClickListener);
	}

	/**
	 * The default back listener is set first, because the image setter needs mBackView to exist.
	 */
	public void onBack(int resId) {
		onBack(mBackClickListener);
		mBackView.setImageResource(resId);
	}

	/**
	 * The layout must contain title_left; every onBack overload ends here.
	 */
	public void onBack(View.OnClickListener listener) {
		mBackView = (ImageView) findViewById(R.id.title_left);
		mBackView.setOnClickListener(listener);
		mBackView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Null values are skipped, so a restore only overwrites what was saved.
		User user = UserManager.getUser(null);
		CrbtSpinfo crbtSpinfo = UserManager.getCrbtSpinfo(null);
		CrbtState crbtState = UserManager.getCrbtState(null);
		if (user != null) {
			outState.putSerializable(INFO_KEY + User.class, user);
		}
		if (crbtSpinfo != null) {
			outState.putSerializable(INFO_KEY + CrbtSpinfo.class, crbtSpinfo);
		}
		if (crbtState != null) {
			outState.putSerializable(INFO_KEY + CrbtState.class, crbtState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.removeActivity(this);
	}
	
	@Override
	protected void onResume() {
		// The current screen is recorded before the platform resume runs.
		UiCommon.INSTANCE.setCurrActivity(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Playback resumes only if onStop paused it because another package was on top.
		if(!PlayRingManager.isPlaying() 
				&& !getPackageName().equals(oldPackageName)){
			PlayRingManager.play(this, true);
			oldPackageName = getPackageName();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (PlayRingManager.isPlaying()) {
			ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
			// Reads the top activity of the foreground task to tell leaving the app apart from
			// moving between its own screens.
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity; 
			String packageCN = cn.getPackageName(); 
			if(!getPackageName().equals(packageCN)){//程序进入后台、关屏则暂停播放
				oldPackageName = packageCN;
				PlayRingManager.pause();
			}else{
				// Moving to another screen of this app stops playback instead of pausing it.
				PlayRingManager.stop();
			}
		}
	}
}
