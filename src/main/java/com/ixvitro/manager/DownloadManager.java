/*
 * Wraps a shared DownloadInterface engine in one lazily created instance that starts ring
 * downloads, shows their progress on a SeekBar, an optional TextView and a DownloadListener, and
 * answers status questions about queued and completed jobs. download() writes the ring's pricing
 * fields to table_download and starts an inner AsyncTask. That task finds a URL, queues or resumes
 * the job in the engine, then polls its status every 500 ms until the job is neither waiting nor
 * downloading. The UI targets, listener and context are instance fields, so the latest download()
 * or setProgress() call decides where every running task reports. Most queries look a job up with
 * getDownloadJobById(id, 1) and fall back to a default when none is found.
 */
package com.ixvitro.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.RingUrl;
import com.torvira.api.bean.RingUrlInfo;
import com.torvira.api.bean.User;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;
import com.torvira.download.DownloadInterface;
import com.torvira.download.DownloadJob;
import com.ixvitro.ApplicationContext;
import com.ixvitro.db.DownloadDBHelper;
import com.ixvitro.util.FileUtil;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DownloadManager {

	private static DownloadManager downloadManager;
	/**
	 * Read from ApplicationContext once, when the class is initialised, and shared by every method
	 * and task.
	 */
	private static DownloadInterface downloadInterface = ApplicationContext
			.getInstance().getDownloadManager();
	private DownloadListener mListener;
	/**
	 * Set only in download(); getDownloadList also uses it, so it holds the context of the last
	 * download call.
	 */
	private Context mContext;
	private SeekBar mSeekBar;
	private TextView mProgressText;
	private SQLiteDatabase mDB;

	public static final int DOWNLOAD_START = 11;
	public static final int DOWNLOAD_PROGRESS = 12;
	public static final int DOWNLOAD_PUASE = 13;
	public static final int DOWNLOAD_STOP = 14;

	public static DownloadManager getInstance() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.mListener = listener;
	}

	public DownloadListener getDownloadListener() {
		return mListener;
	}

	/**
	 * Resets the bar and starts the polling task; a Ring.RingInfo is accepted as the task's Track
	 * argument. It also stores copType, copPrice, ringId and cflag in a new table_download row,
	 * the same keys getDownloadList reads from each downloadOrder map.
	 */
	public void download(Context context, Ring.RingInfo ring, SeekBar seekBar) {
		this.mContext = context;
		this.mSeekBar = seekBar;
		seekBar.setProgress(0);
		// This task polls until the job ends, so it runs on the pool: on the serial default
		// executor the job's own com.torvira.download.DownloadTask would wait behind it forever.
		new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ring);

		// The row is written right after the task starts, so it does not wait for the download to
		// finish or succeed.
		mDB = new DownloadDBHelper(mContext).getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("copType", ring.getCopType());
        cv.put("copPrice", ring.getCopPrice());
        cv.put("ringId", ring.getTrackid());
        cv.put("cflag", ring.getCflag());
        mDB.insert("table_download", null, cv);
        mDB.close();
	}
	
	public void download(Context context, Ring.RingInfo ring, SeekBar seekBar, TextView progressText) {
		// The text target is set before delegating, so the task the three-argument overload starts
		// already sees it.
		this.mProgressText = progressText;
		download(context, ring, seekBar);
	}

	/**
	 * Running tasks read these fields on every update, so this call moves their progress output to
	 * the new views.
	 */
	public void setProgress(SeekBar seekBar, TextView progressText) {
		this.mSeekBar = seekBar;
		this.mProgressText = progressText;
	}
	
	/**
	 * progress holds the last value taken from the engine, and onProgressUpdate displays it.
	 */
	private class DownloadTask extends AsyncTask<Track, Void, Boolean> {
		private int progress;
		private Track track;

		@Override
		protected Boolean doInBackground(Track... params) {
			this.track = params[0];

			// An existing play URL is used as it is; only an empty one triggers the server lookup
			// below.
			String ringUrl = track.getPlayurl();
			// 如果播放地址不存在，再去请求服务器，存在就直接下载
			if (TextUtils.isEmpty(ringUrl)) {
				RingUrl urls = RingManager.getFileUrlList(mContext, track);
				ringUrl = null;
				if (urls != null) {
					List<RingUrlInfo> ringUrls = urls.getList();
					if (ringUrls != null) {
						// Each entry of type 1, 2 or 3 with a non-empty URL overwrites ringUrl, so
						// the last such entry wins: for [type 1 'a', type 3 'b'] the download uses
						// 'b'. Other types are ignored.
						for (RingUrlInfo url : ringUrls) {
							if (url.getType() == 1 || url.getType() == 2) {
								String r = url.getUrl();
								if (!TextUtils.isEmpty(r)) {
									ringUrl = r;
								}
							} else if (url.getType() == 3) {
								String r = url.getUrl();
								if (!TextUtils.isEmpty(r)) {
									ringUrl = r;
								}
								// Type 3 entries also pass their URL, percent value and delay
								// times 1000 to FileUtil.statisticsDownload.
								int downloadPercent = url.getDownloadBety();
								int downloadTime = url.getDelay();
								if (!TextUtils.isEmpty(r))
									FileUtil.statisticsDownload(r,
											downloadPercent,
											downloadTime * 1000);
							}
						}
					}
				}
				// With no usable URL the task returns false, and onPostExecute turns that into
				// onError.
				if (TextUtils.isEmpty(ringUrl))
					return false;
			}
			LogUtil.e("下载非免流url=" + ringUrl);
			// 免流量下载地址，加两个参数
			User user = UserManager.getUser(null);
			// The two extra query parameters are added only when a user exists and all three
			// account checks pass.
			if (user!=null && AppManager.isDianXin() && user.is4GPhone() && OrderManager.isChangXiangVIP(user)) {
				ringUrl += "&f=y&mobile="+user.getMobile();
			}
			LogUtil.e("下载免流url=" + ringUrl);
			// A job already in the queue is resumed with the new URL instead of being queued
			// again.
			if (isExistDownloadQueue(track.getTrackid())) {
				DownloadJob job = downloadInterface.getDownloadJobById(
						track.getTrackid(), 1);// 查找下载队列中，如果有这首歌
				if (job != null) {
					PlaylistEntry entry = job.getPlaylistEntry();
					entry.getTrack().setPlayurl(ringUrl);
					downloadInterface.resumeDownload(entry);
				}
			} else {
				// A completed record with the same id is removed first, along with its file, so
				// the new entry replaces it.
				if (isExistDB(track.getTrackid())) {
					removeDownload(track.getTrackid());
				}
				PlaylistEntry entry = new PlaylistEntry();// 存放歌曲的对象
				track.setCreateTime(new Date().getTime());
				track.setPlayurl(ringUrl);
				track.setTrackType(1);
				// Ring type 6 is kept; any other type becomes 5.
				if(track.getRingType() != 6){
					track.setRingType(5);
				}
				entry.setTrack(track);
				downloadInterface.addToDownloadQueue(entry);
			}
			mSeekBar.setProgress(0);
			boolean hasNotify = false;// 是否已通知开始
			// Loops while the job is waiting (status -1) or downloading (status 0). If the job is
			// in neither state at the first check, the body never runs and onStart is not called.
			// Listener calls inside the loop run on the background thread.
			while (isWait(track.getTrackid())
					|| isDownloading(track.getTrackid())) {
				// 不断获取进度，然后设置进度条
				if (!hasNotify) {
					if (mListener != null) {
						mListener.onStart();
					}
					hasNotify = true;
				}
				updateProgress(false);
				publishProgress();
				try {
					// An interrupt is only logged, and polling goes on.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Status 2 counts as success. getDownloadState also returns 2 when no job is
				// found, so a job that has left the engine is treated as finished.
				int status = getDownloadState(track.getTrackid());
				if (status == 2) {
					updateProgress(true);
					publishProgress();
					// The track's play URL is switched to the local path only if that file exists.
					if (!TextUtils.isEmpty(getDownloadPath(track))) {
						track.setPlayurl(DownloadManager.getInstance()
								.getDownloadPath(track));
					}
				} else {
					if (mListener != null) {
						mListener.onError();
					}
					// Any other status calls onError; status 4 also resets the bar to 0.
					if (status == 4) {
						mSeekBar.setProgress(0);//转成0，标识重新开始
					}
				}
			} else {
				if (mListener != null) {
					mListener.onError();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread and shows the progress field last set by updateProgress, with
			// the str_bai string after the number.
			if (mProgressText != null) {
				mSeekBar.setProgress(progress);
				mProgressText.setText(progress + mContext.getString(R.string.str_bai));
			} else {
				mSeekBar.setProgress(progress);
			}
		}

		/**
		 * When completed is true, progress is forced to 100 and onComplete is called. Otherwise
		 * progress comes from the engine (0 if the job is gone) and goes to onProgress.
		 */
		private void updateProgress(boolean completed) {
			if (completed) {
				progress = 100;
				if (mListener != null) {
					mListener.onComplete();
				}
			} else {
				progress = getDownloadProgress(track.getTrackid());
				if (mListener != null) {
					mListener.onProgress(progress);
				}
			}
			publishProgress();
		}

	}

	/**
	 * Only onComplete must be implemented; the other callbacks do nothing by default.
	 */
	public abstract static class DownloadListener {

		public void onStart() {
		}

		public void onProgress(int progress) {
		}

		public abstract void onComplete();

		public void onError() {
		}

	}

	// 获取下载路径
	public String getDownloadPath(Track track) {
		// Returns the engine's save path only if a file exists there, otherwise null. Callers read
		// a null or empty result as not downloaded.
		String path = downloadInterface.getSaveRingingFilePath(track);

		File f = new File(path);
		if (!f.exists()) {
			return null;
		}
		return path;
	}

	// 将已下载的mp3文件改名为wav，返回新路径
	public String getDownloadDiyPath(Track track) {
		// The path must contain a dot, or substring(-1) throws. Only an existing .mp3 is renamed.
		// The whole path is lowercased before .mp3 becomes .wav, so /x/Song.mp3 gives /x/song.wav.
		// A file already at the target is deleted before the rename; in every other case null is
		// returned.
		String path = downloadInterface.getSaveRingingFilePath(track);
		File f = new File(path);
		String suffix = path.substring(path.lastIndexOf("."));
		String diyPath;
		if (f.exists() && suffix.equals(".mp3")) {
			diyPath = path.toLowerCase().replace(".mp3", ".wav");
			File diyFile = new File(diyPath);
			if (diyFile.exists()) {
				diyFile.delete();
			}
			f.renameTo(diyFile);
		} else {
			diyPath = null;
		}
		return diyPath;
	}

	// 是否存在文件
	public boolean isExistFile(String trackId) {
		List<DownloadJob> doneJobList = downloadInterface
				.getCompletedDownloads();
		if (!ListUtil.isEmpty(doneJobList)) {
			for (DownloadJob job : doneJobList) {
				Track track = job.getPlaylistEntry().getTrack();
				// Unlike isExistDB, a completed record counts only if its file is still on disk.
				if (trackId.equals(track.getTrackid())
						&& !TextUtils.isEmpty(getDownloadPath(track))) {
					return true;
				}
			}
		}
		return false;
	}

	// 是否存在数据库
	public boolean isExistDB(String trackId) {
		List<DownloadJob> doneJobList = downloadInterface
				.getCompletedDownloads();
		if (!ListUtil.isEmpty(doneJobList)) {
			for (DownloadJob job : doneJobList) {
				Track track = job.getPlaylistEntry().getTrack();
				// Matches completed records by id alone and does not check the file.
				if (trackId.equals(track.getTrackid())) {
					return true;
				}
			}
		}
		return false;
	}

	// 是否存在下载的队列中
	public boolean isExistDownloadQueue(String trackId) {
		DownloadJob job = downloadInterface.getDownloadJobById(trackId, 1);
		return job != null;
	}

	// 获取下载文件名
	public String getDownloadFileName(String trackid) {
		DownloadJob job = downloadInterface.getDownloadJobById(trackid, 1);
		return (job != null) ? job.getFileName() : null;
	}

	// 获取下载进度
	public int getDownloadProgress(String trackId) {
		DownloadJob job = downloadInterface.getDownloadJobById(trackId, 1);
		return (job != null) ? job.getProgress() : 0;
	}

	// 获取下载状态
	public int getDownloadState(String trackid) {
		DownloadJob job = downloadInterface.getDownloadJobById(trackid, 1);
		// When no job exists this returns 2, the status onPostExecute treats as success.
		return (job != null) ? job.getDownloadStatus() : 2;
	}

	// 获取下载歌曲数量
	public int getDownloadingCount() {
		return downloadInterface.getDownloadingCount();
	}

	// 获取下载中的歌曲
	public String getDownloadingId() {
		// Returns the id of the first queued job that isDownloading confirms, or an empty string
		// (not null) when there is none.
		List<DownloadJob> jobList = downloadInterface.getQueuedDownloads();
		if (!ListUtil.isEmpty(jobList)) {
			for (DownloadJob job : jobList) {
				String trackid = job.getPlaylistEntry().getTrack().getTrackid();
				if (isDownloading(trackid)) {
					return trackid;
				}
			}
		}
		return "";
	}

	// 删除下载，都更新数据
	public boolean removeDownload(String trackId) {
		boolean ret = false;
		// 如果trackid为空或不大于0，就删除所有已下载的
		if (!TextUtils.isEmpty(trackId) && Integer.valueOf(trackId) > 0) {
			PlaylistEntry entry = new PlaylistEntry();
			// An entry built from the id alone is used both to find the file path and to remove
			// the record from the engine.
			Track track = RingManager.makeTrack(trackId);
			entry.setTrack(track);
			// 先删除文件
			FileUtil.deleteFile(getDownloadPath(entry.getTrack()));
			// 在删除数据库
			ret = downloadInterface.removeDownload(entry);

		} else {
			try {
				List<DownloadJob> jobList = downloadInterface
						.getCompletedDownloads();
				List<String> mDownloadTrackId = new ArrayList<String>();
				for (DownloadJob job : jobList) {
					if (job != null && job.getPlaylistEntry() != null
							&& job.getPlaylistEntry().getTrack() != null) {
						mDownloadTrackId
								.add(job.getPlaylistEntry().getTrack()
										.getTrackid());
					}
				}
				// Each collected id goes back through the single-id branch. ret keeps the result
				// of the last removal and stays false when the list is empty.
				for (int i = 0; i < mDownloadTrackId.size(); i++) {
					ret = removeDownload(mDownloadTrackId.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	// 判断SD卡存储空间
	public static void errPrompt(Context context) {
		if ((Environment.getExternalStorageState())
				.equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs statfs = new StatFs(path);
			long blocSize = statfs.getBlockSize();
			long availaBlock = statfs.getAvailableBlocks();
			int MIN_USB_SPACE = 10;
			// Free space is counted in whole megabytes. For example, 2000 free blocks of 4096
			// bytes give 8192000 / 1048576 = 7, which is under the 10 MB limit, so the full-card
			// message shows.
			long sdSize = availaBlock * blocSize / (1024 * 1024);
			if (sdSize < MIN_USB_SPACE) {
				AppManager.makeText(context, R.string.sd_is_full);
			}
		} else if ((Environment.getExternalStorageState())
				.equals(Environment.MEDIA_SHARED)) {
			AppManager.makeText(context, R.string.sd_is_usb_state);
		} else {
			AppManager.makeText(context, R.string.sd_exception);
		}
	}

	// 是否正在下载
	public boolean isDownloading(String trackId) {
		boolean ret = false;
		int downloadingCount = getDownloadingCount();
		// A job counts as downloading only if its status is 0 and the engine reports a non-zero
		// downloading count.
		if (downloadingCount != 0) {
			DownloadJob job = downloadInterface.getDownloadJobById(trackId, 1);
			if (job != null
					&& job.getDownloadStatus() == 0) {
				ret = true;
			}
		}
		return ret;
	}

	// 是否正在等待下载
	public boolean isWait(String trackId) {
		boolean ret = false;
		DownloadJob job = downloadInterface.getDownloadJobById(trackId, 1);
		if (job != null) {
			if (job.getDownloadStatus() == -1) {
				ret = true;
			}

		}
		return ret;
	}

	// 是否暂停下载
	public boolean isSuspend(int trackId) {
		boolean ret = false;
		// The int id is turned into the string key, and only status 1 counts as suspended.
		DownloadJob job = downloadInterface.getDownloadJobById(
				String.valueOf(trackId), 1);
		if (job != null) {
			if (job.getDownloadStatus() == 1) {
				ret = true;
			}
		}
		return ret;
	}

	// 获取文件已下载大小
	public int getDownloadSize(String trackId) {
		DownloadJob job = downloadInterface.getDownloadJobById(trackId, 1);
		return (job != null) ? job.getDownloadedSize() : 0;
	}

	// 获取文件总大小
	public int getTotalSize(String trackId) {
		DownloadJob job = downloadInterface.getDownloadJobById(trackId, 1);
		return (job != null) ? job.getTotalSize() : 0;
	}

	// 获取下载接口
	public DownloadInterface getDownloadInterface() {
		return downloadInterface;
	}

	// 根据传进来的类型获取已下载的铃音列表
	public List<Ring.RingInfo> getDownloadList(int diyRingType, int ringType,
			List<Map<String, Object>> downloadOrder) {
		// Builds a RingInfo for each completed job. Its play URL is the local path (null when the
		// file is gone), its duration is read from that path, its source is ringType, and its
		// pricing comes from the first downloadOrder map whose ringId matches.
		List<DownloadJob> downJobs = downloadInterface.getCompletedDownloads();
		List<Ring.RingInfo> diyDatas = new ArrayList<Ring.RingInfo>();
		if (downJobs != null) {
			for (int i = 0; i < downJobs.size(); i++) {
				Ring.RingInfo diyData = new Ring.RingInfo();
				DownloadJob job = downJobs.get(i);
				if (job != null && job.getPlaylistEntry() != null) {
					Track track = job.getPlaylistEntry().getTrack();
					diyData.setTrackid(track.getTrackid());
					diyData.setTrack(track.getTrack());
					// 文件下载地址，有可能文件不在了，而数据库还在，所以要判断文件是否在
					diyData.setPlayurl(getDownloadPath(diyData));
					diyData.setPic_url(track.getPic_url());
					diyData.setFilesize(track.getFilesize());
					diyData.setRingType(track.getRingType());
					diyData.setCreateTime(track.getCreateTime());
					diyData.setFilesize(track.getFilesize());
					long duration = PlayRingManager.getDuration(mContext,
							diyData.getPlayurl());
					diyData.setDuration(duration);
					diyData.setRingSource(ringType);
					//获取对应歌曲的价格信息
					for(int j = 0 ; j<downloadOrder.size() ; j++){
			            if(downloadOrder.get(j).get("ringId").toString().equals(track.getTrackid())){
			            	diyData.setCopType(Integer.parseInt(downloadOrder.get(j).get("copType").toString()));
			            	diyData.setCopPrice(Integer.parseInt(downloadOrder.get(j).get("copPrice").toString()));
			            	diyData.setCflag(downloadOrder.get(j).get("cflag").toString());
			            	break;
			            }
			        }	
					
					// An entry is kept only if its file exists and diyRingType is 1 or equals the
					// entry's ring type.
					if (FileUtil.isExists(diyData.getPlayurl())) {
						if (diyRingType == 1
								|| diyData.getRingType() == diyRingType) {
							if (ringType == 6) {
								diyDatas.add(diyData);
							} else {
								diyDatas.add(diyData);
							}
						}
					}
				}
			}
		}
		return diyDatas;
	}

	// 关闭进程时候，停止下载
	public void stop() {
		int downloadingCount = downloadInterface.getDownloadingCount();
		// All jobs are stopped only when the engine reports at least one download in progress.
		if (downloadingCount > 0) {
			downloadInterface.stopDownloadAll();
		}
	}

	public Track getFristDownload() {
		// Returns the track of the first completed job, or null when there are none.
		List<DownloadJob> jobList = downloadInterface.getCompletedDownloads();
		if (!ListUtil.isEmpty(jobList)) {
			return jobList.get(0).getPlaylistEntry().getTrack();
		}
		return null;
	}

}
