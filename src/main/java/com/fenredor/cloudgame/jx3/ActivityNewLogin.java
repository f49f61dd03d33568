/*
 * Adds phone registration to the inherited login screen. The register and resend buttons run the
 * same account check through RegisterModel with a RegisterResultCallback. The confirm button logs
 * in by SMS, using the phone held in registerBean and the typed code. The base onCreate runs first
 * and may already have finished the activity, so views are looked up and listeners wired only
 * after it returns. Only one resend countdown exists at a time: each start replaces it, and
 * onDestroy cancels it along with any loading dialog still showing.
 */
package com.fenredor.cloudgame.jx3;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.model.RegisterModel;

/**
 * The login screen a new install lands on: ActivityLogin sends login modes "1" to "4" here. It is
 * ActivityLogin's screen (account and SMS-code login, saved accounts, the consent dialog, the
 * update check, and on success the session check and hand-over to ActivityHome), whose account
 * check answers on the login button ("注册并登录" for a phone with no account yet), and where a new
 * phone registers through the verification panel: its code is sent by SMS, and logging in with it
 * opens the account.
 */
public class ActivityNewLogin extends ActivityLogin {
    Button loginButton;
    LoadingDialog loadingDialog;
    /**
     * Resend and confirm both read the phone from here, and this class never assigns it, so it
     * must be set before either button is pressed.
     */
    RegisterBean registerBean;
    /**
     * The verification panel; showLoginPanel hides it again.
     */
    View extraPanel;
    /** A recharge grid's coupon panel, which ChargeItemAdapter hides on a pick; this screen shows none. */
    public View couponPanel;
    /** The region a GameServerGridAdapter marks as chosen, and the status icon it sets; this screen shows none. */
    public String regionName = "";
    public ImageView netSelectStatusImage;
    private EditText verifyCodeEdit;
    private Button resendButton;
    /**
     * Only one timer is kept: startEmailCountdown cancels the old one before replacing it, and
     * onDestroy cancels the last so no tick reaches a destroyed screen.
     */
    private CountDownTimer emailCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have called finish, and wiring views for a closing screen
        // would be pointless, so the method returns early.
        if (isFinishing()) {
            return;
        }
        loginButton = findViewById(R.id.btn_login);
        loadingDialog = new LoadingDialog(this, false, false);
        extraPanel = findViewById(R.id.extra_panel);
        verifyCodeEdit = findViewById(R.id.ed_verify_code);
        resendButton = findViewById(R.id.btn_verify_resend);
        // Final so the click listener can read it; the text as it stands at click time is the
        // phone sent to register.
        final EditText nameEdit = findViewById(R.id.ed_name);
        findViewById(R.id.btn_phone_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(nameEdit.getText().toString());
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending repeats the whole check with the phone kept in registerBean, not the
                // text field, so editing the field afterwards does not change where the code goes.
                register(registerBean.getPhone());
            }
        });
        findViewById(R.id.btn_verify_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone comes from registerBean and the code exactly as typed, with no
                // trimming.
                loginBySms(registerBean.getPhone(), verifyCodeEdit.getText().toString());
            }
        });
        findViewById(R.id.btn_verify_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; a running countdown keeps going and still updates the
                // resend button.
                showLoginPanel();
            }
        });
    }

    /** The account check before a login code is sent: the answer names the login button. */
    @Override
    public void isExitPassport(String accountName) {
        // A new bean per check carries only the phone; the callback receives this screen and the
        // account name as typed.
        RegisterBean bean = new RegisterBean();
        bean.setPhone(accountName);
        new RegisterModel().isExitPassport(this, bean, 1, new NewLoginResultCallback(this, accountName));
    }

    /** A phone with no account yet gets a code by SMS, and the verification panel opens. */
    private void register(String phone) {
        // Shown before the request; apart from onDestroy, nothing in this class dismisses it.
        loadingDialog.show();
        RegisterModel model = new RegisterModel();
        RegisterBean bean = new RegisterBean();
        bean.setPhone(phone);
        // The model instance itself is handed to the callback along with this screen.
        model.isExitPassport(this, bean, 1, new RegisterResultCallback(this, model));
    }

    /**
     * Package-private entry points on the screen that the callbacks in this package can call.
     */
    void sendLoginCaptcha(String account) {
        loginCaptcha(account);
    }

    void showToast(String text) {
        Utils.showToast(this, text);
    }

    /** The resend button waits a minute after each code sent. */
    void startEmailCountdown() {
        // Cancelling first keeps two timers from overwriting the button text in turn.
        if (emailCountdown != null) {
            emailCountdown.cancel();
        }
        // The first tick fires at once, so the button is disabled immediately; millisUntilFinished
        // / 1000 truncates, so 59999 ms shows 59.
        emailCountdown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendButton.setEnabled(false);
                resendButton.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                // The button becomes usable again only when the full minute has run out.
                resendButton.setEnabled(true);
                resendButton.setText("重新发送");
            }
        };
        emailCountdown.start();
    }

    /** An agreement that the consent dialog links to, shown with its text. */
    public void requestGameInfo(String title, String type) {
        // The title is not used; only the type goes on to getProtocol.
        getProtocol(type);
    }

    public void showLoginPanel() {
        extraPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (emailCountdown != null) {
            emailCountdown.cancel();
        }
        // Dismissed before super.onDestroy, because a dialog still showing when its activity is
        // destroyed leaks its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
