/*
 * Static helpers that install audio files as the device ringtone or notification sound through
 * MediaStore and RingtoneManager, set crbt entries for contacts or as default through background
 * tasks, keep local recordings in DiyDao, and fetch ring lists from RingApiManager. The affirm
 * methods send each request by ring kind: kind 2 uses the ringtone path, kind 3 the notification
 * path, and kind 4 goes to setCrbt, sometimes after a file upload. Setting a default sound always
 * inserts or reuses a MediaStore row first (insertRing into updateRing), then points
 * RingtoneManager at that row. State is shared through static fields here and in other classes,
 * such as mSetRingListener, DefaultRingFragment.isRefresh and CrbtManageFragment's maps. Many
 * methods cast the Context to Activity, so callers must pass an Activity.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.RingUrl;
import com.torvira.comm.bean.Track;
import com.torvira.control.LoadingDialog;
import com.ixvitro.activities.BaseActivity;
import com.ixvitro.activities.CrbtReplaceActivity;
import com.ixvitro.activities.MoreActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.bean.PhoneInfo;
import com.ixvitro.dao.DiyDao;
import com.ixvitro.fragment.CrbtManageFragment;
import com.ixvitro.fragment.DefaultRingFragment;
import com.ixvitro.util.FileUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.ListUtil;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.util.List;

/**
 * 类名:RingManager.java
 */
public class RingManager {
	/**
	 * subNumberLength keeps only this many trailing characters, so getCrbtList matches caller
	 * numbers against contact phones without any longer prefix; a 13-character number becomes its
	 * last 11 characters.
	 */
	public final static int NUMBER_LENGTH = 11;
	/**
	 * Single global listener set through setSetRingListener; after a successful crbt order setCrbt
	 * notifies it, and when it is null sets DefaultRingFragment.isRefresh instead.
	 */
	public static SetRingListener mSetRingListener;

	/**
	 * 保存录音到数据库
	 * 
	 * @param context
	 * @param track
	 * @return
	 */
	public static boolean addDiy(Context context, Ring.RingInfo track,
			boolean isRecord) {
		// For recordings, the file is renamed to the track name, keeping its extension, before
		// saving. Example: "/a/b/rec1.amr" with track "Song" becomes "/a/b/Song.amr". The play URL
		// must contain a dot, because the extension is taken from the last dot onward. If the
		// rename fails, the record is stored with the old path.
		if (isRecord) {
			String playUrl = track.getPlayurl();
			String fileType = playUrl.substring(track.getPlayurl().lastIndexOf(
					"."));
			File oldFile = new File(playUrl);
			String parent = oldFile.getParent();
			String newPlayUrl = parent + "/" + track.getTrack() + fileType;
			File newFile = new File(newPlayUrl);
			boolean flag = oldFile.renameTo(newFile);
			if (flag) {
				track.setPlayurl(newPlayUrl);
			}
		}
		// Each DiyDao use here opens the DAO, makes one call and disposes it right away;
		// getDiyList, removeDiy and the other DAO helpers follow the same pattern.
		DiyDao dao = new DiyDao(context);
		boolean result = dao.addDiy(track);
		dao.dispose();
		return result;
	}

	public static void affirmContactRing(Context context, Ring.RingInfo info,
			List<ContactInfo> contacts) {
		// Defaults isDaily to false and, through the next overload, fromClose to true.
		affirmContactRing(context, info, contacts, false);
	}

	/**
	 * 设置指定联系人彩铃确认
	 * 
	 * @param context
	 * @param info
	 */
	public static void affirmContactRing(Context context, Ring.RingInfo info,
			List<ContactInfo> contacts, boolean isDaily) {
		affirmContactRing(context, info, contacts, isDaily, true);
	}

	/**
	 * 设置指定联系人彩铃确认
	 * 
	 * @param context
	 * @param info
	 */
	public static void affirmContactRing(final Context context, final Ring.RingInfo info,
			final List<ContactInfo> contacts, final boolean isDaily, boolean fromClose) {
		// Sets the sound for the chosen contacts directly through ContactsManager; a returned
		// count above zero counts as success.
		if (info.getRingKind() == 2) {// 铃声
			AppManager.recordPointUpload(context, Constant.Point.CALL_SET);
			int result = ContactsManager.setContactRing(context, info, contacts);
			boolean isSuccess = (result > 0 ? true : false);
			if (isSuccess) {
				AppManager.recordPointUpload(context, Constant.Point.CALL_VALID);
				showResultTip(context, isSuccess);
				DefaultRingFragment.isRefresh = true;
				// The value 8 matches the limit type that setDefault checks for kind 2, so the
				// counter and the check use the same key.
				UserLimitManager.addCountToLimit(context, 8);
				// Context must be an Activity here, or the cast throws.
				if (fromClose) {
					((Activity) context).finish();
				}
			} else {
				showResultTip(context, isSuccess);
				AppManager.recordPointUpload(context, Constant.Point.CALL_FAIL);
			}
		} else if (info.getRingKind() == 4) {// 彩铃
			// In the kind 4 branch, setCrbt always gets true for fromClose, whatever the caller
			// passed.
			if (info.getRingSource() == 3
					|| info.getRingSource() == 4) {
				setCrbt(context, info, contacts, isDaily, true);
			} else if (info.getRingSource() == 8) {
				// 先上传文件，上传成功后设置彩铃
				FileUtil.uploadFileThread(context, info,
						0, info.getPlayurl());
				// FileUtil holds the listener through a static setter, so each call replaces the
				// one set before.
				FileUtil.setUploadListener(new FileUtil.UploadListener() {
					@Override
					public void onComplete(boolean result) {
						// 文件上传完成
						if (result) {
							((Activity) context)
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											setCrbt(context, info, contacts,
													isDaily, true);
										}
									});
						}
					}
				});
			} else {
				setCrbt(context, info, contacts, isDaily, true);
			}
		}
	}

	/**
	 * 设置默认彩铃或铃声
	 * 
	 * @param context
	 * @param info
	 */
	public static void affirmDefaultRing(final Context context, final Ring.RingInfo info,
			final boolean isClose) {
		// Success depends only on whether insertRing produced a MediaStore URI (see
		// setDefaultRing); on success the Activity is closed only when isClose is true.
		if (info.getRingKind() == 2) {// 铃声设置
			AppManager.recordPointUpload(context, Constant.Point.CALL_SET);
			boolean result = setDefaultRing(context, info);
			if (result) {// 设置成功
				UserLimitManager.addCountToLimit(context, 8);
				AppManager.recordPointUpload(context, Constant.Point.CALL_VALID);
				showResultTip(context, result);
				Activity activity = (Activity) context;
				if (isClose) {
					activity.finish();
				}
			} else {// 设置失败
				showResultTip(context, result);
				AppManager.recordPointUpload(context, Constant.Point.CALL_FAIL);
			}
		} else if (info.getRingKind() == 3) {// 提示音设置
			AppManager.recordPointUpload(context, Constant.Point.SMS_SET);
			boolean result = setDefaultSmsRing(context, info);
			if (result) {
				// 设置成功
				UserLimitManager.addCountToLimit(context, 10);
				AppManager.recordPointUpload(context, Constant.Point.SMS_VALID);
				showResultTip(context, result);
			} else {
				// 设置失败
				showResultTip(context, result);
				AppManager.recordPointUpload(context, Constant.Point.SMS_FAIL);
			}
		} else if (info.getRingKind() == 4) {// 彩铃
			// Sources 2, 3, 4 and 7 go straight to setCrbt; any other source, 8 included, is
			// uploaded first. Contacts are passed as null, so setCrbt places the order instead of
			// opening the contact screen.
			int source = info.getRingSource();
			switch (source) {
			case 2:
			case 3:
			case 4:
			case 7:
				setCrbt(context, info, null, false, isClose);
				break;
			default:
				// 先上传文件，上传成功后设置彩铃
				FileUtil.uploadFileThread(context, info,
						0, info.getPlayurl());
				FileUtil.setUploadListener(new FileUtil.UploadListener() {
					@Override
					public void onComplete(boolean result) {
						// 文件上传完成
						if (result) {
							((Activity) context)
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											setCrbt(context, info, null, false,
													isClose);
										}
									});
						}
					}
				});
				break;
			}
		}
	}

	/**
	 * 下载炫铃呀DIY默认背景
	 * 
	 * @param context
	 */
	public static void downloadDiyBg(final Context context, final int COUNT) {
		// Fetches one page of up to 20 items and starts downloads for entries whose files are
		// missing, stopping after COUNT new downloads. The count is checked only after it is
		// incremented, so a COUNT of zero or less never matches and every missing item is
		// downloaded.
		new AsyncTask<Void, Void, Ring>() {
			@Override
			protected Ring doInBackground(Void... params) {
				return RingApiManager.getInstance(context).getRingList("-3", 0, 0, 0,
						20, false);
			}

			@Override
			protected void onPostExecute(Ring result) {
				super.onPostExecute(result);
				// A code of 1 is the success value checked throughout this class.
				if (result != null && result.getCode() == 1) {
					List<Ring.RingInfo> ringlist = result.getRingInfoList();
					if (!ListUtil.isEmpty(ringlist)) {
						int i = 0;
						for (Ring.RingInfo ringInfo : ringlist) {
							if (!DownloadManager.getInstance().isExistFile(
									ringInfo.getTrackid())) {
								// A fresh SeekBar that is never attached to a layout is passed as
								// the progress view; each started track id is recorded in
								// MoreActivity.cacheDiyBgList.
								DownloadManager.getInstance().download(context,
										ringInfo, new SeekBar(context));
								MoreActivity.cacheDiyBgList.add(ringInfo
										.getTrackid());
								i++;
								if (i == COUNT)
									break;
							}
						}
					}
				}
			}
		}.execute();
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 获取铃声彩铃
	 * 
	 * @param context
	 * @param type
	 *            0：彩铃 2： 铃声
	 * @return
	 */
	public static Ring getCrbtList(Context context, String type, String key) {
		// Type "2" sends a push flag of 1 and any other type sends 0.
		boolean isNeedPush = "2".equals(type);
		RingApiManager api = RingApiManager
				.getInstance(context, true);
		Ring ring = api.getCrbtList(type, key,
				(isNeedPush ? 1 : 0));
		if ((ring != null) && (ring.getCode() == 1)) {// 请求传送成功
			// Only the number map is rebuilt from scratch; the contact map keeps earlier entries,
			// and an entry is overwritten when the same contact matches again.
			CrbtManageFragment.getNumberMap().clear();
			List<Ring.RingInfo> ringlist = ring.getRingInfoList();
			List<ContactInfo> contactList = ContactsManager.getContacts(context, null);
			// If either the ring list or the contacts are empty, no caller name is set on any
			// entry.
			if (!ListUtil.isEmpty(ringlist) && !ListUtil.isEmpty(contactList)) {
				for (Ring.RingInfo info : ringlist) {
					String caller = info.getCaller();
					StringBuffer callerName = new StringBuffer();
					if (!TextUtils.isEmpty(caller)) {
						// The caller field is a comma-separated list. A "0" entry replaces
						// whatever was built with the default_crbt text and stops the scan.
						// Example: "123,0,456" yields only the default text.
						String callers[] = caller.split(",");
						for (String number : callers) {
							if (number.equals("0")) {
								callerName.delete(0, callerName.length());
								callerName.insert(0, context
										.getString(R.string.default_crbt));
								break;
							} else {
								ContactInfo contact = null;
								// The trimmed number is matched by substring against every phone
								// of every contact; the first contact with a matching phone wins
								// and the scan stops.
								number = RingManager.subNumberLength(number);
								for (ContactInfo temp : contactList) {
									List<PhoneInfo> phoneInfoList = temp.getPhoneInfoList();
									if (!ListUtil.isEmpty(phoneInfoList)) {
										for (PhoneInfo phoneInfo : phoneInfoList) {
											String phoneNo = phoneInfo.getPhoneNumber();
											if (phoneNo.contains(number)) {
												boolean isContain = false;
												// Splits the names built so far to avoid listing the
												// same contact twice when several numbers belong to
												// one person.
												String names[] = callerName.toString().split(",");
												for (String name : names) {
													if (temp.getName().equals(name)) {
														isContain = true;
														break;
													}
												}
												if (!isContain) {
													String crbtName = callerName.toString();
													if ((!TextUtils.isEmpty(crbtName))
															&& (!crbtName
																	.equals(context
																			.getString(R.string.default_crbt)
																			+ "\n"))) {
														callerName.append(",");
													}
													callerName.append(temp
															.getName());
												}
												// Both maps are keyed as matched here: the trimmed
												// number maps to the contact, and the contact maps
												// to the ring entry.
												CrbtManageFragment.getNumberMap().put(number, temp);
												CrbtManageFragment.getContactMap().put(temp, info);
												contact = temp;
												break;
											}
										}
									}
									if (contact != null)
										break;
								}
								// A number with no matching contact is shown as the trimmed number
								// itself.
								if (contact == null) {
									if (!TextUtils.isEmpty(callerName.toString())) {
										callerName.append(",");
									}
									callerName.append(number);
								}
							}
						}

					}
					// Entries with an empty caller field get an empty caller name.
					info.setCallerName(callerName.toString());
				}
			}
		}
		return ring;
	}

	/**
	 * 获取默认铃声名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getDefaultRingName(Context context) {
		// Returns null when there is no default ringtone, the query returns no cursor or no row,
		// or any exception is thrown; exceptions are only printed.
		String defaultRingName = null;
		try {
			Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
					context, RingtoneManager.TYPE_RINGTONE);
			if (defaultRingtoneUri == null) {
				return null;
			}
			Cursor cursor = context.getContentResolver().query(defaultRingtoneUri,
					new String[] { MediaStore.Audio.Media.TITLE }, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				if (cursor.moveToFirst()) {
					final int NAME_INDEX = cursor
							.getColumnIndex(MediaStore.Audio.Media.TITLE);
					defaultRingName = cursor.getString(NAME_INDEX);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultRingName;
	}

	/**
	 * 获取默认铃声路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getDefaultRingPath(Context context) {
		// Queries all columns and reads the file path column. Unlike getDefaultRingName there is
		// no catch, so a query exception reaches the caller; null is returned when there is no
		// URI, cursor or row.
		String defaultRingPath = null;
		Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE);
		if (defaultRingtoneUri == null) {
			return defaultRingPath;
		}
		Cursor cursor = context.getContentResolver().query(defaultRingtoneUri, null,
				null, null, null);

		if (cursor == null) {
			return defaultRingPath;
		}

		try {
			if (cursor.moveToFirst()) {
				final int PATH_INDEX = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				defaultRingPath = cursor.getString(PATH_INDEX);
			}
		} finally {
			cursor.close();
		}

		return defaultRingPath;
	}

	/**
	 * 获取默认SMS提示音名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getDefaultSmsRingName(Context context) {
		// Same lookup as getDefaultRingName but for the notification sound, reading the title
		// column.
		String defaultRingName = null;
		Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION);
		if (defaultRingtoneUri == null) {
			return defaultRingName;
		}
		Cursor cursor = context.getContentResolver().query(defaultRingtoneUri, null,
				null, null, null);

		if (cursor == null) {
			return defaultRingName;
		}

		try {
			if (cursor.moveToFirst()) {
				final int PATH_INDEX = cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE);
				defaultRingName = cursor.getString(PATH_INDEX);
			}
		} finally {
			cursor.close();
		}

		return defaultRingName;
	}

	/**
	 * 获取默认SMS提示音路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getDefaultSmsRingPath(Context context) {
		// Notification counterpart of getDefaultRingPath, reading the file path column.
		String defaultRingPath = null;
		Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION);
		if (defaultRingtoneUri == null) {
			return defaultRingPath;
		}
		Cursor cursor = context.getContentResolver().query(defaultRingtoneUri, null,
				null, null, null);

		if (cursor == null) {
			return defaultRingPath;
		}

		try {
			if (cursor.moveToFirst()) {
				final int PATH_INDEX = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				defaultRingPath = cursor.getString(PATH_INDEX);
			}
		} finally {
			cursor.close();
		}

		return defaultRingPath;
	}

	/**
	 * 获取本地DIY铃声
	 * 
	 * @param context
	 * @return
	 */
	public static List<Ring.RingInfo> getDiyList(Context context) {
		DiyDao dao = new DiyDao(context);
		List<Ring.RingInfo> list = dao.getRecordingList();
		dao.dispose();
		return list;
	}

	/**
	 * 获取卡拉魔音链接列表
	 * 
	 * @param context
	 * @return
	 */
	public static RingUrl getFileUrlList(Context context, Track track) {
		// The access type is derived from the ring source: source 3 gives 2, source 4 gives 5, and
		// any other source gives 1.
		int accessType = 1;
		// The track must really be a Ring.RingInfo, or this cast throws.
		Ring.RingInfo ringinfo = (Ring.RingInfo) track;
		if (ringinfo.getRingSource() == 3) {
			accessType = 2;
		} else if (ringinfo.getRingSource() == 4) {
			accessType = 5;
		}
		RingApiManager api = RingApiManager.getInstance(context);
		return api.getFileUrlList(ringinfo.getTrackid(), accessType);
	}

	/**
	 * 获取IMEI
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String Imei = telephonyManager.getDeviceId();
        // When the device id is empty, a random 16-character value is created once, stored under
        // "IMEI" and reused after that. getPreferences is scoped to the Activity class, so each
        // Activity keeps its own fallback; a non-Activity context just returns the empty result.
        if (TextUtils.isEmpty(Imei) && context instanceof Activity) {
            SharedPreferences preferences = ((Activity) context).getPreferences(Activity.MODE_PRIVATE);
            Imei = preferences.getString("IMEI", "");//先取出IMEI
            if (TextUtils.isEmpty(Imei)) {//为空，随意产生一个IMEI
                Imei = Util.randomString(16);
                preferences = ((Activity) context).getPreferences(Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("IMEI", Imei);
                editor.commit();
            }
        }
        return Imei;
    }

	/**
	 * 获取最后一条短信的id,即最大id
	 * @return
	 */
	public static int getLastSmsId(Context context) {
		int result = 0;
		// Sorting by _id descending puts the largest id first, so reading only the first row gives
		// the newest message id; 0 is returned when there are no rows or on error.
		Cursor cursor = ((Activity)context).managedQuery(Uri.parse("content://sms"), new String[] { "_id" }, null, null, "_id desc");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} catch (Exception e) {
                e.printStackTrace();
			} finally {
				// Cursors from managedQuery are tied to the Activity; this closes the cursor by
				// hand only below SDK level 14.
				if(Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取通知等活动铃声
	 * 
	 * @param context
	 * @return
	 */
	public static List<Ring.RingInfo> getRecordingActivityList(Context context) {
		DiyDao dao = new DiyDao(context);
		List<Ring.RingInfo> list = dao.getRecordingActivityList();
		dao.dispose();
		return list;
	}

	/**
	 * 获取SIM卡序列号
	 * 
	 * @return
	 */
	public static String getSim(Context context) {
		// Follows the same fallback as getImei, stored under "SIM"; a null context returns null
		// before any service lookup.
		if (null == context)
			return null;
		String sim;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		sim = telephonyManager.getSubscriberId();
		if (TextUtils.isEmpty(sim) && context instanceof Activity) {
			SharedPreferences preferences = ((Activity) context).getPreferences(Activity.MODE_PRIVATE);
			sim = preferences.getString("SIM", "");// 先取出SIM
			if (TextUtils.isEmpty(sim)) {// 为空，随意产生一个SIM
				sim = Util.randomString(16);
				preferences = ((Activity) context)
						.getPreferences(Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("SIM", sim);
				editor.commit();
			}
		}
		return sim;
	}

	/**
	 * 写入到数据库
	 * 
	 * @param context
	 * @param track
	 * @return
	 */
	public static Uri insertRing(Context context, Ring.RingInfo track) {
		// With isUpdate false, updateRing reuses an existing MediaStore row for the file or
		// inserts a new one.
		return updateRing(context, track, false);
	}

	public static Track makeTrack(String id) {
		// Creates a bare Track that carries only the id and a track type of 1.
		Track track = new Track();
		track.setTrackid(id);
		track.setTrackType(1);
		return track;
	}

	/**
	 * 移除DIY铃声
	 * 
	 * @param context
	 * @param track
	 * @return
	 */
	public static boolean removeDiy(Context context, Ring.RingInfo track) {
		DiyDao dao = new DiyDao(context);
		boolean result = dao.removeDiy(Integer.valueOf(track.getId()));
		dao.dispose();
		return result;
	}

	/**
	 * 查询自定义文件
	 * 
	 * @param mContext
	 * @param uri
	 * @return
	 */
	public static String searchRingDate(Context mContext, Uri uri) {
		// Returns the file path of the first row at this URI flagged as a ringtone, or null when
		// uri is null or no row matches.
		if (uri == null) {
			return null;
		}
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				MediaStore.Audio.AudioColumns.IS_RINGTONE + "=?", new String[] { "1" }, null);
		if (cursor != null && cursor.moveToFirst()) {
			final int DATA_INDEX = 0;
			return cursor.getString(DATA_INDEX);
		}
		return null;
	}

	/**
	 * 获取铃声Uri
	 * 
	 * @param context
	 * @param track
	 * @return
	 */
	public static Uri searchRingtone(Context context, Ring.RingInfo track) {
		// Returns null when the file does not exist. If the file exists but no ringtone row has
		// this exact path, the collection URI comes back without an id, so callers cannot tell the
		// two cases apart by null.
		String playUrl = track.getPlayurl();
		if (TextUtils.isEmpty(playUrl)) {// 如果为空获取默认的下载路径
			playUrl = DownloadManager.getInstance().getDownloadPath(track);
		}
		File file = new File(playUrl);
		Uri contentUri = null;
		if (file.exists()) {
			contentUri = MediaStore.Audio.Media
					.getContentUriForPath(file.getAbsolutePath());
			Cursor cursor = context.getContentResolver().query(
					contentUri,
					new String[] { MediaStore.MediaColumns._ID },
					MediaStore.MediaColumns.DATA + "=? and "
							+ MediaStore.Audio.Media.IS_RINGTONE + "=?",
					new String[] { file.getAbsolutePath(), "1" }, null);

			int rowId = 0;
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						rowId = cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
			if (rowId > 0) {
				contentUri = ContentUris.withAppendedId(contentUri, rowId);
			}
		}
		return contentUri;
	}

	/**
	 * 设置彩铃
	 */
	static void setCrbt(Context context, Ring.RingInfo info,
			List<ContactInfo> contacts, boolean isDaily, boolean fromClose) {
		// Passes needReplace as true, so the replacement step always runs.
		setCrbt(context, info, contacts, isDaily, fromClose, true);
	}

	/**
	 * 设置彩铃
	 */
	public static void setCrbt(final Context context, final Ring.RingInfo info,
			final List<ContactInfo> contacts, final boolean isDaily,
			final boolean fromClose, final boolean needReplace) {
		// The LoadingDialog runs doInBackground off the UI thread and then calls
		// doStuffWithResult; context must be an Activity.
		new LoadingDialog<Void, Boolean>((Activity) context,
				R.string.get_data, R.string.get_data_faild) {
			private Ring.RingInfo ringInfo;
			@Override
			public Boolean doInBackground(Void... params) {
				boolean isSuccess = true;//设置成功标记
				// With needReplace, CrbtReplaceManager fills a new RingInfo from info, and its
				// result decides whether to go on. Without it the input is used as is. The contact
				// screen receives ringInfo, while the order task below receives the original info.
				if (needReplace) {
					ringInfo = new Ring.RingInfo();
					isSuccess = CrbtReplaceManager.crbtReplace(context, info, ringInfo, contacts);
				} else {
					ringInfo = info;
				}
				return isSuccess;
			}

			@Override
			public void doStuffWithResult(Boolean result) {
				// A false result ends the flow here. A non-null but empty contacts list opens the
				// contact screen, while a null list, as in the default-crbt case, goes on to place
				// the order.
				if (result) {
					Log.e(">>>>>>>pp", "22211");
					// 彩铃替换成功后进行后续操作
					if (contacts != null && contacts.size() == 0) {
						// 如果没有选择联系人，直接结束操作，跳到联系人设置
						ActivityManager.showContactActivity(context, ringInfo, 0);
					} else {
						// 设置彩铃，带参数为联系人列表
						AppManager.recordPointUpload(context, Constant.Point.CRBT_SET);
						// The argument array is positional (contacts, info, 1, 0, isDaily), so any
						// change must match what the SINGLE_ORDER_RINGTONE task reads.
						AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.SINGLE_ORDER_RINGTONE,
								(Activity) context,
								new AsyncTaskManager.AsyncTaskListener() {
									@Override
									public void onFailListener(Object object) {
										AppManager.recordPointUpload(context, Constant.Point.CRBT_FAIL);
										if (context instanceof CrbtReplaceActivity) {
											Activity activity = (Activity) context;
											activity.finish();
										}
									}
		
									@Override
									public void onSuccessListener(Object object) {
										// Resets the shared OpenTypeManager state after a
										// successful order.
										OpenTypeManager.mIsUpdate = true;
										OpenTypeManager.mInfo = null;
										OpenTypeManager.mClickNum = 0;
										UserLimitManager.addCountToLimit(context, 9);
										// Each contact that received the crbt is also recorded
										// locally.
										if (!ListUtil.isEmpty(contacts)) {
											for (ContactInfo contactInfo : contacts) {
												ContactsManager.addContactToLoc(context,
														contactInfo);
											}
										}
										if (fromClose) {
											((Activity) context).setResult(Activity.RESULT_OK);// 通知Activity处理成功
											((Activity) context).finish();// 关闭Activity
										}
										// When a listener is registered it handles the refresh and
										// the fragment flag is left alone.
										if (mSetRingListener != null) {
											mSetRingListener.onSuccessListener();
										} else {
											DefaultRingFragment.isRefresh = true;
										}
									}
								},
								new Object[] { contacts, info, 1, 0,
										isDaily });
					}
				}
			}
		}.execute();
	}

	public static void setDefault(final Context context, final Ring.RingInfo info) {
		// Checks the usage limit in the background, mapping kind 2, 3 and 4 to limit types 8, 10
		// and 9 (0 for any other kind). Then it maps the kind to an order kind (4 to 7, 2 to 5, 3
		// to 6, else 0) for OrderManager.check, and when that finishes calls affirmDefaultRing
		// with isClose false.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				int limitType = 0;
				switch (info.getRingKind()) {
				case 2:// 铃声
					limitType = 8;
					break;
				case 3:// 提示音
					limitType = 10;
					break;
				case 4:// 彩铃
					limitType = 9;
					break;
				}
				return UserLimitManager.limit(context, limitType);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
					int ringKind = 0;
					if (info.getRingKind() == 4) {// 彩铃
						ringKind = 7;
					} else if (info.getRingKind() == 2) {// 铃声
						ringKind = 5;
					} else if (info.getRingKind() == 3) {//提示音
						ringKind = 6;
					}
				OrderManager.check(context, ringKind, info, new OrderManager.OrderCheckListener() {
					@Override
					public void onFinish() {
						affirmDefaultRing(context, info, false);
					}
				});
			}
		}.execute();
	}

	/**
	 * 设置默认铃声
	 * 
	 * @param context
	 * @param ring
	 */
	private static boolean setDefaultRing(Context context, Ring.RingInfo ring) {
		// Fails only when insertRing returns null; otherwise the returned URI becomes the system
		// default ringtone and the fragment is flagged to refresh.
		boolean isSuccess = true;//设置成功标志
		// 插入到数据库
		Log.e("tag", "设置默认铃声");
		Uri uri = RingManager.insertRing(context, ring);
		Log.e("tag", "set uri:" + uri);
		if (uri != null) {// 如果插入成功
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_RINGTONE, uri);
			DefaultRingFragment.isRefresh = true;
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 设置默认提示音
	 * 
	 * @param context
	 * @param ring
	 */
	private static boolean setDefaultSmsRing(Context context, Ring.RingInfo ring) {
		// Same as setDefaultRing, but the URI becomes the default notification sound.
		boolean isSuccess = true;
		// 插入到数据库
		Uri uri = RingManager.insertRing(context, ring);
		if (uri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_NOTIFICATION, uri);
				DefaultRingFragment.isRefresh = true;
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	public static void setSetRingListener(SetRingListener setRingListener) {
		// Replaces any listener set before; since the field is static, the listener stays
		// referenced until it is replaced.
		RingManager.mSetRingListener = setRingListener;
	}

	public static void showResultTip(final Context context, final boolean result) {
		// Shows nothing when the Activity is finishing; the context must also be a BaseActivity
		// for the cast on the next line.
		if (!((Activity)context).isFinishing()) {
			((BaseActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (result) {
						AppManager.makeText(context, R.string.set_success);
					} else {
						AppManager.makeText(context, R.string.set_fail);
					}
				}

			});
		}
	}

	/**
	 * 只取号码的最后NUMBER_LENGTH位字符串
	 * 
	 * @param number
	 * @return
	 */
	public static String subNumberLength(String number) {
		// Example: a 13-character "0012345678901" gives "12345678901"; numbers of 11 characters or
		// fewer come back unchanged.
		return (number.length() > NUMBER_LENGTH ? number.substring(number.length()
				- NUMBER_LENGTH, number.length()) : number);
	}

	/**
	 * 更新DIY信息-路径
	 * 
	 * @param context
	 * @param track
	 * @return
	 */
	public static boolean updateDiyPath(Context context, Ring.RingInfo track) {
		DiyDao dao = new DiyDao(context);
		boolean result = dao.updateRingPath(track);
		dao.dispose();
		return result;
	}

	/**
	 * 更新铃声
	 * 
	 * @param context
	 * @param track
	 * @param isUpdate
	 * @return
	 */
	public static Uri updateRing(Context context, Ring.RingInfo track,
			boolean isUpdate) {
		// Uses the default download path when the play URL is empty, and returns null when no path
		// can be found or the file does not exist.
		Uri newUri = null;
		String playUrl = track.getPlayurl();
		if (TextUtils.isEmpty(playUrl)) {// 如果为空获取默认的下载路径
			playUrl = DownloadManager.getInstance().getDownloadPath(track);
		}
		if (playUrl != null) {
			File file = new File(playUrl);
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.TITLE, track.getTrack());
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, track.getTrack());
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.MediaColumns.SIZE, file.length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				// Only kinds 2 and 3 set the ringtone and notification flags; other kinds leave
				// them unset.
				if (track.getRingKind() == 2) {// 铃声
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				} else if (track.getRingKind() == 3) {// 提示音
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				}
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				//判断是否已经存在来去重
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
						.getAbsolutePath());
				// Scans every row of the volume's audio collection and compares paths in Java; the
				// first row whose path equals the file's absolute path supplies the id.
				Cursor cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns._ID,
								MediaStore.MediaColumns.TITLE,
								MediaStore.MediaColumns.DATA,
								MediaStore.MediaColumns.DISPLAY_NAME }, null,
						null, null);
				String path, title, displayName;
				long id = 0;
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							do {
								path = cursor.getString(2);
								if (file.getAbsolutePath().equals(path)) {// 在录音已添加到本地
									title = cursor.getString(1);
									displayName = cursor.getString(3);
									id = cursor.getInt(0);
									break;
								}
							} while (cursor.moveToNext());
						}
					} finally {
						cursor.close();
					}
				}
				
				// In update mode, a found row gives its id-appended URI and rows with this path
				// are then deleted; with no row, the bare collection URI is returned and nothing
				// is inserted.
				if (isUpdate) {// 如果更新
					if (id > 0) {
						newUri = ContentUris.withAppendedId(uri, id);
						context.getContentResolver().delete(uri,
								MediaStore.MediaColumns.DATA + "=?",
								new String[] { file.getAbsolutePath() });
					} else {
						newUri = uri;
					}
				} else {
					// Otherwise an existing row is reused, so repeated calls for one file do not
					// add duplicates; the prepared values are written only when no row exists.
					if (id > 0) {
						newUri = ContentUris.withAppendedId(uri, id);
					} else {
						newUri = context.getContentResolver().insert(uri, values);
					}
				}
			}
		}
		return newUri;
	}

	/**
	 * Callback for setCrbt's success path, registered through setSetRingListener.
	 */
	public interface SetRingListener {
		void onSuccessListener();
		void onFailListener();
	}

}
