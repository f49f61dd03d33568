/*
 * Counterpart of LoginResultCallback for ActivityNewLogin, but without logging. It only posts work
 * to the UI thread: success codes go to NewLoginButtonTask, and failures, with their message, go
 * to ShowNewLoginErrorTask.
 */
package com.fenredor.cloudgame.jx3;

import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.model.IRegisterResult;

class NewLoginResultCallback implements IRegisterResult {
    final ActivityNewLogin this$0;
    final String val$account;

    NewLoginResultCallback(ActivityNewLogin activityNewLogin, String str) {
        this.this$0 = activityNewLogin;
        this.val$account = str;
    }

    @Override // com.obdetix.sdk.module.model.IRegisterResult
    public void onSuccess(int responseCode, RegisterBean m) {
        this.this$0.runOnUiThread(new NewLoginButtonTask(this, responseCode));
    }

    @Override // com.obdetix.sdk.module.model.IRegisterResult
    public void onFailure(int responseCode, String errorMessage) {
        this.this$0.runOnUiThread(new ShowNewLoginErrorTask(this, errorMessage, responseCode));
    }
}
