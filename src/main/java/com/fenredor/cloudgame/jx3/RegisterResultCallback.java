/*
 * Handles the result of a registration check made with a RegisterModel from ActivityNewLogin. On
 * the UI thread, success passes the code and bean to ResendMsgTask, and failure passes the message
 * and code to RegisterErrorTask. The model is kept so that ResendMsgTask can call reSendMsg on the
 * same instance.
 */
package com.fenredor.cloudgame.jx3;

import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.model.IRegisterResult;
import com.obdetix.sdk.module.model.RegisterModel;

class RegisterResultCallback implements IRegisterResult {
    final ActivityNewLogin this$0;
    final RegisterModel val$model;

    RegisterResultCallback(ActivityNewLogin activityNewLogin, RegisterModel registerModel) {
        this.this$0 = activityNewLogin;
        this.val$model = registerModel;
    }

    @Override // com.obdetix.sdk.module.model.IRegisterResult
    public void onSuccess(int responseCode, RegisterBean bean) {
        this.this$0.runOnUiThread(new ResendMsgTask(this, responseCode, bean));
    }

    @Override // com.obdetix.sdk.module.model.IRegisterResult
    public void onFailure(int responseCode, String responseMessage) {
        this.this$0.runOnUiThread(new RegisterErrorTask(this, responseMessage, responseCode));
    }
}
