/*
 * Drives a ring search screen. On creation it fetches hot search tags and a top ring list in the
 * background, then runs keyword searches from the search button, a tapped tag, or a keyword passed
 * in the launching intent. Every request goes through AsyncTaskManager with a listener that
 * switches which of the result list, the no-result panel and the hot-search panel is visible.
 * Clearing the text, pressing back while results show, or destroying the screen stops ring
 * playback and downloads. A contact pick returned from a child screen is forwarded as this
 * screen's own result.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Recommend;
import com.torvira.api.bean.RecommendInfo;
import com.torvira.api.bean.Ring;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.MultiHorizontalLayout;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class SearchRingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding a keyword to search for at once in onCreate.
     */
    public static final String SEARCH_KEY = "search_key";
    
    private LinearLayout mHotSearchLayout;
    private Button mBaiduSearchButton;
    private RingListView mHotListView;
    private FrameLayout mNoRingLayout;
    private Button mNoRingSinaSearchButton;
    private Button mNoRingBaiduSearchButton;
    private EditText mSearchEdit;
    private Button mSearchButton;
    private RingListView mListView;
    private ImageView mSearchDelete;
    /**
     * Set to the most recently created instance in initRes and not cleared in this class.
     */
    public static SearchRingActivity INSTANCE;
    private MultiHorizontalLayout mHotTabLayout;

    /**
     * Only an emptied field is acted on: it brings back the hot tags, hides the results and stops
     * any playing ring; typing text starts no search.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            String str = s.toString();
            if (str.length() == 0) {
                mHotTabLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                if (PlayRingManager.isPlaying()) {
                    PlayRingManager.stop();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Must run after setContentView, since every view comes from that layout; the result list
     * starts hidden behind the hot tags.
     */
    private void initRes() {
        INSTANCE = this;
        onBack();
        this.setTitle(getString(R.string.search));
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchDelete = (ImageView)findViewById(R.id.search_delete);
        mSearchButton = (Button) findViewById(R.id.search_button);
        mHotSearchLayout = (LinearLayout) findViewById(
                R.id.hot_search_layout);
        mBaiduSearchButton = (Button) mHotSearchLayout
                .findViewById(R.id.search_baidu);
        mHotListView = (RingListView) findViewById(R.id.hot_listview);
        mNoRingLayout = (FrameLayout) findViewById(R.id.no_ring_layout);
        mListView = (RingListView) findViewById(R.id.listview);
        mHotTabLayout = (MultiHorizontalLayout)findViewById(R.id.hot_tab_layout);
        

        // 设置获取焦点
        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();
        mSearchEdit.requestFocusFromTouch();
        
        mSearchEdit.addTextChangedListener(mWatcher);
        mSearchDelete.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        mBaiduSearchButton.setOnClickListener(this);
        
        mHotTabLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mHotTabLayout.setFill(true);
        // Tapping a hot tag fills the field with its text, puts the cursor at the end and searches
        // for the first 20 rings.
        mHotTabLayout.setOnTextClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String text = ((TextView)v).getText().toString();
                mSearchEdit.setText(text);
                mSearchEdit.setSelection(text.length());
                onSearchClick(text, 0, 20);
            }
        });
    }

    /**
     * Setting the text to empty also fires mWatcher, which shows the hot tags and hides the list;
     * this method also hides the no-result panel and shows the hot-search panel.
     */
    private void clearSearch() {
        mSearchEdit.setText("");
        mListView.setVisibility(View.GONE);
        mNoRingLayout.setVisibility(View.GONE);
        mHotSearchLayout.setVisibility(View.VISIBLE);
        stopPlaybackAndDownload();
     }
    private void stopPlaybackAndDownload() {
        // Failures are swallowed, so clearing, searching and destroying carry on even if stopping
        // throws.
        try {
            PlayRingManager.stop();
            DownloadManager.getInstance().stop();
        } catch (Exception ex) {
        }
    }

    /**
     * 获取热门搜索
     */
    private void getHotTab() {
        // Tags are replaced only when the reply holds at least one; a failure leaves the layout as
        // it was.
        AsyncTaskManager.getInstance().executeTask(
                AsyncTaskManager.Task.HOT_RECOMMEND, this,
                new AsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object obj) {
                        Recommend result = (Recommend) obj;
                        List<RecommendInfo> list = result.getRecommendInfoList();
                        if (!ListUtil.isEmpty(list)) {
                            mHotTabLayout.setRecommendList(list);
                        }
                    }

                    @Override
                    public void onFailListener(Object obj) {
                        
                    }
                }, new Object[0]);
    }
    
    /**
     * Fills the hot ring list in the same way; an empty reply or a failure leaves it untouched.
     */
    private void getHotRing() {
        AsyncTaskManager.getInstance().executeTask(
                AsyncTaskManager.Task.SEARCH_TOP_RING, mContext,
                new AsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object obj) {
                        Ring result = (Ring) obj;
                        List<Ring.RingInfo> list = result.getRingInfoList();
                        if (!ListUtil.isEmpty(list)) {
                            mHotListView.setAdapter(list);
                        }
                    }

                    @Override
                    public void onFailListener(Object obj) {
                        
                    }
                }, new Object[0]);
    }

    /**
     * 关键字搜索
     * 
     * @param keyword
     * @param offset
     * @param length
     */
    private void onSearchClick(final String keyword, final int offset, final int length) {
        // Arguments reach the task in the order offset, length, keyword; offset 0 means a new
        // search, and any other offset means a further page.
        AsyncTaskManager.getInstance().executeTask(
                AsyncTaskManager.Task.SEARCH_RING_LIST, (Activity) mContext,
                new AsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object obj) {
                        Ring result = (Ring) obj;
                        List<Ring.RingInfo> list = result.getRingInfoList();
                        // Only a first page with no rows shows the no-result panel; an empty later
                        // page still goes to setAdapter in append mode, together with the total
                        // count.
                        if (offset == 0 && ListUtil.isEmpty(list)) {
                            mNoRingLayout.setVisibility(View.VISIBLE);
                            mHotSearchLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            
                            mNoRingLayout.setVisibility(View.GONE);
                            mHotSearchLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // For example, offset 20 appends the new rows to the first 20 already
                            // shown, while offset 0 replaces them.
                            boolean append = offset != 0;
                            mListView.setAdapter(list, append, result.getTotalCount());
                        }
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can be null when no view holds focus, and the keyboard is
                        // then left as it is.
                        View focus = ((Activity) mContext).getCurrentFocus();
                        if (focus != null) {
                            imm.hideSoftInputFromWindow(focus
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    }

                    @Override
                    public void onFailListener(Object obj) {
                        // A failed later page keeps the rows already loaded.
                        if (offset != 0) {
                            return;
                        }
                        mNoRingLayout.setVisibility(View.VISIBLE);
                        mHotSearchLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    }
                }, new Object[] { offset, length, keyword });
        // Runs after the request is handed to AsyncTaskManager, stopping playback and downloads
        // left over from earlier results.
        stopPlaybackAndDownload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A contact pick from a child screen ends this screen too and passes the same data on
            // to its own caller; a cancelled pick, or one without data, is ignored.
            case Constant.RequestCode.CONTACT_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_delete:
                clearSearch();
                break;
            case R.id.search_button:
                // While any download is in progress the tap is ignored without a message; an empty
                // field gives a toast instead of a search.
                if (DownloadManager.getInstance().getDownloadingCount() == 0) {
                    String keyword = mSearchEdit.getText().toString();
                    if(TextUtils.isEmpty(keyword)){
                        AppManager.makeText(mContext, R.string.search_no_null);
                    }else{
                        onSearchClick(keyword, 0, 20);
                    }
                }
                break;
            case R.id.search_baidu: {
                String baidu_search = mSearchEdit.getText().toString();
                // Opens a web search with the raw field text, which may be empty, and the fixed
                // type value 1.
                ActivityManager.showWebSearchActivity(mContext, 1,
                        baidu_search);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_ring_fram);
        Intent intent = getIntent();
        String keyword = intent.getStringExtra(SEARCH_KEY);
        // initRes must run before the keyword is put in the field, because the field and its
        // watcher are set up there.
        initRes();
        this.getHotTab();
        this.getHotRing();
        if (!TextUtils.isEmpty(keyword)) {
            mSearchEdit.setText(keyword);
            onSearchClick(keyword, 0, 20);
        }
        // After 500 ms a background thread toggles the soft keyboard, but only if the field is
        // still empty, so a passed-in keyword does not bring it up.
        new Thread(){
            public void run() {
                try {
                    sleep(500);
                    if(TextUtils.isEmpty(mSearchEdit.getText().toString())){
                        ((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackAndDownload();
    }
    
    /**
     * While results are visible, back returns to the hot tags instead of closing the screen; once
     * the list is hidden, the next back closes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mListView.getVisibility() == View.VISIBLE) {
            clearSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
