package com.fenredor.cloudgame.jx3;

import com.obdetix.sdk.module.bean.RegisterBean;

class ResendSuccessTask implements Runnable {
    final ResendMsgCallback this$2;
    final RegisterBean val$bean;

    ResendSuccessTask(ResendMsgCallback resendMsgCallback, RegisterBean bean) {
        this.this$2 = resendMsgCallback;
        this.val$bean = bean;
    }

    @Override // java.lang.Runnable
    public void run() {
        // This task is itself posted through runOnUiThread, so this nested call runs
        // ShowVerifyViewTask immediately with the resent bean.
        this.this$2.this$1.this$0.this$0.runOnUiThread(new ShowVerifyViewTask(this));
    }
}
