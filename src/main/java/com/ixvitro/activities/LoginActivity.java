package com.ixvitro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.VCode;
import com.ixvitro.fragment.CrbtManageFragment;
import com.ixvitro.fragment.DefaultRingFragment;
import com.ixvitro.fragment.MeFragment;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.DateUtil;
import com.ixvitro.utils.SimUtil;
import com.ralveno.yilingFree.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_login;
    private EditText mNumberEdit;
    private EditText mVCodeEdit;
    private Button btn_getVcode;
    private TextView tv_tip;
    private Context mContext;
    private int mOperate = 1;
    private ProgressDialog mProgressDialog;
    private boolean mIsGetSms = false;
    private long mLastSmsId;
    private CountDownTimer mCountDownTimer;
    /**
     * Static so a running countdown, its remaining time and the last issued code outlive this
     * activity instance. All three maps are keyed by mOperate, which stays 1 in this class.
     */
    private static Map<Integer, CountDownTimer> mCountDownTimerMap = new HashMap<Integer, CountDownTimer>();
    private static Map<Integer, Integer> mCountDownMap = new HashMap<Integer, Integer>();
    private static Map<Integer, ContentValues> mVCodeMap = new HashMap<Integer, ContentValues>();
    private String dowhat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        initView();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext
                .getString(R.string.intercept_msg_ing));

    }

    private void initView() {
        try {
            // getStringExtra returns null when the extra is absent, so dowhat can be null here.
            // Later checks use TextUtils.isEmpty or a null test for that reason.
            dowhat = getIntent().getStringExtra("dowhat");
        } catch (Exception e) {
            dowhat = "";
        }
        onBack();
        setTitle(getString(R.string.btn_login));
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        mNumberEdit = (EditText) findViewById(R.id.number_edit);
        mVCodeEdit = (EditText) findViewById(R.id.vcode_edit);
        btn_getVcode = (Button) findViewById(R.id.get_vcode);
        btn_login = (Button) findViewById(R.id.btn_login);
        // "MyInfoActivity" switches the screen to change-number wording. Any other non-empty
        // caller shows the tip, and no caller hides it.
        if (!TextUtils.isEmpty(dowhat)) {
            if (dowhat.equals("MyInfoActivity")) {
                setTitle(getString(R.string.change_number));
                btn_login.setText(getString(R.string.change));
            } else {
                tv_tip.setVisibility(View.VISIBLE);
            }
        } else {
            tv_tip.setVisibility(View.GONE);
        }

        btn_getVcode.setOnClickListener(mGetVCodeClickListener);
        btn_login.setOnClickListener(this);
    }

    private View.OnClickListener mGetVCodeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String number = mNumberEdit.getText().toString();
            if (OrderManager.checkNumber(mContext, number)) {
                AsyncTaskManager.getInstance().executeTask(
                        AsyncTaskManager.Task.OBTAIN_MSGCODE, mContext, number,
                        Integer.valueOf(2));
                // Records the newest SMS id before the code arrives, so the inbox query only
                // considers messages with a higher _id.
                mLastSmsId = RingManager.getLastSmsId(mContext);
                initCountDownTimer();
                mCountDownTimer.start();

                AsyncTaskManager.getInstance().setListener(
                        AsyncTaskManager.Task.OBTAIN_MSGCODE,
                        new AsyncTaskManager.AsyncTaskListener() {

                            @Override
                            public void onSuccessListener(Object result) {
                                // An empty ContentValues is stored when the result carries no
                                // code. checkVCode then rejects every input until a new code is
                                // fetched.
                                ContentValues values = new ContentValues();
                                if (result instanceof VCode) {
                                    VCode vcode = (VCode) result;
                                    String code = vcode.getVcode().toString()
                                            .trim();
                                    if (!TextUtils.isEmpty(code)) {
                                        values.put("phone_number", number);
                                        values.put("vcode", code);
                                    }
                                }
                                mVCodeMap.put(mOperate, values);
                                if (mProgressDialog != null) {
                                    // Showing the dialog is what lets getSmsToOpen run; while the
                                    // dialog is hidden, it returns at once.
                                    mProgressDialog.show();
                                    // Keeps the dialog up for at most three 10-second waits (30
                                    // s). It stops early once the dialog is gone, for example
                                    // after the SMS filled in the code.
                                    new Thread() {
                                        public void run() {
                                            try {
                                                for (int i = 1; i < 4; i++) {
                                                    sleep(10000);
                                                    if (!mProgressDialog
                                                            .isShowing())
                                                        return;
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
                                AppManager.makeText(mContext,
                                        R.string.authCodeSendSucc);
                            }

                            @Override
                            public void onFailListener(Object result) {
                                // onFinish restores the button and clears the stored remaining
                                // time; cancel then stops further ticks.
                                mCountDownTimer.onFinish();
                                mCountDownTimer.cancel();
                                String info = mContext
                                        .getString(R.string.getVcodeintFial);
                                AppManager.makeText(mContext, info);
                            }
                        });
            }
        }
    };

    /**
     * Passes only if the code was issued for exactly the number now in the field and
     * OrderManager.checkVCode accepts the typed code against the issued one.
     */
    public boolean checkVCode() {
        String number = mNumberEdit.getText().toString();
        String vcode = mVCodeEdit.getText().toString();

        if (TextUtils.isEmpty(vcode)) {
            AppManager.makeText(mContext, R.string.vcode_can_not_null);
            return false;
        } else {
            ContentValues values = mVCodeMap.get(mOperate);
            String number2 = "";
            String vcode2 = "";
            if (values != null) {
                number2 = values.getAsString("phone_number");
                vcode2 = values.getAsString("vcode");
            }
            if (values != null
                    && (!TextUtils.isEmpty(number2) && !TextUtils.isEmpty(vcode2)
                    && number.equals(number2) && OrderManager.checkVCode(
                            vcode, vcode2))) {
                return true;
            } else {
                AppManager.makeText(mContext, R.string.VcodeError);
                return false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            open();
            break;
        }
    }

    public void open() {
        String number = mNumberEdit.getText().toString();
        if (checkVCode()) {
            // Binding starts only after the local code check passes, using the number read before
            // that check.
            AsyncTaskManager.getInstance().executeTask(
                    AsyncTaskManager.Task.BINDING_ACTION, (Activity) mContext,
                    number, Integer.valueOf(1));
            AsyncTaskManager.getInstance().setListener(
                    AsyncTaskManager.Task.BINDING_ACTION, new AsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(Object result) {
                            AppManager.makeText(mContext,
                                    R.string.str_check_success);
                            next();
                            CrbtManageFragment.isRefresh = true;
                        }

                        @Override
                        public void onFailListener(Object result) {
                            AppManager.makeText(mContext,
                                    R.string.str_check_fail);
                        }
                    });
        }
    }

    /**
     * On success, shows a toast and closes the screen. An unsupported SP closes without setting
     * the fragment refresh flags. OpenCrbtActivity is started only when the caller was
     * "OpenCrbtActivity" and the ringback service is not open yet.
     */
    public void next() {

        UserManager.userAutoLogin(mContext, true,
                new AsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object result) {
                        UserManager.getUser(null);
                        CrbtSpinfo crbtSpinfo = UserManager
                                .getCrbtSpinfo(mContext);
                        if (crbtSpinfo != null
                                && OrderManager.isNotSupport(crbtSpinfo,
                                        1)) {
                            AppManager.makeText(mContext,
                                    R.string.str_sp_notsupport);
                            LoginActivity.this.finish();
                        } else {
                            AppManager.makeText(mContext,
                                    mContext.getString(
                                            R.string.my_login_success));
                            MeFragment.isRefresh = true;
                            DefaultRingFragment.isRefresh = true;
                            if (dowhat != null
                                    && dowhat.equals("OpenCrbtActivity")
                                    && !OrderManager.isOpenCrbt()) {
                                // 跳转到开通续订页面
                                Intent start = new Intent(mContext,
                                        OpenCrbtActivity.class);
                                startActivity(start);
                            }
                            LoginActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailListener(Object result) {
                        AppManager.makeText(mContext, R.string.str_caozuo_fail);
                    }
                });
    }

    /**
     * Polls the SMS inbox for the code message. It runs only while the progress dialog shows, and
     * the mIsGetSms flag keeps calls from overlapping.
     */
    private void getSmsToOpen() {
        if (!mProgressDialog.isShowing()) { // 不需要自动开通
            return;
        } else if (mIsGetSms) { // 同时只可获得一个短信。
            return;
        }
        mIsGetSms = true;
        String promptCondition;
        // Each branch leaves an open like clause, which the shared suffix below closes while
        // adding the generic code prompt. In the default case this yields "like '%%' or body like
        // '%<prompt>%'", which matches any body.
        if (AppManager.isDianXin() || AppManager.isMicoColorring()) {
            promptCondition = "like '%"
                    + mContext.getString(R.string.str_ty_code_promt);

        } else if (AppManager.isLianTong()) {
            promptCondition = "like '%"
                    + mContext.getString(R.string.str_xuanling_promt) + "%'";
            promptCondition = promptCondition
                    + " or body like '%"
                    + mContext.getString(R.string.str_xuanling_promt2);
        } else {
            CrbtSpinfo crbt = UserManager.getCrbtSpinfo(mContext);
            int spCode = 0;
            if (crbt != null) {
                spCode = crbt.getSpcode();
            }
            if (spCode == 0)
                spCode = SimUtil.getOperator(mContext);
            switch (spCode) {
            case 1:
            case 3:
                promptCondition = "like '%"
                        + mContext.getString(R.string.str_ixvitro_promt);
                break;
            case 2:
                promptCondition = "like '%"
                        + mContext.getString(R.string.str_ty_code_promt);
                break;
            default:
                promptCondition = "like '%";
                break;
            }
        }
        promptCondition += "%' or body like '%"
                + mContext.getString(R.string.str_ty_code_promt);
        promptCondition += "%'";

        // Only unread messages newer than mLastSmsId count. "date desc" puts the newest first, and
        // only that row is read.
        String selection = "(body " + promptCondition + ") and read=0 and _id>"
                + mLastSmsId;

        Cursor cursor = managedQuery(Uri.parse("content://sms/inbox"),
                new String[] { "body" }, selection, null, "date desc");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String smsBody = cursor.getString(0);
                    // The loop keeps the last six-digit run found in the body as the code.
                    String regex = "(\\d{6})";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(smsBody);
                    matcher.matches();
                    while (matcher.find()) {
                        smsBody = matcher.group();
                    }
                    if (!TextUtils.isEmpty(smsBody)) {
                        mVCodeEdit.setText(smsBody);
                        // Cancelling the dialog stops further polling and lets the wait thread
                        // return early.
                        mProgressDialog.cancel();
                    }
                }
                // Cursors from managedQuery stay managed by the activity and are closed by hand
                // only below API 14. Build.VERSION.SDK is a string, hence parseInt.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIsGetSms = false;
    }

    /**
     * Replaces any timer stored for mOperate. If a remaining time is stored, the new timer resumes
     * from it and starts here; otherwise it spans 60 s and the caller starts it.
     */
    private void initCountDownTimer() {
        CountDownTimer countDownTimer = mCountDownTimerMap.get(mOperate);
        Integer countDownValue = mCountDownMap.get(mOperate);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        boolean needToStart = false;
        if (countDownValue == null) {
            countDownValue = 60 * 1000;
        } else {
            needToStart = true;
        }
        mCountDownTimer = new CountDownTimer(countDownValue, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (btn_getVcode.isEnabled()) {
                    btn_getVcode.setEnabled(false);
                }
                btn_getVcode.setText(getString(R.string.str_paycrbt_updatetime,
                        DateUtil.formatSecond(millisUntilFinished)));
                // Saving the remaining time on every tick lets a later instance resume from it;
                // for example, 42000 ms left resumes at 42 s.
                mCountDownMap.put(mOperate, (int) millisUntilFinished);
                // 每两秒读取一次短信
                if ((millisUntilFinished / 1000) % 2 == 0
                        && mOperate != 5) {
                    // For example, 58000 ms left gives 58, which is even, so the inbox is queried;
                    // 57000 ms skips. When mOperate is 5, the inbox is never polled.
                    getSmsToOpen();
                }
            }

            @Override
            public void onFinish() {
                btn_getVcode.setText(R.string.getCheckNum);
                btn_getVcode.setEnabled(true);
                // Storing null makes the next initCountDownTimer build a fresh 60 s timer.
                mCountDownMap.put(mOperate, null);
            }
        };
        if (needToStart) {
            mCountDownTimer.start();
        }
        mCountDownTimerMap.put(mOperate, mCountDownTimer);
    }

}
