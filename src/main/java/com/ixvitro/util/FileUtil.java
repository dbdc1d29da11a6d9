/*
 * Static helpers for local files and for uploading recordings with Apache HttpClient on background
 * threads. copyFile, deleteFile and isExists work on plain paths. readSdCardFile walks a directory
 * tree and turns each .wav or .mp3 file into a Ring.RingInfo sorted by track name. The two upload
 * methods build a RingMultiPartEntity, show a progress dialog through DialogUtil on the UI thread
 * and post the file, then report on the UI thread through AppManager messages and the static
 * UploadListener. Both upload methods write the static totalSize, and their progress callbacks
 * read it.
 */
package com.ixvitro.util;

import android.app.Activity;
import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.torvira.api.GenApiHashUrl;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.RingUpload;
import com.torvira.api.bean.User;
import com.torvira.comm.APNMgr;
import com.ixvitro.activities.ActivitiesDetailActivity;
import com.ixvitro.activities.ActivityInfoActivity;
import com.ixvitro.activities.LinesShowOperationActivity;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.RingMultiPartEntity;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
	/**
	 * Byte length of the multipart entity being posted; progress listeners divide transferred
	 * bytes by it, e.g. 50,000 of 200,000 bytes gives 25.
	 */
	public static long totalSize;
	/**
	 * Single listener shared by both upload methods; it stays set until replaced and is always
	 * invoked from the UI thread.
	 */
	static UploadListener mListener;

	/**
	 * Copies in 1 KB chunks and returns true once both streams are closed; any exception, such as
	 * a missing source or an unwritable target, returns false. An existing target is truncated by
	 * FileOutputStream.
	 */
	public static boolean copyFile(String fromFile, String toFile) {
		try {
			InputStream fosfrom = new FileInputStream(fromFile);
			OutputStream fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			// read returns -1 at end of stream, so the > 0 test ends the loop there.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
			return true;

		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns false for an empty path or a missing file; for a directory the result is that of
	 * deleting the directory itself after its children.
	 */
	public static boolean deleteFile(String path) {
		boolean rtn = false;
		if (TextUtils.isEmpty(path)) {
			return rtn;
		}
		File file = new File(path);
		if (!file.exists()) {
			return rtn;
		}
		if (file.isDirectory()) {
			String[] children = file.list();
			for (String c : children) {
				// Children go first because File.delete removes only empty directories, so one
				// undeletable child makes the parent's delete return false.
				deleteFile(file.getAbsolutePath() + "/" + c);
			}
			rtn = file.delete();
		} else if (file.isFile()) {
			rtn = file.delete();
		}
		return rtn;
	}

	public static boolean isExists(String path) {
		// A null or empty path counts as not existing.
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Recurses into subdirectories and returns one RingInfo per .wav or .mp3 file; a missing
	 * directory yields an empty list. Each recursion level sorts its own list, and the outermost
	 * call sorts the merged result with TrackNameComparator.
	 */
	public static List<Ring.RingInfo> readSdCardFile(Context context,
			String path) {
		List<Ring.RingInfo> rings = new ArrayList<Ring.RingInfo>();
		File dir = new File(path);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.isFile()) {
						if ((f.getName().endsWith(".wav")) || f.getName().endsWith(".mp3")) {
							Ring.RingInfo ringinfo = new Ring.RingInfo();
							String time = String.valueOf(new Date().getTime());
							// The track id is the last six digits of the current millisecond time,
							// e.g. 987654321098 gives "321098".
							time = time.substring(time.length() - 6,time.length());
							ringinfo.setTrackid(time);
							// Both extensions are stripped, so "song.mp3" becomes the track name
							// "song".
							ringinfo.setTrack(f.getName().replace(".wav", "").replace(".mp3", ""));
							
							ringinfo.setDuration(PlayRingManager.getDuration(
									context, f.getAbsolutePath()));
							ringinfo.setPlayurl(f.getAbsolutePath());
							ringinfo.setRingSource(6);
							rings.add(ringinfo);
						}
					} else if (f.isDirectory()) {
						// Exclusion is by exact string equality of f.getPath() with the cache, DIY
						// and music paths.
						if (!f.getPath().equals(
								Constant.Path.DEFAULT_DATA_CACHEPATH)
								&& !f.getPath().equals(
										Constant.Path.DEFAULT_DATA_DIY)
								&& !f.getPath()
										.equals(Constant.Path.DEFAULT_DATA_MUSICPATH)) {
							// Any directory whose absolute path contains the mixing path,
							// including its subfolders, is skipped.
							if (f.getAbsoluteFile().toString()
									.contains(Constant.Path.DEFAULT_DATA_MIXING)) {// 剪切的铃声
								continue;
							}

							List<Ring.RingInfo> ringinfos = readSdCardFile(
									context, f.getAbsolutePath());
							if (!ListUtil.isEmpty(ringinfos)) {
								rings.addAll(ringinfos);
							}
						}
					}

				}
			}

		}
		Collections.sort(rings, new Ring.RingInfo.TrackNameComparator());
		return rings;
	}

	/**
	 * Replaces the listener for every later upload; passing null stops callbacks.
	 */
	public static void setUploadListener(UploadListener listener) {
		mListener = listener;
	}

	/**
	 * 添加统计audio文件下载
	 * 
	 * @param uri
	 * @param size 音频文件大小
	 * @param delayTime 延迟时间
	 */
	public static void statisticsDownload(final String uri, final int size,
			final long delayTime) {
		// Work runs on its own thread, and every error is only printed. It returns early when the
		// server reports no positive content length.
		Thread statisticsThread = new Thread() {
			@Override
			public void run() {
				try {
					if (delayTime > 0) {
						sleep(delayTime);
					}
					URL url = new URL(uri);

					URLConnection connection = url.openConnection();
					connection.connect();

					InputStream input = connection.getInputStream();
					if (connection.getContentLength() <= 0 || input == null) {
						return;
					}
					byte data[] = new byte[1024];
					int total = 0;

					// With size -1 the loop stops after the first read; other non-positive sizes
					// read to end of stream without counting. A positive size counts 1024 per
					// read, whatever was actually read, and stops once the count passes size, e.g.
					// size 3000 stops after the third read at 3072.
					while (((input.read(data)) != -1) && size != -1) {
						if ((size <= -99) || (size <= 0)) {
							continue;
						}
						total += 1024;
						if (size < total) {
							return;
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		statisticsThread.start();
	}

	/**
	 * Posts one file to the share endpoint on a background thread. On success it closes the
	 * dialog, finishes the calling Activity and calls the listener with true. The context must be
	 * an Activity, since it is cast for runOnUiThread and finish.
	 */
	public static void uploadFileForShareThread(final Context context,
			final String path, final String data) {
		Thread uploadFileThread = new Thread() {
			// Written by the upload thread and read by the UI-thread runnable posted from the
			// finally block.
			boolean result = false;
			private String greetingId;

			@Override
			public void run() {
				try {
					Log.e("uploadFileForShareThread", path);
					final HttpClient client = new DefaultHttpClient();
					final RingMultiPartEntity entity = new RingMultiPartEntity();
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A new upload dialog, tied to this client, is opened only when no
							// center dialog is already showing.
							if (!DialogUtil.centerIsShowing()) {
								DialogUtil.uploadRing(context, client);
							}
							entity.setProgressListener(new RingMultiPartEntity.ProgressListener() {
								private int progress;

								@Override
								public void transferred(long num) {
									// Percentage of totalSize, e.g. 150 of 300 bytes gives 50; a
									// value of 100 or more is not pushed, so the bar stays below
									// full until the dialog closes.
									progress = (int) ((float) num / totalSize * 100);
									if (progress < 100) {
										DialogUtil.getCenterLayout().getSeekBar().setProgress(progress);
									}
								}
							});
						}
					});
					// The base host comes from the ring.server system property when set, otherwise
					// from the built-in default.
					String url = System.getProperty("ring.server", "http://share.toneapp.example") + "/weixinclient/fileupload.htm"
							+ "?type=xuanling";

					User user = UserManager.getUser(null);
					// Without a user the uid parameter is omitted; data is URL-encoded as UTF-8
					// before being appended.
					if (user != null) {
						url += "&uid=" + user.getUid();
					}
					if (!TextUtils.isEmpty(data)) {
						url += "&data=" + URLEncoder.encode(data, "UTF-8");
					}
					HttpContext httpContext = new BasicHttpContext();
					HttpPost httpPost = new HttpPost(url);
					HttpParams params = new BasicHttpParams();
					// Below API level 17 the system default proxy, if one is set, becomes the
					// route; a failure reading it is only logged.
					if (Integer.valueOf(android.os.Build.VERSION.SDK) < 17) {
						try {
							String host = Proxy.getDefaultHost();
							int port = Proxy.getDefaultPort();
							if (!TextUtils.isEmpty(host)) {
								HttpHost proxy = new HttpHost(host, port);
								params.setParameter(
										ConnRoutePNames.DEFAULT_PROXY, proxy);
							}
						} catch (Exception e) {
							Log.e("uploadFileThread", "apnException");
						}
					}
					FileBody fileBody = new FileBody(new File(path));
					entity.addPart("file", fileBody);
					// Set after the file part is added and before execute, so progress divides by
					// the full body length.
					totalSize = entity.getContentLength();
					httpPost.setEntity(entity);
					HttpConnectionParams.setConnectionTimeout(params, 30000);
					httpPost.setParams(params);
					HttpResponse response = client.execute(httpPost,
							httpContext);
					// A dismissed dialog means the response is ignored; the finally block then
					// sees result false and no dialog, and shows nothing.
					if (!DialogUtil.centerIsShowing()) { // 判断dialog是否消失
						return;
					}
					String str = EntityUtils.toString(response.getEntity());
					if (!TextUtils.isEmpty(str)) {
						JSONObject json = Caller
								.ConventStrToJson(str, null, false);
						if (json != null && !json.isNull("code")) {
							int code = json.getInt("code");
							// Success needs code 1 and a non-null data.greetingid.
							if (code == 1) {
								if (!json.isNull("data")) {
									JSONObject dataJSON = json
											.getJSONObject("data");
									if (!dataJSON.isNull("greetingid")) {
										greetingId = dataJSON
												.getString("greetingid");
										if (!TextUtils.isEmpty(url)) {
											result = true;
										}
									}
								}
							}
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success the dialog closes and the Activity finishes before the
							// listener fires; on failure the message shows only if the dialog is
							// still up, so a cancel by the user stays silent.
							if (result) {
								DialogUtil.cancel();
								((Activity) context).finish();
								if (mListener != null) {
									mListener.onComplete(result);
								}
							} else if (DialogUtil.centerIsShowing()) {
								DialogUtil.cancel();
								AppManager.makeText(context, R.string.upload_fail);
							}
						}
					});
				}
			}
		};
		uploadFileThread.start();
	}

	/**
	 * Uploads each path in order with two requests. The first asks the API (service get_uploadurl)
	 * for a target url, signature and policy. The second posts the file there as multipart along
	 * with those fields. The urls returned are joined with "|" and sent with info to
	 * uploadUserRing, where code 1 means success.
	 */
	public static void uploadFileThread(final Context context,
			final Ring.RingInfo info, final int ispublic, final String... pathes) {
		Thread uploadFileThread = new Thread() {
			boolean result = false;
			int statusCode;

			@Override
			public void run() {
				try {
					// Reset so progress from an earlier upload cannot carry over before the first
					// entity is measured.
					totalSize = 0;
					User user = UserManager.getUser(context);
					// With no user nothing is sent; the finally block still cancels the dialog and
					// reports false.
					if (user != null) {
						user.getUid();
						String url;
						// 已上传文件地址，多个以"|"分隔
						String uploadedUrls = "";
						HttpContext httpContext;
						HttpResponse response;
						int index;
						int length = pathes.length;
						for (index = 0; index < length; index++) {
							String path = pathes[index];
							final HttpClient client = new DefaultHttpClient();
							final RingMultiPartEntity entity = new RingMultiPartEntity();
							final float prepre = (float) 1 / length;
							// Each file gets an equal share of the bar: with 4 files prepre is
							// 0.25, file index 2 starts at 50, and its own 0–99% maps to 50–74.
							final int prog = (int) (index * 100 * prepre);
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!DialogUtil.centerIsShowing()) { // 判断dialog是否消失
										DialogUtil.uploadRing(context,client);
									}
									entity.setProgressListener(new RingMultiPartEntity.ProgressListener() {
										private int progress;

										@Override
										public void transferred(long num) {
											progress = (int) ((float) num/ totalSize * 100);
											if (progress < 100) {
												DialogUtil.getCenterLayout()
														.getSeekBar()
														.setProgress(
																prog
																		+ (int) (progress* prepre));
											}
										}
									});
								}
							});
							GenApiHashUrl hashUrl = new GenApiHashUrl();
							hashUrl.put("service", "get_uploadurl");
							Log.e("aaa","info.getTrack()= " + info.getTrack());
							
							// The filename sent uses the track name plus .wav when the path ends
							// in .wav, and .mp3 for any other ending.
							if(path.substring(path.length()-4,path.length()).equals(".wav")){
								hashUrl.put("filename", info.getTrack() + ".wav");
							} else{
								hashUrl.put("filename", info.getTrack() + ".mp3");
							}
							url = System.getProperty("ring.server", "http://api.toneapp.example:8808") + "/ringsetclientv3/phone.htm" + "?" + hashUrl.GetEncodeUrl();
							httpContext = new BasicHttpContext();
							HttpPost httpPost = new HttpPost(url);
							HttpParams params = new BasicHttpParams();
							int sdkint = Integer.valueOf(android.os.Build.VERSION.SDK);
							// The proxy is applied only below API 17 and when APNMgr reports a 3G
							// network.
							if (sdkint < 17
									&& APNMgr.INSTANCE.is3GNetwork(context)) {
								try {
									String host = Proxy.getDefaultHost();
									int port = Proxy.getDefaultPort();
									if (!TextUtils.isEmpty(host)) {
										HttpHost proxy = new HttpHost(host, port);
										params.setParameter(
												ConnRoutePNames.DEFAULT_PROXY,
												proxy);
										httpPost.setParams(params);
									}
								} catch (Exception e) {
									Log.e("uploadFileThread", "apnException");
								}
							}
							response = client.execute(httpPost, httpContext);
							String str = EntityUtils.toString(response.getEntity());
							String signature = null;
							String policy = null;
							// If the reply lacks url, the file is posted to the same request url;
							// a missing signature or policy is dropped by the loop below.
							if (!TextUtils.isEmpty(str)) {
								JSONObject json = Caller.ConventStrToJson(str,hashUrl.GetUrl(), false);
								if (json != null && !json.isNull("code")) {
									int code = json.getInt("code");
									if (code == 1) {
										if (!json.isNull("data")) {
											JSONObject dataJSON = json.getJSONObject("data");
											if (!dataJSON.isNull("url")) {
												url = dataJSON.getString("url");
											}
											if (!dataJSON.isNull("signature")) {
												signature = dataJSON.getString("signature");
											}
											if (!dataJSON.isNull("policy")) {
												policy = dataJSON.getString("policy");
											}
										}
									}
								}
							}
							httpPost = new HttpPost(url);
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();
							nvps.add(new BasicNameValuePair("signature",signature));
							nvps.add(new BasicNameValuePair("policy", policy));
							for (NameValuePair nameValuePair : nvps) {
								String value = nameValuePair.getValue();
								String name = nameValuePair.getName();
								if (TextUtils.isEmpty(value)
										|| TextUtils.isEmpty(name)) {
									continue;
								}
								StringBody content = new StringBody(value);
								entity.addPart(name, content);
							}
							FileBody fileBody = new FileBody(new File(path));
							entity.addPart("file", fileBody);
							// Recomputed per file, since each file has its own entity and progress
							// share.
							totalSize = entity.getContentLength();
							httpPost.setEntity(entity);
							HttpConnectionParams.setConnectionTimeout(params,30000);
							httpPost.setParams(params);

							response = client.execute(httpPost, httpContext);
							if (!DialogUtil.centerIsShowing()) { // 判断dialog是否消失
								return;
							}
							statusCode = response.getStatusLine().getStatusCode();
							if (statusCode != HttpStatus.SC_OK) {// 判断状态码是否正确
								// Returning here skips the remaining files and uploadUserRing, so
								// result stays false even if earlier files were sent.
								return;
							}
							HttpEntity r_entity = response.getEntity();
							String responseString = EntityUtils.toString(r_entity);
							JSONObject json = Caller.ConventStrToJson(responseString,"", false);
							// A reply without url adds nothing, so with three files the list can
							// read "a|c".
							if (json != null && !json.isNull("url")) {
								if (TextUtils.isEmpty(uploadedUrls)) {
									uploadedUrls = json.getString("url");
								} else {
									uploadedUrls = uploadedUrls+ "|" + (json.getString("url"));
								}
							}
							// Each file's client is shut down after its second request; a new
							// client is made for the next path.
							client.getConnectionManager().shutdown();
						}
						// Type is 1 by default and 0 when ispublic is 1; it is then overridden to
						// 3 when coming from the lines-show screen, or otherwise to 2 when coming
						// from an activity screen.
						int uploadType = 1;
						if(ispublic == 1){
							uploadType = 0;
						}
						if (LinesShowOperationActivity.isFromLinesShow()) {
							uploadType = 3;
						} else if (ActivitiesDetailActivity.isFromActivity()
								|| ActivityInfoActivity.isFromActivity()) {
							uploadType = 2;
						}
						RingUpload upload = RingApiManager.getInstance(context,true)
								.uploadUserRing(
										uploadedUrls,
										info,
										0,
										uploadType,ispublic);
						if (upload != null) {
							// On success info takes the new diyringid as its track id and ring
							// source 4.
							if (upload.getCode() == 1) {
								result = true;
								info.setTrackid(upload.getDiyringid());
								info.setRingSource(4);
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog is always cancelled here and the listener is always
							// called; the failure message appears only while the dialog was still
							// showing.
							if (result) {
								AppManager.makeText(context,R.string.upload_success);
							} else {
							   if (DialogUtil.centerIsShowing()) {
								   AppManager.makeText(context,R.string.upload_fail);
							   }
							}
							DialogUtil.cancel();
							if (mListener != null) {
								mListener.onComplete(result);
							}
						}
					});
				}
			}
		};
		uploadFileThread.start();
	}

	/**
	 * Both callbacks default to no-ops so subclasses override only what they need; this class
	 * calls only onComplete(boolean).
	 */
	public abstract static class UploadListener {
		public void onComplete(boolean result) {

		};

		public void onComplete(String url) {

		};
	}
}
