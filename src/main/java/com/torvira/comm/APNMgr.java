/*
 * Reads and changes device APN settings through the telephony carriers content provider and checks
 * network connectivity, as a single enum instance whose only state is the two provider URIs.
 * GetAPNList and FindWapAPNToDefault scan every APN row, while GetDefaultAPN reads the preferred
 * row and parses its proxy and port. CreateNewAPN inserts a row, then GetAPNId reads its id back
 * and SetDefaultAPN makes it preferred. FindWapAPNToDefault hands each current row to
 * SetWapAPNToDefault, which may set it as preferred and then polls TryConnectNet. TryConnectNet
 * routes its request through the proxy from GetDefaultAPN when isWifiAvailable is false.
 */
package com.torvira.comm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.torvira.comm.bean.APNInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: APN访问类
 */

public enum APNMgr {
	INSTANCE;
	/**
	 * ContentProvider
	 */
	private Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
	/**
	 * Row of the preferred APN; GetDefaultAPN reads it and SetDefaultAPN writes its apn_id column.
	 */
	private Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 *Ip转long类型
	 * @param strIp
	 */

	private long ipToLong(String strIp) {
		/** 数字IP值 */
		long[] ip = new long[4];

		// Splits on the first three dots; a string with fewer dots or a non-numeric part throws,
		// which GetDefaultAPN turns into 0.
		int position1 = strIp.indexOf(".");
		int position2 = strIp.indexOf(".", position1 + 1);
		int position3 = strIp.indexOf(".", position2 + 1);

		ip[0] = Long.parseLong(strIp.substring(0, position1));
		ip[1] = Long.parseLong(strIp.substring(position1 + 1, position2));
		ip[2] = Long.parseLong(strIp.substring(position2 + 1, position3));
		ip[3] = Long.parseLong(strIp.substring(position3 + 1));

		return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
	}

	/**
	 * 获取APN集合
	 * 
	 * @return 检索出的APN列表
	 */
	public List<APNInfo> GetAPNList(Context context) {
		APNInfo APN_current = null;
		List<APNInfo> arr = new ArrayList<APNInfo>();
		// Returns an empty list when the query yields null or no rows; proxy fields are 0, 0 and
		// an empty string because only name, apn and _id are read.
		Cursor c = context.getContentResolver().query(APN_TABLE_URI, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					APN_current =
							new APNInfo(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("apn")),
									c.getString(c.getColumnIndex("_id")), 0, 0, "");
					arr.add(APN_current);
				} while (c.moveToNext());
			}
			c.close();
		}
		return arr;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param ctx
	 */
	public boolean isNetworkAvailable(Context ctx) {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				for (int i = 0; i < netinfo.length; i++) {
					// True as soon as any network reports connected; later iterations cannot reset
					// ret to false.
					if (netinfo[i].isConnected())
						ret = true;
				}
			}
		}
		return ret;
	}

	// 判断WIFI是否可用
	public boolean isWifiAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Any active non-mobile type counts, not only Wi-Fi; no active network gives false.
			if (info != null && info.getType() != ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}

	// 判断3Gnet是否可用
	public boolean is3GNetwork(Context context) {
		ConnectivityManager connectivity = null;
		NetworkInfo info = null;
		connectivity = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile;
		if (info != null) {
			mobile = info.getState();
			// CONNECTING also counts, so this can be true before the mobile link is up.
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取默认的APN
	 */
	public APNInfo GetDefaultAPN(Context context) {
		APNInfo DefAPN = null;
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException e) {}
		// An unparsable version leaves sdkVersion at 0 and so takes the read path; from 14 up the
		// method returns null.
		if (sdkVersion < 14) {
			try {
				// With an active non-mobile network no query runs and null is returned.
				if (!APNMgr.INSTANCE.isWifiAvailable(context)) {
					Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
					if (c != null) {
						if (c.moveToFirst()) {
							String Apn = "";
							String Id = "";
							String Proxy = "";
							String Port = "";
							long lProxy;
							int iPort;
							// Apn, Id, Proxy and Port persist across rows and DefAPN is rebuilt on
							// each pass, so with several rows the last one wins.
							do {
								if (c.getColumnIndex("apn") >= 0) {
									Apn = c.getString(c.getColumnIndex("apn"));
								}
								if (c.getColumnIndex("_id") >= 0) {
									Id = c.getString(c.getColumnIndex("_id"));
								}
								// Proxy and port are read only when both columns exist.
								if (c.getColumnIndex("proxy") >= 0 && c.getColumnIndex("port") >= 0) {
									Proxy = c.getString(c.getColumnIndex("proxy"));
									Port = c.getString(c.getColumnIndex("port"));
								}

								// A blank or unparsable proxy becomes 0, yet the raw string is
								// still passed as the last APNInfo argument.
								if (Proxy == null || Proxy.trim().equals("")) {
									lProxy = 0;
								} else {
									try {
										lProxy = APNMgr.INSTANCE.ipToLong(Proxy);
									} catch (Exception e) {
										lProxy = 0;
									}
								}
								;

								// Example: port "80" gives 80, while "" or "abc" gives 0.
								if (Port == null || Port.trim().equals("")) {
									iPort = 0;
								} else {
									try {
										iPort = Integer.valueOf(Port);
									} catch (Exception e) {
										iPort = 0;
									}
								}
								;

								DefAPN = new APNInfo("", Apn, Id, lProxy, iPort, Proxy);
							} while (c.moveToNext());
						}
						c.close();
					}
				}
			} catch (Exception e) {}
		}
		// Any exception in the query path is swallowed, leaving DefAPN null or the value from the
		// last row built.
		return DefAPN;
	}

	/**
	 * 建立一个新的APN
	 * 
	 * @param Value
	 */

	public int CreateNewAPN(APNInfo Value, Context context) {
		ContentValues values = new ContentValues();
		values.put("name", Value.GetShowName());
		values.put("apn", Value.GetAPN());
		// mcc, mnc and numeric are fixed literals, not taken from Value.
		values.put("mcc", "460");
		values.put("mnc", "00");
		values.put("numeric", "46000");
		Uri reURI = context.getContentResolver().insert(APN_TABLE_URI, values);
		// GetAPNId also makes the new row the preferred APN as a side effect.
		return GetAPNId(reURI, context);

	}

	/**
	 * 获取URI对应的ID
	 * 
	 * @param uri
	 */
	public int GetAPNId(Uri uri, Context context) {
		int id = -1;
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			c.getColumnCount();
			int idindex = c.getColumnIndex("_id");
			c.moveToFirst();
			// The id is read with getShort and widened to int.
			id = c.getShort(idindex);
			c.close();
		}
		;
		// Called even when the query returned null, in which case -1 is passed.
		SetDefaultAPN(id, context);
		return id;
	}

	/**
	 * 设置默认的APN
	 * 
	 * @param id
	 */

	public boolean SetDefaultAPN(int id, Context context) {
		boolean res = false;
		final ContentResolver resolver = context.getContentResolver();
		final ContentValues values = new ContentValues();
		// Selection works by writing apn_id into the preferred-APN row.
		values.put("apn_id", id);
		try {
			resolver.update(PREFERRED_APN_URI, values, null, null);
			Cursor c =
					resolver.query(PREFERRED_APN_URI, new String[] { "name", "apn" }, "_id=" + id, null, null);
			// Success means only that the follow-up query returned a cursor; an empty cursor still
			// counts.
			if (c != null) {
				res = true;
				c.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// APN判断
	// 判断是否是电信wap
	public boolean IsCTWapAPN(APNInfo Value) {
		// Matches only the exact lowercase string uniwap; if GetAPN returns null this throws
		// NullPointerException.
		if (Value.GetAPN().equals("uniwap")) {
			return true;
		}
		return false;
	}

	// 判断是否是联通wap
	public boolean IsUNIWapAPN(APNInfo Value) {
		return false;
	}

	// 判断是否是移动的wap
	public boolean IsCMWapAPN(APNInfo Value) {
		return false;
	}

	public boolean SetWapAPNToDefault(APNInfo Value, boolean reSet, Context context) {
		if (Value == null) {
			return false;
		}
		boolean ret = false;
		// IsCMWapAPN and IsUNIWapAPN always return false, so only IsCTWapAPN decides.
		if (IsCTWapAPN(Value) || IsCMWapAPN(Value) || IsUNIWapAPN(Value)) {
			ret = true;
		}
		if (ret) {
			if (reSet) {
				// Value's id must be a decimal string, or parseInt throws.
				SetDefaultAPN(Integer.parseInt(Value.GetId()), context);
			}
			int count = 0;
			// Up to 26 tries (count 0 through 25), sleeping 200 ms after each failure: about 5.2 s
			// of sleep plus up to a 10 s connect timeout per try.
			do {
				if (TryConnectNet(context)) {
					break;
				}
				SystemClock.sleep(200);
			} while (++count <= 25);
		}
		// Reports only whether the APN matched, not whether any try connected.
		return ret;
	}

	// 尝试通过当前APN连接网络
	public boolean TryConnectNet(Context context) {
		boolean ret = false;
		try {
			// Result unused; the lookup is repeated below when isWifiAvailable is false.
			APNMgr.INSTANCE.GetDefaultAPN(context);

			URL myURL = new URL("http://wap.12530.com");

			APNInfo info1 = null;
			if (!APNMgr.INSTANCE.isWifiAvailable(context)) {
				info1 = APNMgr.INSTANCE.GetDefaultAPN(context);
			}
			HttpURLConnection conn;
			if (info1 != null) {
				// Proxy host and port come from GetProxyA and GetPort of the preferred APN.
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(info1.GetProxyA(), info1.GetPort()));
				conn = (HttpURLConnection) myURL.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) myURL.openConnection();
			}
			conn.setConnectTimeout(10000);
			// Opening the input stream sends the request; only an IOException yields false, and
			// other runtime exceptions propagate.
			conn.getInputStream();
			ret = true;
		} catch (IOException e) {
			ret = false;
		}
		return ret;
	}

	// 查找到Wap APN 并且设置它
	public boolean FindWapAPNToDefault(Context cxt) {
		boolean ret = false;
		APNInfo APN_current = null;
		Cursor c = cxt.getContentResolver().query(APN_TABLE_URI, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// Reset per row so the loop stops at the first current row that
					// SetWapAPNToDefault accepts.
					ret = false;
					String current = c.getString(c.getColumnIndex("current"));
					// Only rows whose current column is the string 1 are tried; reSet true makes
					// each one preferred before polling.
					if (current != null && current.equals("1")) {
						APN_current =
								new APNInfo(c.getString(c.getColumnIndex("name")), c.getString(c
										.getColumnIndex("apn")), c.getString(c.getColumnIndex("_id")), 0, 0, "");
						ret = SetWapAPNToDefault(APN_current, true, cxt);
					}
				} while (!ret && c.moveToNext());
			}
			c.close();
		}
		return ret;
	}
}
