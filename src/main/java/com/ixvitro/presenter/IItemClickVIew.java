/*
 * View callbacks for item actions: download finished, ring-setting result, and play/stop button
 * toggling.
 */
package com.ixvitro.presenter;

import com.torvira.api.bean.IxviTro;

public interface IItemClickVIew extends ILoginAndOpenView {



    void downloadComplete();

    void showSetCrbtSuccessMsg(IxviTro ixviTro);


    void showSetCrbtErrorMsg();



    void showStopBtn();


    void showStartBtn();
}
