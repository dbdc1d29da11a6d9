/*
 * Downloads a track's play URL in the background and reports the outcome to its DownloadJob.
 * onPreExecute signals the start, and doInBackground runs downloadFile. onPostExecute maps the
 * result code: 1 means ended, 2 means error, and any other value means paused. Bytes go to
 * filename plus ".tmpmusic", resuming from that file's current length through an HTTP Range
 * request, and the temp file is renamed to the target once complete. The job's canContinue flag
 * gates the read loop, while its total and downloaded sizes track progress.
 */
package com.torvira.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torvira.comm.APNMgr;
import com.torvira.comm.BaseCommon;
import com.torvira.comm.bean.APNInfo;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, Integer> {
	private DownloadJob job;
	private Context context;
	private String fileName;
	/**
	 * The length of the partial file decides where a later run resumes.
	 */
	private static String tempSuffix = ".tmpmusic";

	public DownloadTask(DownloadJob job, Context context, String fileName) {
		this.job = job;
		this.context = context;
		this.fileName = fileName;
	}
	  /**
	   * Uses the default APN proxy when its host is non-empty and connects directly otherwise. The
	   * Range header is always sent, as "bytes=0-" for a fresh file. An identity encoding keeps
	   * the content length in raw bytes that match file offsets. Returns null if setup throws.
	   */
	  private static HttpURLConnection openConnection(URL url, Context context, int startPos)
	  {
	    HttpURLConnection c = null;
	    APNInfo defaultProxy = APNMgr.INSTANCE.GetDefaultAPN(context);
	    try {
	      if ((defaultProxy==null) || (defaultProxy.GetProxyA().equals("")))
	        c = (HttpURLConnection)url.openConnection();
	      else
	        c = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(defaultProxy.GetProxyA(), defaultProxy.GetPort())));
	      c.setInstanceFollowRedirects(true);
	      c.setConnectTimeout(15000);
	      c.setReadTimeout(15000);
	      c.setRequestProperty("Accept-Encoding", "identity");
	      c.setRequestProperty("Range", "bytes=" + startPos + "-");
	    } catch (Exception e) {
	      Log.i("DownloadTask", "OpenConnection error " + e.getMessage());
	    }

	    return c;
	  }
	  public static int downloadFile(DownloadJob job, Context context, String filename)
	  {
	    // Starts at 2 so that any early exit reports an error unless a later step sets another
	    // code.
	    int ret = 2;
	    RandomAccessFile outStream = null;
	    HttpURLConnection uc = null; 
	    InputStream stream = null;
	    Log.i("DownloadTask", "downloadFile start filename:" + filename);

	    PlaylistEntry pe = job.getPlaylistEntry();
	    Track track = pe.getTrack();
	    String path = new File(filename).getParent();
	    try
	    {
	      // If the storage check fails, it returns before any file is opened.
	      if (!BaseCommon.INSTANCE.checkExternalStorage(path,true)) return 2;
	  
	      Log.i("DownloadTask", "downloadFile createfile" + filename);
	      outStream = new RandomAccessFile(filename + tempSuffix, "rw");

	      // A new file has length 0, so the request starts from the first byte.
	      int startPos = (int)outStream.length();

	      URL Url = new URL(pe.getTrack().getPlayurl());
	      uc = openConnection(Url, context, startPos);
	      Log.i("DownloadTask", "downloadFile connect" + filename);
	      uc.connect();

	      // For a partial response the content length counts only the remaining bytes, so the
	      // total is read after the "/" in Content-Range. For example, "bytes 1000-4999/5000"
	      // gives 5000.
	      int FileSize = uc.getContentLength();
	      if (uc.getHeaderField("Content-Range") != null)
	        {
	        String[] parts = uc.getHeaderField("Content-Range").split("[/]");
	        
	        if (parts.length > 1) {
	        	 FileSize = Integer.parseInt(parts[1]);
	        }
	        	  
	      }
	      else
	      {
	        // With no Content-Range and startPos at 0, the response is the full file and its
	        // content length is the total.
	        if (startPos != 0)
	        {
	          // Server ignored the range request: reconnect from the beginning
	          uc.disconnect();
	          uc = openConnection(Url, context, 0);

	          uc.connect();
	          FileSize = uc.getContentLength();

	          // When the full length equals the bytes already on disk, for example 5000 and 5000,
	          // the file counts as complete: ret becomes 1 and the size check below returns 1.
	          if (startPos == FileSize) {
	            FileSize = 0;
	            ret = 1;
	          }
	          startPos = 0;
	        }
	      }
	      Log.i("DownloadTask", "downloadFile getContentLength:" + String.valueOf(FileSize));

	      // After a restart startPos is 0, so writing overwrites the old bytes from the start.
	      outStream.seek(startPos);

	      // A zero or missing length (-1) points the track at the local file and returns 1. The
	      // finally block checks the local ret, so the temp file is renamed only if ret was
	      // already set to 1 above.
	      if (FileSize <= 0){
	    	  track.setPlayurl(filename);
	    	  return 1;
	      }
	      job.setTotalSize(FileSize);
	      // Progress includes the bytes already on disk, so the final comparison covers the whole
	      // file.
	      job.setDownloadedSize(startPos);

	      stream = uc.getInputStream();
	      byte[] buffer = new byte[1024];
	      int readCount = 0;
	      // The flag is checked before every 1024-byte read, so a stop takes effect after at most
	      // one read, which may wait up to the 15-second read timeout.
	      while (job.canContinue())
	      {	       
	        readCount = stream.read(buffer);
	        if (readCount <= 0) break;//结束

	        outStream.write(buffer, 0, readCount);
	        job.setDownloadedSize(job.getDownloadedSize() + readCount);
	        Log.i("DownloadTask", "downloadFile downloaded:" + String.valueOf(job.getDownloadedSize()));
	      }

	      // For example, with a total of 5000, a stream that ends at 4096 while the job is still
	      // allowed gives 2. A job that was stopped gives 0.
	      if (job.canContinue() && (job.getTotalSize() == job.getDownloadedSize())) { ret = 1; } else {
	        if (!job.canContinue()) ret = 0; else
	          ret = 2; 
	      }
	    } catch (Exception e) {
	      Log.i("DownloadTask", "downloadFile error:" + e.getMessage());
	      return 2;
	    }
	    finally
	    {
	    	// The file is closed before it is renamed or deleted.
	    	if (outStream != null)
		        try { outStream.close(); } catch (Exception ex) {
		        }
	        try
	        {//处理临时文件
		        if (ret == 1){
		        	File file = new File(filename + tempSuffix);
		        	if (file.exists()){
		        		File file2 = new File(filename);
		        		// Any existing target is deleted first so the rename can take its place.
		        		if(file2.exists())file2.delete();
		        		file.renameTo(file2);
		        	}
		        }
		        else if(job.getDownloadStatus()==3){
		        	File file = new File(filename + tempSuffix);
		        	if (file.exists())
		        		file.delete();
		        }
	        }
	        catch (Exception ex) {
	        }
	      if (stream != null) {
	        try { stream.close(); } catch (Exception ex) {  }
	      }

	      if (uc != null)
	        try { uc.disconnect(); } catch (Exception ex) {  }
	    }

	    return ret;
	  }
	@Override
	public Integer doInBackground(Void... arg0) {
		 int ret=2;
		ret = downloadFile(job, context, fileName);
		return ret;
	}
	@Override
	public void onPostExecute(Integer result) {
		// Runs on the main thread, so the job's callbacks run there too.
		if(result==1)
			job.notifyDownloadEnded();
		else if(result==2)
			job.notifyDownloadError();
		else
			job.notifyDownloadPause();
		super.onPostExecute(result);
	}
	@Override
	public void onPreExecute() {
		// Called on the main thread before the background work begins.
		job.notifyDownloadStarted();
		super.onPreExecute();
	}

}
