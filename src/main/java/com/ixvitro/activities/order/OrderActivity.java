/*
 * Drives one ordering screen that, depending on the integer "type" extra, authenticates a phone
 * number, opens a monthly plan, unsubscribes, or opens the ring-back (crbt) or DIY service.
 * onCreate binds the views, then initData picks a background task id, an order type and a prompt
 * from the stored service info, and initLayout shows or hides the number, code and payment
 * controls to match. Requesting a code starts a countdown whose ticks poll the SMS inbox to fill
 * in the code, and open() checks the input, runs the task and handles its result, usually by
 * advancing OrderGroupActivity. Static maps keyed by the operation keep countdowns and received
 * codes across instances, and a background thread polls for up to 30 minutes until the service
 * reports open.
 */
package com.ixvitro.activities.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.api.bean.OpenCrbt;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.User;
import com.torvira.api.bean.VCode;
import com.torvira.comm.APNMgr;
import com.ixvitro.activities.BaseActivity;
import com.ixvitro.fragment.MeFragment;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserLimitManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.UiCommon;
import com.ixvitro.util.Util;
import com.ixvitro.utils.DateUtil;
import com.ixvitro.utils.SimUtil;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen driven through OrderGroupActivity.INSTANCE, which it asks to advance with next() or to
 * finish; the operation is fixed at creation from the intent.
 */
public class OrderActivity extends BaseActivity {
    private WebView mWebView;

    /**
     * Timer for the get-code button; it is also stored in mCountDownTimerMap so a later instance
     * for the same operation can cancel it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Static, keyed by mOperate: holds the phone number and code returned by the last code
     * request, so checkVCode can compare against it even after the screen is recreated.
     */
    private static Map<Integer, ContentValues> mVCodeMap;
    /**
     * Static, keyed by mOperate: milliseconds left on the running countdown, or null once it has
     * finished, so a recreated screen resumes the countdown rather than restarting it.
     */
    private static Map<Integer, Integer> mCountDownMap;
    /**
     * Static, keyed by mOperate: the last timer built for that operation, kept so it can be
     * cancelled before a replacement starts.
     */
    private static Map<Integer, CountDownTimer> mCountDownTimerMap;

    /**
     * Set through setIsOpening for operation 6 only; being static, it outlives this instance.
     */
    private static boolean mIsCrbtOpening = false;
    /**
     * Set through setIsOpening for operation 7 only.
     */
    private static boolean mIsDiyOpening = false;
    /**
     * Once true, the polling loop in QueryCrbtDIYThread exits at its next check.
     */
    private static boolean mIsOpen = false;

    /** 正在打开彩铃时需要循环查询状态 */
    private static QueryCrbtDIYThread mQueryCrbtThread;
    /** 开始循环查询彩铃、DIY状态的时间 */
    private static long mQueryTime;

    private TextView mPromptText;
    private LinearLayout mPromptLayout; // 提示语所在布局
    private SpannableStringBuilder mPromptStyle;

    private EditText mNumberEdit; // 手机号码
    private TextView mNumberPromptText;

    private LinearLayout mOpenLayout;

    private LinearLayout mGetCodeLayout; // 获取验证码布局
    private Button mGetVCode; // 获取验证码
    private EditText mVCodeEdit; // 验证码

    private RadioGroup mPayGroup; // 支付布局
    private RadioButton mPayType1; // 支付类型1
    private RadioButton mPayType2; // 支付类型2

    private boolean mIsGetSms;

    /**
     * The "type" intent extra: 1 authentication, 3 monthly, 4 and 5 unsubscribe, 6 ring-back, 7
     * DIY; initData and open() branch on it.
     */
    private int mOperate;
    private User mUser;
    /**
     * Service-provider info that supplies the URL, value, order type and prompt for each
     * operation.
     */
    private CrbtSpinfo mSpinfo;
    private String mPrompt;
    /**
     * Target used by openType: an SMS destination, a web address or a number to call, depending on
     * mType.
     */
    private String mUrl;
    private String mValue;
    private long mLastSmsId; // 只查询此 id 之后收到的短信
    /**
     * Background task id chosen in initData from mOperate; open() registers its result listener
     * under this id, and it stays 0 for operations that initData does not map.
     */
    private int mTask;
    /**
     * Order method read from the service info; it chooses the code-field hint, whether the form is
     * shown, and how openType submits. -1 means no method was set for the operation.
     */
    private int mType;
    /**
     * "RINGINFO" preferences holding the ring id, name, type and price that the monthly prompt and
     * task 48 use.
     */
    SharedPreferences sp;
    /**
     * Shown after a code is sent; getSmsToOpen only scans the inbox while it is showing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * 22 is the default ring type; every result path and onDestroy write 22 back, so ring details
     * appear in the monthly prompt only until the next order attempt ends.
     */
    private int ringType=22;
    /**
     * Ring id read once in onCreate; an empty value stops task 48 from running in openType.
     */
    String ringid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_fram);
        // Preferences must be read before initData, because the monthly prompt reads the ring
        // name, type and price from them.
        sp = mContext.getSharedPreferences("RINGINFO", mContext.MODE_PRIVATE);
        ringid=sp.getString("ringId","");
        // Order matters: initRes binds the views that initData uses in the unsubscribe case (the
        // WebView), and initData sets mType and mPrompt, which initLayout reads.
        initRes();
        initData();
        initLayout();
        // Runs before any code request so that a countdown left over for this operation resumes
        // straight away.
        initCountDownTimer();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.intercept_msg_ing));
    }

    private void initData() {
        // The static maps are created once and then shared by every later instance.
        if (mCountDownMap == null) {
            mCountDownMap = new HashMap<Integer, Integer>();
        }
        
        if (mCountDownTimerMap == null) {
            mCountDownTimerMap = new HashMap<Integer, CountDownTimer>();
        }

        if (mVCodeMap == null) {
            mVCodeMap = new HashMap<Integer, ContentValues>();
        }

        mOperate = getIntent().getIntExtra("type", 0);
        mTask = 0;
        mUser = UserManager.getUser(mContext);
        mSpinfo = UserManager.getCrbtSpinfo(mContext);
        // Chooses the background task id; operations outside these cases keep mTask at 0.
        switch (mOperate) {
            case 1: // 鉴权
                mTask = 25;
                break;
            case 3:// 包月
                // Monthly orders use task 48 when Util.isYXSCoprinfo is true and task 19
                // otherwise; the same check sends openType and the get-code button down the task
                // 48 path.
                if (Util.isYXSCoprinfo(mContext)) {
                    mTask = 48;
                } else {
                    mTask = 19;
                }
                break;
            case 4:// 退订
            case 5:
                mTask = 36;
                break;
            case 6:// 彩铃
                mTask = 27;
                break;
            case 7:// DIY
                mTask = 28;
                break;
        }
        
        // Without both service info and a user, mType stays 0 and mPrompt stays null, so no prompt
        // is shown.
        if (mSpinfo != null && mUser != null) {
            mType = -1;
            switch (mOperate) {
                case 1:// 鉴权
                    // Action 8 uses a fixed string; otherwise the server text "00100" is used,
                    // replaced by a limit text with its placeholders filled in when the user limit
                    // for the current action has been reached.
                    if (OrderManager.getAction() == 8) {
                        mPrompt = mContext.getString(R.string.checkNumber_deal_works);
                    } else {
                        mPrompt = OrderManager.getInformation(mContext, "00100");
                        if (OrderManager.getAction() == 5) {
                            if (UserLimitManager.isLimit(mContext, 8)) {// 达到上限
                                mPrompt = OrderManager.getInformation(mContext, "00110");
                                mPrompt = mPrompt.replace("%@$limitnum1%@$", "" + UserLimitManager.getLimitNum(mContext, 8, 2));
                                mPrompt = mPrompt.replace("%@$limitnum2%@$", "" + UserLimitManager.getLimitNum(mContext, 8, 4));
                            }
                        } else if (OrderManager.getAction() == 6) {
                            if (UserLimitManager.isLimit(mContext, 10)) {// 达到上限
                                mPrompt = OrderManager.getInformation(mContext, "00120");
                                mPrompt = mPrompt.replace("%@$limitnum5%@$", "" + UserLimitManager.getLimitNum(mContext, 8, 2));
                                mPrompt = mPrompt.replace("%@$limitnum6%@$", "" + UserLimitManager.getLimitNum(mContext, 8, 4));
                            }
                        }
                    }
                    break;
                case 3:// 包月
                    mUrl = mSpinfo.getMonthUrl();
                    mValue = mSpinfo.getMonthValue();
                    mType = mSpinfo.getMonthType();
                    // Type 9 shows the raw value as the prompt; initLayout then hides the form and
                    // shows only a back button.
                    if (mType == 9) {
                        mPrompt = mValue;
                    } else {
                        String ringName = sp.getString("ringName", "");
                        ringType = sp.getInt("ringType",22);
                        int price = sp.getInt("ringPrice", 0);
                         // Ring details are shown only for a stored type above 100, with the price
                         // divided by 100, so a stored 200 reads as 2.0.
                         if(ringType!=22&&ringType>100){// 显示铃声名和资费
                             mPrompt = OrderManager.getInformation(mContext, "00400").replace("%@$ringname%@$", ringName).replace("%@$price%@$", ""+price/100.0);
                         }else{
                             mPrompt = UserLimitManager.getLimitText();;
                        }
                         // A non-empty prompt is also wrapped in a SpannableStringBuilder, which
                         // initLayout shows instead of the plain string; an empty one falls back
                         // to server text "00200".
                         if (!TextUtils.isEmpty(mPrompt)) {
                             mPromptStyle = new SpannableStringBuilder(mPrompt);
                            }else{
                                mPrompt = OrderManager.getInformation(mContext, "00200");
                            }
                    }
                    break;
                case 4:// 退订
                    // Unsubscribe shows a bundled agreement page chosen by carrier; if no carrier
                    // check matches, the URL stays empty.
                    String url = "";
                    if(AppManager.isAllNationwide()){
                        url = "file:///android_asset/userdeal/lingshengshezhi.html";
                    }else if(AppManager.isDianXin()){
                        url = "file:///android_asset/userdeal/yiling.html";
                    }else if(AppManager.isLianTong()){
                        url = "file:///android_asset/userdeal/xuanling.html";
                    }
                    // The loading dialog is dismissed by the chrome client once progress reaches
                    // 100.
                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage(mContext.getString(R.string.get_data));
                    progressDialog.show();
                    mWebView.loadUrl(url);
                    // A background colour of 0 makes the WebView transparent over the layout.
                    mWebView.setBackgroundColor(0);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.setWebChromeClient(new WebChromeClient(){
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);
                            if (newProgress==100) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    break;
                case 6:// 彩铃
                    mUrl = mSpinfo.getCrbtUrl();
                    mValue = mSpinfo.getCrbtValue();
                    mType = mSpinfo.getCrbtType();
                    // Users with a verified mobile get the service's open message; others get the
                    // number-check prompt.
                    if (mUser.getIstruemobile()) {// 开通彩铃
                        mPrompt = mSpinfo.getOpenCrbtMessage();
                    } else {// 检测彩铃
                        mPrompt = mContext.getString(R.string.checkNumber_deal_crbt);
                    }
                    break;
                case 7:// DIY
                    mUrl = mSpinfo.getDiyUrl();
                    mValue = mSpinfo.getDiyValue();
                    mPrompt = mSpinfo.getOpenDiyMessage();
                    mType = mSpinfo.getDiyType();
                    break;
                // Operation 5 shows the unsubscribe value itself as its prompt.
                case 5:
                    mUrl = mSpinfo.getUnorderUrl();
                    mValue = mSpinfo.getUnorderValue();
                    mType = mSpinfo.getUnorderType();
                    mPrompt = mValue;
                    break;
            }
        }
    }
    
    /**
     * 处理布局
     */
    private void initLayout() {
        // The form starts visible; the mType switch below may hide it again.
        mOpenLayout.setVisibility(View.VISIBLE);

        if (mOperate == 6 && mIsCrbtOpening || mOperate == 7) {
        }

        String number = mUser.getMobile();
        // The stored mobile is prefilled unless OrderManager.isPayInterim reports the user as
        // paying in the interim.
        if (!TextUtils.isEmpty(number) && !OrderManager.isPayInterim(mUser)) {
            mNumberEdit.setText(number);
        }
        // The watcher is attached after the prefill above, but later setText calls in this method
        // still trigger it.
        mNumberEdit.addTextChangedListener(mNumberWatcher);
        // For a verified mobile: under isYXSCoprinfo the number is locked and no code is needed;
        // otherwise the code row follows isGoneGetCodeLayout, and the number is locked for
        // ring-back and DIY, and for monthly orders whose check mode is 1 or 2 with type 2 or 3.
        if (mUser.getIstruemobile()) {
            if (Util.isYXSCoprinfo(mContext)) {
                mNumberEdit.setText(number);
                mGetCodeLayout.setVisibility(View.GONE);
                setNumberEditEnabled(false);
            } else {
                if (isGoneGetCodeLayout()) {
                    mGetCodeLayout.setVisibility(View.GONE);
                }

                if (mOperate == 3) {// 包月
                    if ((mSpinfo.getCheckphonemode() == 1 || mSpinfo.getCheckphonemode() == 2) && (mType == 2 || mType == 3)) {
                        setNumberEditEnabled(false);
                    }
                } else if (mOperate == 6 || mOperate == 7) {
                    mNumberEdit.setText(number);
                    setNumberEditEnabled(false);
                }
            }
        }

        if (!TextUtils.isEmpty(mPrompt)) {
            // Full-width commas are replaced only in the plain string; a styled prompt built in
            // initData keeps its original text.
            mPrompt = mPrompt.replace("，", ",");
            if (mPromptStyle != null) {
                mPromptText.setText(mPromptStyle);
            } else {
                mPromptText.setText(mPrompt);
            }
            mPromptLayout.setVisibility(View.VISIBLE);
        }

        // Authentication always asks for a check number; other operations take their hint and
        // controls from mType.
        if (mOperate == 1) {
            mVCodeEdit.setHint(R.string.edit_checkNumber);
        } else {
            switch (mType) {
                case 1:
                    break;
                case 3:
                    mVCodeEdit.setHint(R.string.edit_checkNumber);
                    break;
                // Password ordering keeps the code field but hides the get-code button, since the
                // user types the password.
                case 2:// 密码订购
                    mVCodeEdit.setHint(R.string.str_hint_inputpass);
                    mGetVCode.setVisibility(View.GONE);
                    break;
                // Type 9 hides the form and makes the group's title-left button close the whole
                // group.
                case 9:
                    mOpenLayout.setVisibility(View.GONE);
                    Button button = (Button) OrderGroupActivity.INSTANCE.findViewById(R.id.title_left);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            OrderGroupActivity.INSTANCE.finish();
                        }
                    });
                    button.setVisibility(View.VISIBLE);
                    break;
                // Third-party payment locks the number and loads goods with task 31 to label the
                // two radio buttons.
                case 10:// 第三方支付
                    setNumberEditEnabled(false);
                    mGetVCode.setVisibility(View.GONE);
                    mPayGroup.setVisibility(View.VISIBLE);
                    AsyncTaskManager.getInstance().executeTask(31, mContext, true);
                    AsyncTaskManager.getInstance().setListener(31, new AsyncTaskManager.AsyncTaskListener() {
                        
                        @Override
                        public void onSuccessListener(Object result) {
                            GoodsInfo model = (GoodsInfo)result;
                            if (model != null) {
                                ArrayList<GoodsOrderInfo> infos = model.getOrderList();
                                if (infos != null) {
                                    // Entry 0 labels the first button as price, currency text, "/"
                                    // and name; every later entry overwrites the second, so with
                                    // three entries the third one is shown.
                                    for (int i = 0; i < model.getListcount(); i++) {
                                        GoodsOrderInfo info = infos.get(i);
                                        if (i == 0) {
                                            mPayType1.setText(info.getPrice() + mContext.getString(R.string.money) + "/" + info.getName());
                                            mPayType1.setTag(info);
                                        } else {
                                            mPayType2.setText(info.getPrice() + mContext.getString(R.string.money) + "/" + info.getName());
                                            mPayType2.setTag(info);
                                        }
                                    }
                                }
                            }
                        }
                        
                        @Override
                        public void onFailListener(Object result) {
                            AppManager.makeText(mContext, R.string.get_shopinfo_faild);
                        }
                    });
                    break;
                // Any other type, such as SMS, web, call or -1, hides the number and code form;
                // open() then skips input checks because the form is not visible.
                default:
                    mOpenLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
    
    /**
     * 初始化控件
     */
    private void initRes() {
        mPromptLayout = (LinearLayout) findViewById(R.id.prompt_layout);
        mPromptText = (TextView) findViewById(R.id.prompt);

        mWebView = (WebView) findViewById(R.id.web);
        
        mOpenLayout = (LinearLayout) findViewById(R.id.open_layout);

        mNumberEdit = (EditText) findViewById(R.id.number_edit);
        mNumberPromptText = (TextView) findViewById(R.id.number_prompt_text);
        
        mGetCodeLayout = (LinearLayout) findViewById(R.id.vcode_layout);
        mGetVCode = (Button) findViewById(R.id.get_vcode);
        mVCodeEdit = (EditText) findViewById(R.id.vcode_edit);

        mPayGroup = (RadioGroup) findViewById(R.id.pay_layout);
        mPayType1 = (RadioButton) findViewById(R.id.pay_type1);
        mPayType2 = (RadioButton) findViewById(R.id.pay_type2);

        // Server text "00300" appears under the number field; when it is empty the hint is hidden.
        String number = OrderManager.getInformation(mContext, "00300");
        if (!TextUtils.isEmpty(number)) {
            mNumberPromptText.setText(number);
        } else {
            mNumberPromptText.setVisibility(View.GONE);
        }
        
        mGetVCode.setOnClickListener(mGetVCodeClickListener);
    }
    
    /**
     * For a verified mobile, typing a number other than the registered one always shows the code
     * row; restoring the registered number reapplies the isGoneGetCodeLayout rule.
     */
    private TextWatcher mNumberWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mUser.getIstruemobile()) {
                if (mNumberEdit.getText().toString().equals(mUser.getMobile())) {
                    if (isGoneGetCodeLayout()) {
                        mGetCodeLayout.setVisibility(View.GONE);
                    } else {
                        mGetCodeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mGetCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Requests a code for the typed number, then starts the countdown and remembers the newest SMS
     * id so only messages arriving later are read.
     */
    private View.OnClickListener mGetVCodeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final String number = mNumberEdit.getText().toString();
            if (OrderManager.checkNumber(mContext, number)) {
                // 获取验证码有次数限制
                if (!AppManager.ObtainCodeInToday(mContext, mSpinfo)) {
                    AppManager.makeText(mContext, R.string.send_msg_end);
                    return;
                }
                // Task 37 serves unsubscribe (argument 2) and authentication (argument 0); the
                // isYXSCoprinfo path sends a task 48 request with "-1" as the code, and other
                // operations call their own task with "-1" and the number.
                int task = 37;
                if (mTask == 36) {// 退订所需验证码
                    AsyncTaskManager.getInstance().executeTask(task, mContext, number, 2);
                } else if (mTask == 25) {// 鉴权所需验证码
                    AsyncTaskManager.getInstance().executeTask(task, mContext, number, 0);
                } else if (Util.isYXSCoprinfo(mContext)) {
                    task = 48;
                    AsyncTaskManager.getInstance().executeTask(task, mContext, ringid, "1", "", "", "1", "-1", number);
                } else {
                    task = mTask;
                    AsyncTaskManager.getInstance().executeTask(task, mContext, "-1", number);
                }
                // Rebuilding the timer cancels any earlier one for this operation before the new
                // 60-second countdown starts.
                initCountDownTimer();
                mCountDownTimer.start();
                mLastSmsId = RingManager.getLastSmsId(mContext);
                // The listener is registered under the same task id that was just run, so a result
                // from this request reaches it.
                AsyncTaskManager.getInstance().setListener(task, new AsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object result) {
                        // An empty ContentValues is stored when no code came back; checkVCode then
                        // treats any non-empty input as matching.
                        ContentValues values = new ContentValues();
                        if (result instanceof VCode) {
                            String vcode = ((VCode) result).getVcode().toString().trim();
                            if (!TextUtils.isEmpty(vcode)) {
                                values.put("phone_number", number);
                                values.put("vcode", vcode);
                            }
                        }
                        mVCodeMap.put(mOperate, values);
                        // The dialog marks that the inbox is being watched; operation 5 shows
                        // none, so no SMS scan happens for it.
                        if (mProgressDialog != null && mOperate != 5) {
                            mProgressDialog.show();
                           //30秒
                            new Thread(){

                                @Override
                                public void run() {
                                    try {
                                        // Checks every 10 seconds, three times, and stops early if
                                        // the dialog was closed (for example, after getSmsToOpen
                                        // found a code); otherwise it cancels the dialog after
                                        // about 30 seconds.
                                        for (int i = 1; i < 4; i++) {
                                            sleep(10*1000);
                                            if (!mProgressDialog.isShowing()) {
                                                return ;
                                            }
                                        }
                                        if (mProgressDialog.isShowing()) {
                                            mProgressDialog.cancel();
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    
                                }
                                
                            }.start();
                        }
                        AppManager.makeText(mContext, R.string.authCodeSendSucc);
                    }

                    @Override
                    public void onFailListener(Object result) {
                        // onFinish resets the button text and re-enables it, and cancel stops
                        // further ticks, so the user can ask again at once.
                        mCountDownTimer.onFinish();
                        mCountDownTimer.cancel();

                        // Starts with a generic failure text; a BaseModel error prompt replaces it
                        // when non-empty, and a non-empty OpenCrbt message takes precedence over
                        // both.
                        String prompt = mContext.getString(R.string.getVcodeintFial);
                        if (result != null) {
                            if (result instanceof BaseModel) {
                                prompt = Util.errorPrompt(((BaseModel) result));
                                if (TextUtils.isEmpty(prompt)) {
                                    prompt = mContext.getString(R.string.getVcodeintFial);
                                }
                            }
                            if (result instanceof OpenCrbt) {
                                String message = ((OpenCrbt) result).getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    prompt = message;
                                }
                            }
                        }
                        AppManager.makeText(mContext, prompt);
                    }
                });
            }
        }
    };

    /**
     * 短信回复 自动提取验证码
     */
    private void getSmsToOpen() {
        // Runs only while the progress dialog is showing, and mIsGetSms keeps overlapping calls
        // out.
        if (!mProgressDialog.isShowing() || mIsGetSms) {
            return;
        }
        mIsGetSms = true;
        // Builds a LIKE fragment for the body column from carrier-specific prompt strings; each
        // branch leaves the quote open for the closing text added below.
        String keyword = "like '%";
        int action;
        if (AppManager.isDianXin() || AppManager.isMicoColorring()) {
            keyword += mContext.getString(R.string.str_ty_code_promt);
        } else if (AppManager.isLianTong()) {
            keyword += mContext.getString(R.string.str_xuanling_promt) + "%'";
            keyword += " or body like '%" + mContext.getString(R.string.str_xuanling_promt2);
        } else {
            // An spcode of 0 falls back to the SIM operator; codes 1 and 3 share one prompt, 2
            // uses another, and any other value adds no prompt text.
            action = UserManager.getCrbtSpinfo(mContext).getSpcode();
            if (action == 0) {
                action = SimUtil.getOperator(mContext);
            }
            switch (action) {
                case 1:
                case 3:
                    keyword += mContext.getString(R.string.str_ixvitro_promt);
                    break;
                case 2:
                    keyword += mContext.getString(R.string.str_ty_code_promt);
                    break;
            }
        }
        // Every query also matches the str_ty_code_promt text, whatever the carrier.
        keyword += "%' or body like '%" + mContext.getString(R.string.str_ty_code_promt) + "%'";
        // Reads unread inbox messages newer than mLastSmsId, newest first, so only the latest
        // matching SMS is examined.
        Cursor cur = managedQuery(Uri.parse("content://sms/inbox"), new String[] { "body" }, "(body " + keyword + ") and read=0 and _id>" + mLastSmsId, null, "date desc");
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    String sms = cur.getString(0);
                    // 得到正则模式
                    Pattern pt = Pattern.compile("(\\d{6})");
                    // 得到匹配器
                    Matcher mt = pt.matcher(sms);
                    mt.matches();
                    // Each find moves to the next six-digit run, so the last run in the body
                    // becomes the code.
                    while (mt.find()) {
                        sms = mt.group();
                    }
    
                    if (!TextUtils.isEmpty(sms)) {
                        mVCodeEdit.setText(sms);
                        // Cancelling the dialog stops further inbox polling, because getSmsToOpen
                        // returns early once it is no longer showing.
                        mProgressDialog.cancel();
                    }
                }
                // Below API 14 the cursor is closed here; managedQuery leaves the cursor to the
                // activity.
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared on every path through the method so the next tick can scan again.
        mIsGetSms = false;
    }

    /**
     * Resumes a saved countdown for this operation if one is running, otherwise prepares a fresh
     * 60-second one that starts only when a code is requested.
     */
    private void initCountDownTimer() {
        CountDownTimer timer = mCountDownTimerMap.get(mOperate);
        Integer count = mCountDownMap.get(mOperate);
        boolean isStart = false;
        if (timer != null) {
            timer.cancel();
        }

        // A null entry means no countdown is running (never started, or cleared by onFinish), so
        // 60000 ms is used and the timer is not started here; example: reopening with 42000 ms
        // saved starts a 42-second countdown at once.
        if (count == null) {
            count = 60000;
        } else {
            isStart = true;
        }

        mCountDownTimer = new CountDownTimer(count, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button stays disabled while ticking and shows the remaining seconds
                // formatted by DateUtil.
                if (mGetVCode.isEnabled()) {
                    mGetVCode.setEnabled(false);
                }
                mGetVCode.setText(getString(R.string.str_paycrbt_updatetime, DateUtil.formatSecond(millisUntilFinished)));
                // Saving the remaining time on each tick lets a recreated screen continue the
                // countdown.
                mCountDownMap.put(mOperate, (int) millisUntilFinished);
                // Polls the inbox on even seconds, so roughly every two seconds: 58999 ms gives 58
                // and polls, 57999 gives 57 and skips. Operation 5 never polls.
                if (millisUntilFinished / 1000 % 2 == 0 && mOperate != 5) {
                    getSmsToOpen();
                }
            }

            @Override
            public void onFinish() {
                mGetVCode.setText(R.string.getCheckNum);
                mGetVCode.setEnabled(true);
                // Clearing the entry makes the next initCountDownTimer use a full 60 seconds.
                mCountDownMap.put(mOperate, null);
            }
        };

        if (isStart) {
            mCountDownTimer.start();
        }

        mCountDownTimerMap.put(mOperate, mCountDownTimer);
    }

    /**
     * Runs task 34; the caller's success listener is called only when the state reports the
     * ring-back service as open, which also marks it open, ends the opening state and caches the
     * state. A failure is passed on as is.
     */
    public void checkCrbtIsOpen(final AsyncTaskManager.AsyncTaskListener listener) {
        AsyncTaskManager.getInstance().executeTask(34, (Activity) mContext, new AsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object result) {
                CrbtState model = (CrbtState) result;
                if (model.getIsCrbt() == 1) {
                    setIsOpen(true);
                    setIsOpening(false);
                    UserManager.setCrbtState(model);
                    if (listener != null) {
                        listener.onSuccessListener(result);
                    }
                }
            }

            @Override
            public void onFailListener(Object result) {
                if (listener != null) {
                    listener.onFailListener(result);
                }
            }
        });
    }

    /**
     * 标记是否正在打开彩铃或DIY true:正在打开 false:没打开
     */
    public void setIsOpening(boolean open) {
        // Records the opening state per operation; starting it also launches a single polling
        // thread when none is running.
        if (mOperate == 6) {
            mIsCrbtOpening = open;
        } else if (mOperate == 7) {
            mIsDiyOpening = open;
        }

        if (open && mQueryCrbtThread == null) {
            mQueryCrbtThread = new QueryCrbtDIYThread();
            mQueryCrbtThread.start();
        }
    }

    /**
     * @param isOpen true:彩铃或DIY已开通
     */
    public void setIsOpen(boolean isOpen) {
        // Clearing the thread reference when opened lets a later setIsOpening(true) start a new
        // polling thread.
        mIsOpen = isOpen;
        if (isOpen) {
            mQueryCrbtThread = null;
        }
    }

    /**
     * Submits the order in the way mType requires; the number is sent only for users without a
     * verified mobile, and an empty string is sent otherwise.
     */
    private void openType() {
        String number = "";
        if (!mUser.getIstruemobile()) {
            number = mNumberEdit.getText().toString();
        }
        String vcode = mVCodeEdit.getText().toString();

        switch (mType) {
            case 1:
            case 4:
                AsyncTaskManager.getInstance().executeTask(mTask, this, vcode, number);
                break;
            // An empty password stops here with a prompt; a non-empty one falls through to the
            // type 3 handling.
            case 2:// 密码订购
                if (TextUtils.isEmpty(vcode)) {
                    AppManager.makeText(mContext, R.string.Vcodetip);
                    break;
                }
            case 3:
                // Under isYXSCoprinfo with the code row hidden, task 48 runs without checking the
                // code; with the row shown, an empty code is rejected first. Task 48 is skipped
                // when no ring id is stored.
                if (Util.isYXSCoprinfo(mContext) && mGetCodeLayout.getVisibility() == View.GONE) {
                    if (Util.isYXSCoprinfo(mContext) && !ringid.equals("")) {
                        AsyncTaskManager.getInstance().executeTask(48, this, ringid, "1", "", "", "1", vcode, number);
                    }
                } else if (TextUtils.isEmpty(vcode)) {
                    AppManager.makeText(mContext, R.string.str_hint_inputpass);
                } else if (Util.isYXSCoprinfo(mContext)) {
                    if (!ringid.equals("")) {
                        AsyncTaskManager.getInstance().executeTask(48, this, ringid, "1", "", "", "1", vcode, number);
                    }
                } else {
                    AsyncTaskManager.getInstance().executeTask(mTask, this, vcode, number);
                    Log.e("aaa", "mTask=" + mTask);
                }
                break;
            // Type 5 sends an SMS with the value to the URL as the target.
            case 5:
                IntentManager.sendSms(mContext, mUrl, mValue);
                break;
            // Type 7 shows a dialog about opening through WAP when Wi-Fi is available; otherwise
            // it falls through to opening the URL in a browser like type 6.
            case 7:
                if (APNMgr.INSTANCE.isWifiAvailable(mContext)) {
                    DialogUtil.openCtbtByWapDialog(mContext);
                    break;
                }
            case 6:
                IntentManager.startWeb(mContext, mUrl);
                break;
            case 8:
                IntentManager.startCall(mContext, mUrl);
                break;
            case 10:// 第三方支付
                OrderManager.thirdPartyPayment(mContext, mPayGroup, mPayType1, mPayType2);
                break;
            default:
                break;
        }
    }

    /**
     * The number hint is shown only when enabling editing for a user without a verified mobile who
     * has a stored number.
     */
    private void setNumberEditEnabled(boolean enabled) {
        mNumberEdit.setEnabled(enabled);
        if (!UserManager.isTrueMobile() && !TextUtils.isEmpty(mUser.getMobile()) && enabled) {
            mNumberPromptText.setVisibility(View.VISIBLE);
        } else {
            mNumberPromptText.setVisibility(View.GONE);
        }
    }

    /**
     * Passes when the code row is hidden. When it is shown the code must be non-empty, and except
     * for password ordering (type 2) it must match the stored request: with no stored entry it
     * fails; with a stored number and code, the typed number must equal the stored one and
     * OrderManager.checkVCode must accept the code; an entry missing either value passes.
     */
    public boolean checkVCode() {
        String number = mNumberEdit.getText().toString();
        String vcode = mVCodeEdit.getText().toString();

        if (mGetCodeLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(vcode)) {
                AppManager.makeText(mContext, R.string.vcode_can_not_null);
                return false;
            }

            if (mType != 2) {// 校验验证码与号码
                ContentValues values = mVCodeMap.get(mOperate);
                String phoneNumber = "";
                String codes = "";
                if (values != null) {
                    phoneNumber = values.getAsString("phone_number");
                    codes = values.getAsString("vcode");
                }
                if (values == null || (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(codes) && (!number.equals(phoneNumber) || !OrderManager.checkVCode(vcode, codes)))) {
                    AppManager.makeText(mContext, R.string.VcodeError);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Hides the code row for any set type other than 2 or 3, and always for unsubscribe (operation
     * 4); example: type 1 hides it, type -1 or 3 shows it.
     */
    private boolean isGoneGetCodeLayout() {
        return (mType != -1 && mType != 2 && mType != 3) || mOperate == 4;
    }

    /**
     * Polls once a minute for up to 30 minutes (1,800,000 ms) until the ring-back or DIY service
     * reports open, then clears the opening flag on the UI thread.
     */
    private class QueryCrbtDIYThread extends Thread {

        @Override
        public void run() {
            super.run();
            mQueryTime = System.currentTimeMillis();

            // The first check happens only after a full minute of sleep, and mIsOpen is rechecked
            // on each pass.
            while (!mIsOpen && System.currentTimeMillis() - mQueryTime < 1800000L) {
                try {
                    sleep(60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Reads the cached state; when none is cached it asks the server through
                // checkCrbtIsOpen, which caches the state only when the service is open.
                CrbtState crbtState = UserManager.getCrbtState(mContext);
                if (crbtState != null) {
                    String msg = "";
                    // Operation 6 looks at the ring-back flag and 7 at the DIY flag;
                    // setIsOpen(true) ends the loop at the next check.
                    if (mOperate == 6) {
                        if (crbtState.getIsCrbt() == 1) {
                            setIsOpen(true);
                            msg = mContext.getString(R.string.crbt_has_opened_please_set);
                        }
                    } else if (mOperate == 7) {
                        if (crbtState.getIsDiy() == 1) {
                            setIsOpen(true);
                            msg = mContext.getString(R.string.diy_has_opened_please_set);
                        }
                    }
                    final String msg1 = msg;
                    // Dialogs must be shown on the UI thread; an empty message, meaning not yet
                    // open, shows nothing.
                    UiCommon.INSTANCE.getCurrActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(msg1)) {
                                DialogUtil.promptDialog(mContext, msg1, null, R.string.affirm);
                            }
                        }
                    });
                } else {
                    checkCrbtIsOpen(null);
                }
            }

            // Runs after the service opens or after the 30 minutes run out.
            UiCommon.INSTANCE.getCurrActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setIsOpening(false);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result for request 1001, task 33 refreshes the order state; the group advances
        // only if the user now counts as pay-interim, and otherwise shows a not-finished message.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            AsyncTaskManager.getInstance().executeTask(33, mContext, new AsyncTaskManager.AsyncTaskListener() {

                @Override
                public void onSuccessListener(Object result) {
                    OrderState model = (OrderState) result;
                        mUser.setOrderState(model.getOrderstate());
                        if (OrderManager.isPayInterim(mUser)) {
                            OrderGroupActivity.INSTANCE.next(0);
                        } else {
                            AppManager.makeText(mContext, R.string.pay_not_finsh);
                    }
                }

                @Override
                public void onFailListener(Object result) {
                    AppManager.makeText(mContext, R.string.str_caozuo_fail);
                }
            });
        }
    }

    /**
     * Checks input only when the form is visible, runs the task for the operation, then listens
     * for the result under mTask.
     */
    public void open() {
        String phoneNumber = mNumberEdit.getText().toString();
        if (mOpenLayout.getVisibility() == View.VISIBLE && (!OrderManager.checkNumber(mContext, phoneNumber) || !checkVCode())) {
            return;
        }
        
        
        if (mOperate == 1) {// 鉴权
            // Authentication sends the number with 1, and unsubscribe needs no arguments; both ids
            // match the mTask set in initData, so the listener below receives their results.
            AsyncTaskManager.getInstance().executeTask(25, (Activity) mContext, phoneNumber, 1);
        } else if (mOperate == 4) {
            AsyncTaskManager.getInstance().executeTask(36, mContext);
        } else {
            openType();
        }
        
        AsyncTaskManager.getInstance().setListener(mTask, new AsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object result) {
                int action = 0;
                // The stored ring type goes back to 22 on success, on failure and in onDestroy, so
                // ring details are shown for one order attempt only.
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("ringType", 22);
                editor.commit();
                // For task 48 the result's string form is compared with "10051" to choose between
                // the already-ordered and success messages, and action 1 is passed to next()
                // instead of 0.
                if (mTask==48) {
                    String resultsString = String.valueOf(result);
                Log.e("aaa","code = "+resultsString);
                if (resultsString.equals("10051")) {
                    AppManager.makeText(mContext, R.string.str_alreay_order);
                } else {
                    AppManager.makeText(mContext, R.string.str_orderring_success);
                }
                action = 1;
                } 
                
                // Monthly (19) and unsubscribe (36) results are cast to OrderState to update the
                // user's order state.
                if (mTask==19||
                        mTask==36) {// 包月以及退订直接更新订购记录
                    OrderState orderState = (OrderState) result;
                    if (mUser != null) {
                        mUser.setOrderState(orderState.getOrderstate());
                    }
                } else if (mTask == 25) {// 鉴权
                    AppManager.makeText(mContext, R.string.str_check_success);
                    OrderGroupActivity.INSTANCE.next(action);
                    return;
                }
                

                // Ring-back and DIY requests start the polling thread, and cache the result when
                // it is a CrbtState.
                if (mTask == 27 || mTask == 28) {
                    setIsOpening(true);
                    CrbtState model = UserManager.getCrbtState(null);
                    if (result != null && result instanceof CrbtState) {
                        model = (CrbtState) result;
                        UserManager.setCrbtState(model);
                    }
                }

                boolean next = true;
                if (mTask == 36) {// 退订
                    AppManager.makeText(mContext, R.string.unsubscribe_success);
                    MeFragment.isRefresh = true;
                } else {
                    // Types 1 to 3 show a success message for tasks 19, 27 and 28; type 4 finishes
                    // this screen and does not advance the group.
                    switch (mType) {
                        case 1:
                        case 2:
                        case 3:
                            if (mTask == 19) {// 包月
                                AppManager.makeText(mContext, R.string.str_open_month_succ);
                                MeFragment.isRefresh = true;
                            } else if (mTask == 27) {
                                AppManager.makeText(mContext, R.string.str_crbtopen_request_succ);
                                
                            } else if (mTask == 28) {
                                AppManager.makeText(mContext, R.string.str_diyopen_request_succ);
                            }
                            break;
                        case 4:
                            AppManager.makeText(mContext, R.string.str_request_commit_success);
                            finish();
                            next = false;
                            break;
                    }
                }
                
                if (next) {
                    OrderGroupActivity.INSTANCE.next(action);
                }
            }

            @Override
            public void onFailListener(Object result) {
                // Every failure, including a null result, finishes the screen.
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("ringType", 22);
                editor.commit();
                if (result != null) {
                    String msg = "";
                    // An OrderState or OpenCrbt message replaces the BaseModel error prompt; when
                    // no message is found, a default text for the task is shown.
                    if (result instanceof BaseModel) {
                        msg = Util.errorPrompt(((BaseModel) result));
                    }
                    if (result instanceof OrderState) {
                        OrderState orderState = (OrderState) result;
                        msg = orderState.getMessage();
                    } else if (result instanceof OpenCrbt) {
                        OpenCrbt openCrbt = (OpenCrbt) result;
                        msg = openCrbt.getMessage();
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        AppManager.makeText(mContext, msg);
                    } else {
                        if (mTask == 36) {
                            AppManager.makeText(mContext, R.string.unsubscribe_fail);
                        } else if (mTask == 25) {
                            AppManager.makeText(mContext, R.string.str_check_fail);
                        } else if (mTask == 27) {
                            // Ring-back failure with no server message gets a dialog the user has
                            // to dismiss, not a toast.
                            DialogUtil.promptDialog(mContext, mContext.getString(R.string.crbt_open_fail_prompt), null, R.string.know);
                        } else if (mTask == 19) {
                            AppManager.makeText(mContext, R.string.str_upgrade_fail);
                        } else if (mTask == 48) {
                            AppManager.makeText(mContext, R.string.str_orderring_fail);
                        } else {
                            AppManager.makeText(mContext, R.string.str_open_fail);
                        }
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the ring type when the screen closes, so an abandoned order does not leave ring
        // details for the next monthly prompt.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ringType", 22);
        editor.commit();
        try {
            // Exceptions from destroying the WebView are ignored so the teardown finishes.
            mWebView.destroy();
        } catch (Exception e) {
        }
    }
}
