/*
 * Wraps a WebView with a toolbar of close, back, forward and refresh icons, wired up in
 * onFinishInflate, so those children must come from the inflated layout. Page script reaches the
 * app through an object registered as "ixvitro" that hides or shows the toolbar, opens the
 * recording screen and reports the upload path back, triggers auto-login and shares a page to
 * WeChat. Links on the same host load in place behind a progress dialog that closes when progress
 * reaches 100, while other hosts open elsewhere. The context is cast to Activity to finish the
 * screen and run UI work, so it has to be one.
 */
package com.ixvitro.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvitro.activities.RecordActivity;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.SharedPreferencesManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.manager.WeChatManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.FileUtil;
import com.ralveno.yilingFree.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebView extends LinearLayout {

    /**
     * Cast to Activity both to close the screen and to reach the UI thread.
     */
    private Context context;

    /**
     * Created in initProgress; shown while a page loads and dismissed by the chrome client at full
     * progress.
     */
    private ProgressDialog progressDialog;

    private WebView webView;

    private ImageView revert;

    private ImageView back;

    private ImageView forward;

    private ImageView refresh;

    private LinearLayout toolbar;

    public MyWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Keeps the back and forward icons in step with the WebView history; runs whenever a page
     * finishes loading.
     */
    private void changeStatus() {
        if (webView.canGoBack()) {
            back.setEnabled(true);
        } else {
            back.setEnabled(false);
        }
        if (webView.canGoForward()) {
            forward.setEnabled(true);
        } else {
            forward.setEnabled(false);
        }
    }

    /**
     * Finds the child views and configures the WebView; order matters because the final
     * loadProgress needs the dialog that initProgress creates just before it.
     */
    private void init() {
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        revert = (ImageView) findViewById(R.id.revert);
        back = (ImageView) findViewById(R.id.back);
        forward = (ImageView) findViewById(R.id.forward);
        refresh = (ImageView) findViewById(R.id.fresh);
        webView = (WebView) findViewById(R.id.webview);
        revert.setOnClickListener(imageClickListener);
        back.setOnClickListener(imageClickListener);
        forward.setOnClickListener(imageClickListener);
        refresh.setOnClickListener(imageClickListener);
        // Both start disabled because a new WebView has no history.
        back.setEnabled(false);
        forward.setEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {

            // These live on the bridge object, so a share call whose JSON lacks a key reuses the
            // value from an earlier call; the dialog buttons read them when clicked.
            String icon;

            String id;

            String name;

            String url;

            String title;

            String description;

            // Bridge methods run on a WebView thread, not the UI thread, so the toolbar change is
            // posted with runOnUiThread.
            @JavascriptInterface
            public void hideToolbar() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                toolbar.setVisibility(View.GONE);
                                toolbar.invalidate();
                            }
                        });
                    }
                }.start();
            }

            @JavascriptInterface
            public void openDiy(String json) {
                // Stores the page's JSON under web_to_diy_json and opens RecordActivity, then
                // registers the upload listener; a non-empty upload path is handed to the page's
                // recordUrlNotify, with JSONObject.quote turning it into a quoted, escaped script
                // string.
                SharedPreferencesManager.saveObject(getContext(), "web_to_diy_json", json);
                Intent intent = new Intent(context, RecordActivity.class);
                ActivityManager.showActivity(context, intent);
                FileUtil.setUploadListener(new FileUtil.UploadListener() {

                    @Override
                    public void onComplete(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            webView.loadUrl("javascript:recordUrlNotify(" + JSONObject.quote(path) + ")");
                        }
                    }
                });
            }

            @JavascriptInterface
            public void reLogin() {
                // The finish callback is empty, so the page is neither reloaded nor told the
                // result.
                UserManager.userAutoLogin(context, true, new UserManager.ActivityListener() {

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @JavascriptInterface
            public void share(String json) {
                // Empty JSON does nothing; malformed JSON is caught and printed, and no dialog
                // appears.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (!jsonObject.isNull("url")) {
                            url = jsonObject.getString("url");
                        }
                        if (!jsonObject.isNull("title")) {
                            title = jsonObject.getString("title");
                        }
                        if (!jsonObject.isNull("description")) {
                            description = jsonObject.getString("description");
                        }
                        // Both buttons send the same page data and differ only in scene 0 or 1.
                        DialogUtil.affirmDialog(context,
                                context.getString(R.string.share_weixin),
                                null, R.string.friend, R.string.circle_of_friends,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // WeChat session (chat with a friend)
                                        WeChatManager.getInstance(context).sendWebMessage(url,
                                                title, description, 0);
                                    }
                                },
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // WeChat timeline (moments)
                                        WeChatManager.getInstance(context).sendWebMessage(url,
                                                title, description, 1);
                                    }
                                },
                                true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @JavascriptInterface
            public void showToolbar() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                toolbar.setVisibility(View.VISIBLE);
                                toolbar.invalidate();
                            }
                        });
                    }
                }.start();
            }
        }, "ixvitro");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pages start at 70 percent scale; the built-in zoom controls let the user change it.
        webView.setInitialScale(70);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                changeStatus();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens in the browser, away from this page's script bridge.
                // Before a first page is shown (a redirect of the start address) there is no site yet.
                String page = view.getUrl();
                if (page != null && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(page).getHost())) {
                    IntentManager.startWeb(context, url);
                    return true;
                }
                // Same host, or no page yet: load here and show the dialog, returning true because
                // this code performs the load itself.
                webView.loadUrl(url);
                loadProgress(true);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Intermediate values leave the dialog showing, so it covers the whole load.
                if (newProgress == 100) {
                    loadProgress(false);
                }
            }
        });
        initProgress();
        // The dialog appears at inflation, before any URL loads, and stays until a later load
        // reaches 100.
        loadProgress(true);
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.get_data));
    }

    /**
     * Handles all four toolbar icons by id: refresh shows progress then reloads, back and forward
     * move only when history allows, and revert closes the hosting activity.
     */
    OnClickListener imageClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fresh:
                    loadProgress(true);
                    webView.reload();
                    break;
                case R.id.forward:
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                    break;
                case R.id.back:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    break;
                case R.id.revert:
                    ((Activity) context).finish();
                    break;
            }

        }
    };

    /**
     * Steps back through page history and closes the screen once none is left.
     */
    public void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ((Activity) context).finish();
        }
    }

    /**
     * Usable only after inflation, because the dialog is created in init.
     */
    public void loadProgress(boolean active) {
        if (active) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows no dialog itself; the one opened in init covers the first load.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void onDestroy() {
        // No other method may run afterwards, since each of them calls into the WebView.
        webView.destroy();
    }

    /**
     * Child views exist only once inflation finishes, so init runs here instead of in the
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
}
