/*
 * UI-thread step after LoginResultCallback succeeds. Code 701 labels mBtnLogin with the
 * register-and-login text and any other code with the spaced login text; loginCaptcha is then
 * called for the account in both cases.
 */
package com.fenredor.cloudgame.jx3;

class UpdateLoginButtonTask implements Runnable {
    final LoginResultCallback this$0;
    final int val$responseCode;

    UpdateLoginButtonTask(LoginResultCallback loginResultCallback, int responseCode) {
        this.this$0 = loginResultCallback;
        this.val$responseCode = responseCode;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.val$responseCode == 701) {
            this.this$0.this$0.mBtnLogin.setText("注册并登录");
        } else {
            this.this$0.this$0.mBtnLogin.setText("登        录");
        }
        this.this$0.this$0.loginCaptcha(this.this$0.val$account);
    }
}
