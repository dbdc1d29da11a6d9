/*
 * Drives the phone-number open flow: clickConfirmBtn validates the typed phone and code, picks a
 * type and path from the phone type, then chains async tasks. The chain runs openCRBT, optionally
 * openVip, then bindUser and finally checkOrderAndCrbtState, each success starting the next step
 * and most failures ending in a view error. inputPhone, inputTextVcode and phoneType are captured
 * in clickConfirmBtn and read later inside callbacks, so clickConfirmBtn must run first.
 * isNeedBindUser starts true and is cleared after one successful bind, so later runs skip the bind
 * task.
 */
package com.ixvitro.presenter;

import android.content.Context;

import com.torvira.api.bean.OpenCrbt;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.User;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.SPUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.LogUtil;

public class LoginAndOpenPresenter {
    /**
     * Page-type constants for curPageType; this class only stores the value for subclasses.
     */
    public final static int SET_RING_PAGE =  0;
    public final static int DOWNLOAD_PAGE = 1;
    public final static int MINE_PAGE = 2;
    public final static int LOGIN_AND_OPEN_PAGE = 3;




    private ILoginAndOpenView loginAndOpenView;

    /**
     * Cleared the first time the confirm view is shown for phone type 1, so the next confirm click
     * goes on to opening.
     */
    private boolean isNeedShowConfirmView = true;//是否需要提示用户确认开通省包月


    protected int phoneType;//1--移动；2--联通；3--电信；其它--未知

    protected Context mContext;

    /**
     * Starts true; cleared by a successful bind or by setNeedBindUser(false), after which bindUser
     * goes straight to the state check.
     */
    private boolean isNeedBindUser;//是否需要绑定用户

    /**
     * Passed as isShowDialog into bindUser and on as the state-check task's first argument.
     */
    private boolean isShowCheckStateDialog = false;//当开通彩铃，绑定用户后，检查彩铃状态、设置铃音前是否需要显示dialog

    protected int curPageType;
    public LoginAndOpenPresenter(Context mContext,ILoginAndOpenView loginAndOpenView,int curPageType) {
        this.mContext = mContext;
        this.loginAndOpenView = loginAndOpenView;
        this.curPageType = curPageType;
        isNeedBindUser = true;
    }


    /**
     * Snapshots taken by clickConfirmBtn; the bind task sends inputPhone, and a successful bind
     * stores it as phone_number.
     */
    private String inputPhone;
    private String inputTextVcode;

    /**
     * 绑定用户
     * @param phoneNum 电话号码
     */
    private void bindUser(final String phoneNum,final boolean isShowDialog){
        // phoneNum is used only for the state check; the bind task itself sends the inputPhone
        // field.
        LogUtil.e("bindUser isNeedBindUser:"+isNeedBindUser);
        if(!isNeedBindUser){
            checkOrderAndCrbtState(phoneNum,isShowDialog);
            return;
        }
        AsyncTaskManager.getInstance().executeTask(25, mContext,
                new AsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object data) {
                        isNeedBindUser = false;
                        LogUtil.e("bindUser success ");
                        SPUtil.putString("phone_number", inputPhone);
                        SPUtil.putInt("phone_type", phoneType);

                        loginAndOpenView.bindSuccess();
                        checkOrderAndCrbtState(phoneNum,isShowDialog );

                    }

                    @Override
                    public void onFailListener(Object data) {
                        LogUtil.e("bindUser Fail ");
                        loginAndOpenView.bindFail();
                    }

                }, new Object[]{inputPhone, 1});
    }

    /**
     * 开通彩铃
     */
    private void openCRBT(final String verificationCode, final String phoneNum
            , final int type, final boolean isCallOpenVipMethord){
        // For phone type 2 the open task gets an empty code instead of the typed one.
        final String pwd = Util.checkMoblie(phoneNum) == 2?"":verificationCode;
        LogUtil.e("进入openCRBT isCallOpenVipMethord:"+isCallOpenVipMethord +" phone="+phoneNum);
        AsyncTaskManager.getInstance().executeTask(29, mContext,
                new AsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object data) {
                        LogUtil.e("彩铃开通成功："+data);

                        OpenCrbt openCrbt = (OpenCrbt) data;
                        // The VIP path leaves binding to openVip; otherwise the bind task is
                        // started and success is shown right after, without waiting for the bind
                        // result.
                        if (isCallOpenVipMethord) {
                            openVip(verificationCode,phoneNum);
                        }else {
                            bindUser(phoneNum,isShowCheckStateDialog);
                            loginAndOpenView.showOpenSuccess(openCrbt.getMessage(), (type == 1) ? true : false);
                        }
                    }

                    @Override
                    public void onFailListener(Object data) {
                        LogUtil.e("彩铃开通失败："+data);
                        if (data != null) {
                            OpenCrbt openCrbt = (OpenCrbt) data;
                            String mes = openCrbt.getMessage();
                            // 1011 is treated as a code input error, 1001 as an open already in
                            // progress, and 1 as already open, which continues the chain as on
                            // success; 0 and any other code show the error message.
                            if (openCrbt.getRes() == 0) {
                                loginAndOpenView.showOpenErrorMsg(mes,(type == 1) ? true : false);
                            } else if (openCrbt.getRes() == 1011) {
                                loginAndOpenView.showInputTextVcodeError();
                            }else if(openCrbt.getRes()  == 1001){//已经在开通彩铃过程中，不能继续开通彩铃
                                loginAndOpenView.showOpenningMsg(mes,(type == 1) ? true : false);
                            } else if(openCrbt.getRes() == 1){//已经开通彩铃
                                if (isCallOpenVipMethord) openVip(verificationCode,phoneNum);
                                else bindUser(phoneNum,isShowCheckStateDialog);
                            }else {
                                loginAndOpenView.showOpenErrorMsg(mes,(type == 1) ? true : false);
                            }
                        } else {
                            // A null failure result still shows an error, with an empty message.
                            loginAndOpenView.showOpenErrorMsg("",(type == 1) ? true : false);
                        }
                    }
                }, new Object[]{pwd, phoneNum, type});
    }

    /**
     * 开通省包月
     * @param phoneNum 电话号码
     */
    private void openVip(final String verificationCode, final String phoneNum){
        LogUtil.e("进入开通vip");
        // Phone types 2 and 3 send an empty code to the VIP task.
        final String pwd = Util.checkMoblie(phoneNum) == 2 || Util.checkMoblie(phoneNum) == 3 ?"":verificationCode;
        AsyncTaskManager.getInstance().executeTask(19, mContext,
                new AsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object data) {
                        User user = UserManager.getUser(null);
                        OrderState orderState = (OrderState) data;
                        // The order fields are copied onto the cached user only when one exists;
                        // binding proceeds either way.
                        if (user != null) {
                            user.setOrderState(orderState.getOrderstate());
                            user.setOrderendtime(orderState.getOrderendtime());
                            user.setOrderid(orderState.getOrderid());
                        }
                        LogUtil.e("开通vip成功：state="+orderState.getOrderstate());

                        bindUser(phoneNum,isShowCheckStateDialog);
                        loginAndOpenView.showOpenSuccess(orderState.getMessage(),true);

                    }

                    @Override
                    public void onFailListener(Object data) {
                        if (data != null) {
                            OrderState orderState = (OrderState) data;
                            // 1011 shows a toast, using a fixed wrong-code text when the message
                            // is empty, and ends the flow with no view callback.
                            if(orderState.getRes() == 1011){
                                AppManager.makeText(mContext, "".equals(orderState.getMessage()) ? "验证码错误" : orderState.getMessage());
                            }else if(orderState.getMessage().equals("已经订购")){
                               bindUser(phoneNum,isShowCheckStateDialog);
                            }else {
                                LogUtil.e("开通vip失败 "+data);
                                loginAndOpenView.showOpenErrorMsg("",true);
                            }
                        }else{
                            loginAndOpenView.showOpenErrorMsg("",true);
                            LogUtil.e("开通vip失败 "+data);

                        }
                    }
                }, new Object[]{pwd, phoneNum});
    }


    /**
     * Last step of the chain and also callable directly; the task arguments are the dialog flag,
     * the phone and true.
     */
    public void checkOrderAndCrbtState(String phoneNum,boolean isShowDialog){
        LogUtil.e("checkOrderAndCrbtState phone="+phoneNum);
        AsyncTaskManager.getInstance().executeTask(
                51, mContext,
                new AsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object data) {
                        LogUtil.e("checkOrderAndCrbtState 成功");
                        loginAndOpenView.checkOrderAndCrbtStateSuccess();

                    }

                    @Override
                    public void onFailListener(Object data) {
                        LogUtil.e("checkOrderAndCrbtState 失败");
                        loginAndOpenView.checkOrderAndCrbtStateError();
                    }
                }, new Object[]{isShowDialog, phoneNum, true});
    }

    /**点击确认button调用该方法*/
    public void clickConfirmBtn(){
        clickConfirmBtn(true);
    }

    /**
     * When false, the code check is skipped, though the typed code is still read and passed to the
     * open task.
     */
    public void clickConfirmBtn(boolean showInputVcode){
        inputPhone = loginAndOpenView.getInputPhone();
        inputTextVcode = loginAndOpenView.getInputTextVcode();

        // phoneType is set before the validity check and keeps its value even when the number is
        // rejected.
        phoneType = Util.checkMoblie(inputPhone);
        if (!Util.isValidPhone(inputPhone)) {
            loginAndOpenView.showInputPhoneError();
            return ;
        }
        if (showInputVcode && !loginAndOpenView.checkInputTextVcode(phoneType == 2)) {
            loginAndOpenView.showInputTextVcodeError();
            return ;
        }
        if (phoneType == 1 && isNeedShowConfirmView) {//移动新用户开通
            isNeedShowConfirmView = false;
            loginAndOpenView.showMobilePhoenConfirmView();
            return ;
        }
        Util.hideSoftInput( mContext);

        // type is sent to the open task and sets showContinueOpenVip, true only for type 1.
        // Example: phone type 3 with isDianXin true and isPayInterim false keeps the default 1;
        // with isPayInterim true it becomes 0.
        int type = 1;
        boolean callOpenVipMethord = false;
        // Only phone type 1 takes the openVip step after opening.
        if (phoneType == 1) {//中国移动,包月和开通彩铃分开处理
            type = 0;
            callOpenVipMethord = true;//进入开通vip方法
        } else if (phoneType == 2) {//中国联通
            type = 1;
        } else if (phoneType == 3) {//中国电信
            if (!AppManager.isDianXin()) {
                type = 1;
            } else if (OrderManager.isPayInterim(UserManager.getUser(mContext))) {
                type = 0;
            }
        } else {
            type = 0;
        }

        openCRBT(inputTextVcode, inputPhone, type,callOpenVipMethord);

    }

    public void setNeedBindUser(boolean needBindUser) {
        isNeedBindUser = needBindUser;
    }

    /**
     * Affects binds started after the call, since openCRBT and openVip read the field inside their
     * callbacks.
     */
    public void setShowCheckStateDialog(boolean showCheckStateDialog) {
        isShowCheckStateDialog = showCheckStateDialog;
    }
}
