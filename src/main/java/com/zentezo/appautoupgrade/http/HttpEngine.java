/*
 * Downloads a file over HTTP into a local directory, resuming from the bytes already on disk when
 * a probe request shows the server answers ranges with 206, and sends POST requests whose 200
 * response body comes back as UTF-8 text. doHttpGet checks for an active network and mounted
 * external storage, then runs checkPartialSupport on its own client before downloadWithPartial
 * fetches and appends the data and reports each buffer to the ProgressListener. doHttpGet returns
 * null on success and an error message otherwise, while doHttpPost returns null on any failure.
 * Every client built here is shut down before its method returns, and the cancelled flag set by
 * cancel() is read during downloads.
 */
package com.zentezo.appautoupgrade.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.zentezo.appautoupgrade.AspLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Holds the Context used for connectivity lookups, the listener fed during downloads and the
 * cancel flag those downloads check.
 */
public class HttpEngine {

	private Context context = null;
	private ProgressListener listener = null;
	/**
	 * Set by cancel() and checked after each buffer written in downloadWithPartial; nothing in the
	 * class clears it, so it stays set for later calls on the same instance.
	 */
	private boolean cancelled = false;
	/**
	 * Called once per buffer with the bytes now on disk, including any resumed prefix, and the
	 * expected final size.
	 */
	static public interface ProgressListener
	{
		abstract public void onProgress(int progress, int totalsize);
	}
	/**
	 * The listener must not be null for downloads, because onProgress is called on every buffer
	 * without a check.
	 */
	public HttpEngine(Context context,ProgressListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 检查服务器是否支持断点
	 */
	private Bundle checkPartialSupport(String url){
		// These defaults mean no resume and unknown length; they remain when execute throws
		// IOException or the status is anything but 206.
		Bundle data = new Bundle();
		data.putBoolean("partial", false);//是否支持断点
		data.putInt("contentlen", -1);//发送的数据长度
		HttpClient client = new DefaultHttpClient();
		configureClient(client);
		HttpGet hGet = new HttpGet(url);
		// A range from byte zero asks for the whole file, so only a server that honours ranges
		// replies 206 and its body length is the full file size.
		hGet.addHeader("Range", "bytes=0-");
		try{
			HttpResponse resp = client.execute(hGet);
			int statusCode = resp.getStatusLine().getStatusCode();			
			if(statusCode == 206)
			{
				data.putBoolean("partial", true);
				HttpEntity entity = resp.getEntity();
				if(entity != null)
				{
					data.putInt("contentlen", (int)entity.getContentLength());	
				}				
			}
		}catch (IOException e) {
		}finally{
			// The probe body is never read; shutting down the connection manager closes the
			// connection instead of pulling the whole file.
			client.getConnectionManager().shutdown();
		}
		AspLog.i("HttpEnginer", 
		String.format("%s = %b,content len = %d", "Download Server support partial content",
				data.getBoolean("partial"),data.getInt("contentlen")));
		return data;
	}

	private String downloadWithPartial(String url,String path,String fileName,Bundle data,HttpClient client){
		String errMsg = null;
		HttpGet hGet = new HttpGet(url);
		int totalLen = data.getInt("contentlen");
		int localFileLen = getLocalFileLength(path,fileName);
		// Resume only when the probe saw 206 and the local file is shorter: 4000 bytes on disk of
		// 10000 gives Range bytes=4000-. With contentlen -1 the test 4000 < -1 fails, so the file
		// is deleted and fetched from byte zero.
		if(data.getBoolean("partial") && (localFileLen < totalLen))
		{//Set Range:bytes=xxx-
			String Range = String.format("%s%d-", "bytes=",localFileLen);
			AspLog.i("HttpEnginer", String.format("%s,Range:%s", "addHeader",Range));
			hGet.addHeader("Range", Range);
		}
		else
		{
			// Reached when ranges are unsupported or the local file is already as long as the
			// remote one, so the download restarts with an empty file.
			AspLog.i("HttpEnginer", "can NOT support partial connect, delete exist file");
			File file = new File(path+fileName);
			file.delete();
			localFileLen = 0;
		}
		try{
			int nBuffSize = 1024;
			HttpResponse resp = client.execute(hGet);
			int statusCode = resp.getStatusLine().getStatusCode();		
			String ReasonPhrase = resp.getStatusLine().getReasonPhrase();
			AspLog.i("HttpEnginer", String.format("%s = %d,%s = %s", 
				"getWithPartial resp statusCode",statusCode,
				"ReasonPhrase",ReasonPhrase));	
			// 206 is the requested tail of the file and 200 is a full body; any other status
			// becomes the error message below.
			if((206 == statusCode) || (200 == statusCode))
			{	
				HttpEntity entity = resp.getEntity();
				if(null != entity)
				{			
					
					AspLog.i("HttpEnginer", "http response headers:");
					Header[] headers = resp.getAllHeaders();
					for (int i=0; i<headers.length; i++) {
						AspLog.i("HttpEnginer", headers[i].getName()+":"+headers[i].getValue());
					}
					// This length covers only this response, so when resuming it counts just the
					// remaining bytes; parseInt throws NumberFormatException on a non-numeric
					// value, which the IOException catch does not handle.
					headers = resp.getHeaders("Content-Length");
					// 没有Content-Length头时长度按0计算
					int contentLength = 0;
					if (headers.length > 0) {
						contentLength = Integer.parseInt(headers[0].getValue());
					}
					
					// Only the bytes still to fetch are checked against free space, not the bytes
					// already on disk.
					if(hasEnoughRoom(contentLength)){
						// Append mode puts new bytes after the resumed prefix; after the delete
						// branch the file starts empty.
						FileOutputStream outputStream = new FileOutputStream(path+fileName, true);
						InputStream inputStream = entity.getContent();
						byte[] buffer = new byte[nBuffSize];
						// Expected final size reported as the total: 6000 remaining plus 4000 on
						// disk gives 10000.
						int totalReadLen = contentLength+localFileLen;
						int len = localFileLen;
						// The initial value of len is replaced by the first read; only
						// localFileLen carries the running count.
						while((len = inputStream.read(buffer))!=-1){
							outputStream.write(buffer,0,len);
							localFileLen += len;
							// 发送当前下载长度给进度条
					        listener.onProgress(localFileLen, totalReadLen);
					        // Checked after the buffer is written, so a cancel leaves the bytes
					        // read so far on disk for a later call to resume from.
					        if (cancelled) {
					        	// Aborting the request stops the transfer instead of reading the
					        	// rest of the body.
					        	hGet.abort();
					        	errMsg = "cancel download";
					        	break;
					        }
						}
						// Runs after both a finished stream and a cancel, so the partial file is
						// flushed either way.
						outputStream.flush();
						outputStream.close();
						inputStream.close();
						AspLog.i("HttpEnginer", "getWithPartial Successful");
					}else{
						errMsg = "SDCard Room is NOT enough";
					}
				}
				else
					errMsg = "null == entity";
			}
			else
			{
				errMsg = String.format("%s = %d,%s = %s", "statusCode error,statusCode",
						statusCode, "ReasonPhrase",ReasonPhrase);
			}
		}catch(IOException  e){
			e.printStackTrace();
			// Covers both network failures and a failure to open the output file.
			errMsg = "getWithPartial error = "+e.getMessage();
		}finally{
			// This shuts down the client passed in by doHttpGet, so that client cannot be reused
			// afterwards.
			client.getConnectionManager().shutdown();
		}
		return errMsg;
	}
	
	private void configureClient(HttpClient client) {		
		// Both timeouts are 30 seconds, in milliseconds: one for connecting, one for waiting on
		// data.
		client.getParams().setParameter("http.connection.timeout", 30000);
		client.getParams().setParameter("http.socket.timeout", 30000);	
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getExtraInfo is null on networks that carry no extra name, and that case is logged as
		// WiFi with no proxy set.
		String Active_net = conMan.getActiveNetworkInfo().getExtraInfo();

		// 如果是WAP网，需要设置代理
		if (Active_net != null) {
			AspLog.i("HttpEnginer", "ActiveNet = "+Active_net);
			// 如果连接的是cmwap,需要代理域名
			if ((Active_net.equals("cmwap")) || (Active_net.equals("uniwap")))
			{
				HttpHost proxy = new HttpHost("10.0.0.172",80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			if (Active_net.equals("ctwap")||(Active_net.equals("ctnet")))
			{
				HttpHost proxy = new HttpHost("10.0.0.200",80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			
		} 
		else 
		{
			AspLog.i("HttpEnginer", "Active Network = WiFi");
		}
	}
	private boolean hasEnoughRoom(int needRoom){		
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(path);
		int blockSize = statFs.getBlockSize();//以byte为单位
		int sumBlock = statFs.getAvailableBlocks();//可用的Block数量
		// Integer division rounds down and the test below is strict: 10000 bytes with 4096-byte
		// blocks needs 2 blocks, so at least 3 free blocks pass. A needRoom of 0 passes whenever
		// any block is free.
		int reqBlock = needRoom/blockSize;
		boolean isEnoughRoom = sumBlock>reqBlock?true:false;

		AspLog.i("HttpEnginer", String.format("%s = %d,%s = %d,isEnoughRoom = %b",
				"sum Block",sumBlock,"reqBlock",reqBlock,isEnoughRoom));
		return isEnoughRoom;
	}
	private int getLocalFileLength(String path,String fileName){
		int fileLen = 0;
		// path is joined to fileName by plain concatenation, so it must end with a separator.
		File file = new File(path);
		// A missing directory is created (mkdir makes only the last level) and the length stays 0.
		if(!file.exists()){
			file.mkdir();
		}else{			
			try {
				InputStream inStream = new FileInputStream(new File(path+fileName));
				// available() on a freshly opened file stream gives the bytes from position 0,
				// used here as the file size; a missing file leaves 0 through the
				// FileNotFoundException catch.
				fileLen = inStream.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		AspLog.i("HttpEnginer", String.format("%s,file len = %d", path+fileName,fileLen));
		return fileLen;
	}
	private boolean isSdCardExist(){
		boolean isExist = false;
		// Only the read-write mounted state counts, so storage mounted read-only is reported as
		// absent.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			   isExist = true;
		   }
		AspLog.i("HttpEnginer", String.format("%s = %b","isSDCardExist", isExist));		
		return isExist;
	}

	private boolean isNetworkAvailable(HttpClient client)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo curNetwork = cm.getActiveNetworkInfo();
		// True whenever the system reports an active network.
		boolean isAvailable = curNetwork==null?false:true;
		AspLog.i("HttpEnginer", 
		String.format("%s = %b", "isNetworkAvailable", isAvailable));		
		return  isAvailable;
	}
	
	/**
	 * 执行HTTP POST请求。
	 * 
	 * @param url 请求URL。
	 * @param postStr HTTP实体内容。
	 * @return 返回String类型的响应数据。
	 */
	public String doHttpPost(String url, String postStr) {
		// Stays null when there is no network, the request throws, or the status is not 200.
		String respStr = null;
		HttpClient client = new DefaultHttpClient();
		if(isNetworkAvailable(client))//网络可用
		{
			AspLog.i("HttpEnginer", "doHttpPost url=");
			AspLog.i("HttpEnginer", url);
			HttpPost post = new HttpPost(url);			
			HttpEntity  httpEntity = null;
			try {
				httpEntity = new StringEntity(postStr);
				
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				AspLog.i("HttpEnginer","UnsupportedEncodingException"+e1.getMessage());
			}
			post.setEntity(httpEntity);
			AspLog.i("HttpEnginer", "doHttpPost postStr=");
			AspLog.i("HttpEnginer", postStr);
			/* 连接的配置，如果是wifi就不用，如果是wap需要设置代理 */
			configureClient(client);
			try {
				HttpResponse resp = client.execute(post);
				int state = resp.getStatusLine().getStatusCode();
				AspLog.i("HttpEnginer", "HttpPost resp status="+state);
				
				if (state == 200)
				{
					HttpEntity entity = resp.getEntity();
					respStr = EntityUtils.toString(entity, "utf-8");
					AspLog.i("HttpEnginer", respStr);
				}
			} catch (Exception e) {
				AspLog.i("HttpEnginer", "HttpPost network failed,e.getMessage="+e.getMessage());
			} finally {
				client.getConnectionManager().shutdown();
			}
		}		
		return respStr;
	}
	/**
	 * Returns null on success, otherwise a message for an empty url, no network, no mounted
	 * storage, or the download's own error; the server is contacted twice, once by the probe and
	 * once by the download.
	 */
	public String doHttpGet(String url, String path,String fileName) {
		String errMsg = null;
		if(url.length() ==0){
			errMsg = "url为空值";
		}else{
			HttpClient client = new DefaultHttpClient();
			if(isNetworkAvailable(client))
			{
				if(isSdCardExist())
				{
					AspLog.i("HttpEnginer", "doHttpGet url = ");
					AspLog.i("HttpEnginer", url);					
					Bundle bundle = checkPartialSupport(url);
					errMsg = downloadWithPartial(url, path, fileName, bundle, client);
					AspLog.i("HttpEnginer", "doHttpGet err = "+errMsg);
				}
				else
				{
					errMsg = "SD卡不存在";
				}				
			}
			else
			{
				errMsg = "网络不可用";
			}	
		}
		return errMsg;
	}
	public void cancel() {
		// Can be called while doHttpGet runs and takes effect after the next buffer is written.
		cancelled = true;
	}

}
