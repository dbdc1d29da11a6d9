/*
 * Subclasses call mixer operations on mWelnoZa and override the four empty callbacks they need.
 * initPathName picks an unused output file name for a folder. mixingFail and mixingFailFile close
 * the dialog and show an error message on the UI thread.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.welnoza.WelnoZa;
import com.welnoza.WelnoZaListener;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.utils.Constant;
import com.ralveno.yilingFree.R;

import java.io.File;

/**
 * Base for the DIY screens: it owns the native WelnoZa instance, routes its callbacks to the
 * subclass and manages a single progress dialog.
 */
public class BaseDiyActivity extends BaseActivity implements WelnoZaListener{
	
	/**
	 * Created in onCreate with this activity as its listener, so it is null before super.onCreate
	 * has run.
	 */
	public WelnoZa mWelnoZa;
	/**
	 * 进度条progressDialog
	 */
	private ProgressDialog progressDialog;
	
	static{  
        // The native library must be loaded before any WelnoZa is created.
        System.loadLibrary("welnoza");  
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWelnoZa();
	}
	
	private void initWelnoZa(){
		mWelnoZa = new WelnoZa();
		mWelnoZa.setWelnoZaListener(this);
	}
	/**
	 * 显示Progress
	 * @param resId
	 */
	public void showProgress(final int resId){
        runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		if (progressDialog == null) {
        			progressDialog = new ProgressDialog(mContext);
        			progressDialog.setMessage(mContext.getString(resId));
        			progressDialog.setCancelable(false);
        		}
        		progressDialog.show();

        	}
        });

		
	}
	/**
     * 保存源文件名
     * @param filename
     * @return
     */
    public String initPathName(String filename,String dir){
    	// The folder is created if needed. Up to 1000 names are tried: the plain name first, then
    	// the name plus a formatted index. The first name with no existing file is appended to the
    	// folder path; if none is free, the folder path itself is returned.
    	File mFile = new File(dir);
		if(!mFile.exists()){
			mFile.mkdirs();
		}
		String pathname = dir;
		String suffix = "";
		// Only these known folders get a suffix; any other folder gives a name without an
		// extension.
		if(dir.equals(Constant.Path.DEFAULT_DATA_MIXING_DECODE) || dir.equals(Constant.Path.DEFAULT_DATA_DIY)){
			suffix = ".wav";
		} else if(dir.equals(Constant.Path.DEFAULT_DATA_MIXING)){
			suffix = ".wav";
		} else if(dir.equals(Constant.Path.DEFAULT_DATA_MIXING_ENCORD)){
			suffix = ".mp3";
		}
		for(int i = 0;i < 1000;i++){
			String test = String.format(getString(R.string.str_d), i);
			String name = "";
			if(i == 0){
				name = filename + suffix;
			} else {
				name = filename + test + suffix;
			}
			if(!RingManager.fileExists(pathname + "/" + name)){
				pathname += "/" + name;
				break;
			}
		}
		return pathname;
    }
    
    /**
	 * 关闭progressDialog
	 * @param context
	 * @return
	 */
	public boolean dismissProgress(Context context) {
		// If the activity is finishing, it returns false and leaves the dialog alone. Otherwise it
		// dismisses the dialog and nulls it, so the next showProgress builds a new dialog with
		// fresh text.
		boolean flag = true;
		if (((Activity) context).isFinishing()) {
			flag = false;
		} else {
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		return flag;
	}
	
	/**
	 * Posted to the UI thread and skipped while finishing. It closes the dialog and shows the
	 * general decode failure message.
	 */
	public void mixingFail(final String type,final int status){
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!((Activity) mContext).isFinishing()){
					dismissProgress(mContext);
			    	 AppManager.makeText(mContext, R.string.decode_fail);
				}
			}
		});
	}
	
	/**
	 * Same steps as mixingFail, but with the file-specific failure message.
	 */
	public void mixingFailFile(final String type,final int status){
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!((Activity) mContext).isFinishing()){
					dismissProgress(mContext);
			    	 AppManager.makeText(mContext, R.string.decode_fail_file);
				}
			}
		}); 
	}

	/**
	 * The empty defaults let each subclass override only the callbacks it uses.
	 */
	@Override
	public void onAudioMixDone(int status, String resultPath) {
		
	}
	
	@Override
	public void onAudioResampleDone(int status, String resultPath) {
		
	}

	@Override
	public void onDecodeDone(int status, String resultPath) {
		
	}

	@Override
	public void onEncodeDone(int status, String resultPath) {
		
	}
    
}
