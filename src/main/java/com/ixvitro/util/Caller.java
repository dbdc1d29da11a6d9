/*
 * Static HTTP helpers that fetch text from URLs and turn JSON replies into objects, backed by an
 * optional response cache. setRequestCache and setAppConfig fill shared static fields: the cache,
 * the Context passed to APNMgr's network and APN checks, and the config that allows or forbids 3G
 * and Wi-Fi traffic. Requests read these fields, so calls made before those setters run with no
 * cache and a null Context. The GET methods check the cache when it is enabled. If an allowed
 * network is up, they make one HttpURLConnection request through getConnection and
 * convertStreamToString, storing non-empty bodies whose status is below 400, and on failure fall
 * back to a second cache read. doPost follows the same cache pattern with an Apache
 * DefaultHttpClient that may go through the APN proxy, and ConventStrToJson parses a reply and
 * drops the cache entry when the reply's status field is not "1".
 */
package com.ixvitro.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.torvira.comm.APNMgr;
import com.torvira.comm.bean.APNInfo;
import com.torvira.comm.cache.CacheInterface;
import com.torvira.comm.config.ConfigInterface;
import com.ixvitro.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Caller {
	private final String TAG="Caller";
	/**
	 * In seconds: createHttpClient and the overloads that pass it multiply by 1000, so 10 gives
	 * 10000 ms connect and read timeouts.
	 */
	private static final int TIMEOUT = 10;
	/**
	 * Seconds; after a failed GET in doGet(String), the read timeout becomes (i + 2) times this,
	 * which is 20000 ms on the only pass, where i is 0.
	 */
	private static final int READ_TIMEOUT = 10;
	/**
	 * Shared by all methods; while null, every cache read, write and delete is skipped.
	 */
	private static CacheInterface requestCache = null;
	private static Context mcontext = null;
	/**
	 * When this is null, or getConfig() returns null, both 3G and Wi-Fi requests are allowed.
	 */
	private static ConfigInterface mconfig = null;
	
	public Caller(){
		
	}

	/**
	 * Parses s and, when validate is true, accepts it only if "code" (or "result", when "code" is
	 * missing or JSON null) trims to "1". For example {"code":" 1 "} passes, while {"code":"0"}
	 * returns null and deletes the cache entry under key. A reply with neither field, a null s or
	 * malformed JSON also returns null, but those cases leave the cache untouched.
	 */
	public static JSONObject ConventStrToJson(String s, String key,boolean validate) {
		JSONObject rlt = null;
		try {
			if (s != null) {
				rlt = new JSONObject(s);
				if(validate == false){
					return rlt;
				}
				if (!rlt.isNull("code")) {
					if (rlt.getString("code").trim().equals("1")) {
						
					} else {
						rlt = null;
						clearCache(key);
					}
				} else if (!rlt.isNull("result")) {
					if (rlt.getString("result").trim().equals("1")) {

					} else {
						rlt = null;
						clearCache(key);
					}
				} else {
					// neither "code" nor "result": not a valid response
					rlt = null;
				}
			}
		} catch (JSONException ex) {
			rlt = null;
		}
		
		return rlt;
	}
	
	/**
	 * Does nothing until setRequestCache supplies a cache.
	 */
	private static void clearCache(String key){
		if (requestCache != null) {
			requestCache.deleteCahce(key);
		}	
	}

	/**
	 * Joins lines with "\n" and no trailing newline, so "a\r\nb\n" becomes "a\nb". A read error
	 * returns null, not the part read so far; the stream is always closed.
	 */
	private static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			boolean isFrist = true;
			try {
				while ((line = reader.readLine()) != null) {
					if (isFrist) {
						sb.append(line);
						isFrist = false;
					} else {
						sb.append("\n" + line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// This branch returns an empty string, not null; the GET methods treat both as a miss.
			return "";
		}

	}

	/**
	 * Builds a fresh client on each call with 10-second connect and socket timeouts; no proxy is
	 * set here.
	 */
	public final static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT * 1000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		return client;
	}

	private static void disableConnectionReuseIfNecessary() {
		// Build.VERSION.SDK is a string, so it is parsed before the comparison with FROYO; on
		// older releases keep-alive is turned off for the whole process through a system property.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Caches under the url itself, uses a 5-second timeout, sends no extra headers and always
	 * consults the cache.
	 */
	public static String doGet(String url) {
		LogUtil.d("doGet start:" + url);
		String con_result = null;
		HttpURLConnection con;
		boolean use3GCfg = true;
		boolean useWifiCfg = true;
		if (mconfig != null && mconfig.getConfig() != null) {
			use3GCfg = mconfig.getConfig().isUse3G();
			useWifiCfg = mconfig.getConfig().isUseWifi();
		}
		// A non-empty hit is returned without any network call.
		if (requestCache != null) {
			con_result = requestCache.getRequestCache(url, false);
			if (con_result != null && !con_result.equals("")) {
				return con_result;
			}
		}

		// With no config both flags stay true, so either network type is enough. If no allowed
		// network is up, no request is made and only the fallback cache read below runs.
		if ((APNMgr.INSTANCE.is3GNetwork(mcontext) && use3GCfg)
				|| (APNMgr.INSTANCE.isWifiAvailable(mcontext) && useWifiCfg)) {
			// Makes a single pass with i equal to 0. Success leaves by break, and any failure
			// falls through to the sleep and then the fallback cache read.
			for (int i = 0; i < 1; i++) {
				con = getConnection(url, 5);
				if (con != null) {
					try {
						con.setRequestMethod("GET");
						try {
							con.connect();
							int code = con.getResponseCode();// 这句是关键，没有，getErrorStream将返回null
							LogUtil.e("con.getResponseCode="
									+ String.valueOf(code));
							// The error body is preferred over the normal body, so a 4xx/5xx body
							// (other than 404) is returned; it is not cached.
							InputStream is = con.getErrorStream();
							if (is == null) {
								is = con.getInputStream();
							}
							if (is != null
									&& "gzip".equals(con.getContentEncoding())) {
								is = new GZIPInputStream(is);
							}
							// A 404 body is never read, so con_result stays null and the fallback
							// cache read decides the result.
							if (code != HttpURLConnection.HTTP_NOT_FOUND) {
								con_result = convertStreamToString(is);
								if (requestCache != null && con_result != null
										&& !con_result.equals("") && code < HttpURLConnection.HTTP_BAD_REQUEST) {
									requestCache.setRequestCahce(url, con_result);
								}
							}

							if (is != null) {
								is.close();
							}
							con.disconnect();
							con = null;
							break;// jump out the loop
						} catch (IOException e2) {
							LogUtil.d("Caller", "IOException:" + e2.toString());
							con.setReadTimeout((i + 2) * READ_TIMEOUT * 1000);
						}
					} catch (ProtocolException e1) {
						LogUtil.d("Caller", "ProtocolException:"
								+ e1.toString());
					}
					con.disconnect();
					con = null;
				}
				try {
					// Reached after a failed pass and also when getConnection returned null, so
					// either case delays the fallback by 2.5 seconds.
					Thread.sleep(2500);
				} catch (InterruptedException e) {
					LogUtil.d("InterruptedException",
							e.getMessage() + e.getCause());
					e.printStackTrace();
				}
			}
		}

		// Both null and empty count as failure, so a blank body is replaced by the cached copy
		// when one exists.
		if ((con_result == null || con_result.equals(""))
				&& requestCache != null) {
			con_result = requestCache.getRequestCache(url, true);
		}
		LogUtil.d("Caller", "Caller.doGet end:" + url);
		return con_result;
	}
	
	public static String doGet(String url,String key,HashMap<String, String> headers,boolean useCache) {
		return doGet(url, key, headers, useCache, TIMEOUT);
	}
	
	public static String doGet(String url,String key,HashMap<String, String> headers,boolean useCache,int timeOut) {
		return doGet(url, key, headers, useCache, timeOut, null);
	}

	/**
	 * Reads and writes the cache under key rather than url, so the caller chooses the cache
	 * identity. A non-null errorMsg needs at least one element, since index 0 is written here
	 * before any length check; it is overwritten with the exception text when the request fails.
	 */
	public static String doGet(String url,String key,HashMap<String, String> headers,boolean useCache,int timeOut,String[] errorMsg) {
		String service = "";
		if(url!=null){
			String[] keys = url.split("&");
			for(String item : keys){
				if(item.startsWith("service=")){
					service = item;
				}
			}
		}
		LogUtil.e("["+service+"] "+url);
		if(errorMsg!=null){
			errorMsg[0] = "network disconnect";
		}
		String con_result = null;
		HttpURLConnection con;
		boolean use3GCfg = true;
		boolean useWifiCfg = true;
		if (mconfig != null && mconfig.getConfig() != null) {
			use3GCfg = mconfig.getConfig().isUse3G();
			useWifiCfg = mconfig.getConfig().isUseWifi();
		}
		
		// With useCache false, both cache reads are skipped, yet a successful body below status
		// 400 is still written whenever a cache is set.
		if (requestCache != null && useCache) {
			con_result = requestCache.getRequestCache(key, false);
			if (con_result != null && !con_result.equals("")) {
				LogUtil.e("UseCache");
				return con_result;
			}
		}

		if ((APNMgr.INSTANCE.is3GNetwork(mcontext) && use3GCfg)
				|| (APNMgr.INSTANCE.isWifiAvailable(mcontext) && useWifiCfg)) {
			for (int i = 0; i < 1; i++) {
				con = getConnection(url, timeOut);
				if (con != null) {
					// Headers are added before connect(). addRequestProperty appends rather than
					// replaces, so these join the Accept-Encoding and User-Agent values set by
					// getConnection.
					if(headers!=null){// add http header,if has it.
						if(headers.size()>0 && i==0){
							for(String item : headers.keySet()){
								con.addRequestProperty(item, headers.get(item));
							}
						}
					}
					try {

						con.setRequestMethod("GET");
						try {
							con.connect();
							int code = con.getResponseCode();// 这句是关键，没有，getErrorStream将返回null
							InputStream is = con.getErrorStream();
							if (is == null) {
								is = con.getInputStream();
							}
							if (is != null
									&& "gzip".equals(con.getContentEncoding())) {
								is = new GZIPInputStream(is);
							}
							if (code != HttpURLConnection.HTTP_NOT_FOUND) {
								con_result = convertStreamToString(is);
								if (requestCache != null && con_result != null
										&& !con_result.equals("") && code < HttpURLConnection.HTTP_BAD_REQUEST) {
									LogUtil.d("Caller", "Caller.doGet start3 :"
											+ url);
									requestCache.setRequestCahce(key, con_result);
								}
								LogUtil.e("response:"+con_result);
							}
							if (is != null) {
								is.close();
							}
							con.disconnect();
							con = null;
							break;// jump out the loop
						} catch (IOException e2) {
							if(errorMsg!=null&&errorMsg.length>0){
								errorMsg[0] = e2.toString();
							}
							LogUtil.e("IOException:" + e2.toString());
						}
					} catch (ProtocolException e1) {
						if(errorMsg!=null&&errorMsg.length>0){
							errorMsg[0] = e1.toString();
						}
						LogUtil.e("ProtocolException:" + e1.toString());
					}
					// Unlike doGet(String), the 1.5-second pause follows only a failure on an
					// opened connection; a null connection goes straight to the cache fallback.
					con.disconnect();
					con = null;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						LogUtil.e("InterruptedException:" + e.getMessage()
								+ e.getCause());
						e.printStackTrace();
					}
				}
			}
		}
		
		if ((con_result == null || con_result.equals("")) && useCache
				&& requestCache != null) {
			con_result = requestCache.getRequestCache(key, true);
		}
		return con_result;
	}
	
	/**
	 * Sends postPara as a UTF-8 url-encoded form and returns the body whatever its status, caching
	 * it under key when useCache is set. When no response is read, the second cache read supplies
	 * the result.
	 */
	public static String doPost(String url,	HashMap<String, String> postPara,String key,HashMap<String, String> headers,boolean useCache){
		LogUtil.d("Caller", "Caller.doPost start :" + url);
		String con_result = null;
		boolean use3GCfg = true;
		boolean useWifiCfg = true;
		if (mconfig != null && mconfig.getConfig() != null) {
			use3GCfg = mconfig.getConfig().isUse3G();
			useWifiCfg = mconfig.getConfig().isUseWifi();
		}
		
		if (requestCache != null && useCache) {
			LogUtil.d("Caller", "Caller.doPost getRequestCache start");
			con_result = requestCache.getRequestCache(key, false);
			LogUtil.d("Caller", "Caller.doPost getRequestCache end");
			// Only null counts as a miss here, so a cached empty string is returned as a hit.
			if (con_result != null) {
				LogUtil.d("Caller", "Caller.doPost [cached] " + url);
				return con_result;
			}
		}
		DefaultHttpClient client = getHttpClient();
		LogUtil.d("Caller", "Caller.doPost GetDefaultAPN start");
		APNInfo default_apn_info = APNMgr.INSTANCE.GetDefaultAPN(mcontext);

		// Applied whether or not Wi-Fi is up, so a non-empty APN proxy is used even where
		// getHttpClient left it out.
		if (default_apn_info != null
				&& !default_apn_info.GetProxyA().equals("")) {
			HttpHost proxy = new HttpHost(default_apn_info.GetProxyA(),
					default_apn_info.GetPort());
			client.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		LogUtil.d("Caller", "Caller.doPost GetDefaultAPN end");
		final HttpPost post = new HttpPost(url);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		// Parameter order follows HashMap iteration, not insertion order. Without parameters no
		// entity is set, and the POST goes out with no body.
		if (postPara!=null && postPara.size() > 0) {
			Iterator<String> iter = postPara.keySet().iterator();
			while (iter.hasNext()) {
				String key_first = iter.next();
				String para_pair = postPara.get(key_first);
				formparams.add(new BasicNameValuePair(key_first, para_pair));
			}
			try {
				post.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		if (headers!=null && headers.size() > 0) {
			Iterator<String> iter = headers.keySet().iterator();
			while (iter.hasNext()) {
				String key_first = iter.next();
				String para_pair = headers.get(key_first);
				post.addHeader(key_first, para_pair);
			}
		}
		HttpResponse resp = null;
		try {
			// Unknown-host and socket errors are swallowed here and leave resp null, while other
			// I/O and protocol errors reach the outer catches. In both cases con_result stays
			// null, so the cache fallback runs.
			try{
			if ((APNMgr.INSTANCE.is3GNetwork(mcontext) && use3GCfg)
					|| (APNMgr.INSTANCE.isWifiAvailable(mcontext) && useWifiCfg)) {
					resp = client.execute(post);
			}
			}catch(UnknownHostException e){
				
			}catch(SocketException e){
				
			}
			if (resp != null) {
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					// The body is read whatever the status code, so error pages are returned and
					// cached as well.
					con_result = convertStreamToString(entity.getContent());
					if (requestCache != null && useCache) {
						requestCache.setRequestCahce(key, con_result);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The stale cache is only consulted when a cache is set.
		if (con_result == null && useCache && requestCache != null) {
			con_result = requestCache.getRequestCache(key, true);
		}
		LogUtil.d("Caller", "Caller.doGet " + url);
		return con_result;
	}

	/**
	 * Also stores the Context that APNMgr's network checks and APN lookups receive.
	 */
	public static void setRequestCache(CacheInterface cache,Context context){
		requestCache = cache; 
		mcontext = context;
	}
	
	public static void setAppConfig(ConfigInterface config){
		mconfig = config;
	}
	
	private static HttpURLConnection getConnection(String url) {
		return getConnection(url, TIMEOUT);
	}
	/**
	 * Returns null when the URL is malformed or the connection cannot be opened, and the doGet
	 * methods then skip the request. Connect and read timeouts are both timeOut seconds, so 5
	 * gives 5000 ms.
	 */
	private static HttpURLConnection getConnection(String url,int timeOut) {
		HttpURLConnection con = null;
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (con == null) {
			return null;
		}
		con.setDoOutput(true);
		con.setConnectTimeout(timeOut * 1000);
		con.setReadTimeout(timeOut * 1000);
		con.setInstanceFollowRedirects(true);
		con.setUseCaches(false);
		con.setRequestProperty("Accept-Encoding", "gzip,deflate");// 使用压缩
		con.addRequestProperty(
				"User-Agent",
				"Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.1.4) Gecko/20091111 Gentoo Firefox/3.5.4");
		Caller.disableConnectionReuseIfNecessary();
		return con;
	}
	
	/**
	 * The APN proxy is set only when Wi-Fi is unavailable and the default APN names a non-empty
	 * proxy host.
	 */
	private static DefaultHttpClient getHttpClient(){
		DefaultHttpClient client = createHttpClient();
		APNInfo default_apn_info = APNMgr.INSTANCE.GetDefaultAPN(mcontext);
		if(!APNMgr.INSTANCE.isWifiAvailable(mcontext)){
			if (default_apn_info != null
					&& !default_apn_info.GetProxyA().equals("")) {
				HttpHost proxy = new HttpHost(default_apn_info.GetProxyA(),
						default_apn_info.GetPort());
				client.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
		return client;
	}
	
	/**
	 * Returns null if the entity's content cannot be obtained. It returns the raw stream when
	 * there is no Content-Encoding header or value, and a GZIPInputStream when the value contains
	 * "gzip" anywhere, as "x-gzip" does.
	 */
	private static InputStream getUngzippedContent(HttpEntity entity) {
		InputStream responseStream = null;
		try {
			responseStream = entity.getContent();
		} catch (IllegalStateException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		if (responseStream == null)
			return responseStream;
		Header header = entity.getContentEncoding();
		if (header == null)
			return responseStream;

		String contentEncoding = header.getValue();
		if (contentEncoding == null)
			return responseStream;

		Log.i("Caller", "contentEncoding=" + contentEncoding);
		if (contentEncoding.contains("gzip")) {
			try {
				responseStream = new GZIPInputStream(responseStream);
			} catch (IOException e) {
				// not gzip data after all: keep the raw stream
			}
		}

		return responseStream;
	}
}
