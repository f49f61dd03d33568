/*
 * Runs on the UI thread after the registration check and first dismisses the loading dialog. For
 * code 701 it asks the same RegisterModel to resend a message for the bean, with argument 1 and a
 * ResendMsgCallback. Any other code shows the toast saying the phone number is already registered.
 */
package com.fenredor.cloudgame.jx3;

import com.obdetix.sdk.module.bean.RegisterBean;

class ResendMsgTask implements Runnable {
    final RegisterResultCallback this$0;
    final RegisterBean val$bean;
    final int val$responseCode;

    ResendMsgTask(RegisterResultCallback registerResultCallback, int responseCode, RegisterBean bean) {
        this.this$0 = registerResultCallback;
        this.val$responseCode = responseCode;
        this.val$bean = bean;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.this$0.this$0.loadingDialog != null) {
            this.this$0.this$0.loadingDialog.dismiss();
        }
        if (this.val$responseCode == 701) {
            this.this$0.val$model.reSendMsg(this.this$0.this$0, this.val$bean, 1, new ResendMsgCallback(this));
        } else {
            this.this$0.this$0.showToast("该手机号已注册");
        }
    }
}
