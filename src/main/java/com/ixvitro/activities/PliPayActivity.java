/*
 * Shows a WebView page whose URL arrives in the "PAGE_URL" extra, with a spinner dialog while
 * pages load. Both web clients and loadurl post message 0 (show) or 1 (hide) to a Handler that
 * toggles the shared ProgressDialog. Each link the page follows is stored in strUrl, and the
 * refresh menu item reloads that URL. Back walks the WebView history first and only then asks,
 * through DialogUtil, whether to leave. onCreate must create the Handler before the clients or
 * loadurl can post to it.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ixvitro.util.DialogUtil;
import com.ralveno.yilingFree.R;

/**
 * 快充充值页面
 */
public class PliPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the three views that initContral binds.
     */
    static class ContralEvent {
        /**
         * 快充主界面
         */
        WebView plipayView;
        /**
         * 返回按钮
         */
        Button btnfinish;
        /**
         * plipay
         */
        TextView title;
    }

    /**
     * The URL passed in by the intent. It is never changed after onCreate.
     */
    public String urlStr = "";
    /**
     * The most recently followed link, starting as urlStr. Refresh reloads this instead of the
     * first page.
     */
    public String strUrl = "";
    public Handler handler;
    public ProgressDialog pd;
    public ContralEvent conEvent;

    // 初始化控件事件
    private void initContral() {
        conEvent = new ContralEvent();
        // 快充充值
        conEvent.title = (TextView) findViewById(R.id.title_text);
        conEvent.title.setText(R.string.title_plipay);

        conEvent.btnfinish = (Button) findViewById(R.id.title_left);
        conEvent.btnfinish.setOnClickListener(PliPayActivity.this);
        conEvent.btnfinish.setVisibility(View.VISIBLE);


        // 支付方式
        conEvent.plipayView = (WebView) findViewById(R.id.plipayView);
        conEvent.plipayView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        conEvent.plipayView.requestFocus();
        WebSettings setting = conEvent.plipayView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Every link the page follows is stored for refresh and shows the spinner. Returning the
        // super result leaves the WebView to load the link itself.
        conEvent.plipayView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                strUrl = url;
                handler.sendEmptyMessage(0);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        conEvent.plipayView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The spinner hides only once a load reaches 100 percent. A load that never
                // completes leaves it showing.
                if (progress == 100) {
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });
        // The dialog is built here, before loadurl runs in onCreate, so message 0 never finds pd
        // unset. Style 0 is ProgressDialog.STYLE_SPINNER.
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(0);
        pd.setMessage(getString(R.string.get_handleing));
    }

    // 初始化Handler: 0 显示进度框, 1 隐藏进度框
    private void initHandler() {
        // Handler() binds to the looper of the thread calling initHandler, which is onCreate's UI
        // thread. Messages from loadurl's worker thread therefore touch pd on the UI thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        // A dialog must not be shown or hidden on an activity that is finishing,
                        // so both cases skip pd then.
                        if (!((Activity) mContext).isFinishing()) {
                            pd.show();
                        }
                        break;
                    case 1:
                        if (!((Activity) mContext).isFinishing()) {
                            pd.hide();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    // 页面加载
    public void loadurl(final WebView view, final String url) {
        // The thread hands loadUrl to the UI thread, where a WebView must be called. An empty url
        // skips the progress dialog but still loads.
        new Thread() {
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    handler.sendEmptyMessage(0);
                }
                view.post(new Runnable() {
                    public void run() {
                        view.loadUrl(url);
                    }
                });
            }
        }.start();
    }

    /**
     * The title's back button asks before leaving, like the back key when there is no history.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                DialogUtil.exitPliPayPageDialog(mContext);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plipay_act);
        // A missing extra gives null. loadurl then skips the spinner, and strUrl starts as null.
        urlStr = (String) getIntent().getSerializableExtra("PAGE_URL");
        strUrl = urlStr;
        // Order matters: initContral installs clients that post to handler, and loadurl needs both
        // the handler and the WebView.
        initHandler();
        initContral();
        loadurl(conEvent.plipayView, urlStr);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.layout.main_menu, menu);
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = true;
        // Back with history goes one page back and consumes the key. Back without history shows
        // the exit dialog. Every other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && conEvent.plipayView.canGoBack()) {
            conEvent.plipayView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.exitPliPayPageDialog(mContext);
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }

        return isConsume;
    }

    public boolean onOptionsItemSelected(MenuItem items) {
        super.onOptionsItemSelected(items);
        if (items.getItemId() == R.id.toRefresh) {
            // Reloads the last followed link, or the intent URL if no link was followed yet.
            loadurl(conEvent.plipayView, strUrl);
        }
        // Reports every item as handled, not just refresh.
        return true;
    }
}
