/*
 * Auth response rebuilt from the query parameters of the URI in an intent that comes back to the
 * app. toUri writes the same keys, so the two methods round-trip token, state, url, lang and
 * country. webAuth only chooses the reported type, 1002 or 1001.
 */
package pridalin;

import android.net.Uri;

import com.tencent.wegame.opensdk.BaseResp;
import com.tencent.wegame.opensdk.Log;

public class SendAuthResp extends BaseResp {
    private static final String KEY_COUNTRY = "_pridalin_sendauth_resp_country";
    private static final String KEY_LANG = "_pridalin_sendauth_resp_lang";
    private static final String KEY_STATE = "_pridalin_sendauth_resp_state";
    private static final String KEY_TOKEN = "_pridalin_sendauth_resp_token";
    private static final String KEY_URL = "_pridalin_sendauth_resp_url";
    private static final String TAG = "SendAuth.Resp";
    public String country;
    public String lang;
    public String state;
    public String token;
    public String url;
    public boolean webAuth;

    public SendAuthResp(Uri uri, boolean webAuth) {
        this.webAuth = webAuth;
        // This constructor is used by handleIntent with the intent's data URI. A null URI leaves
        // every field at its default.
        fromUri(uri);
    }

    public SendAuthResp(boolean webAuth) {
        this.webAuth = webAuth;
    }

    @Override // com.tencent.wegame.opensdk.BaseResp
    public int getType() {
        return this.webAuth ? 1002 : 1001;
    }

    @Override // com.tencent.wegame.opensdk.BaseResp
    public int getVersion() {
        return 1;
    }

    @Override // com.tencent.wegame.opensdk.BaseResp
    public boolean checkArgs() {
        String str = this.state;
        // The same state limit as SendAuthReq applies: null, or at most 1024 characters.
        if (str == null || str.length() <= 1024) {
            return true;
        }
        Log.e(TAG, "checkArgs fail, state is invalid");
        return false;
    }

    @Override // com.tencent.wegame.opensdk.BaseResp
    public void fromUri(Uri uri) {
        // A null URI is ignored, and the superclass parsing is skipped too.
        if (uri == null) {
            return;
        }
        super.fromUri(uri);
        // A missing parameter leaves the matching field null; no default is filled in.
        this.token = uri.getQueryParameter(KEY_TOKEN);
        this.state = uri.getQueryParameter(KEY_STATE);
        this.url = uri.getQueryParameter(KEY_URL);
        this.lang = uri.getQueryParameter(KEY_LANG);
        this.country = uri.getQueryParameter(KEY_COUNTRY);
    }

    @Override // com.tencent.wegame.opensdk.BaseResp
    public Uri toUri(Uri uri) {
        // A null input is returned unchanged as null.
        if (uri == null) {
            return uri;
        }
        // The response parameters are appended after whatever the superclass's toUri produces.
        return super.toUri(uri).buildUpon().appendQueryParameter(KEY_TOKEN, this.token).appendQueryParameter(KEY_STATE, this.state).appendQueryParameter(KEY_URL, this.url).appendQueryParameter(KEY_LANG, this.lang).appendQueryParameter(KEY_COUNTRY, this.country).build();
    }
}
