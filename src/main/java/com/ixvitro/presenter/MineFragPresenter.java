/*
 * Loads the user's ring list through the CRBT_LIST task and shows it, or shows an empty view when
 * the list is null or empty or the task fails. The view is cast to IMineFragView, so it must
 * implement that interface.
 */
package com.ixvitro.presenter;

import android.content.Context;

import com.torvira.api.bean.Ring;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.utils.LogUtil;

public class MineFragPresenter extends LoginAndOpenPresenter {

   private IMineFragView fragView;
    public MineFragPresenter(Context mContext,ILoginAndOpenView fragView,int curPageType) {
        super(mContext,fragView,curPageType);
        this.fragView = (IMineFragView) fragView;
    }

    public void getUserCrbtList(final  boolean isSwipeRefresh){
        LogUtil.e("进入获取用户彩铃列表");
        AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.CRBT_LIST, mContext,
                new AsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object data) {
                        LogUtil.e("获取用户彩铃列表成功"+data);
                        // The success result must be a Ring; any other type throws here.
                        Ring ring = (Ring) data;
                        // A failed task and an empty result both end in showEnptyView, so the view
                        // cannot tell them apart.
                        if (ring.getRingInfoList() == null || ring.getRingInfoList().size() == 0) {

                            fragView.showEnptyView();
                            return;
                        }

                        fragView.showCallRingView(ring);

                    }

                    @Override
                    public void onFailListener(Object data) {
                        LogUtil.e("获取用户彩铃列表失败"+data);
                        fragView.showEnptyView();
                    }
                }, new Object[]{isSwipeRefresh,""});
    }

}
