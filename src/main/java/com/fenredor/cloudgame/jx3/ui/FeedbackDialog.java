/*
 * Collects a feedback category, text and optional contact, posts them with Volley, and for most
 * categories then uploads local log files to KS3 object storage. A code-0 reply triggers
 * uploadLogs, which sends each .dat file through uploadFile. Each successful upload is reported by
 * uploadLogInfo with the same submitTime id as the feedback. The KS3 client built in the
 * constructor signs every upload through requestAuthSignature, a blocking server call. The
 * PrefConfig environment picks the server host on each request, and region "200" or "300" picks
 * the Beijing bucket and endpoint, any other region Guangzhou.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.AuthListener;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.Ks3ClientConfiguration;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.MyApplicationLike;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.LogcatHelper;
import com.fenredor.cloudgame.jx3.utils.SoftKeyBoardListener;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jcodec.common.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDialog extends Dialog implements AdapterView.OnItemSelectedListener {
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private Spinner typeSpinner;
    private Button submitButton;
    private Button cancelButton;
    private ImageButton closeButton;
    private EditText contentEdit;
    private EditText contactEdit;
    private ScrollView scrollView;
    private String feedbackType = "";
    private PrefConfig preferences;
    private Context context;
    /**
     * Only in memory: while the 60-second cooldown holds, this limits the "too fast" toast to one
     * per 4 seconds.
     */
    private long lastSubmitTime = 0L;
    private CountDownTimer countDownTimer;
    private Ks3Client ks3Client;
    private Ks3ClientConfiguration ks3Configuration;
    /**
     * Set once per submission. It is reused as fId both in the feedback post and in every later
     * uploadLogInfo call, so the log records share the feedback's id.
     */
    private long submitTime;
    /**
     * The layout is inflated here rather than in onCreate. The gravity argument is not read;
     * onCreate always centres the window. initKs3Client reads GlobalCache.region, so the region
     * must be set before construction.
     */
    public FeedbackDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside, int gravity) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        initKs3Client();
    }

    /**
     * Clearing the text means a reopened dialog starts empty. The keyboard is hidden before
     * super.dismiss because hideKeyboard needs getCurrentFocus and its window token, which are
     * only reliable while the window is still shown.
     */
    @Override
    public void dismiss() {
        if(contentEdit != null)
            contentEdit.setText("");
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        hideKeyboard();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(window != null){
            // ADJUST_PAN moves the window up instead of resizing it when the keyboard opens. That
            // keeps the fixed 500 dp width and the wrap-content height intact.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = Utils.dip2px(context, 500);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        typeSpinner = (Spinner)contentView.findViewById(R.id.feedback_spinner);
        contentEdit = (EditText)contentView.findViewById(R.id.ed_content);
        contactEdit = (EditText) contentView.findViewById(R.id.ed_contact);
        submitButton = (Button)contentView.findViewById(R.id.btn_submit);
        cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
        scrollView = (ScrollView) contentView.findViewById(R.id.feedback_scroll_view);
        closeButton = (ImageButton) contentView.findViewById(R.id.btn_close);
        typeSpinner.setOnItemSelectedListener(this);
        // onItemSelected indexes the same feed_back_value array by position, so feedbackType
        // always holds the exact string shown in the spinner.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.feed_back_value, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        typeSpinner.setAdapter(adapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are re-read on every click so the cooldown sees the latest stored
                // time. Example: with the last feedback at t, a click at t+30 s shows the toast. A
                // second click at t+32 s returns silently because it is under 4 s after the toast.
                // A click at t+61 s goes on to the content check.
                preferences = PrefConfig.readPreferences(context);
                long curTime = System.currentTimeMillis();
                if(curTime - preferences.lastFeedbackTime < 60000){
                    if(curTime - lastSubmitTime < 4000)
                        return;
                    lastSubmitTime = curTime;
                    Toast.makeText(context, "反馈提交过快，请稍后再试。", Toast.LENGTH_LONG).show();
                }else{
                    if(contentEdit.getText().toString().length() > 0){
                        String contact = contactEdit.getText().toString();
                        // An empty contact field is sent as an empty string, so the JSON always
                        // has a contact key.
                        if(contact == null || contact.length() <= 0){
                            submitFeedback(feedbackType, contentEdit.getText().toString(), "");
                        }else{
                            submitFeedback(feedbackType, contentEdit.getText().toString(), contact);
                        }

                    }else{
                        Toast.makeText(context, "请输入您要反馈的内容！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // When the text has more lines than maxLines, the surrounding ScrollView is told not to
        // intercept touches, so the drag scrolls the EditText instead. Interception is allowed
        // again on ACTION_UP. Returning false lets the EditText still handle the cursor and
        // selection.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 只处理反馈内容输入框
                if (v.getId() == R.id.ed_content) {
                    // 判断文字是否超出输入框的最大行数
                    if (isContentOverflowing(contentEdit)) {
                        // 禁止父容器拦截输入框的触摸事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // 在触摸事件结束后恢复父容器的拦截
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false; // 返回 false 表示让输入框继续处理事件
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The context is cast to Activity, so the dialog must be built from an Activity or this
        // line throws ClassCastException. When the keyboard hides, the scroll view returns to the
        // top.
        SoftKeyBoardListener.setListener((Activity)context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }
            @Override
            public void keyBoardHide(int height) {
                Log.e("test", "keyBoardHide```````````");
                scrollToTop();
            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("test", "mEdContent onFocusChange hasFocus = " + hasFocus);
            }
        });
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // feedbackType stays empty until the first selection callback arrives.
        feedbackType = context.getResources().getStringArray(R.array.feed_back_value)[position];
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public void show() {
        super.show();
    }

    /**
     * 上传log文件
     */
    private void uploadLogs(){
        boolean hasPermission = hasStoragePermission(context);
        if(!hasPermission){
            LogcatHelper.getInstance(context).start();
            return;
        }
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fenredorCloudGameLog";
        File file = new File(filePath);
        if(!file.exists()){
            LogcatHelper.getInstance(context).start();
            return;
        }
        File[] files = file.listFiles();
        int lastIndex = -1;
        for(int i = 0; i < files.length; i++){
            // Any name ending in "dat" counts. The first loop only finds the index of the last
            // matching file, so exactly one upload carries isLast.
            if(files[i] != null && files[i].exists() && files[i].getName().endsWith("dat")){
                lastIndex = i;
            }
        }
        if(lastIndex < 0){
            LogcatHelper.getInstance(context).start();
            return;
        }
        for(int i = 0; i < files.length; i++){
            if(files[i] != null && files[i].exists() && files[i].getName().endsWith("dat")){
                if(i == lastIndex){
                    uploadFile(files[i], true);
                }else{
                    uploadFile(files[i], false);
                }
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method is inactive or nothing has focus, because there
        // is then no window token to pass.
        if(imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 初始化上传对象
     */
    private void initKs3Client(){
        // The signature is computed by the server, not on the device. The listener removes the
        // "/cg-userlog-gz/" prefix from the resource before asking. It returns whatever
        // requestAuthSignature gives, which is an empty string on any failure.
        ks3Client = new Ks3Client(new AuthListener() {
            @Override
            public String onCalculateAuth(String httpMethod, String contentType, String date, String contentMD5, String theBucketOrObject, String action) {
                theBucketOrObject = theBucketOrObject.replace("/cg-userlog-gz/", "");
                String data = requestAuthSignature(httpMethod, contentType, date, contentMD5, theBucketOrObject, action);
                return data;
            }
        }, context);
        ks3Configuration = Ks3ClientConfiguration.getDefaultConfiguration();
        ks3Configuration.setDomainMode(false);
        ks3Client.setConfiguration(ks3Configuration);
        // The endpoint is chosen with the same region test that uploadFile and
        // requestAuthSignature use to pick the bucket, so all three stay in agreement.
        if(GlobalCache.region.equals("200") || GlobalCache.region.equals("300")){
            ks3Client.setEndpoint("ks3-cn-beijing.ksyun.com");
        }else{
            ks3Client.setEndpoint("ks3-cn-guangzhou.ksyun.com");
        }
    }
    private boolean isContentOverflowing(EditText textView) {
        // Example: four laid-out lines with maxLines 3 count as overflowing and enable the
        // inner-scroll touch handling.
        return textView.getLineCount() > textView.getMaxLines();
    }
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /***
     * 反馈提交
     * @param typeStr     反馈类型
     * @param contentStr  反馈内容
     * @param contact     联系方式
     */
    private void submitFeedback(String typeStr, String contentStr, String contact){
        // Environments "2", "3" and "4" each map to their own host. Any other value, or null
        // preferences, uses the default host. Environment "3" also calls
        // SsX509TrustManager.usePlatformSSLChecks before sending.
        String url;
        preferences = PrefConfig.readPreferences(context);
        if(preferences != null && preferences.environment.equals("2")){
            url = "https://service-one.example:8051/";
        }else if(preferences != null && preferences.environment.equals("3")){
            url = "https://10.11.97.195:8051/";
        }else if(preferences != null && preferences.environment.equals("4")){
            url = "http://service-three.example/";
        }else{
            url = "https://service-four.example:8051/";
        }
        // Stored in a field rather than a local variable because getParams runs later, when Volley
        // sends the request, and uploadLogInfo reads it after the reply.
        submitTime = System.currentTimeMillis();
        if(preferences != null && preferences.environment.equals("3")){
            SsX509TrustManager.usePlatformSSLChecks();
        }
        StringRequest jsObjRequest = new StringRequest(
                Request.Method.POST, url + "data/feedback", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("test", "submit s = " + s);
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jObj = new JSONObject(s);
                        int code = jObj.getInt("code");
                        if (code == 0) {
                            Toast.makeText(context, "反馈提交成功。", Toast.LENGTH_LONG).show();
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            // The success time is written under "feed_back_time_key" in the
                            // default shared preferences.
                            preferences.edit().putLong("feed_back_time_key", System.currentTimeMillis()).apply();
                            // Feedback of the "使用意见反馈" category is sent without logs. For every
                            // other category, logging is stopped and the log files are uploaded
                            // before the dialog closes.
                            if(!typeStr.equals("使用意见反馈")){
                                LogcatHelper.getInstance(context).stop();
                                uploadLogs();
                            }
                            dismiss();
                        } else {
                            Toast.makeText(context, "反馈提交失败。", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast toast = Toast.makeText(context, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", GlobalCache.userName);
                params.put("token", GlobalCache.token);
                params.put("source", "android");
                params.put("fId", submitTime + "");
                params.put("gameId", GlobalCache.gameId);
                params.put("eventId", "cloud_game_jx3_android");
                JSONObject json = new JSONObject();
                // Double quotes in the text are replaced with &quot; before it goes into the JSON
                // "data" field.
                String detail = contentStr.replace("\"", "&quot;");
                try {
                    json.put("types", typeStr);
                    json.put("detail", detail);
                    json.put("contact", contact);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("data", json.toString());
                return params;
            }
        };
        // Ten-second timeout, zero retries and backoff 1.0, so a slow reply is not posted twice
        // and cannot create a duplicate feedback.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 0, 1.0f);
        jsObjRequest.setRetryPolicy(retryPolicy);
        // Any queued or in-flight feedback request with this tag is cancelled first, so only the
        // latest click's request stays on the queue.
        MyApplicationLike.sRequestQueue.cancelAll("data/feedback");
        jsObjRequest.setTag("data/feedback");
        MyApplicationLike.sRequestQueue.add(jsObjRequest);
    }

    /***
     * 文件上传
     * @param file   要上传的log文件
     * @param isLast 是否为最后一个文件，上传结束后重新开始记录log
     */
    private void uploadFile(final File file, final boolean isLast){
        Log.e("test", "data = " + Utils.getDate() + " name = " + file.getName());
        // Example: file "x.dat" for user "u" is stored at mobile/<Utils.getDate()>/u/x.dat in the
        // region's bucket.
        final String objectKey = "mobile/" + Utils.getDate() + "/" + GlobalCache.userName + "/" + file.getName();
        String bucket = "cg-userlog-gz";
        if(GlobalCache.region.equals("200") || GlobalCache.region.equals("300")){
            bucket = "cg-userlog-bj";
        }
        PutObjectRequest putObject = new PutObjectRequest(bucket, objectKey, file);
        ks3Client.putObject(putObject, new PutObjectResponseHandler() {
            @Override
            public void onTaskStart() {
                Log.e("test", "onTaskStart");
            }

            @Override
            public void onTaskProgress(double progress) {
                Log.e("test", "progress = " + progress);
            }

            @Override
            public void onTaskSuccess(int statusCode, Header[] responseHeaders) {
                Log.e("test", "onTaskSuccess");
                // The size is read before the delete below, because a deleted file would report 0.
                // Integer division truncates: 2500 bytes is sent as "2".
                uploadLogInfo(objectKey, file.length() / 1024 + "");
                if(file.exists()){
                    file.delete();
                }
            }

            // A failed upload does nothing here and leaves the local file in place.
            @Override
            public void onTaskFailure(int statusCode, Ks3Error error, Header[] headers, String response, Throwable throwable) {

            }

            @Override
            public void onTaskCancel() {
                Log.e("test", "onTaskCancel");
            }

            @Override
            public void onTaskFinish() {
                // Logging is restarted in onTaskFinish rather than onTaskSuccess, so the restart
                // does not depend on the success branch running.
                if (isLast) {
                    LogcatHelper.getInstance(context).start();
                }
            }
        });
        Log.e("test", "header = " + putObject.getHeader().toString());
    }

    /***
     * 检查存储读写权限
     * @param context 上下文
     * @return 是否已授予全部权限
     */
    private boolean hasStoragePermission(Context context){
        // Below Android M, permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE };
        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions){
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context,
                    perm)){
                toApplyList.add(perm);
            }
        }
        // Both read and write storage permission must be granted. One missing permission is enough
        // to return false, which makes uploadLogs skip the upload.
        if (toApplyList.size() > 0) {
            return false;
        }
        return true;
    }

    /***
     * 上传log文件信息
     * @param objectKey 文件在存储桶中的路径
     * @param fileSize 文件大小KB
     */
    private void uploadLogInfo(final String objectKey, final String fileSize){
        String url;
        preferences = PrefConfig.readPreferences(context);
        if(preferences != null && preferences.environment.equals("2")){
            url = "https://service-one.example:8051/";
        }else if(preferences != null && preferences.environment.equals("3")){
            url = "https://10.11.97.195:8051/";
        }else if(preferences != null && preferences.environment.equals("4")){
            url = "http://service-three.example/";
        }else{
            url = "https://service-four.example:8051/";
        }
        if(preferences != null && preferences.environment.equals("3")){
            SsX509TrustManager.usePlatformSSLChecks();
        }
        StringRequest jsObjRequest = new StringRequest(
                Request.Method.POST, url + "user/uploadLog", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && s.length() > 0) {
                    Log.e("test", "uploadInfo s = " + s);
                    try {
                        JSONObject jObj = new JSONObject(s);
                        jObj.getInt("code");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String bucket = "cg-userlog-gz";
                // The bucket is recomputed here with the same region rule as uploadFile, so the
                // reported bucket matches the one the file was sent to.
                if(GlobalCache.region.equals("200") || GlobalCache.region.equals("300")){
                    bucket = "cg-userlog-bj";
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("objectKey", objectKey);
                params.put("bucket", bucket);
                params.put("userName", GlobalCache.userName);
                params.put("token", GlobalCache.token);
                params.put("source", "android");
                params.put("logType", "android");
                params.put("gameId", GlobalCache.gameId);
                params.put("fileSize", fileSize);
                params.put("fId", submitTime + "");
                return params;
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 0, 1.0f);
        jsObjRequest.setRetryPolicy(retryPolicy);
        jsObjRequest.setTag("user/uploadLog");
        MyApplicationLike.sRequestQueue.add(jsObjRequest);
    }

    /***
     * 获取上传所需的签名
     * @param httpMethod 请求方法
     * @param contentType 内容类型
     * @param date 请求日期
     * @param contentMD5 内容MD5
     * @param theBucketOrObject 资源路径
     * @param action 请求头
     * @return 签名，失败时为空字符串
     */
    private String requestAuthSignature(String httpMethod, String contentType,
                                        String date, String contentMD5, String theBucketOrObject, String action) {
        String url;
        preferences = PrefConfig.readPreferences(context);
        if(preferences != null && preferences.environment.equals("2")){
            url = "https://service-one.example:8051/";
        }else if(preferences != null && preferences.environment.equals("3")){
            url = "https://10.11.97.195:8051/";
        }else if(preferences != null && preferences.environment.equals("4")){
            url = "http://service-three.example/";
        }else{
            url = "https://service-four.example:8051/";
        }

        try {
            String bucket = "cg-userlog-gz";
            if(GlobalCache.region.equals("200") || GlobalCache.region.equals("300")){
                bucket = "cg-userlog-bj";
            }
            // The MD5 and the resource path are URL-encoded because a Base64 MD5 can contain '+',
            // '/' and '=', which would break form decoding. The other values are sent as they are.
            contentMD5 = URLEncoder.encode(contentMD5, "UTF-8");
            theBucketOrObject = URLEncoder.encode(theBucketOrObject, "UTF-8");
            Map<String, String> params = new HashMap<String, String>();
            params.put("httpMethod", httpMethod);
            params.put("contentType", contentType);
            params.put("date", date);
            params.put("contentMD5", contentMD5);
            params.put("resource", theBucketOrObject);
            params.put("headers", action);
            params.put("bucketName", bucket);
            String 	contentStr = "";
            if(preferences != null && preferences.environment.equals("3")){
                SsX509TrustManager.usePlatformSSLChecks();
            }
            URL url1 = new URL(url + "ks3/requestStsToken?token=YOUR_STS_TOKEN");
            HttpURLConnection conn = (HttpURLConnection)url1.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(3000);//设置连接超时时间
            conn.setReadTimeout(3000);
            //建立连接
            conn.connect();
            Iterator iterator = params.keySet().iterator() ;
            String content = "";
            // Builds a form body such as "httpMethod=PUT&date=...&" with a trailing '&'. The key
            // order is HashMap iteration order, not insertion order.
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = params.get(key);
                content += key + "=" + value + "&";
            }
            BufferedWriter out=new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(),"UTF-8"));
            out.write(content);
            out.close();

            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                // The input stream is closed in the finally block only on the path where the
                // response has content.
                String s = IOUtils.readToString(is);
                Log.e("test", "str = " + s);
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject jObj = new JSONObject(s);
                        int code = jObj.getInt("code");
                        if (code == 0) {
                            // The "data" string is returned unchanged and becomes the KS3
                            // authorization value for the upload.
                            contentStr = jObj.getString("data");
                            return contentStr;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(is != null)
                            is.close();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
