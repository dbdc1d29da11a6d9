/*
 * Timer task that gives up on a pending install: it cancels the owning manager's installTimer,
 * records a timed-out install failure in queryResult, and reports the upgrade finished.
 */
package com.zentezo.appautoupgrade;

import java.util.TimerTask;

/**
 * 安装超时逻辑
 * 
 */
class InstallTimeoutTask extends TimerTask {
    
    final UpgradeManager owner;
    
    InstallTimeoutTask(UpgradeManager mgr){
        owner = mgr;
    }

    @Override
    public void run() {
        owner.installTimer.cancel();
        AspLog.i("Upgrade", owner.params.description + " install failed , time out");
        owner.params.queryResult.installStatus = "安装失败，超时";
        owner.callback.onUpgradeFinished();
    }
    
}
