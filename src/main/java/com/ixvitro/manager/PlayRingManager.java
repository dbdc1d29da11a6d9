/*
 * Plays ringtones through one shared PlayerEngine, with all playback state kept in static fields,
 * so one ring plays at a time for every caller. Single-ring requests go through play or
 * playOnline. These stop current playback unless the continue flag is set, record the context and
 * track, and start an AsyncTask. Its background step resolves a playable URL or local path. Its
 * post-execute step installs an engine listener and opens a one-track playlist. That listener
 * drives PlayState, the buffering dialog, the PlayCircleView arc and the PlayListener callbacks.
 * The context passed in must be an Activity, because the listener and dialog code cast it to one.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.RingUrl;
import com.torvira.api.bean.RingUrlInfo;
import com.torvira.api.bean.User;
import com.torvira.comm.bean.Playlist;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;
import com.torvira.media.PlayerEngine;
import com.ixvitro.ApplicationContext;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.util.FileUtil;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.LogUtil;
import com.ixvitro.views.PlayCircleView;
import com.ralveno.yilingFree.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class PlayRingManager {
    /**
     * Reset to false each time the buffering dialog is shown and set to true when the user cancels
     * that dialog; it is public so other code can read whether a load was cancelled.
     */
    public static boolean isProgressCancel;
    /**
     * Holds one of the State constants and is updated by the engine listener callbacks; stop()
     * reads it. Its initial 0 equals State.START.
     */
    public static int PlayState = 0;

    /**
     * Fetched once, when the class loads, from the ApplicationContext singleton. Every task and
     * static method shares this engine, so each setListener call replaces the listener that an
     * earlier task installed.
     */
    private static PlayerEngine mPlayerEngine = ApplicationContext.getInstance()
            .getPlayerEngineManager();
    /**
     * One dialog is reused while its context matches the caller's; dismissPlayProgress nulls it
     * only after dismissing a showing dialog.
     */
    static ProgressDialog progressDialog;
    /**
     * When true, play and playOnline skip stop(), and onPostExecute skips opening a new playlist
     * and simply resumes the engine. onPostExecute clears it after that one use.
     */
    private static boolean mIsContinue = false;

    // 自定义播放器启动监听器
    public static abstract class PlayListener {
        /**
         * Called from onTrackStop after PlayState becomes STOP. The single-ring tasks call onStart
         * in onPostExecute as soon as a track is resolved, before its URL is checked; the list
         * task calls it from onTrackStart.
         */
        public abstract void onComplete();

        public abstract void onStart();

        /**
         * Default no-op; called when the resolved URL is null or empty.
         */
        public void onFailed() {

        }

        /**
         * Receives the engine position in milliseconds from each onTrackProgress; default no-op.
         */
        public void onProgress(int progress) {

        }
    }

    // 异步多媒体文件播放任务
    static class PlayOnlineTask extends AsyncTask<Ring.RingInfo, Void, Track> {
        boolean mIsCache = true;

        public PlayOnlineTask(boolean isCache) {
            mIsCache = isCache;
        }

        @Override
        public Track doInBackground(Ring.RingInfo... params) {
            // Only the first argument is used; a null ring gives a null result, so onPostExecute
            // does nothing.
            Ring.RingInfo ringInfo = params[0];
            Track track = null;
            if (null == ringInfo) {
                return track;
            }
            String url = ringInfo.getPlayurl();
            // An empty URL, or one under /storage, must be resolved: first from a finished
            // download, then from the server's address list. Any other string goes to the else
            // branch, which only adjusts the mobile suffix.
            if (TextUtils.isEmpty(url) || url.startsWith("/storage")) {
                // 获取ringId
                String ringId = ringInfo.getTrackid();
                // With no track id there is nothing to look up. The ring is returned unchanged, so
                // onPostExecute reports a failure for a null URL or an unsupported ring for an
                // empty one.
                if (TextUtils.isEmpty(ringId)) {
                    return ringInfo;
                }
                // 如果是本地的文件
                String path = DownloadManager.getInstance().getDownloadPath(
                        ringInfo);
                // Both the download record and the file on disk must exist before the local path
                // replaces the URL.
                if (DownloadManager.getInstance().isExistFile(ringId)
                        && !TextUtils.isEmpty(path) && FileUtil.isExists(path)) {
                    ringInfo.setPlayurl(path);
                } else {
                    // 获取资源列表(播多首铃声接口拿铃声地址)
                    RingUrl ringUrl = RingManager.getFileUrlList(mContext,
                            ringInfo);
                    if (AsyncTaskManager.isSuccess(ringUrl)) {
                        List<RingUrlInfo> urlList = ringUrl.getList();
                        if (!ListUtil.isEmpty(urlList)) {
                            // Reset so that, when no entry qualifies, url stays empty and the ring
                            // is returned without a new URL.
                            url = "";
                            // 只取第一个类型为1或2的地址
                            for (RingUrlInfo urlInfo : urlList) {
                                // Only the first entry of type 1 or 2 is used; the loop breaks
                                // there even when that entry's URL is empty.
                                if ((urlInfo.getType() == 1 || urlInfo.getType() == 2)) {
                                    url = urlInfo.getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        LogUtil.e("播放非免流url=" + url);
                                        User user = UserManager.getUser(null);
                                        // When a user exists and all three checks pass,
                                        // "&f=y&mobile=" and the user's mobile number are
                                        // appended, so a URL ending in "?id=5" becomes
                                        // "?id=5&f=y&mobile=" followed by the number.
                                        if (user != null
                                                && AppManager.isDianXin()
                                                && user.is4GPhone()
                                                && OrderManager.isChangXiangVIP(user)) {
                                            url = url + "&f=y&mobile="
                                                    + user.getMobile();
                                        }
                                        LogUtil.e("播放免流url=" + url);
                                    }
                                    break;
                                }
                            }
                            // A resolved address restarts playback through playOnline and returns
                            // null. This task then does nothing in onPostExecute, and the new task
                            // takes the ready-URL branch.
                            if (!TextUtils.isEmpty(url)) {
                                ringInfo.setPlayurl(url);
                                PlayRingManager.playOnline(mContext, ringInfo);
                                return track;
                            }
                        }
                    }
                }
            }
            // 传进来的是url
            else {
                // For a ready URL the mobile suffix follows the current user. A qualifying user
                // gets it appended once. Any other user has it cut at "&f=y", so
                // "…?id=5&f=y&mobile=1" becomes "…?id=5". With no user the URL is left as it is.
                User user = UserManager.getUser(null);
                if (user != null) {
                    if (AppManager.isDianXin() && user.is4GPhone()
                            && OrderManager.isChangXiangVIP(user)) {
                        if (!url.contains("&f=y&mobile="))
                            url = url + "&f=y&mobile=" + user.getMobile();
                    } else {
                        if (url.contains("&f=y&mobile="))
                            url = url.substring(0, url.indexOf("&f=y"));
                    }

                    if (!TextUtils.isEmpty(url)) {
                        ringInfo.setPlayurl(url);
                    }
                }

            }
            // The ring may still carry its original URL, for example after a failed server
            // request; onPostExecute tells null, empty and usable URLs apart.
            return ringInfo;
        }

        @Override
        protected void onPostExecute(Track ringInfo) {
            // Runs on the UI thread; a null result means there was no input or a recursive
            // playOnline has taken over.
            if (null != ringInfo) {
                if (mListener != null) {
                    mListener.onStart();
                }
                // Each anonymous listener captures this task's ring for its duration checks, and
                // replaces whatever listener the engine held before.
                mPlayerEngine
                        .setListener(new com.torvira.media.PlayerEngineListener() {
                            // Counts the fallbacks this listener has made from a .tmpmusic URL to
                            // the plain local file; once it reaches three, the fallback is skipped
                            // and the failure message is shown.
                            private int errorCount = 0;

                            @Override
                            public void onTrackStop(boolean bComplete) {
                                // Stops the engine, then notifies the listener and clears mTrack,
                                // so getPlayId and getPlayUri return null afterwards; the arc is
                                // reset whether or not the track completed.
                                stop();
                                PlayState = State.STOP;
                                PlayRingManager.dismissPlayProgress(mContext);
                                if (mListener != null) {
                                    mListener.onComplete();
                                }
                                mTrack = null;

                                if (mCircleView != null) {
                                    // 调用动画
                                    if (bComplete) {
                                        mCircleView.setArcAngle(0);
                                    } else {
                                        mCircleView.setArcAngle(0);
                                    }
                                }
                            }

                            @Override
                            public boolean onTrackStart() {
                                // Returning true lets the engine go on; the circle view is only
                                // redrawn here.
                                PlayState = State.START;
                                if (mCircleView != null)
                                    mCircleView.postInvalidate();
                                return true;
                            }

                            @Override
                            public void onTrackStreamError() {

                                // If the current URL contains ".tmpmusic", the suffix is removed,
                                // so "/a/b.mp3.tmpmusic" becomes "/a/b.mp3". If that file exists
                                // it is replayed, and the method returns early. Without the
                                // suffix, or after three tries, the failure message is shown. With
                                // the suffix but no such file, no message is shown.
                                if (mTrack != null) {
                                    String url = mTrack.getPlayurl();
                                    if (url.contains(".tmpmusic")
                                            && errorCount < 3) { // 强制播放本地文件
                                        url = url.replace(".tmpmusic", "");
                                        if (FileUtil.isExists(url)) {
                                            mTrack.setPlayurl(url);
                                            PlayRingManager.playOnline(
                                                    mContext, mTrack);
                                            errorCount++;
                                            return;
                                        }
                                    } else
                                        AppManager.makeText(mContext,
                                                R.string.ring_play_fail);
                                }

                                // Reached only when no retry was started. Detaching the circle
                                // view stops later callbacks from drawing until setCircleView is
                                // called again.
                                dismissPlayProgress(mContext);

                                if (mCircleView != null) {
                                    mCircleView.setArcAngle(0);
                                    mCircleView = null;
                                }
                            }

                            @Override
                            public void onTrackProgress(int ms) {
                                PlayState = State.PLAY;
                                dismissPlayProgress(mContext);
                                if (mListener != null) {
                                    mListener.onProgress(ms);
                                }
                                int sceond;
                                // Uses the ring's own duration in seconds when it is positive and
                                // the current URL is not a local file; otherwise it falls back to
                                // the engine's duration, also in seconds.
                                if (((Ring.RingInfo) ringInfo).getDuration() > 0
                                        && mTrack != null
                                        && !FileUtil.isExists(mTrack
                                                .getPlayurl())) {
                                    sceond = (int) (((Ring.RingInfo) ringInfo).getDuration() / 1000);
                                } else {
                                    sceond = PlayRingManager
                                            .getPlayingDuration();
                                }
                                // Divides milliseconds by the duration in seconds and multiplies
                                // by 100, so 15000 ms over 30 s gives 50000. With a zero duration
                                // and ms above 0 the float result is infinite and casts to
                                // Integer.MAX_VALUE, which the next check skips; 0 over 0 is NaN
                                // and casts to 0.
                                int arcAngle = (int) ((float) ms / sceond * 100);
                                // 动画
                                if (arcAngle != Integer.MAX_VALUE
                                        && mCircleView != null)
                                    mCircleView.setArcAngle(arcAngle);

                                // Playback is stopped once the hosting Activity is finishing, so
                                // sound does not continue behind a closed screen.
                                if (((Activity) mContext).isFinishing())
                                    stop();
                            }

                            @Override
                            public void onTrackPause() {
                                // Only the state and a redraw change; the listener is not told
                                // about pauses.
                                PlayState = State.PAUSE;
                                if (mCircleView != null)
                                    mCircleView.postInvalidate();
                            }

                            @Override
                            public void onTrackChanged(PlaylistEntry plentry,
                                    boolean bEnd) {
                                // Any track change restarts the arc from zero.
                                if (mCircleView != null) {
                                    mCircleView.setArcAngle(0);
                                }
                            }

                            @Override
                            public void onTrackBuffering(int nper) {
                                // A false result means the Activity is finishing or the dialog
                                // exists but is hidden, as after a cancel, because cancelling
                                // leaves the field set. Either case is treated as a cancelled
                                // load.
                                if (!dismissPlayProgress(mContext)) {// 取消加载
                                    stop();
                                }
                            }
                        });

                // A null URL means no address was found at all, so the arc is reset and failure is
                // reported.
                if (ringInfo.getPlayurl() == null) { // 播放文件出错
                    if (mCircleView != null) {
                        mCircleView.setArcAngle(0);
                    }
                    AppManager.makeText(mContext, R.string.ring_play_fail);
                    dismissPlayProgress(mContext);

                    if (mListener != null) {
                        mListener.onFailed();
                    }
                } else if (ringInfo.getPlayurl().equals("")) {
                    // An empty URL, left when no usable address was found, is reported as
                    // unsupported rather than as a failure.
                    AppManager.makeText(mContext, R.string.ring_nonsupport_play); // 不支持播放
                    dismissPlayProgress(mContext);

                    if (mListener != null) {
                        mListener.onFailed();
                    }
                } else {
                    // Resuming reuses the playlist the engine already holds.
                    if (mIsContinue) {// 继续播放
                        mIsContinue = false;
                    } else {
                        // A fresh one-track playlist replaces whatever the engine had open before
                        // play is called.
                        Playlist list = new Playlist();
                        list.setPlaymode(4);
                        list.addTrack(ringInfo);
                        mPlayerEngine.openPlaylist(list);
                    }
                    mPlayerEngine.play();
                }
            }
        }
    }

    // 异步多媒体文件播放任务
    static class PlayListTask extends AsyncTask<Playlist, Void, Track> {
        boolean mIsCache = true;
        /**
         * Holds the playlist from the constructor; the execute argument is not read.
         */
        Playlist mPList = null;

        public PlayListTask(boolean isCache, Playlist playlist) {
            mIsCache = isCache;
            mPList = playlist;
        }

        @Override
        protected Track doInBackground(Playlist... params) {
            // Nothing needs to run off the UI thread; all work happens in onPostExecute using
            // mPList.
            return null;
        }

        @Override
        protected void onPostExecute(Track ringInfo) {

            // Playback starts before the listener is installed, the reverse of the order used by
            // the single-ring tasks.
            mPList.setPlaymode(4);
            mPlayerEngine.openPlaylist(mPList);
            mPlayerEngine.play();
            mPlayerEngine
                    .setListener(new com.torvira.media.PlayerEngineListener() {
                        private int errorCount = 0;

                        @Override
                        public void onTrackStop(boolean bComplete) {
                            // Unlike the single-ring listeners, this one does not stop the engine,
                            // dismiss the dialog or clear mTrack; it only sets STOP, prints "stop"
                            // and notifies.
                            PlayState = State.STOP;
                            System.out.println("stop");
                            if (mListener != null) {
                                mListener.onComplete();
                            }
                        }

                        @Override
                        public boolean onTrackStart() {
                            // For lists, onStart is reported when the engine actually starts a
                            // track rather than when the task finishes.
                            PlayState = State.START;
                            if (mListener != null)
                                mListener.onStart();
                            return true;
                        }

                        @Override
                        public void onTrackStreamError() {

                            // The fallback reads mTrack, the last single ring given to play or
                            // playOnline, because playing a list never sets it. A retry goes
                            // through PlayTask and does not return early.
                            if (mTrack != null) {
                                String url = mTrack.getPlayurl();
                                if (url.contains(".tmpmusic") && errorCount < 3) {// 强制播放本地文件
                                    url = url.replace(".tmpmusic", "");
                                    if (FileUtil.isExists(url)) {
                                        mTrack.setPlayurl(url);
                                        PlayRingManager.play(mContext, mTrack);
                                        errorCount++;
                                    }
                                } else
                                    AppManager.makeText(mContext,
                                            R.string.ring_play_fail);
                            }
                        }

                        @Override
                        public void onTrackProgress(int ms) {
                            PlayState = State.PLAY;
                            if (mListener != null) {
                                mListener.onProgress(ms);
                            }
                        }

                        @Override
                        public void onTrackPause() {
                            PlayState = State.PAUSE;

                        }

                        @Override
                        public void onTrackChanged(PlaylistEntry plentry,
                                boolean bEnd) {

                        }

                        @Override
                        public void onTrackBuffering(int nper) {
                            // Same cancel detection as in the single-ring listeners: a hidden but
                            // still-set dialog stops playback.
                            if (!dismissPlayProgress(mContext)) {// 取消加载
                                stop();
                            }
                        }
                    });

        }

    }

    // 异步多媒体文件播放任务
    static class PlayTask extends AsyncTask<Ring.RingInfo, Void, Track> {
        boolean mIsCache = true;

        public PlayTask(boolean isCache) {
            mIsCache = isCache;
        }

        @Override
        public Track doInBackground(Ring.RingInfo... params) {
            // Differs from PlayOnlineTask: only an empty URL is resolved, a /storage path gets no
            // special handling, and no mobile suffix is added or removed.
            Ring.RingInfo ringInfo = params[0];
            if (null == ringInfo) {
                return null;
            }
            String url = ringInfo.getPlayurl();
            if (TextUtils.isEmpty(url)) {
                // 获取ringId
                String ringId = ringInfo.getTrackid();
                if (TextUtils.isEmpty(ringId)) {
                    return ringInfo;
                }
                // 如果是本地的文件
                if (DownloadManager.getInstance().isExistFile(ringId)) {
                    url = DownloadManager.getInstance().getDownloadPath(
                            ringInfo);
                } else {
                    // Holds the address chosen from the server list; it stays empty when no entry
                    // qualifies and becomes null when the request fails.
                    String resultStr = "";
                    // 获取资源列表(播多首铃声接口拿铃声地址)
                    RingUrl ringUrl = RingManager.getFileUrlList(mContext,
                            ringInfo);
                    if (AsyncTaskManager.isSuccess(ringUrl)) {
                        List<RingUrlInfo> urlList = ringUrl.getList();
                        if (!ListUtil.isEmpty(urlList)) {
                            // 只取第一个类型为1或2的地址
                            for (RingUrlInfo urlInfo : urlList) {
                                // As in PlayOnlineTask, the first entry of type 1 or 2 ends the
                                // search even when its URL is empty.
                                if ((urlInfo.getType() == 1 || urlInfo.getType() == 2)) {
                                    resultStr = urlInfo.getUrl();
                                    if (TextUtils.isEmpty(resultStr)) {
                                        resultStr = "";
                                    }
                                    break;
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(resultStr)) {
                            ringInfo.setPlayurl(resultStr);
                            // A resolved address is handed to PlayManager's player instead of this
                            // class, and null is returned, so this task's onPostExecute does
                            // nothing.
                            PlayManager.getPlayInstance().play(mContext,
                                    ringInfo);
                            return null;
                        }
                    } else {
                        resultStr = null;
                    }

                    url = resultStr;
                }

            }
            // The resolved value becomes the URL only if it names an existing file and the ring's
            // URL is still empty. Otherwise the ring keeps its original null or empty URL, which
            // onPostExecute reports.
            if (FileUtil.isExists(url)) {
                if (TextUtils.isEmpty(ringInfo.getPlayurl())) {
                    ringInfo.setPlayurl(url);
                }

            }

            return ringInfo;
        }

        @Override
        protected void onPostExecute(Track ringInfo) {
            if (null != ringInfo) {
                if (mListener != null) {
                    mListener.onStart();
                }
                // Same listener as in PlayOnlineTask, except that a stream-error retry calls play,
                // so it runs through PlayTask again.
                mPlayerEngine
                        .setListener(new com.torvira.media.PlayerEngineListener() {
                            private int errorCount = 0;

                            @Override
                            public void onTrackStop(boolean bComplete) {
                                stop();
                                PlayState = State.STOP;
                                PlayRingManager.dismissPlayProgress(mContext);
                                if (mListener != null) {
                                    mListener.onComplete();
                                }
                                mTrack = null;

                                if (mCircleView != null) {
                                    // 调用动画
                                    if (bComplete) {
                                        mCircleView.setArcAngle(0);
                                    } else {
                                        mCircleView.setArcAngle(0);
                                    }
                                }
                            }

                            @Override
                            public boolean onTrackStart() {
                                PlayState = State.START;
                                if (mCircleView != null)
                                    mCircleView.postInvalidate();
                                return true;
                            }

                            @Override
                            public void onTrackStreamError() {

                                if (mTrack != null) {
                                    String url = mTrack.getPlayurl();
                                    if (url.contains(".tmpmusic")
                                            && errorCount < 3) { // 强制播放本地文件
                                        url = url.replace(".tmpmusic", "");
                                        if (FileUtil.isExists(url)) {
                                            mTrack.setPlayurl(url);
                                            play(mContext, mTrack);
                                            errorCount++;
                                            return;
                                        }
                                    } else
                                        AppManager.makeText(mContext,
                                                R.string.ring_play_fail);
                                }

                                dismissPlayProgress(mContext);

                                if (mCircleView != null) {
                                    mCircleView.setArcAngle(0);
                                    mCircleView = null;
                                }
                            }

                            @Override
                            public void onTrackProgress(int ms) {
                                PlayState = State.PLAY;
                                dismissPlayProgress(mContext);
                                if (mListener != null) {
                                    mListener.onProgress(ms);
                                }

                                int sceond;
                                // Chooses seconds the same way as PlayOnlineTask: the ring's
                                // duration for a non-local URL, the engine's duration otherwise.
                                if (((Ring.RingInfo) ringInfo).getDuration() > 0
                                        && mTrack != null
                                        && !FileUtil.isExists(mTrack
                                                .getPlayurl())) {
                                    sceond = (int) (((Ring.RingInfo) ringInfo).getDuration() / 1000);
                                } else {
                                    sceond = PlayRingManager
                                            .getPlayingDuration();
                                }
                                int arcAngle = (int) ((float) ms / sceond * 100);
                                // 动画
                                if (arcAngle != Integer.MAX_VALUE
                                        && mCircleView != null)
                                    mCircleView.setArcAngle(arcAngle);

                                // Playback stops once the hosting Activity is finishing.
                                if (((Activity) mContext).isFinishing())
                                    stop();
                            }

                            @Override
                            public void onTrackPause() {
                                PlayState = State.PAUSE;
                                if (mCircleView != null)
                                    mCircleView.postInvalidate();
                            }

                            @Override
                            public void onTrackChanged(PlaylistEntry plentry,
                                    boolean bEnd) {
                                if (mCircleView != null) {
                                    mCircleView.setArcAngle(0);
                                }
                            }

                            @Override
                            public void onTrackBuffering(int nper) {
                                if (!dismissPlayProgress(mContext)) {// 取消加载
                                    stop();
                                }
                            }
                        });

                // A null URL reaches here when the ring had none and nothing was resolved.
                if (ringInfo.getPlayurl() == null) { // 播放文件出错
                    if (mCircleView != null) {
                        mCircleView.setArcAngle(0);
                    }
                    AppManager.makeText(mContext, R.string.ring_play_fail);
                    dismissPlayProgress(mContext);

                    if (mListener != null) {
                        mListener.onFailed();
                    }
                } else if (ringInfo.getPlayurl().equals("")) {
                    AppManager.makeText(mContext, R.string.ring_nonsupport_play); // 不支持播放
                    dismissPlayProgress(mContext);

                    if (mListener != null) {
                        mListener.onFailed();
                    }
                } else {
                    // Resuming leaves the engine's current playlist in place; the flag is cleared
                    // so the next request opens a new one.
                    if (mIsContinue) {// 继续播放
                        mIsContinue = false;
                    } else {
                        Playlist list = new Playlist();
                        list.setPlaymode(4);
                        list.addTrack(ringInfo);
                        mPlayerEngine.openPlaylist(list);
                    }
                    mPlayerEngine.play();
                }
            }
        }
    }// end class PlayTask

    /**
     * Set by play and playOnline before their task starts, so the listener callbacks and the
     * getters see the ring being played. onTrackStop clears it.
     */
    static Ring.RingInfo mTrack;
    /**
     * A single listener shared by all tasks; setting a new one redirects callbacks for the
     * playback already running.
     */
    static PlayListener mListener;
    /**
     * Drawn on by the listener callbacks; a stream error resets it to null.
     */
    static PlayCircleView mCircleView;
    /**
     * The last context passed to play or playOnline. The callbacks cast it to Activity, and
     * play(RingInfo) reuses it.
     */
    static Context mContext;

    public static void setPlayListener(PlayListener listener) {
        mListener = listener;
    }

    public static PlayListener getPlayListener() {
        return mListener;
    }

    public static void setCircleView(PlayCircleView circleView) {
        mCircleView = circleView;
    }

    /**
     * Same as the three-argument form with isCache set to true.
     */
    public static void playOnline(Context context, Ring.RingInfo ringInfo) {
        playOnline(context, ringInfo, true);
    }

    /**
     * Stops the current sound unless resuming. It stores the context and ring before starting the
     * task, because the task and its listener read them from the static fields.
     */
    public static void playOnline(Context context, Ring.RingInfo ringInfo,
            boolean isCache) {
        if (!mIsContinue) {
            stop();
        }
        mContext = context;
        mTrack = ringInfo;
        new PlayOnlineTask(isCache).execute(new Ring.RingInfo[] { ringInfo });
    }

    /**
     * 以列表形式播放该列表
     * 
     * @param context
     * @param ringInfos
     */
    public static void play(Context context, List<Ring.RingInfo> ringInfos) {
        play(context, ringInfos, true);
    }

    /**
     * Builds the playlist in the list's iteration order. It neither stops current playback nor
     * sets mTrack, so the getters keep describing the last single ring.
     */
    public static void play(Context context, List<Ring.RingInfo> ringInfos,
            boolean isCache) {
        Playlist list = new Playlist();
        Iterator<Ring.RingInfo> it = ringInfos.iterator();
        while (it.hasNext()) {
            list.addTrack(it.next());
        }
        new PlayListTask(isCache, list).execute(new Playlist[] { list });

    }

    public static void play(Context context, Ring.RingInfo ringInfo) {
        play(context, ringInfo, true);
    }

    /**
     * Resumes the engine when its playlist's first track has the same id; for example, a ring with
     * id "7" against a loaded track "7" just calls play(). Otherwise a .tmpmusic URL is cleared so
     * that PlayTask resolves the ring again, using the stored mContext.
     */
    public static void play(Ring.RingInfo ringInfo) {
        Playlist playlist = mPlayerEngine.getPlaylist();
        if (playlist != null
                && !playlist.isEmpty()
                && ringInfo.getTrackid().equals(
                        playlist.getTrack(0).getTrack().getTrackid())) {
            play();
        } else {
            // 处理本地地址问题
            if (ringInfo.getPlayurl() != null
                    && ringInfo.getPlayurl().contains(".tmpmusic")) {
                ringInfo.setPlayurl(null);
            }
            play(mContext, ringInfo);
        }
    }

    public static void play(Context context, Ring.RingInfo ringInfo,
            boolean isCache) {
        // Unless resuming, the previous sound is stopped before the new task starts, so two rings
        // never overlap.
        if (!mIsContinue) {
            stop();
        }
        mContext = context;
        mTrack = ringInfo;
        new PlayTask(isCache).execute(new Ring.RingInfo[] { ringInfo });
    }

    /**
     * Replays mTrack with the continue flag set. PlayTask then skips stop() and the playlist
     * reload, and simply resumes the engine.
     */
    public static void play(Context context, boolean isContinue) {
        mIsContinue = isContinue;
        play(context, mTrack);
    }

    public static void play() {
        mPlayerEngine.play();
    }

    public static void pause() {
        // Pausing is attempted only when the engine reports that it is playing or prepared.
        if (mPlayerEngine.isPlaying() || mPlayerEngine.isPrepared())
            mPlayerEngine.pause();
    }

    public static void stop() {
        // Also stops when PlayState says PLAY or PAUSE, even if the engine reports neither. The
        // engine is reset before it is stopped.
        if (mPlayerEngine.isPlaying() || mPlayerEngine.isPrepared()
                || (PlayState == State.PLAY) || (PlayState == State.PAUSE)) {
            mPlayerEngine.Reset();
            mPlayerEngine.stop();
        }
    }

    public static boolean isPlaying() {
        return mPlayerEngine.isPlaying();
    }

    /** 播放状态 **/
    public static class State {
        /**
         * Values stored in PlayState.
         */
        public static final int START = 0;
        public static final int PLAY = 1;
        public static final int PAUSE = 2;
        public static final int STOP = 3;
    }

    // 正在播放的铃声id
    public static String getPlayId() {
        // Returns null when nothing is recorded, for example after onTrackStop has cleared mTrack.
        if (mTrack != null)
            return mTrack.getTrackid();
        else
            return null;
    }

    // 正在播放的铃声url
    public static String getPlayUri() {
        if (mTrack != null)
            return mTrack.getPlayurl();
        else
            return null;
    }

    public static Track getPlayTrack() {
        return mTrack;
    }

    // 正在播放的铃声时长
    public static int getPlayingDuration() {
        // Integer division truncates, so 29999 ms reports 29 seconds.
        return mPlayerEngine.getDuration() / 1000;
    }

    public static int getPlayingSecond() {
        // The current position in whole seconds, truncated like the duration.
        return mPlayerEngine.getCurrentPosition() / 1000;
    }

    // 指定播放位置，毫秒值
    public static void seekTo(int msec) {
        mPlayerEngine.seekTo(msec);
    }

    // ////////////////////////////////////////////////////////////////////////
    // 显示加载进度
    static public void showPlayProgress(final Context context) {
        // The flag is reset even when the Activity is finishing and no dialog is shown. The dialog
        // itself is built and shown on the UI thread.
        isProgressCancel = false;
        if (!((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new dialog is created only when none exists or the old one belongs to
                    // another context.
                    if (progressDialog == null
                            || context != progressDialog.getContext()) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(context
                                .getString(R.string.ring_is_buffering));
                        // 取消加载时停止播放
                        progressDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Cancelling marks the load as cancelled, stops playback
                                        // and stops the download manager.
                                        isProgressCancel = true;
                                        PlayRingManager.stop();
                                        DownloadManager.getInstance().stop();// 暂停同步下载
                                    }
                                });
                    }
                    progressDialog.show();
                }
            });
        }
    }

    // 取消加载等待
    static public boolean dismissPlayProgress(Context context) {
        // Returns true when a showing dialog was dismissed, or when there is none. It returns
        // false when the Activity is finishing or the dialog exists but is hidden; callers treat
        // false as a cancelled load.
        boolean isOk = false;
        if (!((Activity) context).isFinishing()) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    isOk = true;
                }
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    // 获取多媒体文件的时长
    /**
     * @return 0 路径为空或读取失败, 否则为播放时长（毫秒）
     */
    public static long getDuration(final Context context, final String path) {
        // The player is prepared synchronously on the calling thread and reports milliseconds. Any
        // IOException, including a missing file, is printed and leaves the result at 0.
        int duration = 0;
        if (!TextUtils.isEmpty(path)) {
            try {
                FileInputStream fis = new FileInputStream(path);
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(fis.getFD());
                player.prepare();
                duration = player.getDuration();
                player.release();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    public static void playRingtone(final Context context,
            final Ring.RingInfo ringInfo, final View grayView,
            final View alphaView) {
        // The gray view is always hidden. The ring's id and URL are then passed on, and the result
        // is shown or hidden on the alpha view; a null ring does nothing further.
        grayView.setVisibility(View.GONE);
        if (ringInfo != null) {
            playRingtone(context, ringInfo.getTrackid(), ringInfo.getPlayurl(),
                    alphaView);
        }
    }

    public static void playRingtone(final Context context,
            final ContactInfo info, final View grayView, final View alphaView) {
        // An id of 0 means the phone's default ringtone; any other id looks up that contact's
        // ringtone. It plays only when searchRingDate finds an existing file. Any exception, such
        // as a null URI, is printed and swallowed.
        alphaView.setVisibility(View.GONE);
        try {
            Uri uri = null;
            if (info.get_id() == 0) {
                uri = RingtoneManager.getActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE);
            } else {
                uri = ContactsManager.getContactRingUri(context,
                        info.getContactId());
            }
            String fileName = RingManager.searchRingDate(context, uri);
            if (!TextUtils.isEmpty(fileName) && FileUtil.isExists(fileName)) {
                playRingtone(context, null, uri.toString(), grayView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void playRingtone(final Context context, final String id,
            final String uri, final View view) {
        if (uri != null) {
            // A URL that differs, ignoring case, from the current one starts a new ring; the same
            // URL toggles between pause and play.
            if (!uri.toString().equalsIgnoreCase(PlayRingManager.getPlayUri())) {// 与当前播放的不是同一首时重新播放
                Ring.RingInfo info = new Ring.RingInfo();
                info.setPlayurl(uri.toString());
                // Without an id, the ring gets track id "-1" and ring kind 2; with an id it gets
                // that id and ring kind 4.
                if (TextUtils.isEmpty(id)) {
                    info.setTrackid("-1");
                    info.setRingKind(2);
                } else {
                    info.setTrackid(id);
                    info.setRingKind(4);
                }
                PlayRingManager.play(context, info);
            } else {
                if (PlayRingManager.isPlaying()) {
                    PlayRingManager.pause();
                } else {
                    PlayRingManager.play();
                }

            }
            // The view is shown whenever a URI was given and hidden otherwise.
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void setVolume(int volume) {
        // The value is passed to the engine unchanged.
        mPlayerEngine.SetVolume(volume);
    }

}
