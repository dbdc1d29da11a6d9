/*
 * App-wide static state and utilities: build constants, a registry of live activities, app
 * shutdown, update prompts, per-day counters kept in preferences, and small device queries.
 * Activities register in the static list through addActivity and removeActivity, so finishAll can
 * close them during shutdown. FinishAppNow and updateCompleteFinishApp tear things down in a fixed
 * order: temp files, message service, config, player, downloader. Only then does the process end.
 * Most helpers cast the Context to Activity, so they must be called with an Activity.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvira.api.bean.Checkin;
import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.SearchEngine;
import com.torvira.comm.config.ConfigInterface;
import com.torvira.download.DownloadInterface;
import com.torvira.media.PlayerEngine;
import com.ixvitro.ApplicationContext;
import com.ixvitro.activities.InitActivity;
import com.ixvitro.messagecenter.RSMessageManager;
import com.ixvitro.service.UpdateApkService;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.FileUtil;
import com.ixvitro.util.UiCommon;
import com.ixvitro.util.Util;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppManager {
	/**是否是debug模式*/
    public static final boolean IS_DEBUG = false;
    
    ///服务器地址
    public static final String API_URL = "http://api.service.example:8808/ringsetclientv3/phone.htm?";
    ///乡联设置彩铃服务器地址
    public static final String XL_DIY_URL = "http://api.um.service.example:8808/ringsetclientv3/phone.htm?";
    
    public static final String API_KEY	="YOUR_API_KEY";
    public static final String API_SPCODE	= "2";
    //SP版本号
    public static final int API_ID = 40001062; 
    
    /**
     * Combines the SP code with a fixed suffix; the message service is stopped under this
     * identifier in both shutdown paths.
     */
    public static final String UniqAppid = API_SPCODE +"@@XX"; 
    
    /**数据库 根目录*/
    public static final String DBSchemaRoot = "schema";
    
    /**数据库文件*/
    public static final String DatabaseFile = "IxviTro.db3";
    
    public static final Object YI_RING_CHANGXINAG_CODE = "810099990285";
    
    public static String HELP_PAGE_URL = "http://cx.app.example/m/help.html";
    
    public static String APP_URL = "https://www.app.example/download/";
    public static String APP_SHARE_IMG = "http://cx.app.example/m/images/share_appicon.png";
    
    public static String WX_API_ID = "YOUR_WX_APP_ID";
    
    /**
     * Shared by addActivity, removeActivity and finishAll. Duplicates are not rejected, and
     * ArrayList.remove drops only the first match, so an activity added twice stays listed after
     * one remove.
     */
    private static List<Activity> activies = new ArrayList<Activity>(); 
    
    
    /**是否强制更新app*/
    public static boolean isForceUpdate = false;
    public static boolean scanSdcard =  false;
    
    /**客户端现在是否向用户展示登录页面*/
    private static final boolean VISITOR_SHOW_LOGIN = true;
    
    /** 定义全国搜索引擎 */
    private static SearchEngine searchEngine;
    
    public static void addActivity(Activity aty){
    	LogUtil.e("aty", "add:" + aty.getClass().getSimpleName());
    	activies.add(aty);
    }
    
    public static void removeActivity(Activity aty){
    	if(activies.contains(aty)){
    		LogUtil.e("aty", "remove:" + aty.getClass().getSimpleName());
    		activies.remove(aty);
    	}
    }
    
    public static void finishAll(){
    	for (Activity activity : activies) {
    		// Activities already finishing are skipped, so finish is requested only once for each.
    		if(!activity.isFinishing()){
    			Log.e("aty", "finish:" + activity.getClass().getSimpleName());
    			activity.finish();
    		}
		}
    }
    public static void FinishApp(final Context context){
        // The positive button is labelled cancel and only dismisses the dialog; the negative
        // button, labelled confirm, runs the full shutdown in FinishAppNow.
        new AlertDialog.Builder(context)
        .setTitle("提示")
        .setMessage(context.getString(R.string.whether_exit))
        .setPositiveButton("取消", null)
        .setNegativeButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FinishAppNow(context);
            }
        }).show();
    }
    
    /*
     * 这里执行退出应用时需要做的工作:
     * 1.配置信息uninit
     * 2.播放器uninit
     * 3.下载器uninit
     * */
    public static void FinishAppNow(Context context){
    	
    	//删除缓存文件
    	FileUtil.deleteFile(Constant.Path.DEFAULT_DATA_MIXING_DECODE);
        FileUtil.deleteFile(Constant.Path.DEFAULT_DATA_MIXING_ENCORD);
        FileUtil.deleteFile(Constant.Path.DEFAULT_DATA_MIXING_WAVE);
        int Build_SDK = android.os.Build.VERSION.SDK_INT;  
        RSMessageManager.INSTANCE.stopService(context, UniqAppid, true);
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );

        //1.
        ConfigInterface configManager = ApplicationContext.getInstance().getConfigManager();
        configManager.ConfigUnInitialization();
        
        //2.
        if(PlayRingManager.isPlaying()){
			// Playback is stopped before the player engine is uninitialised, so the engine is not
			// torn down while a ring is still playing.
			PlayRingManager.stop();
		}
        PlayerEngine pem = ApplicationContext.getInstance().getPlayerEngineManager();
        pem.PlayerEngineUninit();
        
        //3.
        DownloadInterface dm = ApplicationContext.getInstance().getDownloadManager();
        dm.downloadUninitialization(ApplicationContext.getInstance().getApplicationContext(), Constant.Path.DEFAULT_DATA_MUSICPATH);
        // The static field is reset so any later reader of OpenTypeManager.mInfo finds no stored
        // info.
        OpenTypeManager.mInfo = null;
		
        // On API 7 and below the package is restarted through ActivityManager. Newer systems go to
        // the home screen, finish every registered activity and kill the process.
        if(Build_SDK <= 7) {
            am.restartPackage(context.getPackageName());   
        } else {   
            // Sending the user home first puts the launcher, not another screen of this app, in
            // front when the process ends.
            Intent i = new Intent(Intent.ACTION_MAIN);   
            i.addCategory(Intent.CATEGORY_HOME);   
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
            context.startActivity(i);   
            finishAll();
            Process.killProcess(Process.myPid()); 
        }   
        ((Activity)context).finish();
    }
    /**
     * 软件自动更新退出程序
     *
     * @param context
     */
    public static void updateCompleteFinishApp(Context context){
    	//删除缓存文件
    	FileUtil.deleteFile(Constant.Path.DEFAULT_DATA_MIXING_DECODE);
    	FileUtil.deleteFile(Constant.Path.DEFAULT_DATA_MIXING_ENCORD);
    	FileUtil.deleteFile(Constant.Path.DEFAULT_DATA_MIXING_WAVE);
    	int Build_SDK = android.os.Build.VERSION.SDK_INT;
        RSMessageManager.INSTANCE.stopService(context, UniqAppid, true);
    	android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
    	
    	//1.
    	ConfigInterface configManager = ApplicationContext.getInstance().getConfigManager();
    	configManager.ConfigUnInitialization();
    	
    	//2.
    	if(PlayRingManager.isPlaying()){
			PlayRingManager.stop();
		}
    	PlayerEngine pem = ApplicationContext.getInstance().getPlayerEngineManager();
    	pem.PlayerEngineUninit();
    	
    	//3.
    	DownloadInterface dm = ApplicationContext.getInstance().getDownloadManager();
    	dm.downloadUninitialization(ApplicationContext.getInstance().getApplicationContext(), Constant.Path.DEFAULT_DATA_MUSICPATH);
    	OpenTypeManager.mInfo = null;
    	
    	if(Build_SDK <= 7) {  
            am.restartPackage(context.getPackageName());
        } else {
        	// Unlike FinishAppNow, this path neither opens the home screen nor finishes the
        	// registered activities before killing the process.
        	Process.killProcess(Process.myPid()); 
        }
        ((Activity)context).finish();
    }

    /** 开启快捷方式 */
    public static void addShortcut(Context context) {
         Intent shortcutIntent = new Intent();
         // The shortcut targets InitActivity with the launcher action and category, so tapping it
         // starts the app as the launcher icon would. RESET_TASK_IF_NEEDED returns an existing
         // task to its root.
         shortcutIntent.setComponent(new ComponentName(context, InitActivity.class));
         shortcutIntent.setAction(Intent.ACTION_MAIN);
         shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
         shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
         // The install is requested by broadcast, so the method returns without knowing whether a
         // launcher created the icon.
         Intent intent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT" );
         //是否可以重复创建
         intent.putExtra("duplicate", false);
         intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
         intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
         intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(context, R.drawable.about_appicon));
         context.sendBroadcast(intent);
    }
    /**
     * 获取登录页跳转时的状态值
     * @return true 跳转时空；false 跳转时带一次随机
     */
    public static boolean isInitLogin(Context context){
    	if(SharedPreferencesManager.isFristOpen(context)){
    		return true;
    	}else{
    		return true;
    	}
    }
    
    /**
     * 检测sd卡是否挂载 正常的话返回true
     * @return
     */
    public static boolean checkSdCardIsExit(){
    	boolean isExit = false;
    	// Only MEDIA_MOUNTED counts as usable; states such as read-only or removed give false.
    	isExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    	return isExit;
    }
    
    /**    
     * 获取第二个task的包名    
     * @param context    
     * @return    
     */    
    public static String getSecondTaskPackageName(Context context) { 
    	String packName="";
    	android.app.ActivityManager mActivityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Asks for at most two tasks, newest first, so index 1 is the task behind the current one.
    	// With fewer than two, the empty string is returned.
    	List<android.app.ActivityManager.RunningTaskInfo> listInfo = mActivityManager.getRunningTasks(2);
    	if(listInfo == null || listInfo.size() < 2){
    		return packName;
    	}
    	
    	android.app.ActivityManager.RunningTaskInfo info = listInfo.get(1);
    	packName = info.baseActivity.getPackageName();
    	
        return packName; 
    }   
    public static DisplayMetrics getMetrics(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
    /**
     * 获取IMEI号
     * 
     * @param context
     * @return
     */
    public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
    
    /**
     * 获取最新一条短信的id
     * 
     * @param context
     * @return 没有短信时返回0
     */
    public static int getLastSmsId(Context context) {
    	int lastId = 0;
    	// Sorting by _id descending puts the newest message in the first row. A null cursor, an
    	// empty table or a read error all give 0.
    	Cursor cursor = ((Activity) context).managedQuery(Uri.parse("content://sms"),
    			new String[]{"_id"}, null, null, "_id desc");
    	if (cursor != null) {
    		try {
    			// Returning from inside try still runs the finally block, so the version-dependent
    			// close below applies on this path too.
    			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			// 低版本系统需要手动关闭cursor
    			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
    				cursor.close();
    			}
    		}
    	}
    	return lastId;
    }
    
    /**
     * 记录用户打开，退出等行为数据
     * 
     * @param context
     * @param type
     * 		1：打开客户端，2：退出客户端（强退，home等）
     */
    public static void recordPointUpload(Context context,int type) {
    	// Queued on AsyncTaskManager with the current open state from OpenTypeManager and the
    	// event type, so the upload does not run inside this call.
    	AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.RECORD_POINT_UPLOAD, context,
    			OpenTypeManager.getState(context),type);
    }
    
    /*
    * 易铃畅响移动版本彩与铃音版上次检测联网时间
    * @return
    */
    public static boolean getNumberADay(Context context){
		SharedPreferences sp = ((Activity) context).getSharedPreferences(
				"first", Context.MODE_PRIVATE);
		long lastTime = sp.getLong("get_number", 0);
		Date date = new Date();
		// Example: last check on the 4th, now the 5th. This returns true and stores the current
		// time, so a second call the same day returns false.
		if(date.getDate() != new Date(lastTime).getDate()){
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("get_number", System.currentTimeMillis());
			editor.commit();
			return true;
		}
		return false;
    }

	public static boolean ObtainCodeInToday(Context context,CrbtSpinfo sp){
		boolean result = false;
		// With API_SPCODE fixed at "2", isAllNationwide is false, so this branch is skipped and
		// the method returns true.
		if(isAllNationwide() && (sp == null ||sp.getSpcode() == 1)){// 限制每天获取验证码的次数，其他类型无限制
			// getPreferences is per activity, so the count is kept separately for each calling
			// activity class. It is shared with StartUpInToday, which uses the same two keys.
			SharedPreferences preferences = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
	        long startTime = preferences.getLong("StartCheckTime_", 0);
			int num = preferences.getInt("checkNum_", 0);
			Date date = new Date(startTime);
			Date date2 = new Date();
			// A stored time on another calendar day resets the count to zero. The default 0,
			// meaning never used, falls in 1970 and so also counts as another day.
			if(date.getYear() != date2.getYear() || date.getMonth() != date2.getMonth()
					|| date.getDate() != date2.getDate()){// 不同天，重置
				num=0;
			}
			num = ++num;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("checkNum_", num);
			// The start time is written only when the count restarts at 1, so it marks the first
			// request of the day.
			if(num == 1){// 第一次获取验证码,记录当前时间
				editor.putLong("StartCheckTime_", new Date().getTime());
			}
			editor.commit();
			// Example: three earlier requests today leave num at 3. This call makes it 4 and
			// returns false, so three requests a day are allowed.
			if(num < 4){
				result = true;
			}
		}else{
			result = true;
		}
	
		return result;
	}
    
    public static boolean StartUpInToday(Context context,int times,boolean isNeedSave){
    	boolean result = false;
		SharedPreferences preferences = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        long startTime = preferences.getLong("StartCheckTime_", 0);
		int num = preferences.getInt("checkNum_", 0);
		Date date = new Date(startTime);
		Date date2 = new Date();
		if(date.getYear() != date2.getYear() || date.getMonth() != date2.getMonth()
				|| date.getDate() != date2.getDate()){// 不同天，重置
			num=0;
		}
		num = ++num;
	
		// With isNeedSave false the increment is used only for the check, so repeated unsaved
		// checks all see the same count.
		if(isNeedSave){
			/*
			 * isNeedSave 为 false 时不记录本次调用
			 */
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("checkNum_", num);
			if(num == 1){
				editor.putLong("StartCheckTime_", new Date().getTime());
			}
			editor.commit();
		}
		// num < times + 1 means num <= times. With times 3, saved calls 1 to 3 return true and the
		// fourth returns false.
		if(num < (++times)){
			result = true;
		}
    	return result;
    }
    
    public static void cacheDiyBgState(Context context ,boolean state){
    	((Activity) context).getPreferences(Context.MODE_PRIVATE).edit().putBoolean("cache_diy_bg", state).commit();
    }
    
    public static boolean getCacheDiyBgState(Context context){
    	// Defaults to true when the flag has never been cached.
    	boolean state = ((Activity) context).getPreferences(Context.MODE_PRIVATE).getBoolean("cache_diy_bg", true);
    	return state;
    }
    /**
      * 检测软件更新
      *
      * @param context
      */
    public static void checkUpdate(final Context context , final Checkin checkin){
		// The background thread only posts a Runnable to the UI thread, so all flag and dialog
		// work runs on the main thread.
		new Thread(){
			final void startUpdateApkService(Context context ,Checkin checkin){
				Intent serviceIntent = new Intent(context, UpdateApkService.class);
				serviceIntent.putExtra("UPDATE_URL",checkin.getUpdate());
				context.startService(serviceIntent);
			}

			public void run() {
				super.run();
				try {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// isForceUpdate mirrors isupdate: 1 sets it and any other value clears
							// it.
							if (checkin.getIsupdate() == 1) {
								isForceUpdate = true;
							} else {
								isForceUpdate = false;
							}

                            // The payment types are handed to UiCommon whether or not an update is
                            // offered.
                            UiCommon.INSTANCE.setPaytypes(checkin.getPaytypes());

							// A null or empty update URL means no dialog is shown. isupdate 0
							// gives a prompt whose first button does nothing, and isupdate 1 gives
							// a prompt whose first button exits the app.
							if ((checkin.getUpdate() != null)
									&& !(checkin.getUpdate().equals(""))) {
								if (checkin.getIsupdate() == 0) {//0为非强制更新
									DialogUtil.affirmDialog(context,
											context.getString(R.string.dialog_title),
											context.getString(R.string.uploadApk), R.string.no_update,
											R.string.startuploadApk,null,new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													startUpdateApkService(context, checkin);
												}
												
											},true);
								} else if (checkin.getIsupdate() == 1) {//1为强制更新
									DialogUtil.affirmDialog(context,
											context.getString(R.string.dialog_title),
											context.getString(R.string.uploadApk),
											R.string.no_update,
											R.string.startuploadApk,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) { // 退出
													AppManager.FinishAppNow(context);
												}
											},
											new View.OnClickListener() {

												@Override
												public void onClick(
														View v) { // 更新
													startUpdateApkService(context, checkin);
													// A progress dialog is shown after the update
													// service is started, so the forced-update user has
													// no screen to return to.
													Util.showProgressDialog(context,
															context.getString(R.string.startuploadApk),false);
												}
											},false);
								}

							}

							// 平台 上传次数
							AppManager.recordPointUpload(context, Constant.Point.CHECK_IN);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
    }
    
    public static void returnWebApp(Context context, String packageName){
    	Intent intent = new Intent(Intent.ACTION_MAIN, null);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	intent.setPackage(packageName);
    	// Looks up the package's launcher activities. An empty result starts nothing; otherwise
    	// the first match is launched by explicit component.
    	List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
    	if(!ListUtil.isEmpty(list)){
    		ResolveInfo info = list.get(0);
    		if(info != null){
    			String pkg = info.activityInfo.packageName;
    			String className = info.activityInfo.name;
    			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
    			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    			launchIntent.setComponent(new ComponentName(pkg, className));
    			context.startActivity(launchIntent);
    		}
    	}
    }
    
    public static boolean isLianTong(){
    	// These checks compare the compile-time API_SPCODE with fixed codes; with "2", only
    	// isDianXin returns true.
    	return (API_SPCODE.equals("3")||API_SPCODE.equals("7"));
    }
    public static boolean isExperience(){
    	return (API_SPCODE.equals("7"));
    }
    public static boolean isAllNationwide(){
    	return (API_SPCODE.equals("1"));
    }
    public static boolean isDianXin(){
    	return (API_SPCODE.equals("2") || API_SPCODE.equals("6"));
    }
    
    public static boolean isMicoColorring(){
    	return (API_SPCODE.equals("5"));
    }
    
    /**
     * 是否展示引导页
     * @return
     */
    public static boolean isShowGuidance(){
    	return true;
    }
    
	/**Toast提示*/
    public static void makeText(Context context,String text){
    	Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    
    /**Toast提示*/
    public static void makeText(Context context,int resource){
    	Toast.makeText(context, context.getString(resource), Toast.LENGTH_SHORT).show();
    }

	public static boolean isScanSdcard() {
		return scanSdcard;
	}

	public static void setScanSdcard(boolean scanSdcard) {
		AppManager.scanSdcard = scanSdcard;
	}

	public static SearchEngine getSearchEngine() {
		return searchEngine;
	}

	public static void setSearchEngine(SearchEngine searchEngine) {
		AppManager.searchEngine = searchEngine;
	}
	
	public static int getSetting_edayMax(Context context) {
        // Relies on saveObject having stored an Integer under "eday_max", since the result is cast
        // and unboxed to int.
        return (int) SharedPreferencesManager.readObject(context, "eday_max");
	}

	public static void setSetting_edayMax(Context context, int eDayMax) {
   	 SharedPreferencesManager.saveObject(context, "eday_max", eDayMax);
   }

}
