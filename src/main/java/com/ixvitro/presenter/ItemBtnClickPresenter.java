/*
 * Handles per-item buttons: downloading a ring, toggling online playback, and setting a ring
 * through an async task, reporting each outcome to the view. It inherits the phone and code open
 * flow from LoginAndOpenPresenter and casts the same view to IItemClickVIew, so the view passed in
 * must implement that interface. Playback state lives in one flag that playRing toggles and that
 * the play listener resets through updatePlayState.
 */
package com.ixvitro.presenter;

import android.content.Context;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.IxviTro;
import com.ixvitro.dialog.ProgressDialog;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.PlayManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.LogUtil;

public class ItemBtnClickPresenter extends LoginAndOpenPresenter {

   private IItemClickVIew clickView;
   /**
    * True from the moment playRing starts a track until the listener reports completion or
    * failure; a playRing call while it is true stops playback instead of starting another.
    */
   private boolean isPlaying;

    public ItemBtnClickPresenter(Context mContext, ILoginAndOpenView clickView, int curPageType) {
        super(mContext, clickView, curPageType);
        // Throws ClassCastException unless the view also implements IItemClickVIew.
        this.clickView = (IItemClickVIew) clickView;
    }

    public void downloadRing(final Ring.RingInfo ringInfo){
        // A download already in progress or already saved is reported as complete at once, so no
        // second progress dialog or download starts for the same track id.
        if (DownloadManager.getInstance().isDownloading(ringInfo.getTrackid()) || DownloadManager.getInstance().isExistFile(ringInfo.getTrackid())) {
           clickView.downloadComplete();
            return;
        }
        ProgressDialog.getInstance(mContext)
                .startDownloadProgress(ringInfo, false, new ProgressDialog.ProgressListener() {
                    @Override
                    public void onComplete(Object data) {
                       clickView.downloadComplete();

                    }
                })
                .show();
    }


    public void playRing(Ring.RingInfo ringInfo){
        if(isPlaying){
            isPlaying = false;
            PlayManager.getPlayInstance().stop();
            return;
        }
        // a temporary download file cannot be played; fall back to the online source
        if (ringInfo.getPlayurl() != null
                && ringInfo.getPlayurl().contains(".tmpmusic")) {
            ringInfo.setPlayurl(null);
        }
        // Registered through a static call on every play, so each start, completion or failure
        // updates this presenter's button through updatePlayState.
        PlayRingManager.setPlayListener(new PlayRingManager.PlayListener() {
            @Override
            public void onStart() {
                updatePlayState(true);
            }

            @Override
            public void onComplete() {
                updatePlayState(false);
            }

            @Override
            public void onFailed() {
                updatePlayState(false);
            }
        });
        // Set before playback begins; completion or a failed start clears it through
        // updatePlayState.
        isPlaying = true;
        PlayRingManager.playOnline(mContext, ringInfo);
    }

    public void updatePlayState(boolean isPlaying){
        this.isPlaying = isPlaying;
        if(isPlaying){
            clickView.showStopBtn();
        }else{
            clickView.showStartBtn();
        }
    }

    public void setUserCrbt(final Ring.RingInfo ringInfo){
        UserManager.getCrbtState(mContext);
        // Setting the ring runs only when OrderManager.isPayInterim accepts the current user;
        // otherwise the view gets the error straight away and no task starts.
        if(OrderManager.isPayInterim(UserManager.getUser(null))){
            AsyncTaskManager.getInstance().executeTask(22,mContext,new AsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onFailListener(Object data) {
                    LogUtil.e("设置铃音失败："+data);
                    clickView.showSetCrbtErrorMsg();
                }

                @Override
                public void onSuccessListener(Object data) {
                    // Task 22 is expected to deliver a IxviTro on success; any other type
                    // fails this cast.
                    IxviTro ixviTro = (IxviTro) data;
                    clickView.showSetCrbtSuccessMsg(ixviTro);
                    LogUtil.e("设置铃音成功："+ixviTro.getRes()+ixviTro.getResmsg());
                }
            },new Object[]{null,ringInfo,1,1,false});
        }else{
            LogUtil.e("设置铃音失败：彩铃或会员未开通");
            clickView.showSetCrbtErrorMsg();

        }
    }


}
