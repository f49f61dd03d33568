package com.fenredor.cloudgame.jx3;

import android.net.Uri;
import android.os.Bundle;

/** Shows the web page named by the launching intent's "url" extra, as HelpActivity shows its page. */
public class WebViewActivity extends HelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().setData(Uri.parse(getIntent().getStringExtra("url")));
        super.onCreate(savedInstanceState);
    }
}
