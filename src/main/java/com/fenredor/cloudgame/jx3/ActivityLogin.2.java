package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.ui.CommonProgressDialog;
import com.fenredor.cloudgame.jx3.ui.VersionUpdateDialog;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import java.io.File;
import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {
  private Button mBtnGetCode;
  private CountDownTimer mCodeTimer;
  private CommonProgressDialog mCommonProgressDialog;
  AlertDialog.Builder builder;
  private String mDownloadUrl = "";
  private String mMd5 = "";
  private String mUpdateType = "";
  private String mSize = "";
  private String mFileName = "";
  private VersionUpdateDialog mUpdateVersionDialogView;
  private PrefConfig prefConfig;
  int show = 0;

  private void getVersion(final String path) {
    Log.e("test", "getVersion11111111");
    if (Utils.isFastDoubleClick()) {
      Log.e("test", "getVersion return");
      return;
    }
    // Pick the API host from the configured server type
    String baseUrl;
    if (prefConfig != null && prefConfig.environment.equals("2")) {
      baseUrl = "https://api-tech.example:8051/";
    } else if (prefConfig != null && prefConfig.environment.equals("3")) {
      baseUrl = "https://203.0.113.10:8051/";
    } else if (prefConfig != null && prefConfig.environment.equals("4")){
      baseUrl = "http://api-web-test.example/";
    } else {
      baseUrl = "https://api-dev.example:8051/";
    }
    SsX509TrustManager.allowAllSSL();
    Request<String> request =
        new StringRequest(
            Request.Method.POST,
            baseUrl + path,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String s) {
                Log.e("test", "getVersion onResponse s = " + s);
                if (isFinishing()) {
                  return;
                }
                try {
                  if (s != null && s.length() > 0) {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                      String data = jsonObject.getString("data");
                      if (data != null && data.length() > 0) {
                        JSONObject dataObject = new JSONObject(data);
                        String url = dataObject.getString("url");
                        String md5 = dataObject.getString("md5");
                        int forceUpdate = dataObject.getInt("forceUpdate");
                        String updateType = dataObject.getString("updateType");
                        String releaseDate = dataObject.getString("releaseDate");
                        String releaseNote = dataObject.getString("releaseNote");
                        String size = dataObject.getString("size");
                        if (mUpdateVersionDialogView != null) {
                          mUpdateVersionDialogView.dismiss();
                          mUpdateVersionDialogView = null;
                        }
                        if (url != null
                            && url.length() > 0
                            && url.startsWith("http")
                            && forceUpdate == 1) {
                          mUpdateVersionDialogView =
                              new VersionUpdateDialog(ActivityLogin.this, false, false);
                          mUpdateVersionDialogView.show();
                          mUpdateVersionDialogView.setIgnoreButtonVisible(false);
                        } else if (url != null
                            && url.length() > 0
                            && url.startsWith("http")
                            && forceUpdate == 0) {
                          mUpdateVersionDialogView =
                              new VersionUpdateDialog(ActivityLogin.this, false, false);
                          mUpdateVersionDialogView.show();
                          mUpdateVersionDialogView.setIgnoreButtonVisible(true);
                        }
                        if (mUpdateVersionDialogView != null) {
                          final double downTotalSize =
                              new BigDecimal(Integer.parseInt(size) / 1024.0f)
                                  .setScale(2, BigDecimal.ROUND_HALF_UP)
                                  .doubleValue();
                          if (path.equals("app/version/latest")) {
                            mUpdateVersionDialogView.setTexts(
                                releaseDate + "更新公告",
                                releaseNote,
                                "更新量:" + downTotalSize + "M",
                                "再次更新");
                          } else {
                            mUpdateVersionDialogView.setTexts(
                                releaseDate + "更新公告",
                                releaseNote,
                                "更新量:" + downTotalSize + "M",
                                "更新");
                          }
                          final String filePath;
                          if (updateType.equals("update")) {
                            filePath = "update_control";
                          } else {
                            filePath = "version_control";
                          }
                          final String fileName = url.substring(url.lastIndexOf('/') + 1);
                          final String tempFilePath =
                              getExternalFilesDir(filePath).getAbsolutePath()
                                  + "/"
                                  + fileName
                                  + ".temp";
                          final String targetFilePath =
                              getExternalFilesDir(filePath).getAbsolutePath()
                                  + "/"
                                  + fileName;
                          File file1 = new File(tempFilePath);
                          File file2 = new File(targetFilePath);
                          if (file1.exists()) {
                            long downloadLen = 0;
                            if (prefConfig.downloadId != -1) {
                              Log.e("test", "prefConfig.downloadId = " + prefConfig.downloadId);
                              FileDownloader.a(ActivityLogin.this);
                              FileDownloader downloader =
                                  FileDownloader.getImpl();
                              downloadLen = downloader.a(prefConfig.downloadId);
                              Log.e("test", "len = " + downloadLen);
                            }
                            if (downloadLen <= 0) {
                              downloadLen = file1.length();
                            }
                            float downloadedSize = downloadLen / 1024.0f / 1024.0f;
                            double downloadedDecimal =
                                new BigDecimal(downloadedSize)
                                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue();
                            mUpdateVersionDialogView.setProgressText(
                                "更新量:" + downloadedDecimal + "M/" + downTotalSize + "M");
                            mUpdateVersionDialogView.setRightButtonText("继续下载");
                            mUpdateVersionDialogView.setRightButtonClick(
                                new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                    initDownload(mDownloadUrl);
                                    v.setEnabled(false);
                                  }
                                });
                          } else if (file2.exists()) {
                            long downloadLen = file2.length();
                            float downloadedSize = downloadLen / 1024.0f / 1024.0f;
                            double downloadedDecimal =
                                new BigDecimal(downloadedSize)
                                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue();
                            mUpdateVersionDialogView.setProgressText(
                                "更新量:" + downloadedDecimal + "M/" + downTotalSize + "M");
                            mUpdateVersionDialogView.setRightButtonText("马上安装");
                            mUpdateVersionDialogView.setRightButtonClick(
                                new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                    SharedPreferences.Editor editor =
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    editor.putBoolean("has_show_version_key", false);
                                    editor.apply();
                                    if (mUpdateType.equals("update")) {
                                      String patchPath =
                                          getExternalFilesDir("update_control")
                                                  .getAbsolutePath()
                                              + "/"
                                              + fileName;
                                      TinkerInstaller.onReceiveUpgradePatch(
                                          getApplicationContext(), patchPath);

                                      if (mCommonProgressDialog != null
                                          && !mCommonProgressDialog.isShowing()) {
                                        mCommonProgressDialog.show();
                                      }
                                    } else {
                                      mFileName = fileName;
                                      installIntent(fileName);
                                    }
                                  }
                                });
                          } else {
                            mUpdateVersionDialogView.setRightButtonText("更新");
                            mUpdateVersionDialogView.setRightButtonClick(
                                new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                    initDownload(mDownloadUrl);
                                    v.setEnabled(false);
                                  }
                                });
                          }
                        }
                        mSize = size;
                        mDownloadUrl = url;
                        mMd5 = md5;
                        mUpdateType = updateType;

                        SharedPreferences.Editor editor =
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("version_data_key", releaseDate);
                        editor.putString("version_content_key", releaseNote);
                        editor.apply();
                      } else {
                        Log.e("test", "当前为最新版本");
                      }
                    }
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                Toast t =
                    Toast.makeText(
                        ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.TOP, 0, 0);
                t.show();
              }
            }) {
          @Override
          public byte[] getBody() throws AuthFailureError {
            GlobalCache.remoteIp = Utils.getNetExtraNetIpAddress();
            JSONObject jsonObject = new JSONObject();
            String vName = Utils.getLocalVersionName(getApplicationContext());
            TinkerLoadResult loadedResult =
                Tinker.with(getApplication()).getTinkerLoadResultIfPresent();
            String patchVersion = loadedResult.getPackageConfigByName("patchVersion");
            try {
              jsonObject.put("appType", "android");
              jsonObject.put("gameId", GlobalCache.gameId);
              jsonObject.put("baseVersion", vName);
              jsonObject.put("version", "0.0.678");
              jsonObject.put("ip", getIpAddressString());
              if (patchVersion != null && patchVersion.length() > 0) {
                jsonObject.put("updateType", "update");
              } else {
                jsonObject.put("updateType", "install");
              }
              Log.e("test", "vName = " + vName + " BuildConfig.VERSION_NAME = 0.0.678");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(jsonObject.toString());
            byte[] body;
            try {
              body = sb.toString().getBytes("UTF-8");
            } catch (Exception e) {
              body = null;
            }
            return body;
          }

          @Override
          public String getBodyContentType() {
            return "application/json; charset=utf-8";
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
    MyApplicationLike.sRequestQueue.cancelAll(path);
    request.setTag(path);
    MyApplicationLike.sRequestQueue.add(request);
  }

  private void hideSystemUi(int delayMillis) {
    View decorView = getWindow().getDecorView();
    Handler handler = decorView.getHandler();
    if (handler != null) {
      handler.removeCallbacks(hideSystemUi);
      handler.postDelayed(hideSystemUi, delayMillis);
    }
  }

  private void initCodeTimer(){
    if (mCodeTimer == null) {
      mCodeTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          if (isFinishing()) {
            return;
          }
          int l = (int) (millisUntilFinished / 1000);
          if (mBtnGetCode != null) {
            mBtnGetCode.setEnabled(false);
            mBtnGetCode.setText(l + "s后重获");
          }
        }

        @Override
        public void onFinish() {
          if (mBtnGetCode != null) {
            mBtnGetCode.setEnabled(true);
            mBtnGetCode.setText("获取验证码");
          }
          mCodeTimer.cancel();
          mCodeTimer = null;
        }
      };
      mCodeTimer.start();
    }
  }

  private void initDownload(String url) {
    final String filePathName;
    if (mUpdateType.equals("update")) {
      filePathName = "update_control";
    } else {
      filePathName = "version_control";
    }
    final String fileName = url.substring(url.lastIndexOf('/') + 1);
    FileDownloader.a(ActivityLogin.this);
    FileDownloader.getImpl().a();
    BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url);
    final String apkPath =
        getExternalFilesDir(filePathName).getAbsolutePath() + "/" + fileName;
    baseDownloadTask.setPath(apkPath);
    baseDownloadTask.a(true);
    baseDownloadTask.setListener(
        new FileDownloadListener() {
          @Override
          protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.e("test", "paused");
          }

          @Override
          protected void error(BaseDownloadTask task, Throwable e) {
            Toast t = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.TOP, 0, 0);
            t.show();
            Log.e("test", "error");
            if (mUpdateVersionDialogView != null) {
              mUpdateVersionDialogView.setTexts("", "", "", "重新更新");
              mUpdateVersionDialogView.setRightButtonClick(
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      initDownload(mDownloadUrl);
                      v.setEnabled(false);
                    }
                  });
            }
          }

          @Override
          protected void completed(BaseDownloadTask task) {
            Log.e("test", "completed fileName = " + fileName);
            String md5;
            if (mUpdateType.equals("update")) {
              md5 = Utils.getFileMD5(new File(getExternalFilesDir("update_control").getAbsolutePath() + "/" + fileName));
            } else {
              md5 = Utils.getFileMD5(new File(getExternalFilesDir("version_control").getAbsolutePath() + "/" + fileName));
            }
            Log.e("test", "md5 = " + md5);
            if (md5.equals(mMd5)) {
              SharedPreferences.Editor editor =
                  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
              editor.putBoolean("has_show_version_key", false);
              editor.apply();
              if (mUpdateVersionDialogView != null) {
                double totalSize =
                    new BigDecimal(Integer.parseInt(mSize) / 1024.0f)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                mUpdateVersionDialogView.setTexts(
                    "",
                    "",
                    "更新量:" + totalSize + "M/" + totalSize + "M",
                    "正在安装");
                mUpdateVersionDialogView.setRightButtonClick(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                      }
                    });
              }
              if (mUpdateType.equals("update")) {
                String patchPath =
                    getExternalFilesDir("update_control").getAbsolutePath()
                        + "/"
                        + fileName;
                TinkerInstaller.onReceiveUpgradePatch(
                    getApplicationContext(), patchPath);
                if (mCommonProgressDialog != null && !mCommonProgressDialog.isShowing()) {
                  mCommonProgressDialog.show();
                }
              } else {
                mFileName = fileName;
                installIntent(fileName);
              }
            } else {
              Toast.makeText(ActivityLogin.this, "文件下载出错，请重新下载！", Toast.LENGTH_LONG).show();
              if (mUpdateVersionDialogView != null) {
                mUpdateVersionDialogView.setTexts("", "", "", "重新更新");
                mUpdateVersionDialogView.setRightButtonClick(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        initDownload(mDownloadUrl);
                        v.setEnabled(false);
                      }
                    });
              }
            }
          }

          @Override
          protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.e("test", "pending");
            if (mUpdateVersionDialogView != null) {
              float currentSize = (float)soFarBytes / 1024.0f / 1024.0f;
              double currentSizeB = new BigDecimal(currentSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
              float totalSize = (float)totalBytes / 1024.0f / 1024.0f;
              double totalSizeB = new BigDecimal(totalSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
              mUpdateVersionDialogView.setTexts(
                  "",
                  "",
                  "更新量:" + currentSizeB + "M/" + totalSizeB + "M",
                  "更新中...");
            }
          }

          @Override
          protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (mUpdateVersionDialogView != null) {
              float currentSize = (float)soFarBytes / 1024.0f / 1024.0f;
              double currentSizeB = new BigDecimal(currentSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
              float totalSize = (float)totalBytes / 1024.0f / 1024.0f;
              double totalSizeB = new BigDecimal(totalSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
              mUpdateVersionDialogView.setTexts(
                  "",
                  "",
                  "更新量:" + currentSizeB + "M/" + totalSizeB + "M",
                  "更新中...");
            }
          }

          @Override
          protected void warn(BaseDownloadTask task) {
            Log.e("test", "warn");
          }
        });
    int downloadId = baseDownloadTask.start();
    SharedPreferences.Editor editor =
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
    editor.putInt("down_load_id", downloadId);
    editor.apply();
  }
}
