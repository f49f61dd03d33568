/*
 * Template for the SDK's JSON HTTP requests: subclasses give the method name, URL and POST body,
 * and sendRequestFinal opens an HttpURLConnection, configures it, writes the body for POST and
 * parses a 200 response as a JSONObject. Outcomes reach a ProtocolCallback on the UI thread
 * through MainLooper. sendRequest runs this on the networkIO executor, while
 * sendRequestSynchronize runs it on the caller's thread and returns the object or null. Errors map
 * to -1 for an unparsable body and -3 for a non-200 status or a thrown exception.
 */
package com.tencent.wegame.opensdk.protocol;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.wegame.opensdk.AppExecutors;
import com.tencent.wegame.opensdk.ContextHodler;
import com.tencent.wegame.opensdk.MainLooper;
import com.tencent.wegame.opensdk.base.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol {

    public abstract String getMethod();

    public abstract JSONObject getPostBody() throws JSONException;

    public abstract URL getURL() throws MalformedURLException;

    /**
     * All settings are applied before connect(), since HttpURLConnection refuses changes once
     * connected; a method other than GET or POST keeps the defaults and is not connected here.
     */
    private void initURLConnection(HttpURLConnection urlConnection) throws IOException {
        if (urlConnection == null) {
            return;
        }

        if (TextUtils.equals("GET", getMethod())) {
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(false);
            // Both branches allow 10 * 1000 ms, ten seconds to connect and ten to read, and refuse
            // redirects, so a 302 reply ends in the non-200 failure path.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.connect();
        } else if(TextUtils.equals("POST", getMethod())){
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.connect();

        }
    }

    /**
     * The null check lets sendRequestSynchronize pass no callback; the runnable is still posted
     * and simply does nothing.
     */
    private void onFail(final int errCode, final String errMsg, final ProtocolCallback callback) {
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(errCode, errMsg);
                }
            }
        });
    }

    private void onSuccess(final JSONObject jsonObject, final ProtocolCallback callback) {
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(jsonObject);
                }
            }
        });
    }

    //最终发送函数
    private JSONObject sendRequestFinal(final ProtocolCallback callback) {
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            {
                URL url = getURL();

                // GET requests get plat=0 and sdkversion appended to the subclass URL; POST
                // requests send these values inside the body as common_parameters.
                if (TextUtils.equals("GET", getMethod())) {
                    Uri.Builder builder = Uri.parse(url.toString()).buildUpon();
                    builder.appendQueryParameter("plat", "" + 0);
                    builder.appendQueryParameter("sdkversion", "3.0.0");
                    url = new URL(builder.toString());
                }

                urlConnection = (HttpURLConnection) url.openConnection();
            }
            initURLConnection(urlConnection);

            if (TextUtils.equals("POST", getMethod())) {
                JSONObject jo = getPostBody();
                // A null body means nothing is written; otherwise the subclass's own object gains
                // common_parameters before it is written.
                if (jo != null) {
                    JSONObject jsonCommonParameters = new JSONObject();
                    jsonCommonParameters.put("sdkversion", "3.0.0");
                    jsonCommonParameters.put("plat", 0);
                    jo.put("common_parameters", jsonCommonParameters);
                    os = urlConnection.getOutputStream();
                    os.write(jo.toString().getBytes());
                    os.flush();
                }
            }
            int responseCode = urlConnection.getResponseCode();
            // Only exactly 200 counts as success; a 204 or 302, for example, gives onFail(-3) with
            // the status code appended to the message.
            if (responseCode == 200) {
                is = urlConnection.getInputStream();
                // 将返回的输入流转换成字符串
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer sbf = new StringBuffer("");
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sbf.append(line);
                    sbf.append("\r\n");
                }
                // A response that is not a JSON object gives -1 plus the exception text; a parsed
                // object is both posted to the callback and returned.
                try {
                    JSONObject jsonObject = new JSONObject(sbf.toString());
                    onSuccess(jsonObject, callback);
                    return jsonObject;
                } catch (final Exception e) {
                    onFail(-1, ContextHodler.sApplicationContext.getResources().getString(R.string.server_data_error) + " " + e.toString(), callback);
                }
            } else {
                onFail(-3, ContextHodler.sApplicationContext.getResources().getString(R.string.send_request_fail) + " " + responseCode, callback);
            }
        } catch (Exception e) {
            // Timeouts, connection errors, a bad URL or a JSONException from getPostBody all land
            // here as -3 with a check-network message and no exception detail.
            onFail(-3, ContextHodler.sApplicationContext.getResources().getString(R.string.send_request_fail) + " " + ContextHodler.sApplicationContext.getResources().getString(R.string.send_request_fail_checknet), callback);
        } finally {
            // Each close swallows its own exception, so the later closes and the disconnect still
            // run.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        // Reached on each failure path, so synchronous callers receive null for any error.
        return null;
    }

    //发送请示给server
    public void sendRequest(final ProtocolCallback callback) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                sendRequestFinal(callback);
            }
        });
    }

    //发送请示给server
    public JSONObject sendRequestSynchronize() {
        // Blocks the calling thread for the whole request, up to both timeouts; Android rejects
        // network work on the main thread, so call this from a background thread.
        return sendRequestFinal(null);
    }
}
