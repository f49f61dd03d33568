/*
 * Auth request that is serialized into a Bundle for sendReq, or read back from a Bundle or URI.
 * The webAuth flag chooses the command type: true gives 1002 and false gives 1001.
 */
package pridalin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wegame.opensdk.BaseReq;
import com.tencent.wegame.opensdk.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SendAuthReq extends BaseReq {
    private static final String TAG = "SendAuth.Req";
    public String callbackUri;
    public String codeChallenge;
    public String codeChallengeMethod;
    public String redirectUri;
    public String scope;
    public String state;
    public boolean webAuth;

    public SendAuthReq(boolean webAuth) {
        this.webAuth = webAuth;
    }

    @Override // com.tencent.wegame.opensdk.BaseReq
    public int getType() {
        // These values must match the command types that PridaLinImplV1.handleIntent and
        // isWGAAppSupportAPI recognise.
        return this.webAuth ? 1002 : 1001;
    }

    @Override // com.tencent.wegame.opensdk.BaseReq
    public int getVersion() {
        return 1;
    }

    @Override // com.tencent.wegame.opensdk.BaseReq
    public boolean checkArgs() {
        String str = this.state;
        // A null state is allowed. A non-null state is allowed up to 1024 characters, so 1024
        // passes and 1025 fails.
        if (str == null || str.length() <= 1024) {
            return true;
        }
        Log.e(TAG, "checkArgs fail, state is invalid");
        return false;
    }

    @Override // com.tencent.wegame.opensdk.BaseReq
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        // Reads the same keys that toBundle writes, so the two methods round-trip every field.
        this.scope = bundle.getString("_pridalin_sendauth_req_scope");
        this.state = bundle.getString("_pridalin_sendauth_req_state");
        this.codeChallenge = bundle.getString("_pridalin_sendauth_code_challenge");
        this.codeChallengeMethod = bundle.getString("_pridalin_sendauth_code_challenge_method");
        this.redirectUri = bundle.getString("_pridalin_sendauth_redirect_uri");
        this.callbackUri = bundle.getString("_pridalin_sendauth_callback_uri");
    }

    @Override // com.tencent.wegame.opensdk.BaseReq
    public void fromUri(Uri uri) {
        super.fromUri(uri);
        // Missing scope, state and code-challenge parameters become "" instead of null.
        // callbackUri is never read from a URI.
        this.scope = uri.getQueryParameter("scope") != null ? uri.getQueryParameter("scope") : "";
        try {
            // getQueryParameter has already decoded once, so this decodes a second time. For
            // example, "%2520" first becomes "%20" and then a space, and a literal "+" becomes a
            // space.
            this.scope = URLDecoder.decode(this.scope, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.state = uri.getQueryParameter("state") != null ? uri.getQueryParameter("state") : "";
        this.codeChallenge = uri.getQueryParameter("code_challenge") != null ? uri.getQueryParameter("code_challenge") : "";
        this.codeChallengeMethod = uri.getQueryParameter("code_challenge_method") != null ? uri.getQueryParameter("code_challenge_method") : "";
        String queryParameter = uri.getQueryParameter("redirect_uri");
        // redirectUri is set only when the parameter is non-empty. Otherwise it keeps its earlier
        // value, which is null for a new object.
        if (!TextUtils.isEmpty(queryParameter)) {
            try {
                this.redirectUri = URLDecoder.decode(queryParameter, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.tencent.wegame.opensdk.BaseReq
    public void toBundle(Bundle bundle) {
        // The base fields are written first, then this class's fields under the same keys that
        // fromBundle reads.
        super.toBundle(bundle);
        bundle.putString("_pridalin_sendauth_req_scope", this.scope);
        bundle.putString("_pridalin_sendauth_req_state", this.state);
        bundle.putString("_pridalin_sendauth_code_challenge", this.codeChallenge);
        bundle.putString("_pridalin_sendauth_code_challenge_method", this.codeChallengeMethod);
        bundle.putString("_pridalin_sendauth_redirect_uri", this.redirectUri);
        bundle.putString("_pridalin_sendauth_callback_uri", this.callbackUri);
    }
}
