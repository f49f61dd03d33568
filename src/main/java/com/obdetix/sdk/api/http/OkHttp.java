/*
 * Implements Http over one OkHttpClient with 5-second connect and read timeouts. Both get
 * overloads enqueue asynchronously and retry once after a transport failure. On a 502 they sleep
 * at random and retry while under 10 seconds from the first attempt, passing the body text to
 * onSuccess or 0 to onFailure. post sends a form-encoded body with one transport retry and reports
 * nothing back. Each retry reuses the same Callback, so its captured counter and start time span
 * every attempt of one request.
 */
package com.obdetix.sdk.api.http;

import android.util.Log;

import com.obdetix.sdk.utils.AndroidUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class OkHttp implements Http {

    private static final MediaType mediaType = MediaType
            .parse("application/x-www-form-urlencoded; charset=utf-8");
    private OkHttpClient mOkHttpClient;
    /**
     * Lower and upper bounds, in milliseconds, of the random pause before sending again after a
     * 502.
     */
    public static final int RANDOM_SLEEP_TIME_MIX = 1* 1000;
    public static final int RANDOM_SLEEP_TIME_MAX = 5 * 1000;
    public static final int REFUSED_RESPONSE_CODE = 502;

    /**
     * Extra attempts allowed after an IOException; with 1, a request is tried at most twice for
     * transport failures.
     */
    private final int MAX_CONNECT_TIMES = 1;
    /**
     * Window in milliseconds, counted from the first enqueue, inside which a 502 is still retried.
     */
    private final long MAX_WAITING_TIMES = 10000;
    private final String TAG = OkHttp.class.getSimpleName();
    private OkHttpClient.Builder builder;

    public OkHttp() {
        builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
    }


    @Override
    public void get(final String url, final RequestListener listener) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();

        try {
            // One-element array so the anonymous Callback can change the count; it is created per
            // call, so separate requests never share it.
            int[] getTimes = { 0 };
            Call call;
            call = mOkHttpClient.newCall(request);
            final long firstTime = System.currentTimeMillis();
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Trace: the first failure sees 0 < 1, sets 1 and sends again; a second
                    // failure sees 1, which is not below 1, and calls listener.onFailure(0).
                    if (call != null
                            && getTimes[0] < MAX_CONNECT_TIMES) {
                        getTimes[0]++;
                        mOkHttpClient.newCall(call.request())
                                .enqueue(this);
                    } else {
                        listener.onFailure(0);
                    }
                }

                @Override
                public void onResponse(Call call,
                                       Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        /**
                         * 判断Okhttp 请求超时时间（超过10s）或者502(请求拒绝)
                         */
                        long spanTimes = System.currentTimeMillis()
                                - firstTime;
                        // A 502 retry leaves getTimes unchanged, so 502s repeat until the window
                        // closes; the check runs before the sleep, so a 502 at 9 s still waits up
                        // to 5 s and sends again, and the total can pass 10 s. Any other non-2xx
                        // status fails at once.
                        if (response.code() == REFUSED_RESPONSE_CODE
                                && spanTimes < MAX_WAITING_TIMES) {
                            try {
                                // The pause blocks the OkHttp callback thread that delivered this
                                // response.
                                Thread.sleep(AndroidUtil.random(RANDOM_SLEEP_TIME_MIX,
                                        RANDOM_SLEEP_TIME_MAX));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mOkHttpClient
                                    .newCall(call.request())
                                    .enqueue(this);
                        } else {
                            listener.onFailure(0);
                        }
                    } else {
                        // string() reads the whole body and closes it; the listener runs on
                        // OkHttp's callback thread, not the caller's.
                        String rspstr = response.body().string();
                        listener.onSuccess(rspstr);
                    }
                }
            });
        } catch (Exception e) {
            listener.onFailure(0);
        }

    }


    @Override
    public synchronized void post(final String url, final HashMap<String,String> paramsMap) {
    	try{
            StringBuilder builder = new StringBuilder();
            int index = 0;
            for(String key : paramsMap.keySet()) {
                if(index > 0) {
                    builder.append("&");
                }
                // A null value writes no pair, but the separator is still added and index still
                // advances, so {a=null, b=1} can yield "&b=1" or "b=1&" depending on iteration
                // order.
                if(paramsMap.get(key) != null){
                    builder.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                }
                index++;
            }

            RequestBody body = RequestBody.create(
                    mediaType, builder.toString());
            final int[] postTimes = { 0 };
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            Request request = requestBuilder.build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Once the single retry also fails, the failure is dropped with no callback.
                    if (call != null
                            && postTimes[0] < MAX_CONNECT_TIMES) {
                        postTimes[0]++;
                        mOkHttpClient.newCall(call.request())
                                .enqueue(this);
                    }
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {
                    // A non-2xx status becomes an IOException thrown inside the callback, which
                    // never reaches the caller; a successful body is read only to consume and
                    // close it.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    response.body().string();
                }
            });
        }catch (Exception e){
            // Failures while encoding or building the request, such as a malformed url, are only
            // logged.
            Log.e(TAG, "post onfailure build-->" + e);
        }
    }

    @Override
    public void get(final String url, final WxQrRequestListener listener) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();

        try {
            int[] getTimes = { 0 };
            Call call;
            call = mOkHttpClient.newCall(request);
            final long firstTime = System.currentTimeMillis();
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (call != null
                            && getTimes[0] < MAX_CONNECT_TIMES) {
                        getTimes[0]++;
                        mOkHttpClient.newCall(call.request())
                                .enqueue(this);
                    } else {
                        listener.onFailure(0);
                    }
                }

                @Override
                public void onResponse(Call call,
                                       Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        /**
                         * 判断Okhttp 请求超时时间（超过10s）或者502(请求拒绝)
                         */
                        long spanTimes = System.currentTimeMillis()
                                - firstTime;
                        if (response.code() == REFUSED_RESPONSE_CODE
                                && spanTimes < MAX_WAITING_TIMES) {
                            try {
                                Thread.sleep(AndroidUtil.random(RANDOM_SLEEP_TIME_MIX,
                                        RANDOM_SLEEP_TIME_MAX));
                            } catch (Exception e) {
                            }
                            mOkHttpClient
                                    .newCall(call.request())
                                    .enqueue(this);
                        } else {
                            listener.onFailure(0);
                        }
                    } else {
                        String rspstr = response.body().string();
                        listener.onSuccess(rspstr);
                    }
                }
            });
        } catch (Exception e) {
            listener.onFailure(0);
        }

    }
}
