/*
 * A list row that shows one ring and adapts its layout to the ring's source and to whether its
 * list has it expanded. onFinishInflate looks up the child views once, caches them in a ViewHolder
 * and makes this view their click listener. bind then fills the text and image and shows or hides
 * sections according to the ring source and RingList.isOpened. onClick uses the bound info to
 * return import results, praise, upload, open set-ring or share dialogs, clip, replace, edit or
 * search. Calls must come in that order, because bind reads the holder and onClick reads the bound
 * info.
 */
package com.ixvitro.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Checkin;
import com.torvira.api.bean.LinesShow;
import com.torvira.api.bean.Ring;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.activities.CrbtReplaceActivity;
import com.ixvitro.activities.ImportActivity;
import com.ixvitro.dialog.ProgressDialog;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.CrbtReplaceManager;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.FileUtil;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.DateUtil;
import com.ixvitro.utils.DialogBottomUtil;
import com.ixvitro.views.listviews.RingListViewActivities;
import com.ralveno.yilingFree.R;

/**
 * 铃声列表中item的view <br>
 * 用于适配列表中铃声在不同状态下的样式
 *
 */
public class RingItemViewActivities extends LinearLayout implements
        View.OnClickListener {

    public static RingItemViewActivities INSTANCE;

    /**
     * Built once by onFinishInflate and null until then. Every bind and play call dereferences it,
     * so they only work after inflation has finished.
     */
    private ViewHolder mHolder;

    private Context mContext;

    private View mView;

    /**
     * The owning list, set by bind. It is asked whether this row is expanded, and it is told to
     * refresh after an upload changes the ring's source.
     */
    private RingList mListView;

    /**
     * Replaced on every bind. The anonymous listeners in this class read this field when they
     * fire, not when they are created.
     */
    private Ring.RingInfo mInfo;

    public RingItemViewActivities(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    // 查看CRBT替换铃音的状态
    private void bindCrbtReplace() {
        // Only diy states 0, 2 and 4 leave the row enabled. Any other value, for example 1 or 3,
        // disables the whole row.
        if (mInfo.getDiyState() == 2
                || mInfo.getDiyState() == 4
                || mInfo.getDiyState() == 0) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    /**
     * Shared by several local sources. It hides the image frame and the artist line that bind had
     * just made visible.
     */
    private void bindLocal() {
        mHolder.imageLayout.setVisibility(View.GONE);
        mHolder.ringDetailText.setVisibility(View.GONE);
        // Only sources 6 and 10 get the add-style button here. Source 4 arrives with its gray
        // button already shown.
        if (mInfo.getRingSource() == 6
                || mInfo.getRingSource() == 10) {
            mHolder.button.setBackgroundResource(R.drawable.diy_btn_add);
            mHolder.button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Online rows (source 2) show the phone text. Nothing in this class hides it again.
     */
    private void bindOnline() {
        mHolder.phone_detail_text.setText(mInfo.getPhone());
        mHolder.phone_detail_text.setVisibility(View.VISIBLE);
    }

    /**
     * Records the kind on the info, then opens the set dialog. Kinds 2 and 3 download the track
     * first when no local file exists, while kind 4 never downloads.
     */
    private void setRing(final int type) {
        mInfo.setRingKind(type);
        // 下载，并设彩铃、铃声
        if (!DownloadManager.getInstance().isExistFile(mInfo.getTrackid())
                && type != 4) {
            // Reached only for kinds 2 and 3 with no local file. On completion kind 2 opens
            // setRingDialog and kind 3 opens setRingDialogMSG.
            ProgressDialog.getInstance(mContext).startDownloadProgressForSetRing(
                    mInfo, false, new ProgressDialog.ProgressListener() {
                        @Override
                        public void onComplete(Object object) {
                            if (type == 2) {
                                DialogBottomUtil.setRingDialog(mContext, mInfo);
                            } else if (type == 3) {
                                DialogBottomUtil.setRingDialogMSG(mContext, mInfo);
                            }
                        }
                    }).show();
        } else {
            // 设彩铃、铃声
            if (type == 3) {
                // Kind 4 always ends here, whether or not the file exists, and gets setRingDialog,
                // the same dialog as kind 2.
                DialogBottomUtil.setRingDialogMSG(mContext, mInfo);
            } else {
                DialogBottomUtil.setRingDialog(mContext, mInfo);
            }
        }

    }

    /**
     * Fills the row for one ring, first the common fields and then the source-specific parts. The
     * expanded or collapsed layout comes last, and some expanded cases return early.
     */
    public void bind(RingList listView, Ring.RingInfo info) {
        mListView = listView;
        mInfo = info;

        // The tag lets code holding only the view find the bound ring.
        setTag(mInfo);
        if (!TextUtils.isEmpty(mInfo.getPic_url())) {
            // The default picture is passed along as the placeholder for the remote image.
            mHolder.image.setImageUrl(mInfo.getPic_url(), R.drawable.default_pic_b, 70, false,
                    ApplicationContext
                    .getInstance().getCacheManager());
        } else {
            mHolder.image.setImageResource(R.drawable.default_pic_b);
        }
        mHolder.ringName.setText(mInfo.getTrack());
        if (!TextUtils.isEmpty(mInfo.getArtname())) {
            mHolder.ringDetailText.setText(mInfo.getArtname());
            mHolder.ringDetailText.setVisibility(View.VISIBLE);
        } else {
            mHolder.ringDetailText.setVisibility(View.GONE);
        }
        //时长为0时通过播放地址获取时长
        if (DateUtil.formatMinute(mInfo.getDuration()).equals("00:00")) {
            // A stored duration of 0 formats as "00:00". In that case the length is read from the
            // play URL through PlayRingManager, and that result is formatted instead.
            mHolder.ringDetailTimeText.setText(DateUtil.formatMinute(PlayRingManager.getDuration(mContext, mInfo.getPlayurl())));
        } else {
            mHolder.ringDetailTimeText.setText(DateUtil.formatMinute(mInfo.getDuration()));
        }

        // Made visible first, because bindLocal and the collapsed branch below may hide it again
        // for certain sources.
        mHolder.imageLayout.setVisibility(View.VISIBLE);

        switch (mInfo.getRingSource()) {
            case 2:
                bindOnline();
                break;
            // Source 4 shows a gray button and then falls through into bindLocal. The image frame
            // and artist line are therefore hidden for it as well.
            case 4:
                mHolder.button.setBackgroundResource(R.color.lightgray_button_bg);
                mHolder.button.setVisibility(View.VISIBLE);
            case 5:
            case 6:
            case 8:
            case 10:
                bindLocal();
                break;
            // Source 7 turns the button into a praise button. A tap on it is handled in onClick.
            case 7:
                mHolder.button.setText(R.string.praise);
                mHolder.button.setBackgroundResource(R.color.lightgray_button_bg);
                mHolder.button.setVisibility(View.VISIBLE);
                break;
            // Source 9 only changes whether the row is enabled. It touches no visibility here.
            case 9:// 查看CRBT替换铃音的状态
                bindCrbtReplace();
                break;
        }

        // In the expanded state the shared play circle is pointed at this row's progress view, so
        // PlayRingManager draws into it.
        if (mListView.isOpened(mInfo)) {
            mHolder.playProgress.setVisibility(View.VISIBLE);
            mHolder.operateLayout.setVisibility(View.VISIBLE);
            PlayRingManager.setCircleView(mHolder.playProgress);
            // Only sources 2, 4, 5 and 8 reach the search and set section below. Every other
            // source returns from inside this switch.
            switch (mInfo.getRingSource()) {
                case 2:
                    break;
                case 8://加载更多在展开状态下，编辑本地铃声
                    // Source 8 also shows the edit button and then falls through into the source 4
                    // and 5 handling.
                    mHolder.otherLayout.setVisibility(View.VISIBLE);
                    mHolder.editLayout.setVisibility(View.VISIBLE);
                case 4:
                case 5:
                    mHolder.imageLayout.setVisibility(View.VISIBLE);
                    mHolder.image.setVisibility(View.GONE);
                    // A ring type of 6 shows the clipping button and returns before the set and
                    // search section.
                    if (mInfo.getRingType() == 6) {
                        mHolder.otherLayout.setVisibility(View.VISIBLE);
                        mHolder.clippingLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    break;
                case 6://加载更多在展开状态下，隐藏播放、设置、分享操作栏
                case 10:
                    mHolder.imageLayout.setVisibility(View.VISIBLE);
                    mHolder.image.setVisibility(View.GONE);
                    // Sources 6 and 10 hide the whole operate bar again, so only the play circle
                    // remains.
                    mHolder.operateLayout.setVisibility(View.GONE);
                    return;
                case 9:
                    //加载更多在展开状态下，定制铃音和CRBT替换铃音（别人转增的铃），显示一个剪辑一个替换按钮
                    mHolder.imageLayout.setVisibility(View.VISIBLE);
                    mHolder.image.setVisibility(View.GONE);
                    mHolder.otherLayout.setVisibility(View.VISIBLE);
                    mHolder.clippingLayout.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
            // 搜索跟正常展开布局有差别
            if (mInfo.isSearch()) {
                mHolder.webSearchLayout.setVisibility(View.VISIBLE);
                mHolder.setLayout.setVisibility(View.GONE);
            } else {
                mHolder.setLayout.setVisibility(View.VISIBLE);
                mHolder.setCrbtLayout.setVisibility(View.VISIBLE);
                mHolder.setCallRingLayout.setVisibility(View.VISIBLE);
                mHolder.setSmsRingLayout.setVisibility(View.VISIBLE);
                mHolder.setShareLayout.setVisibility(View.VISIBLE);
                mHolder.webSearchLayout.setVisibility(View.GONE);
            }
        } else {
            // The collapsed state hides the play circle and operate bar. Inner sections keep
            // whatever visibility an earlier bind gave them.
            mHolder.playProgress.setVisibility(View.GONE);
            mHolder.operateLayout.setVisibility(View.GONE);

            // Sources 5 and 9 drop the image frame when collapsed, but show it when expanded.
            if (mInfo.getRingSource() == 5
                    || mInfo.getRingSource() == 9) {
                mHolder.imageLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked child id, and every branch acts on the currently bound info.
        mView = view;
        switch (view.getId()) {
            case R.id.button:
                // Inside ImportActivity the button's meaning depends on that activity's type.
                if (mContext instanceof ImportActivity) {
                    int type = ((ImportActivity) mContext).getType();
                    Intent intent = new Intent();
                    switch (type) {
                        case 1: {
                            // Type 1 opens clipping with request code 4369, the same code that
                            // clipping_layout uses.
                            ActivityManager.showClippingActivity(mContext, mInfo, 4369);
                        }
                        break;
                        case 2: {
                            // Type 2 hands the info back as the "info" extra with RESULT_OK and
                            // closes the activity.
                            intent.putExtra("info", mInfo);
                            ((ImportActivity) mContext).setResult(Activity.RESULT_OK, intent);
                            ((ImportActivity) mContext).finish();
                        }
                        break;
                        case 3: {
                            //来源为10的音频需要先下载再重采样
                            if (mInfo.getRingSource() == 10
                                    && DownloadManager.getInstance().getDownloadPath(mInfo)
                                    != null) {
                                // A source 10 ring that is already downloaded has its play URL
                                // replaced by the local path before resampling.
                                mInfo.setPlayurl(DownloadManager.getInstance()
                                        .getDownloadPath(mInfo));
                                ((ImportActivity) mContext).onResample(mInfo);
                            } else if (mInfo.getRingSource() == 10) {
                                // A source 10 ring with no local copy is downloaded first. The
                                // play URL is switched to the local path and resampling runs only
                                // on completion.
                                ProgressDialog.getInstance(mContext).startDownloadProgress(mInfo,
                                        false, new ProgressDialog.ProgressListener() {
                                            @Override
                                            public void onComplete(Object object) {
                                                mInfo.setPlayurl(DownloadManager.getInstance()
                                                        .getDownloadPath(mInfo));
                                                ((ImportActivity) mContext).onResample(mInfo);
                                            }
                                        }).show();
                            } else {
                                ((ImportActivity) mContext).onResample(mInfo);
                            }
                        }
                        break;
                    }
                }
                //铃声的点赞
                if (mInfo.getRingSource() == 7) {
                    // This source check runs after the ImportActivity branch and independently of
                    // it. Source 7 sends the track id to the praise task.
                    AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.APPLAU_LINES, mContext, new AsyncTaskManager.AsyncTaskListener() {
                        @Override
                        public void onSuccessListener(Object obj) {
                            int props = (Integer) obj;
                            // A result of 0 leaves the count as it was. The cast requires a source
                            // 7 info to be a LinesShowInfo.
                            if (props != 0) {
                                ((LinesShow.LinesShowInfo) mInfo).setApplaudnum(props);
                            }
                        }

                        @Override
                        public void onFailListener(Object obj) {

                        }
                    }, new Object[]{mInfo.getTrackid()});
                } else if (mInfo.getRingSource() == 8) {
                    // Source 8 uploads the file at the play URL and registers a listener for the
                    // outcome.
                    FileUtil.uploadFileThread(mContext, mInfo, 0, mInfo.getPlayurl());
                    FileUtil.setUploadListener(new FileUtil.UploadListener() {
                        @Override
                        public void onComplete(boolean success) {
                            super.onComplete(success);
                            if (success) {
                                //上传成功后改变铃声的来源状态
                                mInfo.setRingSource(4);
                                // After a successful upload the ring becomes source 4 and the list
                                // is redrawn. The next bind then shows the source 4 layout.
                                mListView.notifyDataSetChanged();
                            }
                        }
                    });


                }
                break;
            case R.id.set_crbt_layout:
                // Kind 4 goes to setRing without any download.
                setRing(4);
                break;
            case R.id.set_call_ring_layout:
                setRing(2);
                break;
            case R.id.set_sms_ring_layout:
                setRing(3);
                break;
            case R.id.set_share_layout:
                // Sharing needs a check-in record, which supplies the web ring URL. Without one
                // the tap does nothing.
                Checkin checkin = UserManager.getCheckin(mContext);
                if (checkin != null) {
                    //分享铃音
                    DialogBottomUtil.shareDialogRing(mContext,checkin.getWebringurl(), mInfo.getTrackid(),true);

                }
                break;
            case R.id.clipping_layout:
                ActivityManager.showClippingActivity(mContext,
                        mInfo, 4369);
                break;
            case R.id.replace_layout:
                // The delete task starts only after the user confirms.
                DialogUtil.affirmDialog(mContext,  mContext.getString(R.string.affirm_replace),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Task 21 is sent this ring's id and "-2". On success the CRBT is set
                                // from CrbtReplaceActivity.INSTANCE, so that activity must be
                                // alive.
                                AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.DEL_CRBT, mContext, new AsyncTaskManager.AsyncTaskListener() {
                                            @Override
                                            public void onSuccessListener(Object obj) {
                                                // Multi mode applies whenever
                                                // CrbtReplaceManager.getDiyMax is anything other
                                                // than 1.
                                                boolean isMulti = (CrbtReplaceManager.getDiyMax(mContext)
                                                        != 1);
                                                RingManager.setCrbt(mContext, CrbtReplaceActivity.INSTANCE.getRingInfo(), CrbtReplaceActivity.INSTANCE.getContactList(), false, true, isMulti);
                                            }

                                            @Override
                                            public void onFailListener(Object obj) {
                                            }
                                        }, new Object[]{mInfo.getTrackid(),
                                        "-2"});
                            }
                        });

                break;
            case R.id.edit_layout:
                // Editing uses the local DIY edit request code rather than 4369, so the caller can
                // tell the results apart.
                ActivityManager.showClippingActivity(mContext, mInfo, Constant.RequestCode.LOCAL_DIY_EDIT_CODE);
                break;
            case R.id.search_baidu:
                // The web search is run with the ring's track name.
                ActivityManager.showWebSearchActivity(mContext, 1, mInfo.getTrack());
                break;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The guard makes the lookups and listener wiring happen only once per view.
        if (mHolder == null) {
            mHolder = new ViewHolder();
            mHolder.imageLayout = (FrameLayout) findViewById(R.id.image_layout);
            mHolder.image = (RemoteImageView) findViewById(R.id.image);
            mHolder.playProgress = (PlayCircleView) findViewById(R.id.play_progress);
            mHolder.ringName = (TextView) findViewById(R.id.ring_name);
            mHolder.ringDetailLayout = (LinearLayout) findViewById(R.id.ring_detail_layout);
            mHolder.ringDetailText = (TextView) findViewById(R.id.ring_detail_text);
            mHolder.phone_detail_text = (TextView) findViewById(R.id.phone_detail_text);
            mHolder.ringDetailTimeText = (TextView) findViewById(R.id.ring_detail_time_text);
            mHolder.button = (Button) findViewById(R.id.button);
            mHolder.operateLayout = (LinearLayout) findViewById(R.id.operate_layout);
            mHolder.setLayout = (LinearLayout) findViewById(R.id.set_layout);
            mHolder.setCrbtLayout = (LinearLayout) findViewById(R.id.set_crbt_layout);
            mHolder.setCallRingLayout = (LinearLayout) findViewById(R.id.set_call_ring_layout);
            mHolder.setSmsRingLayout = (LinearLayout) findViewById(R.id.set_sms_ring_layout);
            mHolder.setShareLayout = (LinearLayout) findViewById(R.id.set_share_layout);
            mHolder.webSearchLayout = (LinearLayout) findViewById(R.id.web_search_layout);
            mHolder.searchBaidu = (Button) findViewById(R.id.search_baidu);
            mHolder.otherLayout = (LinearLayout) findViewById(R.id.other_layout);
            mHolder.clippingLayout = (LinearLayout) findViewById(R.id.clipping_layout);
            mHolder.replaceLayout = (LinearLayout) findViewById(R.id.replace_layout);
            mHolder.editLayout = (LinearLayout) findViewById(R.id.edit_layout);
            // All clickable children share this view's onClick, which tells them apart by id.
            mHolder.button.setOnClickListener(this);
            mHolder.setCrbtLayout.setOnClickListener(this);
            mHolder.setCallRingLayout.setOnClickListener(this);
            mHolder.setSmsRingLayout.setOnClickListener(this);
            mHolder.setShareLayout.setOnClickListener(this);
            mHolder.searchBaidu.setOnClickListener(this);
            mHolder.clippingLayout.setOnClickListener(this);
            mHolder.replaceLayout.setOnClickListener(this);
            mHolder.editLayout.setOnClickListener(this);
        }
    }

    /**
     * 播放铃音
     */
    public void play(Ring.RingInfo info) {
        // The progress arc is reset to zero before playback starts, so no angle is left over from
        // an earlier ring.
        mHolder.playProgress.setArcAngle(0);
        PlayRingManager.play(mContext, info);
    }

    /**
     * The list a row is bound to: RingListViewActivities, or RingListView for RingItemView.
     */
    public interface RingList {
        boolean isOpened(Ring.RingInfo info);

        void notifyDataSetChanged();
    }

    /**
     * Caches the child views so that bind does not repeat findViewById on every call.
     */
    private static class ViewHolder {
        FrameLayout imageLayout;
        RemoteImageView image;
        PlayCircleView playProgress;
        TextView ringName;
        LinearLayout ringDetailLayout;
        TextView ringDetailText;
        TextView ringDetailTimeText;
        TextView phone_detail_text;
        Button button;
        LinearLayout operateLayout;
        LinearLayout setLayout;
        LinearLayout setCrbtLayout;
        LinearLayout setCallRingLayout;
        LinearLayout setSmsRingLayout;
        LinearLayout setShareLayout;
        LinearLayout webSearchLayout;
        Button searchBaidu;
        LinearLayout otherLayout;
        LinearLayout clippingLayout;
        LinearLayout replaceLayout;
        LinearLayout editLayout;
    }

}
