/*
 * Keeps one process-wide Volley request queue, created lazily on the first request, next to string
 * constants for several base addresses, endpoint paths and two bucket name and endpoint pairs. The
 * base addresses end in a slash and the paths start without one, so a base and a path can be
 * joined by plain concatenation.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueUtil
{
    /**
     * Shared by every caller. It is null until the first getRequestQueue call, then reused from
     * then on.
     */
    private static RequestQueue sRequestQueue;
    public static final String url = "https://dev-api.example:8051/";
    public static final String remoteUrl = "https://tech-api.example:8051/";
    public static final String demonstrationOutUrl = "http://web-test-api.example/";
    public static final String demonstrationInnerUrl = "https://10.11.97.195:8051/";
    /**
     * Endpoint paths, relative to one of the base addresses above.
     */
    public static final String versionUpdate = "app/version/update";
    public static final String verifySession = "verifySession";
    public static final String wegameVerifySession = "wegameVerifySession";
    public static final String loginXoyoAuth = "loginXoyoAuth";
    public static final String verifyAccount = "verifyAccount";
    public static final String  getInfoMd5 = "app/gameInfo/getInfoMd5";
    public static final String serverNotice = "app/gameInfo/getInfo";
    public static final String uploadInfo = "user/uploadLog";
    public static final String testSpeed = "user/testSpeed";
    public static final String endTestSpeed = "user/endTestSpeed";
    public static final String versionLast = "app/version/latest";
    public static final String regionInfo = "user/regionInfo";
    public static final String gameServerList = "user/gameServerList";
    public static final String loadJx3GatewayInfo = "charge/loadJx3GatewayInfo";
    public static final String tongbaoCreateOrder = "charge/createOrder";
    public static final String queryOrder = "charge/queryOrder";
    public static final String feedBack = "data/feedback";
    public static final String logNotice = "data/logNotice";
    public static final String tongbaoProduct = "charge/listProduct";
    /**
     * Already carries a query string, so any further parameters must be appended with an
     * ampersand, not a question mark.
     */
    public static final String ks3Token = "ks3/requestStsToken?token=TOKEN_PLACEHOLDER";
    public static final String queryCoin = "user/queryCoin";
    public static final String listProduct = "order/listProduct";
    public static final String newCreateOrder = "order/newCreateOrder";
    public static final String queryYunOrder = "order/queryOrder";
    public static final String codeActivate = "user/codeActivate";
    public static final String aiClose = "app/ai/close";
    public static final String aiLoad = "app/ai/load";
    public static final String order_listVouchers = "order/listVouchers";
    public static final String order_receiveVouchers = "order/receiveVouchers";
    public static final String order_listRecVouchers = "order/listRecVouchers";
    public static final String login = "loginAuth";

    /**
     * Each bucket name pairs with the endpoint declared on the line after it, one pair for the
     * north region and one for the south.
     */
    public static final String northBucketName="cg-userlog-bj";
    public static final String northEnpoint = "ks3-cn-beijing.ksyun.com";
    public static final String southBucketName="cg-userlog-gz";
    public static final String southEnpoint = "ks3-cn-guangzhou.ksyun.com";

    /**
     * Synchronized so that two threads calling at once cannot each build their own queue. Only the
     * Context from the first call reaches Volley; Contexts passed in later calls are ignored.
     */
    public static synchronized RequestQueue getRequestQueue(Context context)
    {
        if (sRequestQueue == null)
        {
            sRequestQueue = Volley.newRequestQueue(context);
        }
        return sRequestQueue;
    }
}
