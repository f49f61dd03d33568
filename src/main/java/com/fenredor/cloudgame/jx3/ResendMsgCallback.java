/*
 * Handles the outcome of a register request by posting work to the UI thread through the object
 * reached as this$1.this$0.this$0; success hands the returned bean to ResendSuccessTask.
 */
package com.fenredor.cloudgame.jx3;

import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.model.IRegisterResult;

class ResendMsgCallback implements IRegisterResult {
    final ResendMsgTask this$1;

    ResendMsgCallback(ResendMsgTask resendMsgTask) {
        this.this$1 = resendMsgTask;
    }

    @Override // com.obdetix.sdk.module.model.IRegisterResult
    public void onSuccess(int responseCode, RegisterBean bean) {
        this.this$1.this$0.this$0.runOnUiThread(new ResendSuccessTask(this, bean));
    }

    @Override // com.obdetix.sdk.module.model.IRegisterResult
    public void onFailure(int responseCode, String responseMessage) {
        // On failure, RegisterErrorTask receives this$1.this$0 rather than this callback, plus the
        // message and code.
        this.this$1.this$0.this$0.runOnUiThread(new RegisterErrorTask(this.this$1.this$0, responseMessage, responseCode));
    }
}
