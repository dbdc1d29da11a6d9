/*
 * View contract driven by the login-and-open presenter: it supplies the typed phone and code and
 * receives error, progress, bind and state-check results.
 */
package com.ixvitro.presenter;

public interface ILoginAndOpenView {

    void showOpenErrorMsg(String msg,boolean showContinueOpenVip);
    void showOpenSuccess(String msg,boolean showContinueOpenVip);

    void showOpenningMsg(String msg,boolean showContinueOpenVip);
    void showInputPhoneError();
    void showInputTextVcodeError();

    /**
     * The presenter passes true when the phone type is 2.
     */
    boolean checkInputTextVcode(boolean equalNineChar);
    String getInputPhone();
    String getInputTextVcode();
    void showMobilePhoenConfirmView();

    void bindSuccess();
    void bindFail();
    void checkOrderAndCrbtStateSuccess();
    void checkOrderAndCrbtStateError();


}
