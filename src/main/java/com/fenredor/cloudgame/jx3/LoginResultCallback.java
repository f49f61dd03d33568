/*
 * Receives the IRegisterResult outcome of an account check started from ActivityLogin, logs it,
 * and moves the view work onto the UI thread. On success the response code goes to
 * UpdateLoginButtonTask, which relabels the button and requests a captcha. On failure the code and
 * message go to ShowLoginErrorTask.
 */
package com.fenredor.cloudgame.jx3;

import android.util.Log;

import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.model.IRegisterResult;

class LoginResultCallback implements IRegisterResult {
    final ActivityLogin this$0;
    /**
     * Account handed over by ActivityLogin; UpdateLoginButtonTask reads it later to call
     * loginCaptcha.
     */
    final String val$account;

    LoginResultCallback(ActivityLogin login, String account) {
        this.this$0 = login;
        this.val$account = account;
    }

    @Override // com.obdetix.sdk.module.model.IRegisterResult
    public void onSuccess(int responseCode, RegisterBean m) {
        Log.e("test", "isExitPassport onSuccess code = " + responseCode);
        this.this$0.runOnUiThread(new UpdateLoginButtonTask(this, responseCode));
    }

    @Override // com.obdetix.sdk.module.model.IRegisterResult
    public void onFailure(int responseCode, String errorMessage) {
        Log.e("test", "isExitPassport onFailure code = " + responseCode + " msg = " + errorMessage);
        this.this$0.runOnUiThread(new ShowLoginErrorTask(this, errorMessage, responseCode));
    }
}
