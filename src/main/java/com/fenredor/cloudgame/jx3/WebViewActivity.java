/*
 * Reuses HelpActivity's page display for any address: onCreate copies the "url" extra into the
 * intent's data before HelpActivity's onCreate runs, and finish may start the login screen as this
 * page closes.
 */
package com.fenredor.cloudgame.jx3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows the web page named by the launching intent's "url" extra, as HelpActivity shows its page.
 * An account page opened with "XoyoAuth" 1 (the real-name auth, which the home screen opens after
 * it logged the player out and closed) leads back to the login screen when it closes.
 */
public class WebViewActivity extends HelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent sees the address from its very first step.
        getIntent().setData(Uri.parse(getIntent().getStringExtra("url")));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // Checked on every finish, back press included; an absent extra reads as 0, and the login
        // screen is started before super.finish closes this page.
        if (getIntent().getIntExtra("XoyoAuth", 0) == 1) {
            startActivity(new Intent(this, ActivityLogin.class));
        }
        super.finish();
    }
}
