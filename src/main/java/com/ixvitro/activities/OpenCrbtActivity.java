/*
 * Opens the Crbt service from a screen that init fills with the prompt from the stored CrbtSpinfo
 * and the user's mobile number. The open button starts async task 27 through AsyncTaskManager, and
 * the anonymous listener handles the outcome once the task ends. On success it writes the stored
 * CrbtState back, shows a toast and closes the screen. On failure it shows the message from a
 * returned OpenCrbt, or a dialog if there is none. The cancel button only closes the screen.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.OpenCrbt;
import com.torvira.api.bean.User;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.DialogUtil;
import com.ralveno.yilingFree.R;

/**
 * Title: 开通彩铃页面
 */
public class OpenCrbtActivity extends Activity implements View.OnClickListener {

    private TextView tv_prompt;
    private EditText et_number;
    private Button btn_cancle;
    private Button btn_open;
    private CrbtSpinfo mSpinfo;

    private Context mContext;

    /**
     * After init this holds the prompt from CrbtSpinfo. The failure listener reuses it for the
     * failure text, so after a failed request it no longer holds the prompt.
     */
    private String message = "";
    /**
     * Prefilled mobile number. It stays empty when UserManager returns no user.
     */
    private String number = "";

    private void init() {
        mContext = this;
        // The result is used without a null check on the next line, so init needs getCrbtSpinfo to
        // return an object.
        mSpinfo = UserManager.getCrbtSpinfo(mContext);
        message = mSpinfo.getOpenCrbtMessage();

        User user = UserManager.getUser(null);

        tv_prompt = (TextView) findViewById(R.id.tv_prompt);

        et_number = (EditText) findViewById(R.id.et_number);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_open = (Button) findViewById(R.id.btn_open);

        if (!TextUtils.isEmpty(message)) {
            // Full-width commas become ASCII ones before display, for example "a，b" shows as
            // "a,b". A null or empty message leaves the layout's own prompt text in place.
            message = message.replace("，", ",");
            tv_prompt.setText(message);
        }

        // Without a stored user the field keeps whatever the layout defines.
        if (user != null) {
            number = user.getMobile();
            et_number.setText(number);
        }

        btn_cancle.setOnClickListener(this);
        btn_open.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_open:
                AsyncTaskManager.AsyncTaskListener listener = new AsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object object) {
                        // Task 27 has already stored the new state. The state written back is the
                        // one stored, not the returned object, which is only checked for type.
                        CrbtState crbtState = UserManager.getCrbtState(null);
                        if (object != null && object instanceof CrbtState) {
                            UserManager.setCrbtState(crbtState);
                        }

                        AppManager.makeText(mContext,
                                R.string.str_crbtopen_request_succ);
                        // The screen closes only on success, so after a failure the toast or
                        // dialog appears over it and the user can retry.
                        finish();
                    }

                    @Override
                    public void onFailListener(Object object) {
                        // The prompt text from init is cleared first. A failure without an
                        // OpenCrbt result therefore shows the failure dialog. The dialog also shows
                        // when the OpenCrbt message is empty.
                        message = "";
                        if (object instanceof OpenCrbt) {
                            OpenCrbt openCrbt = (OpenCrbt) object;
                            message = openCrbt.getMessage();
                        }

                        // For example, an OpenCrbt whose message is "busy" shows a "busy" toast,
                        // while any other failure object shows the fixed crbt_open_fail_prompt
                        // dialog.
                        if (!TextUtils.isEmpty(message)) {
                            AppManager
                                    .makeText(mContext, message);
                        } else {
                            DialogUtil
                                    .promptDialog(
                                            mContext,
                                            mContext.getString(R.string.crbt_open_fail_prompt),
                                            null, R.string.know);
                        }
                    }
                };

                // The task gets two empty strings as arguments. Its outcome reaches the listener
                // above, which is built fresh on every click.
                AsyncTaskManager.getInstance().executeTask(
                        27, mContext, listener,
                        new Object[]{"", ""});

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_crbt);
        init();
    }
}
