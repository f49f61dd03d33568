/*
 * Shows a failed account check on ActivityNewLogin as a toast. A null or empty message gives a
 * network hint at the top of the screen. With a message, codes 604, 709 and 701 map to fixed
 * texts, 100 to the same top hint, and other codes show the server message through showToast.
 * Unlike RegisterErrorTask, it leaves any loading dialog as it is.
 */
package com.fenredor.cloudgame.jx3;

import android.widget.Toast;

class ShowNewLoginErrorTask implements Runnable {
    final NewLoginResultCallback this$0;
    final int val$responseCode;
    final String val$responseMessage;

    ShowNewLoginErrorTask(NewLoginResultCallback newLoginResultCallback, String responseMessage, int responseCode) {
        this.this$0 = newLoginResultCallback;
        this.val$responseMessage = responseMessage;
        this.val$responseCode = responseCode;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.val$responseMessage != null && this.val$responseMessage.length() > 0) {
            if (this.val$responseCode == 604) {
                this.this$0.this$0.showToast("您按得太快，请等待60秒后再试。");
            } else if (this.val$responseCode == 709) {
                this.this$0.this$0.showToast("账号未绑定手机，请使用账号密码登录");
            } else if (this.val$responseCode == 701) {
                this.this$0.this$0.showToast("请输入正确的金山通行证账号");
            } else if (this.val$responseCode == 100) {
                // 48 is Gravity.TOP and 0 is Toast.LENGTH_SHORT, placing this short hint at the
                // top of the screen.
                Toast ts = Toast.makeText(this.this$0.this$0, "信号不佳，可尝试更换网络环境", 0);
                ts.setGravity(48, 0, 0);
                ts.show();
            } else {
                this.this$0.this$0.showToast(this.val$responseMessage);
            }
        } else {
            Toast ts2 = Toast.makeText(this.this$0.this$0, "信号不佳，可尝试更换网络环境", 0);
            ts2.setGravity(48, 0, 0);
            ts2.show();
        }
    }
}
