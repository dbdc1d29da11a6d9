package com.ixvitro.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.User;
import com.ixvitro.ApplicationContext;
import com.ixvitro.dialog.BaseDialog;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.presenter.ILoginAndOpenView;
import com.ixvitro.presenter.LoginAndOpenPresenter;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.SPUtil;
import com.ixvitro.views.InputLayout;
import com.ixvitro.views.VipGridView;
import com.ralveno.yilingFree.R;

/**
 * Screen that either logs in with a changed number (type 1) or opens VIP for the saved number
 * (type 0). LoginAndOpenPresenter drives the flow and reports back through ILoginAndOpenView.
 */
public class LoginAndOpenActivity extends BaseActivity implements ILoginAndOpenView, InputLayout.KnownBtnClickListener, View.OnClickListener {
    private static final String TAG = "LoginAndOpenActivity";

    private int phoneType;

    private String originPhoneNumber;
    private String inputPhone;
    private TextView tv_mob_order_prompt, tv_bottom_prompt;
    private TextView btn_confirm;
    private InputLayout input_layout;
    private VipGridView vip_grid;
    private int type;// 1：登录开通（变更）；0：自动开通
    private LinearLayout ll_vip_prompt;
    private LoginAndOpenPresenter presenter;
    private String title;
    private BaseDialog baseDialog;
    protected String vcodeFromNet;

    @Override
    public void bindFail() {
        AppManager.makeText(LoginAndOpenActivity.this, R.string.str_caozuo_fail);
    }

    @Override
    public void bindSuccess() {
    }

    @Override
    public boolean checkInputTextVcode(boolean showPrompt) {
        return input_layout.checkInputTextVcode(showPrompt);
    }

    @Override
    public void checkOrderAndCrbtStateError() {
        AppManager.makeText(LoginAndOpenActivity.this, R.string.str_caozuo_fail);
    }

    @Override
    public void checkOrderAndCrbtStateSuccess() {
        // Only the type 0 flow shows the success toast, and only when the user is in the
        // isPayInterim state. Every path then closes the screen.
        if (type == 0) {
            User user = UserManager.getUser(null);
            if (user != null) {
                if (OrderManager.isPayInterim(user)) { // 自动开通成功
                    AppManager.makeText(getApplicationContext(), getApplicationContext().getString(R.string.open_vip_succ));
                }
            }
        }
        finish();
    }

    @Override
    public void finish() {
        // Every close, including those triggered by the presenter, plays the close animation.
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public String getInputPhone() {
        inputPhone = input_layout.getInputPhone();
        return inputPhone;
    }

    @Override
    public String getInputTextVcode() {
        return input_layout.getInputTextVcode();
    }

    private void initRes() {
        btn_confirm = getViewById(R.id.btn_confirm);
        tv_mob_order_prompt = getViewById(R.id.tv_mob_order_prompt);
        tv_bottom_prompt = getViewById(R.id.tv_bottom_prompt);

        vip_grid = getViewById(R.id.vip_grid);
        ll_vip_prompt = getViewById(R.id.ll_vip_prompt);
        input_layout = getViewById(R.id.input_layout);
        input_layout.setConfirmBtn(btn_confirm);
        input_layout.setKnownBtnClickListener(this);// 已知无畅享黄金特权

        if (AppManager.isDianXin()) {
            tv_bottom_prompt.setText(R.string.open_tips);
            ll_vip_prompt.setVisibility(View.VISIBLE);
            vip_grid.setVisibility(View.VISIBLE);
        }
        this.onBack(R.drawable.title_icon_close);
        // 开/续订，变更号码
        btn_confirm.setOnClickListener(this);
        btn_confirm.setEnabled(false);
        if (type == 1) {
            title = this.getString(R.string.change_tel);
            btn_confirm.setText(R.string.upgrade_login_vip);
        } else if (type == 0) {// 开通vip
            title = this.getString(R.string.upgrade_vip);
            btn_confirm.setText(R.string.upgrade_vip);
            // Type 0 prefills the number saved under "phone_number", using an empty string when
            // none is saved.
            input_layout.setInputPhone(originPhoneNumber == null ? "" : originPhoneNumber);
        }
        this.setTitle(title);

        vip_grid.setData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // 登录并开通vip
                presenter.clickConfirmBtn();
                // 从网络获取vip状态
                ApplicationContext.isNeedUpdateUserState = true;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originPhoneNumber = SPUtil.getString("phone_number", "");
        phoneType = SPUtil.getInt("phone_type", -1);
        // Without the extra, the screen defaults to type 1.
        type = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.activity_login_open);
        initRes();

        presenter = new LoginAndOpenPresenter(this, this, 3);
        presenter.setShowCheckStateDialog(true);
        presenter.setNeedBindUser(true);
    }

    @Override
    public void onInputPhoneIsEmpty() {
        // Restores the prompt text and VIP grid that onNoCXVipKnownBtnClicked hides.
        if (AppManager.isDianXin()) {
            tv_bottom_prompt.setText(R.string.open_tips);
            ll_vip_prompt.setVisibility(View.VISIBLE);
            vip_grid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoCXVipKnownBtnClicked() {
        if (AppManager.isDianXin()) {
            tv_bottom_prompt.setText(R.string.no_changxiang_vip_prompt);
            ll_vip_prompt.setVisibility(View.GONE);
            vip_grid.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInputPhoneError() {
        input_layout.showInputPhoneVcodeError();
    }

    @Override
    public void showInputTextVcodeError() {
        input_layout.showInputTextVcodeError();
    }

    @Override
    public void showMobilePhoenConfirmView() {
        // Swaps the input for a prompt quoting the entered number; showOpenErrorMsg swaps them
        // back.
        tv_mob_order_prompt.setText(String.format(getString(R.string.mob_order_prompt), getInputPhone()));
        tv_mob_order_prompt.setVisibility(View.VISIBLE);
        input_layout.setVisibility(View.GONE);
    }

    @Override
    public void showOpenErrorMsg(String errorMsg, boolean needToCheckVip) {
        if (!TextUtils.isEmpty(errorMsg)) {
            baseDialog = DialogUtil.promptDialog(mContext, errorMsg, null, R.string.know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseDialog != null && baseDialog.isShowing()) {
                        baseDialog.cancel();
                    }
                    tv_mob_order_prompt.setVisibility(View.GONE);
                    input_layout.setVisibility(View.VISIBLE);
                }
            });
        } else {// 普通错误提示
            AppManager.makeText(mContext, R.string.open_vip_fail);
        }
        // The input is restored immediately, so the dialog button only repeats the same visibility
        // change.
        tv_mob_order_prompt.setVisibility(View.GONE);
        input_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOpenSuccess(String successMsg, boolean needToCheckVip) {
        // successMsg is ignored; the toast shows only when needToCheckVip is set.
        if (needToCheckVip) {
            AppManager.makeText(mContext, R.string.open_vip_succ);
        }
    }

    @Override
    public void showOpenningMsg(String openningMsg, boolean showToast) {
        // Both arguments are ignored, so the same fixed toast shows every time.
        AppManager.makeText(mContext, R.string.open_crbt_ing);
    }

}
