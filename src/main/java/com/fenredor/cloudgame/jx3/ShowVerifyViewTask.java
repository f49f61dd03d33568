/*
 * Stores the resent bean in ActivityNewLogin.registerBean, makes extraPanel visible (0 is
 * View.VISIBLE), and then starts the email countdown.
 */
package com.fenredor.cloudgame.jx3;

class ShowVerifyViewTask implements Runnable {
    final ResendSuccessTask this$2;

    ShowVerifyViewTask(ResendSuccessTask resendSuccessTask) {
        this.this$2 = resendSuccessTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.this$2.this$2.this$1.this$0.this$0.registerBean = this.this$2.val$bean;
        this.this$2.this$2.this$1.this$0.this$0.extraPanel.setVisibility(0);
        this.this$2.this$2.this$1.this$0.this$0.startEmailCountdown();
    }
}
