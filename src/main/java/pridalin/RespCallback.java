/*
 * Receives the response that handleIntent builds from an incoming intent.
 */
package pridalin;

import com.tencent.wegame.opensdk.BaseResp;

public interface RespCallback {
    void onResp(BaseResp baseResp);
}
