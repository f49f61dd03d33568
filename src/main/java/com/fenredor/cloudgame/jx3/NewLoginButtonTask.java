/*
 * On the UI thread, labels ActivityNewLogin's login button from the check result. Code 701 gives
 * the register-and-login text and any other code the plain login text; sendLoginCaptcha is then
 * called for the checked account in both cases.
 */
package com.fenredor.cloudgame.jx3;

class NewLoginButtonTask implements Runnable {
    final NewLoginResultCallback this$0;
    final int val$responseCode;

    NewLoginButtonTask(NewLoginResultCallback newLoginResultCallback, int responseCode) {
        this.this$0 = newLoginResultCallback;
        this.val$responseCode = responseCode;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.val$responseCode == 701) {
            this.this$0.this$0.loginButton.setText("注册并登录");
        } else {
            this.this$0.this$0.loginButton.setText("登录");
        }
        this.this$0.this$0.sendLoginCaptcha(this.this$0.val$account);
    }
}
