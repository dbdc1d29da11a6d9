/*
 * Keeps one AppConfig in memory and persists it with Java serialization, first to the app's
 * private storage through the Context and, if that write or read fails, to a file named "config"
 * under a supplied directory. ConfigInitialization must run before the other methods: it stores
 * the Context and directory that loading and saving rely on, loads any saved object and stamps a
 * start time. ConfigUnInitialization copies that start time into the last-start field, stamps an
 * end time and saves. getConfig lazily creates a default AppConfig when nothing was loaded.
 */
package com.torvira.comm.config;

import android.content.Context;

import com.torvira.comm.bean.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.Date;

public class ConfigManager implements ConfigInterface{

	private static String configfile = "config";//文件名称
	
	String mAppPath;
	Context mcontext;
	AppConfig mconfig = null ;
	
	@Override
	public void SaveConfig()
	{
		// ret records whether the private-storage write succeeded; any exception, including a
		// NullPointerException from an unset mcontext, clears it and sends the write to the
		// fallback directory.
		boolean ret = true;
		try{
			if(mconfig != null)
			{
				//清理密码数据
				if(!mconfig.isSavePassword())
				{
					// The password is blanked on the live object, so later getConfig callers also
					// see it cleared.
					mconfig.setPassWord("");
				}
				//在Android固定文件夹下面保存文件
				FileOutputStream fos = mcontext.openFileOutput(configfile, 0);
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(mconfig);
				out.close();
			}
		}
		catch(FileNotFoundException e)
		{
			ret = false;
		}
		catch(IOException e)
		{
			ret = false;
		}
		catch(Exception e)
		{
			ret = false;
		}
		//若没有成功存储
		if(ret == false){
			//保存在应用路径下
			try {
				// Errors in this second write are caught and dropped, so the caller gets no result
				// either way.
				String fileName = mAppPath + "/" + configfile;
				File file = new File(fileName);
				
				FileOutputStream fos = new FileOutputStream(file, false);
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(mconfig);
				out.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		
	}

	@Override
	public void LoadConfig()
	{
		// ret stays false unless the private-storage read completes, which sends the read to the
		// fallback path under mAppPath.
		boolean ret = false;
		try{
			//在Android固定文件夹下面读取文件
			FileInputStream inputStream = mcontext.openFileInput(configfile); 
            ObjectInputStream in = new ObjectInputStream(inputStream);   
            mconfig =(AppConfig) in.readObject(); 
            in.close(); 
            inputStream.close(); 
            ret = true;
		}
		catch(FileNotFoundException e)
		{
		}
		catch(OptionalDataException e)
		{
			e.printStackTrace();
		}	
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		//若没有成功读取
		if(ret == false){
			//从应用路径下读取
			String fileName = mAppPath + "/" + configfile;
			try {
				File file = new File(fileName);
				// When no regular file exists here, mconfig keeps its earlier value, which is null
				// on a first load, and getConfig then supplies a default.
				if (file.isFile()) {
					FileInputStream fis = new FileInputStream(file);
					ObjectInputStream in = new ObjectInputStream(fis);   
					mconfig =(AppConfig) in.readObject(); 
					in.close(); 
					fis.close(); 
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch(OptionalDataException e)
			{
				e.printStackTrace();
			}	
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public AppConfig getConfig()
	{
		if(mconfig == null)
		{
			mconfig = new AppConfig();
		}
		return mconfig;
	}

	@Override
	public void ConfigInitialization(Context context, String AppPath) {
		mcontext = context;
		//加载前先设置路径,供备用路径读取使用
		mAppPath = AppPath;
		// LoadConfig depends on both mcontext and mAppPath being set above.
		LoadConfig();
		AppConfig config = getConfig();
		Date date = new Date();
		// The start time is stamped after loading, so it replaces whatever start time the loaded
		// file held.
		config.setStartTime(date);
	}

	@Override
	public void ConfigUnInitialization() {
		AppConfig config = getConfig();
		Date date = new Date();
		// The start time moves into the last-start field before saving, so the next load sees this
		// run's start as the previous one.
		config.setLastStartTime(config.getStartTime());
		config.setEndTime(date);
		SaveConfig();
	}
}
