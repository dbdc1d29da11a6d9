/*
 * Lets the user pick a ring through tabbed fragment pages and prepares the chosen audio to be
 * returned to the caller. onResample starts the pipeline: a source path containing ".wav" goes
 * straight to resampling, and any other file is decoded first, after which onDecodeDone feeds the
 * decoded file into resampling. When resampling succeeds, the ring info's play URL is replaced by
 * the resampled file and the info is returned with RESULT_OK. The static isImport flag is true
 * from onCreate until onDestroy.
 */
package com.ixvitro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.welnoza.AudioParams;
import com.torvira.api.bean.Ring;
import com.ixvitro.adapter.ImportFragmentAdapter;
import com.ixvitro.indicator.PageIndicator;
import com.ixvitro.indicator.TabPageIndicator;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.utils.Constant;
import com.ixvitro.views.RingViewPage;
import com.ralveno.yilingFree.R;

public class ImportActivity extends BaseDiyActivity {

    public int getType() {
        return mType;
    }

    private ImportFragmentAdapter mAdapter;
    private PageIndicator mIndicator;
    private RingViewPage mPager;
    private int mType;

    /**
     * Static, so it reflects whichever ImportActivity instance last ran onCreate or onDestroy.
     */
    public static boolean isImport = false;
    private String mSourcePath;
    private String mResultPath;
    private Ring.RingInfo mInfo;

    public static boolean isFromImport() {
        return isImport;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 (Activity.RESULT_FIRST_USER) from a child is forwarded unchanged to
        // this activity's caller, after which this screen finishes; any other result keeps it
        // open.
        if (resultCode == 1) {
            this.setResult(resultCode, data);
            this.finish();
        }
    }

    /**
     * Resamples mSourcePath into mResultPath using the sample rate, channel count and sample
     * format from Constant.WelnoZa.
     */
    public void onAudioResample() {
        AudioParams params = new AudioParams();

        // Sets up the samplerate
        params.setSampleRate(Constant.WelnoZa.SAMPLE_RATE);

        // Sets up the number of channels
        params.setChannels(Constant.WelnoZa.CHANNELS);
        // Sets up the sample format
        params.setSampleFmt(Constant.WelnoZa.SAMPLE_FMT);
        mWelnoZa.audioResample(mSourcePath, mResultPath, params);
    }

    @Override
    public void onAudioResampleDone(final int result, String infoCallBack) {
        if (result == 0) {
            // mInfo is the RingInfo given to onResample, and its play URL now points at the
            // resampled file. Dismissing the progress dialog and finishing are posted through
            // runOnUiThread, and the casts require mContext to be this ImportActivity.
            mInfo.setPlayurl(mResultPath);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissProgress(mContext);
                    Intent intent = new Intent();
                    intent.putExtra("info", mInfo);
                    ((ImportActivity) mContext).setResult(RESULT_OK, intent);
                    ((ImportActivity) mContext).finish();
                }
            });
        } else {
            mixingFailFile("onDecodeDone", result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_fram);

        isImport = true;

        // A missing extra yields 0, which matches no Type constant, so no title is set.
        mType = getIntent().getIntExtra("type", 0);
        onBack();
        if (mType == Type.IMPORT) {
            // 选择菜单
            setTitle(getString(R.string.select_music));
        } else if (mType == Type.CHANGE) {
            // 设置菜单
            setTitle(getString(R.string.set_ring));
        } else if (mType == Type.BG) {
            // 选择背景
            setTitle(getString(R.string.select_background_sound));
        }
        mAdapter = new ImportFragmentAdapter(this, getSupportFragmentManager(), mType);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager = (RingViewPage) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every fragment page alive while swiping.
        mPager.setOffscreenPageLimit(mAdapter.getCount());
        // The indicator starts on page index 1, the second tab.
        mIndicator.setViewPager(mPager, 1);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Switching tabs stops any ring preview that is playing.
                PlayRingManager.stop();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onDecodeDone(final int result, String infoCallBack) {
        if (result == 0) {
            // The decoded file becomes the resample input, and the output path is recomputed from
            // the track before resampling.
            mSourcePath = mResultPath;
            mResultPath = initPathName(mInfo.getTrack(), Constant.Path.DEFAULT_DATA_MIXING_DECODE);

            onAudioResample();
        } else {
            mixingFailFile("onDecodeDone", result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isImport = false;
    }

    public void onResample(final Ring.RingInfo info) {
        mInfo = info;
        mSourcePath = info.getPlayurl();
        mResultPath = initPathName(mInfo.getTrack(), Constant.Path.DEFAULT_DATA_MIXING_DECODE);

        showProgress(R.string.decoding);
        // An empty play URL closes the decoding progress dialog shown above and ends with a
        // toast.
        if (!TextUtils.isEmpty(mSourcePath)) {
            // Any path containing ".wav" anywhere, not just as a suffix, skips decoding. Other
            // files are decoded into mResultPath, with 0 and -1 passed as the last two decode
            // arguments.
            if (mSourcePath.contains(".wav")) {
                onAudioResample();
            } else {
                mWelnoZa.decode(mSourcePath, mResultPath, 0, -1);
            }
        } else {
            dismissProgress(mContext);
            AppManager.makeText(mContext, R.string.file_no_exist_or_failure);
        }
    }

    /**
     * 表示选择菜单类型
     * 
     */
    public class Type {
        /** 直接添加铃声，完成后回来即可。 */
        public static final int IMPORT = 1;
        /** 设置铃声。 */
        public static final int CHANGE = 2;
        /** 为特惠铃声添加背景音。 */
        public static final int BG = 3;
    }
}
